package com.game.sdk.interfaces;

/** Number (1-4) of the first domain that answered. */
public interface CheckDomainCallBack {
    /**
     * Nothing here enforces the 1-4 range, so check it before indexing by it.
     */
    void onCheckResult(int result);
}
