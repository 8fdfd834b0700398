/*
 * Read-only holder of the version check: the newVersion string, which UpdateUtil.checkIsUpdate
 * compares part by part with the app version, plus the url and update type.
 */
package com.game.sdk.net.model;

/** Version check answer data. updateType 2 = forced update. */
public class UpdateInfo {
    private String newVersion;
    private String newVersionUrl;
    private int updateType;

    public String getNewVersion() {
        return newVersion;
    }

    public String getNewVersionUrl() {
        return newVersionUrl;
    }

    public int getUpdateType() {
        return updateType;
    }
}
