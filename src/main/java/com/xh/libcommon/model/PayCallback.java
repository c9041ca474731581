/*
 * Holds the result of one payment as public fields with getters and setters, and turns it into two
 * different JSON forms. genJSON builds an org.json object keyed by the K_ constants, while
 * toString serializes through Gson using the Java field names, so the order number appears as
 * "orderNumber" in one and "gameOrderNumber" in the other. The STATUS_ constants are the codes
 * defined for statusCode.
 */
package com.xh.libcommon.model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCallback {

    public static final String K_STATUS_CODE = "statusCode";
    public static final String K_AMOUNT = "amount";
    public static final String K_ORDER_NUMBER = "orderNumber";
    public static final String K_PAY_WAYTYPE = "payWayType";
    public static final String K_PAY_WAYNAME = "payWayName";
    public static final String K_CURRENCY = "currency";
    public static final String K_SUBMI_TTIME = "submitTime";

    public static final int STATUS_SUCCESS = 0;//支付成功
    public static final int STATUS_FAILURE = -1;//支付失败
    public static final int STATUS_CANCEL = -2;//支付取消
    public static final int STATUS_CANBEL = -3;//渠道商品ID错误

    public int statusCode; //支付状态
    public String amount;//金额 元   String类型
    public String gameOrderNumber;// 游戏订单号
    public int payWayType;//支付方式编号
    public String payWayName;//支付方式支付方式名称
    public String currency;//币种
    public String submitTime;//下单时间格式：yyyy-MM-dd HH:mm:ss

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGameOrderNumber() {
        return gameOrderNumber;
    }

    public void setGameOrderNumber(String gameOrderNumber) {
        this.gameOrderNumber = gameOrderNumber;
    }

    public int getPayWayType() {
        return payWayType;
    }

    public void setPayWayType(int payWayType) {
        this.payWayType = payWayType;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public void setPayWayName(String payWayName) {
        this.payWayName = payWayName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    /**
     * Builds a fresh JSONObject on every call. The int fields always go in as numbers. For a
     * String field left null, org.json's put drops that key, so a callback with no currency set
     * yields an object without "currency".
     */
    public JSONObject genJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(K_STATUS_CODE, statusCode);
        obj.put(K_AMOUNT, amount);
        // The field gameOrderNumber is written under "orderNumber", not under its own name, so
        // readers of this JSON must look it up through K_ORDER_NUMBER.
        obj.put(K_ORDER_NUMBER, gameOrderNumber);
        obj.put(K_PAY_WAYTYPE, payWayType);
        obj.put(K_PAY_WAYNAME, payWayName);
        obj.put(K_CURRENCY, currency);
        obj.put(K_SUBMI_TTIME, submitTime);

        return obj;
    }

    /**
     * Gson works by reflection on field names and leaves out static fields, so none of the K_ or
     * STATUS_ constants appear. By default it also skips null fields, so this output can differ
     * from genJSON in both key names and key set.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
