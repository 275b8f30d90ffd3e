/*
 * Order and role data sent as request body parameters. Most setters store the field and also copy
 * the value into the body through put, which calls addBodyParameter under a fixed key.
 * productName, productDes and partyName are only stored, never added to the body. Only keys whose
 * setter has run are in the body, except fee_type, which the constructor adds.
 */
package com.velleto;

import android.text.TextUtils;

import com.velleto.utils.http.RequestParams;

/**
 * Cz游戏服信息
 */

public class CzInfo extends RequestParams {

    public static final String FEETYPE_USD = "USD";// 美元
    public static final String FEETYPE_CNY = "CNY";// 人民币

    /**
     * Fields start as "", but a field's value reaches the request body only once its setter is
     * called.
     */
    private String money = ""; // 价格
    private String productId = "";
    private String productName = "";// 产品名称
    private String productDes = "";// 产品描述
    /**
     * Defaults to CNY in the field, and the constructor also writes it to the body.
     */
    private String feeType = FEETYPE_CNY; // 付款币种
    private String cpOrder = ""; // 游戏订单号--(cp 生成的游戏订单号)
    private String roleId = ""; // 角色 ID
    private String roleName = "";// 角色名
    private String roleLevel = ""; // 等级
    private String roleVip = ""; // VIP
    private String roleServerId = ""; // 区服 ID
    private String roleServerName = "";// 区服名称
    private String partyName = "";// 帮派 无时填无
    private String ext = "";// 透传字段
    private String sdkOrder = "";

    public static final String ROLE_CREATE = "1"; // 创建角色
    public static final String ROLE_ENTER_GAME = "2"; // 角色登录
    public static final String ROLE_UPDATE = "3"; // 角色升级

    /**
     * Adds "fee_type" at construction, so even an otherwise empty object sends a currency.
     */
    public CzInfo() {
        setFeeType(FEETYPE_CNY);
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
        // One role name fills two body keys, "role" and "roleName", with the same value.
        put("role", roleName);
        put("roleName", this.roleName);
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
        put("money", money);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
        put("product_id", productId);
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
        put("cporder", cpOrder);
    }

    public String getSdkOrder() {
        return sdkOrder;
    }

    public void setSdkOrder(String sdkOrder) {
        this.sdkOrder = sdkOrder;
        // Stored under the body key "order", which is separate from the "cporder" key used by
        // setCpOrder.
        put("order", sdkOrder);
    }

    public String getRoleServerId() {
        return roleServerId;
    }

    public void setRoleServerId(String roleServerId) {
        this.roleServerId = roleServerId;
        put("server_id", roleServerId);
    }

    public String getRoleServerName() {
        return roleServerName;
    }

    public void setRoleServerName(String roleServerName) {
        this.roleServerName = roleServerName;
        put("server_name", roleServerName);
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
        put("role_id", roleId);
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        put("role_level", roleLevel);
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
        put("fee_type", feeType);
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
        put("ext", ext);
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        // Kept only on this object; no body parameter is added.
        this.productName = productName;
    }

    public String getProductDes() {
        return productDes;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    public String getPartyName() {
        // TextUtils.isEmpty treats null and "" alike, so an unset party name reads as "无".
        if(TextUtils.isEmpty(partyName)){
            return "无";
        }
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
        put("vip_level", roleVip);
    }

    /**
     * Every setter that sends a value goes through here to reach the inherited body parameters.
     */
    public void put(String key, String value) {
        addBodyParameter(key, value);
    }
}
