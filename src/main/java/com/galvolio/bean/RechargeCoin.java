/*
 * Holds a recharge option's id, title and price; the price is a double, so it can be used in
 * arithmetic directly and reads 0.0 when unset.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * A recharge option; passed in Intents as the "recharge" extra.
 */
public class RechargeCoin implements Serializable {
    private String id;
    private String title;
    private double price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
