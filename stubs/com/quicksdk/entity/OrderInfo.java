/*
 * Stand-in for the channel SDK (sign-in and billing services are not rebuilt here).
 */
package com.quicksdk.entity;

public class OrderInfo {
    String cpOrderID, goodsName, goodsID, goodsDesc, extrasParams;
    int count;
    double amount;

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    @Override
    public String toString() {
        return "order " + cpOrderID + " " + goodsID + " " + goodsName + " x" + count + " " + amount + " ext " + extrasParams;
    }
}
