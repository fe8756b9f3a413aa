package com.briteria.wink.loader;

import java.io.File;

/** A factory interface for translating an arbitrarily complex data model into a concrete data type that can be used by an {@link ResourceFetcher} to fetch the data represented by the model. */
public interface ResourceLoader<T, Y> {

  /**
   * 获取模型对应的key
   */
  Y getKey(T model);

  /**
   * 通过模型获取一个{@link ResourceFetcher}获取实际数据
   */
  ResourceFetcher<T> getFetcher(T model);

  /**
   * 获取模型和数据对应的文件
   */
  File getFile(T model, Y data);
}
