/*
 * Bundles a download url, its target file and a related entity.
 */
package com.zalvilor.android.swapface.download;

import java.io.File;

public class URLParams<E> {

    String url;
    File target;
    E entity;

    public interface URLParamsCreator<T> {
        URLParams<T> createUrlParams(T baseImage);
    }
}
