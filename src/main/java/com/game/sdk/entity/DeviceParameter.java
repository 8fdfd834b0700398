/*
 * Plain holder for the device fields. Each of the seven private strings has a getter and a setter,
 * and nothing here validates a value or gives it a default, so an unset field reads as null.
 */
package com.game.sdk.entity;

/** Device info sent with activation; uid is "0" until login. */
public class DeviceParameter {
    private String imei;
    private String oaid;
    private String uuid;
    private String ip;
    private String network;
    /**
     * The SDK version is kept as text, so callers that need a number must parse it themselves.
     */
    private String systemsdkversion;
    private String uid;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getSystemsdkversion() {
        return systemsdkversion;
    }

    public void setSystemsdkversion(String systemsdkversion) {
        this.systemsdkversion = systemsdkversion;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
