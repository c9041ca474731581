/*
 * Create-order response; DealDialog keeps the bean and loads data.url into its WebView.
 */
package com.xh.sdk.bean;

/**
 * 下单结果
 */
public class OrderBean extends BaseBean {

    public DataDTO data;

    public static class DataDTO {
        public String my_order_no;
        public double price;
        public String url;
        public String device;
    }
}
