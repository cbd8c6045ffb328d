/*
 * Holds one goods entry (id, cover URL, long title, goods price) and nests ShopBkkt, a separate
 * entry shape with a cover, title and price; the two share no fields or code, and every value in
 * both is a String.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * One entry of "goodsList".
 */
public class Shopping implements Serializable {
    private String id;
    private String coverUrl;
    private String longTitle;
    /**
     * A String price, so it needs parsing before any sum or comparison.
     */
    private String goodsPrice;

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

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    /**
     * One entry of "commodityList".
     */
    public static class ShopBkkt implements Serializable {
        /**
         * ShopBkkt names its fields cover, title and price, not coverUrl, longTitle and goodsPrice
         * as the outer class does, so code copying between the two must map each one by hand.
         */
        private String cover;
        private String title;
        private String price;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
