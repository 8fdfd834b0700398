/*
 * Read-only pair of an order id and a pay URL; both read null unless filled from outside.
 */
package com.game.sdk.net.model;

/** Pay URL answer data. */
public class FinalPayInfo {
    private String orderid;
    private String pay_url;

    public String getOrderid() {
        return orderid;
    }

    public String getPay_url() {
        return pay_url;
    }
}
