/*
 * Mutable holder for one purchase: price and buyNum are ints, and the product, role, server,
 * extension and order fields are strings. Every field has a getter and setter with no checks.
 * Nothing in this class ties price to buyNum, so whether price is per item or for the whole order
 * is decided by the code that reads it.
 */
package com.game.sdk.entity;

/** What the game sells, filled by the game for sdkPay. */
public class LiulianPayInfo {
    /**
     * An int, so fractional amounts can't be stored here; the unit isn't fixed by this class.
     */
    private int price;
    private String productId;
    private String productName;
    /**
     * Reads 0 until set; nothing here enforces a quantity of at least one.
     */
    private int buyNum;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String extension;
    /**
     * The only field not tied to the product, role or server; it reads null until something calls
     * setOrderID.
     */
    private String orderID;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
