package com.lanlatec.gamejar.bean;

import java.io.Serializable;

/**
 * 游戏要支付的订单，作为Intent的extra传给插件
 */
public class PBPayOrderInfo implements Serializable {

    private String orderId;
    private String amount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
