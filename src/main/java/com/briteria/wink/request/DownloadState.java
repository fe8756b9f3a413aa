/*
 * Lists the task lifecycle states, each stored as its ordinal, so reordering the constants changes
 * every stored value.
 */
package com.briteria.wink.request;

public enum DownloadState {
    intialized,
    ready,
    active,
    paused,
    stopped,
    completed,
    deleted;

    public int getValue() {
        return this.ordinal();
    }

    public int value() {
        return getValue();
    }

    /**
     * Scans values() linearly: 3 yields paused, and any value outside 0 to 6 throws
     * IllegalArgumentException.
     */
    public static DownloadState fromValue(int value) {
        for (DownloadState state : DownloadState.values()) {
            if(state.ordinal() == value) return state;
        }
        throw new IllegalArgumentException("invalid wink state value");
    }
}
