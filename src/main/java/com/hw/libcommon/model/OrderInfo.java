package com.hw.libcommon.model;

/**
 * 渠道层的订单信息，字段与 setter 同 xh 的 OrderInfo。
 */
public class OrderInfo extends com.xh.libcommon.model.OrderInfo {
}
