/*
 * Holds one consumption record: a title, an order id, the time as text and a signed amount, each
 * behind a getter and setter.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * One entry of the consumption detail "list"; a negative amount is a payment.
 */
public class ConsumptionDetail implements Serializable {
    private String title;
    private String orderid;
    private String addtime;
    /**
     * A primitive double, so an unset amount is 0.0, which is neither a payment nor a credit; the
     * sign is kept exactly as given.
     */
    private double amount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
