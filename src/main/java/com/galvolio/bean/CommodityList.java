/*
 * Holds one listed commodity's id, cover image URL, long title, sales volume and price, all as
 * Strings with plain getters and setters.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * One entry of the "commodityList" array of /fanli/getCommodityList.
 */
public class CommodityList implements Serializable {
    private String id;
    private String coverUrl;
    private String longTitle;
    private String salesVolume;
    /**
     * Unlike CommodityDetail.price, this price is a String, so it must be parsed before sums or
     * comparisons, and parsing a null or non-numeric value throws.
     */
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(String salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
