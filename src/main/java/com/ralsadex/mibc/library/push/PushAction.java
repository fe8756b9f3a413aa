package com.ralsadex.mibc.library.push;

/**
 * Values of Message.action. A notification click acts only on 1, 2 and 5.
 */
public interface PushAction {
    // open app
    int ACTION_OPEN_APP = 1;
    // open url
    int ACTION_OPEN_BROWSER = 2;
    int ACTION_SHOW = 3;
    // no action
    int ACTION_SILENCE = 4;
    // open internal web
    int ACTION_WEBVIEW = 5;
    // custom action
    int ACTION_CUSTOM = 0;
}
