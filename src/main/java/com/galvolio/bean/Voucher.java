/*
 * Holds one exchange record as plain fields with getters and setters and no logic of its own. Each
 * money, price and time value is kept as a String, so any arithmetic, comparison or date handling
 * has to parse the text first. The numeric type is the only int field, and the record is
 * Serializable, so it can be passed whole between components.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * One exchange record; type 1 or 3 is a course, 2 a coupon.
 */
public class Voucher implements Serializable {
    /**
     * Plain int with no validation, so an unset record reads as 0, which is none of the documented
     * values.
     */
    private int type;
    private String id;
    private String mid;
    private String title;
    /**
     * Amounts are text, so comparing them as strings gives wrong answers. For example, "9" sorts
     * after "10"; parse the values before comparing needMoney against a total.
     */
    private String discountMoney;
    private String needMoney;
    /**
     * No format is enforced for any of the time fields; they come back exactly as they were set.
     */
    private String startTime;
    private String endTime;
    private String addTime;
    private String useTime;
    /**
     * costPrice and price are both free text; nothing here keeps one at or below the other.
     */
    private String costPrice;
    private String price;
    private String cover;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getNeedMoney() {
        return needMoney;
    }

    public void setNeedMoney(String needMoney) {
        this.needMoney = needMoney;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
