package com.game.sdk.example;

import android.app.Application;

import com.game.sdk.sdk.LlhyAdSDK;

/** The example game's Application: starts the ad reporting, as a game using the SDK does. */
public class ExampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs once per process, before any activity, so reporting starts
        // before the game.
        LlhyAdSDK.getInstance().init(this);
    }
}
