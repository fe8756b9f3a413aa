/*
 * Declares seven session states; reordering them changes their ordinal values and how they
 * compare.
 */
package com.ralsadex.account.sdk;

public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENING,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED_LOGIN_FAILED,
    CLOSED;
}
