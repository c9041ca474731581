package com.hw.libcommon.model;

/**
 * 渠道层的订单信息，每个 setter 写入同名公共字段。
 */
public class OrderInfo {
    public String cpOrderId;//CP订单号
    public double price;//商品金额
    public String goodsName;//物品名称
    public String goodsDesc;//物品描述
    public String extraParams;//扩展字段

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
