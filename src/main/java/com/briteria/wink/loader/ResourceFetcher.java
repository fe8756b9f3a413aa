package com.briteria.wink.loader;

/**
 * An interface for lazily retrieving data that can be used to load a resource.
 */
public interface ResourceFetcher<T> {

	/**
	 * 返回该fetcher的唯一标示
	 */
	String getId();

	/**
	 * 执行请求
	 * @throws Exception
	 */
	int fetch(T model, boolean forceFetch)  throws Exception;

	/**
	 * 放弃请求
	 */
	void cancel();
}
