/*
 * Order query response with a paid flag, a send value and the amount.
 */
package com.xh.sdk.bean;

/**
 * 订单查询结果
 */
public class CheckOrderBean extends BaseBean {

    public DataDTO data;

    public static class DataDTO {
        public int play;//1 已支付 0 未支付
        public int send;
        public double amt;
    }
}
