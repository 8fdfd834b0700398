package com.game.sdk.interfaces;

/** Told when the player confirms leaving the game in the exit dialog. */
public interface LiulianExitListener {
    void exit();
}
