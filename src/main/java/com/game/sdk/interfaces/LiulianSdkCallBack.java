package com.game.sdk.interfaces;

import com.game.sdk.entity.LiuLianUser;

/** Results the SDK gives the game (codes as LiulianSdkCenter sends them). */
public interface LiulianSdkCallBack {
    void onInitResult(int code);

    void onLoginResult(int code, LiuLianUser user);

    void onPayResult(int code, String msg);

    void onLogoutResult(int code);
}
