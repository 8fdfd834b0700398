/*
 * Read-only holder of five int flags, one per user center entry; each getter returns its flag
 * unchanged, so the meaning of a value is left to the caller.
 */
package com.game.sdk.net.model;

/** User center red dots; 0 = not seen yet (dot shown). */
public class RedDotTypeInfo {
    private int email;
    private int officialAccount;
    private int mobileBind;
    private int wallet;
    private int isReport;

    public int getEmail() {
        return email;
    }

    public int getOfficialAccount() {
        return officialAccount;
    }

    public int getMobileBind() {
        return mobileBind;
    }

    public int getWallet() {
        return wallet;
    }

    public int getIsReport() {
        return isReport;
    }
}
