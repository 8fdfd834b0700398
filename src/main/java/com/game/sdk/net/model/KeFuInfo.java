/*
 * Read-only holder of four string fields about the user's game and account, for customer service;
 * isVip and tolMoney stay strings, so callers compare or parse them as text.
 */
package com.game.sdk.net.model;

/** Game center customer-service info of the user. */
public class KeFuInfo {
    private String gameName;
    private String ip;
    private String isVip;
    private String tolMoney;

    public String getGameName() {
        return gameName;
    }

    public String getIp() {
        return ip;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getTolMoney() {
        return tolMoney;
    }
}
