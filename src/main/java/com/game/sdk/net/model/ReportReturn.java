/*
 * Single boolean that tells the caller whether this payment still needs an ad report.
 */
package com.game.sdk.net.model;

/** /v2/report answer data. */
public class ReportReturn {
    private boolean needreport;

    public boolean isNeedreport() {
        return needreport;
    }
}
