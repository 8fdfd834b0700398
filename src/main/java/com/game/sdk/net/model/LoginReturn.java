/*
 * Holds one login answer: identity (uid, token, uname), the password and phone, and int or string
 * flags for phone binding, fcm tips and the account red dot. Unlike most answer models here it has
 * setters, so callers can patch a LoginReturn after login. token, uname and loginFcm have only
 * getters. The ad reporters read uid from it when they build a report record.
 */
package com.game.sdk.net.model;

/** Login answer data. bindPhone and fcm are "1"/"0" strings; loginFcm and payFcm are tip types (0 = off). */
public class LoginReturn {
    private String uid;
    private String token;
    private String uname;
    private String pwd;
    private String phone;
    private String bindPhone;
    private String fcm;
    private int loginFcm;
    private int payFcm;
    /**
     * Int flag with a setter, so the red dot state can be changed locally after the login answer
     * is read.
     */
    private int accountRedDot;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public int getLoginFcm() {
        return loginFcm;
    }

    public int getPayFcm() {
        return payFcm;
    }

    public void setPayFcm(int payFcm) {
        this.payFcm = payFcm;
    }

    public int getAccountRedDot() {
        return accountRedDot;
    }

    public void setAccountRedDot(int accountRedDot) {
        this.accountRedDot = accountRedDot;
    }
}
