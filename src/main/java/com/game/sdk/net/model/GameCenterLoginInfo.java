/*
 * Holds the login data for entering the game center: twelve String fields, each with a getter and
 * setter, and a toString that prints them all. Every value, the flags included, is kept as text,
 * so any field never set stays null.
 */
package com.game.sdk.net.model;

/**
 * No constructor is declared, so the implicit no-argument one gives an instance with every field
 * null until the setters fill it.
 */
public class GameCenterLoginInfo {
    private String access_token;
    private String platform;
    private String uid;
    private String req_time;
    private String expire_time;
    private String type;
    private String sign;
    private String isnuoer;
    private String channel;
    private String game_id;
    private String bindPhone;//1已绑定手机号，0未绑定手机号
    private String fcm;//0不通过，1通过

    /**
     * The flag is a String, so callers compare it with text such as "1" rather than with a number.
     */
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

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getReq_time() {
        return req_time;
    }

    public void setReq_time(String req_time) {
        this.req_time = req_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getIsnuoer() {
        return isnuoer;
    }

    public void setIsnuoer(String isnuoer) {
        this.isnuoer = isnuoer;
    }

    /**
     * Writes every field in single quotes, access_token and sign included; an unset field prints
     * as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "GameCenterLoginInfo{" +
                "access_token='" + access_token + '\'' +
                ", platform='" + platform + '\'' +
                ", uid='" + uid + '\'' +
                ", req_time='" + req_time + '\'' +
                ", expire_time='" + expire_time + '\'' +
                ", type='" + type + '\'' +
                ", sign='" + sign + '\'' +
                ", isnuoer='" + isnuoer + '\'' +
                ", channel='" + channel + '\'' +
                ", game_id='" + game_id + '\'' +
                ", bindPhone='" + bindPhone + '\'' +
                ", fcm='" + fcm + '\'' +
                '}';
    }
}
