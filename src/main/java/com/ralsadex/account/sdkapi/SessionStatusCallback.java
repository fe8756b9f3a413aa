package com.ralsadex.account.sdkapi;

/**
 * callback interface for session requests.
 */
public interface SessionStatusCallback {
    /**
     * called when authorization has to be continued with the given token
     * @param securityToken
     */
    public void onOAuth(String securityToken);

    /**
     * called when the request fails
     * @param error  value: {@link com.ralsadex.account.sdkapi.SessionError}
     */
    public void onError(int error);

    /**
     * called when the request has been success
     * @param token
     */
    public void onSuccess(Token token);
}
