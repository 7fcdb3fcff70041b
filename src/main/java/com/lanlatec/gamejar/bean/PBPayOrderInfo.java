/*
 * Order data for one payment, Serializable so it can travel in an Intent extra to the payment
 * screen.
 */
package com.lanlatec.gamejar.bean;

import java.io.Serializable;

public class PBPayOrderInfo implements Serializable {

    private String orderId;
    private String amount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
