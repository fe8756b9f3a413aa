/*
 * Maps a pair of model class and data class to a LoaderFactory, and lazily creates, caches and
 * returns one ResourceLoader per pair. getLoader first consults the loader cache, then looks for a
 * factory registered for the exact model class and, failing that, for a supertype, caching either
 * the new loader or a sentinel that records the miss. register and unregister empty the whole
 * cache so later lookups see the new factories. register, unregister and getLoader are
 * synchronized on the registry.
 */
package com.briteria.wink.loader;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** 所有LoaderFactory的注册中心, 能查找相应的类 */
public class LoaderRegistry {
  /**
   * Sentinel cached for pairs with no factory, so repeated misses skip the factory search;
   * getLoader converts it to null and never returns it, and its methods throw if called.
   */
  private static final ResourceLoader NULL_LOADER =
      new ResourceLoader() {
        @Override
        public Object getKey(Object model) {
          throw new NoSuchMethodError("This should never be called!");
        }

        @Override
        public ResourceFetcher getFetcher(Object model) {
          throw new NoSuchMethodError("This should never be called!");
        }

        @Override
        public File getFile(Object model, Object data) {
          throw new NoSuchMethodError("This should never be called!");
        }

        @Override
        public String toString() {
          return "NULL_RESOURCE_LOADER";
        }
      };

  /**
   * Both maps are keyed first by model class, then by data class.
   */
  private final Map<Class, Map<Class, LoaderFactory>> factories = new HashMap<>();
  private final Map<Class, Map<Class, ResourceLoader>> loaders = new HashMap<>();
  private final Context context;

  public LoaderRegistry(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * 注册一个LoaderFactory, 并清空已缓存的加载器。
   *
   * @param modelClass 模型对象类型
   * @param dataClass  数据类型
   * @param factory    要注册的LoaderFactory
   * @param <T>        模型对象类型
   * @param <Y>        数据类型
   * @return 被替换的前一个LoaderFactory; 如果没有或它仍注册在其他数据对下则返回null
   */
  public synchronized <T, Y> LoaderFactory<T, Y> register(
      Class<T> modelClass, Class<Y> dataClass, LoaderFactory<T, Y> factory) {
    // Cached loaders, including cached misses, are dropped because the new factory may now serve
    // pairs that previously resolved differently, subclass lookups included.
    loaders.clear();

    Map<Class, LoaderFactory> dataToFactories = factories.get(modelClass);
    if (dataToFactories == null) {
      dataToFactories = new HashMap<>();
      factories.put(modelClass, dataToFactories);
    }
    LoaderFactory lastFactory = dataToFactories.put(dataClass, factory);
    // Example: factory F is registered for (A, X) and (B, X); replacing (A, X) still leaves F
    // under B, so null is returned.
    if (lastFactory != null) {
      for (Map<Class, LoaderFactory> map : factories.values()) {
        if (map.containsValue(lastFactory)) {
          lastFactory = null;
          break;
        }
      }
    }

    return lastFactory;
  }

  /**
   * 判断一个 T + Y数据对是否已经有一个factory已经注册了
   *
   * @param modelClass 模型对象类型
   * @param dataClass  数据类型
   * @return {@code true}注册了, {@code false}未注册
   */
  public <T, Y> boolean isRegistered(Class<T> modelClass, Class<Y> dataClass) {
    // Checks the exact model class only; a factory registered for a supertype, which getLoader
    // would use, is not counted.
    Map<Class, LoaderFactory> dataToFactories = factories.get(modelClass);
    return dataToFactories != null && dataToFactories.containsKey(dataClass);
  }

  /**
   * 删除该T+Y下注册的LoaderFactory.
   *
   * @param modelClass 模型对象类型
   * @param dataClass  数据类型
   * @return 之前在T+Y数据对下注册的LoaderFactory, 如果没有则返回null.
   */
  public synchronized <T, Y> LoaderFactory<T, Y> unregister(Class<T> modelClass,
      Class<Y> dataClass) {
    loaders.clear();
    Map<Class, LoaderFactory> dataToFactories = factories.get(modelClass);
    return dataToFactories != null ? dataToFactories.remove(dataClass) : null;
  }

  /**
   * 返回已注册的一个T+Y数据对下对应的数据对象的包装类
   *
   * @return 对应的包装类, 如果没有找到则返回null
   */
  @SuppressWarnings("unchecked")
  public synchronized <T, Y> ResourceLoader<T, Y> getLoader(Class<T> modelClass,
      Class<Y> dataClass) {
    ResourceLoader<T, Y> loader = getCachedLoader(modelClass, dataClass);
    if (loader != null) {
      // An identity comparison against the sentinel, since the sentinel does not override equals.
      if (NULL_LOADER.equals(loader)) {
        loader = null; // We've already figured out that there isn't a model loader for this pair.
      }
    } else {
      LoaderFactory<T, Y> factory = findFactory(modelClass, dataClass);
      if (factory != null) {
        // Each pair gets its own loader instance, even when two pairs resolve to the same factory
        // through a supertype.
        loader = factory.createLoader(context, this);
        cacheLoader(modelClass, dataClass, loader);
      } else {
        cacheNullLoader(modelClass, dataClass);
      }
    }
    return loader;
  }

  @SuppressWarnings("unchecked")
  private <T, Y> void cacheNullLoader(Class<T> modelClass, Class<Y> dataClass) {
    cacheLoader(modelClass, dataClass, NULL_LOADER);
  }

  private <T, Y> void cacheLoader(
      Class<T> modelClass, Class<Y> dataClass, ResourceLoader<T, Y> loader) {
    // Inner maps are created on first use for each model class.
    Map<Class, ResourceLoader> dataToLoaderCache = loaders.get(modelClass);
    if (dataToLoaderCache == null) {
      dataToLoaderCache = new HashMap<>();
      loaders.put(modelClass, dataToLoaderCache);
    }
    dataToLoaderCache.put(dataClass, loader);
  }

  private <T, Y> ResourceLoader<T, Y> getCachedLoader(Class<T> modelClass, Class<Y> dataClass) {
    ResourceLoader<T, Y> result = null;
    Map<Class, ResourceLoader> dataToLoaderCache = loaders.get(modelClass);
    if (dataToLoaderCache != null) {
      result = (ResourceLoader<T, Y>) dataToLoaderCache.get(dataClass);
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  private <T, Y> LoaderFactory<T, Y> findFactory(Class<T> modelClass, Class<Y> dataClass) {
    LoaderFactory<T, Y> result;

    Map<Class, LoaderFactory> dataToFactories = factories.get(modelClass);
    if (dataToFactories != null) {
      result = dataToFactories.get(dataClass);
    } else {
      result = null;
    }

    // Supertype fallback: this iterates a HashMap key set, so if several registered supertypes of
    // modelClass have a factory for dataClass, which one wins is not defined.
    if (result == null) {
      for (Class<?> registeredModelClass : factories.keySet()) {
        // 查找为父类型注册的工厂
        if (!registeredModelClass.isAssignableFrom(modelClass)) {
          continue;
        }
        Map<Class, LoaderFactory> currentDataToFactories = factories.get(registeredModelClass);
        if (currentDataToFactories != null) {
          result = currentDataToFactories.get(dataClass);
          if (result != null) {
            break;
          }
        }
      }
    }

    return result;
  }
}
