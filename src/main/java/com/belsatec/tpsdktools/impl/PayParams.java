/*
 * A plain holder for one purchase request, passed by TpSdkTools.pay unchanged to PayManager for
 * the resolved platform. It has no JSON conversion and no checks: the ints default to 0, the
 * Strings to null, and every setter accepts any value, including negative quantities. Price and
 * serverId are kept as Strings. The product, order, user, server and role fields are all filled
 * separately by the caller before pay is called.
 */
package com.belsatec.tpsdktools.impl;

public class PayParams {
    private String productDesc;     //商品描述
    private String productID;       //商品ID
    private String productName;     //商品名称
    /**
     * The capitalised names Currency, UserId and OrderId are the fields read by the matching
     * getters; the field names differ from their setter parameters only in case.
     */
    private String Currency;        //付费币种
    private String price;            //商品价格
    private String UserId;          //用户SessionID
    private String extension;       //自定义参数
    private String OrderId;         //订单ID
    /**
     * buyNum and coinNum are separate counts, one for items bought and one for virtual currency,
     * and nothing in this class ties them to each other or to price.
     */
    private int buyNum;             //购买数量
    private int coinNum;            //虚拟币的数量
    private String serverId;        //服务器ID
    private String serverName;      //服务器名称
    private String vip;             //VIP等级
    private String roleId;          //角色ID
    private String roleName;        //角色名称
    private int roleLevel;          //角色等级

    public PayParams(){
    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getCurrency() {
        return Currency;
    }

    public String getExtension() {
        return extension;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUserId() {
        return UserId;
    }

    public String getVip() {
        return vip;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setCurrency(String currency) {
        // The parameter is lowercase "currency", so the bare name Currency can only mean the
        // field, and no "this." is needed.
        Currency = currency;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrderId(String orderId) {
        // Same case rule as setCurrency: OrderId is the field, orderId the parameter.
        OrderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserId(String userId) {
        // UserId is the field and userId the parameter; they differ only in the first letter's
        // case.
        UserId = userId;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
