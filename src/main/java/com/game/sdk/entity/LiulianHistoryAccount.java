/*
 * Holds the username, password, uid and token as strings, with a getter and setter for each.
 * Nothing here checks or transforms the values.
 */
package com.game.sdk.entity;

/** The last account logged in on this device. */
public class LiulianHistoryAccount {
    private String uname;
    private String pwd;
    private String uid;
    private String token;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
