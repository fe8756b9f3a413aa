package com.ralsadex.framework.fs;

import java.util.Collection;

/**
 * A folder of the app's storage: its name, type, sub-folders, and whether it holds a cache that expires.
 */
public class Directory {

    private final String name;
    private final Collection<Directory> children;
    private int type;
    private boolean forCache;
    private long expiredTime;

    public Directory(String name, Collection<Directory> children) {
        this.name = name;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public Collection<Directory> getChildren() {
        return children;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isForCache() {
        return forCache;
    }

    public void setForCache(boolean forCache) {
        this.forCache = forCache;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
