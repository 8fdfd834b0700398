package com.game.sdk.interfaces;

/** A user center child dialog reports back (tag 1: refresh mail count, 9: close, 0: phone bound). */
public interface LiulianCenterDotListener {
    void onBack(String backMsg, int tag);
}
