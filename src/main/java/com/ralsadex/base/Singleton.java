package com.ralsadex.base;

/**
 * Creates its instance on the first {@link #get()}.
 */
public abstract class Singleton<T> {

    private T instance;

    protected abstract T create();

    public final synchronized T get() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }
}
