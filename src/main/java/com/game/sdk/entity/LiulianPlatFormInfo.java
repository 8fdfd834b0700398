/*
 * Holds the site, agent and app ids as ints, an app key, a Context and the logged-in user's
 * LoginReturn. context and appKey have setters only, so they can't be read back through this
 * class, while the three ids and the user have both getters and setters.
 */
package com.game.sdk.entity;

import android.content.Context;

import com.game.sdk.net.model.LoginReturn;

/** The game's platform ids from meta-data, and the logged-in user. */
public class LiulianPlatFormInfo {
    private Context context;
    private int site_Id;
    private int agentId;
    private int appId;
    private String appKey;
    /**
     * Reads null until setmUserInfo is called, so code reading it before login must handle null.
     */
    private LoginReturn mUserInfo;

    public void setContext(Context context) {
        this.context = context;
    }

    public int getSite_Id() {
        return site_Id;
    }

    public void setSite_Id(int site_Id) {
        this.site_Id = site_Id;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public LoginReturn getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(LoginReturn mUserInfo) {
        this.mUserInfo = mUserInfo;
    }
}
