package com.norravia.sdkcall.tools.entity;

/**
 * pay/createOrder 的响应
 */
public class PayCreateOrderParams {
    private int result;
    private String orderId;
    private String createTime;

    public int getResult() {
        return result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "PayCreateOrderParams{result=" + result + ", orderId='" + orderId + "', createTime='" + createTime + "'}";
    }
}
