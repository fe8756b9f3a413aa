package com.ralsadex.account.sdk.util;

public final class Preconditions {

    private Preconditions() {
    }

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
