/*
 * Callbacks for a custom tab session being opened or closed.
 */
package com.ralsadex.account.sdk.customtab;

/**
 * 自定义选项卡会话侦听器
 */
public interface CustomTabSessionListener {
    void onSessionClosed();
    void onSessionOpened();
}
