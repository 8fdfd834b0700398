package com.game.sdk.interfaces;

/** Result of real-name verification. */
public interface LiulianFcmListener {
    /**
     * code is 1 on success and -1 on failure, as UserFcmDialog sends it.
     */
    void authentication(int code, String msg);
}
