/*
 * Carries six int status and time fields from a server response, extending BaseModel, with a
 * getter and setter per field and a toString that lists all six.
 */
package com.game.sdk.net.model;

/**
 * The fields are ints, so one never set reads as 0, the same as a 0 sent by the server.
 */
public class LiulianFcmInfo extends BaseModel{
    //"data":{"isPayFCM":"0", "isLonginFCM":"1", "isUserFCM":"1","isAdult":"1","overTime":"120","time":"119"}
    private int isPayFCM;
    private int isLonginFCM;
    private int isUserFCM;
    private int isAdult;
    private int overTime;
    private int time;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getIsPayFCM() {
        return isPayFCM;
    }

    public void setIsPayFCM(int isPayFCM) {
        this.isPayFCM = isPayFCM;
    }

    public int getIsLonginFCM() {
        return isLonginFCM;
    }

    public void setIsLonginFCM(int isLonginFCM) {
        this.isLonginFCM = isLonginFCM;
    }

    public int getIsUserFCM() {
        return isUserFCM;
    }

    public void setIsUserFCM(int isUserFCM) {
        this.isUserFCM = isUserFCM;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(int isAdult) {
        this.isAdult = isAdult;
    }

    public int getOverTime() {
        return overTime;
    }

    public void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    /**
     * Prints name=value pairs without quotes, for example isAdult=1.
     */
    @Override
    public String toString() {
        return "LiulianFcmInfo{" +
                "isPayFCM=" + isPayFCM +
                ", isLonginFCM=" + isLonginFCM +
                ", isUserFCM=" + isUserFCM +
                ", isAdult=" + isAdult +
                ", overTime=" + overTime +
                ", time=" + time +
                '}';
    }
}
