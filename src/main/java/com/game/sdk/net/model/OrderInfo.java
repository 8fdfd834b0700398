/*
 * Read-only holder of a new order answer: the order id, an ext string passed back as is, and the
 * hotline text.
 */
package com.game.sdk.net.model;

/** New order answer data. */
public class OrderInfo {
    private String orderid;
    private String ext;
    private String hotline;

    public String getOrderid() {
        return orderid;
    }

    public String getExt() {
        return ext;
    }

    public String getHotline() {
        return hotline;
    }
}
