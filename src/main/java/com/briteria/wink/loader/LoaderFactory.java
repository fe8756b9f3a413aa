package com.briteria.wink.loader;

import android.content.Context;

/** A factory interface for creating {@link ResourceLoader}s for a particular type of data. */
public interface LoaderFactory<T, Y> {

  /**
   * Called to create a new {@link ResourceLoader} to be cached and used for the lifetime of the
   * given {@link LoaderRegistry}.
   */
  ResourceLoader<T, Y> createLoader(Context context, LoaderRegistry registry);

  /**
   * Called to allow the factory to tear down any shared state.
   */
  void dispose();
}
