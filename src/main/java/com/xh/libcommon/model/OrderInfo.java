/*
 * Mutable holder for one purchase, given to IPluginLogic.pay together with RoleInfo. Fields are
 * public and the setters only assign, so nothing is checked here.
 */
package com.xh.libcommon.model;

public class OrderInfo {
    public String cpOrderId;//游戏订单号
    /**
     * Stored as a double, so an amount such as 0.1 is held only approximately; take care when
     * formatting or comparing.
     */
    public double price;//金额（元）
    public String goodsName;//商品名
    public String goodsDesc;//商品描述
    public String extraParams;//透传参数

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }
}
