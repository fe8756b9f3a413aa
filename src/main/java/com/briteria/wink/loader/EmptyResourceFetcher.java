/*
 * No-op ResourceFetcher: fetch returns 0 without work, getId returns null, cancel does nothing.
 */
package com.briteria.wink.loader;

/** 空资源获取器 */
public class EmptyResourceFetcher<T> implements ResourceFetcher<T> {
  @Override
  public int fetch(T data, boolean forceFetch) throws Exception {
    return 0;
  }

  @Override
  public String getId() {
    return null;
  }

  @Override
  public void cancel() {
  }
}
