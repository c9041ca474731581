/*
 * Lazily created singleton that keeps failed orders in an in-memory list. The list lasts only as
 * long as the process.
 */
package com.xh.sdk.tools;

import com.xh.sdk.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存支付失败的订单（内存中）
 */
public class FailedOrderManagement {
    private static FailedOrderManagement instance;
    private final List<OrderBean> orders = new ArrayList<>();

    public static synchronized FailedOrderManagement getInstance() {
        if (instance == null) {
            instance = new FailedOrderManagement();
        }
        return instance;
    }

    public void addOrder(OrderBean orderBean) {
        if (orderBean != null) {
            orders.add(orderBean);
        }
    }

    public List<OrderBean> getOrders() {
        // This returns the stored list itself, so a caller that modifies it changes the held
        // orders.
        return orders;
    }
}
