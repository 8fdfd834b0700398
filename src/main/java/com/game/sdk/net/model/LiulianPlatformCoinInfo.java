package com.game.sdk.net.model;

import com.google.gson.JsonElement;

/** Game center coin answer; data stays JSON so callers can read it with org.json. */
public class LiulianPlatformCoinInfo extends BaseModel<JsonElement> {
}
