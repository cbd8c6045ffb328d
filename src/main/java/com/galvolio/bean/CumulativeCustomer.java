/*
 * Holds one promoted customer's icon, nickname, deal price and day as Strings, with no parsing or
 * checks in the setters.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * One entry of the "jsonArray" of promoted customers.
 */
public class CumulativeCustomer implements Serializable {
    private String icon;
    private String nickname;
    /**
     * Stored as text, so totalling deal prices over customers needs each value parsed, and null
     * entries skipped first.
     */
    private String dealPrice;
    private String day;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDealPrice() {
        return dealPrice;
    }

    public void setDealPrice(String dealPrice) {
        this.dealPrice = dealPrice;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
