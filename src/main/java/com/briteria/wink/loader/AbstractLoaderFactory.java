package com.briteria.wink.loader;

import com.briteria.wink.request.DownloadInfo;

/** A base factory for creating {@link ResourceLoader}s whose data type is {@link DownloadInfo}. */
public abstract  class AbstractLoaderFactory<T>
    implements LoaderFactory<T, DownloadInfo>{


  /**
   * Subclasses only implement createLoader; dispose does nothing unless overridden.
   */
  public AbstractLoaderFactory() {
  }
  /**
   * Called to allow the factory to tear down any shared state.
   */
  @Override
  public void dispose() {
    // Default implementation does nothing.
  }
}
