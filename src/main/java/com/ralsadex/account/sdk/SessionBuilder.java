/*
 * Collects a Context, an application id and a TokenStore, and passes them to the Session
 * constructor in build. The id and the store stay null unless they are set, and each call to build
 * creates a new Session.
 */
package com.ralsadex.account.sdk;

import android.content.Context;

public final class SessionBuilder {
    private final Context context;
    public String applicationId;
    private TokenStore config;

    public SessionBuilder(Context context) {
        this.context = context;
    }

    private SessionBuilder setConfig(TokenStore config) {
        this.config = config;
        return this;
    }

    private SessionBuilder setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    public final Session build() {
        return new Session(context, applicationId, config);
    }
}
