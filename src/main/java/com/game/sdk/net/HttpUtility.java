package com.game.sdk.net;

import android.content.Context;

/** Holds the context that sdkInit sets for the network layer. */
public class HttpUtility {
    /**
     * Static, so it outlives any single Activity; it is null until assigned.
     */
    public static Context httpContext;
}
