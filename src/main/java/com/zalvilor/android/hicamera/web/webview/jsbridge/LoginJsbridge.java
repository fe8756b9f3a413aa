/*
 * Answers the page's "doLogin" call by running LoginHelper's login from the web view's queue and
 * returning the outcome through the callback id the page supplied. A token yields a JSON string
 * with "token" and "user", an error yields the error code as text, and an OAuth step yields the
 * OAuth URL. The data argument is not read, and any other function name does nothing.
 */
package com.zalvilor.android.hicamera.web.webview.jsbridge;

import android.text.TextUtils;
import android.util.Log;

import com.zalvilor.android.hicamera.web.webview.HawkWebView;
import com.zalvilor.android.hicamera.web.webview.JSInterface;
import com.zalvilor.android.hicamera.web.webview.login.LoginHelper;
import com.ralsadex.account.sdkapi.Token;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsbridge implements JSInterface {
    private static final String TAG = "LoginJsbridge";

    @Override
    public void excute(final HawkWebView webContext, String func, String data, final int callbackId) {
        if (!TextUtils.isEmpty(func)) {
            if (func.equalsIgnoreCase("doLogin")) {
                // The login is posted to the web view, so it starts from the view's queue rather
                // than from the caller's thread.
                webContext.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginHelper.getInstance(webContext.getContext()).doLogin(webContext.getContext(), new LoginHelper.LoginCallBack() {
                            @Override
                            public void onSuccess(Token token) {
                                Log.i(TAG, "onSuccess");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("token", token.getToken());
                                    json.put("user", token.getUser());
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                                // If put fails, the JSON built so far is still returned to the
                                // page.
                                webContext.callBackJS(callbackId, json.toString());
                            }

                            @Override
                            public void onError(int errorCode) {
                                Log.i(TAG, "onError");
                                // The error code is sent as plain text, e.g. 5 becomes "5", not as
                                // JSON.
                                webContext.callBackJS(callbackId, errorCode + "");
                            }

                            @Override
                            public void onOAuth(String oauthUrl) {
                                Log.i(TAG, "onOAuth");
                                // Concatenating with "" turns a null URL into the text "null".
                                webContext.callBackJS(callbackId, oauthUrl + "");
                            }
                        });
                    }
                });
            }
        }
    }
}
