/*
 * Defines only the nested CommodityListBean, which holds one promoted good's id, title, activity
 * tag and flag, state, three prices, commission share and cover URL. Every value except isActivity
 * is a String, so any price logic must parse them first; the outer class has no fields.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Promotion center goods.
 */
public class PromotionCenterData implements Serializable {
    /**
     * isActivity 1 means an activity price (price); otherwise goodsPrice applies.
     */
    public static class CommodityListBean implements Serializable {
        private String id;
        private String longTitle;
        private String activityTag;
        /**
         * An int, so an unset flag reads as 0 rather than 1.
         */
        private int isActivity;
        /**
         * The state is a String whose values are not checked here.
         */
        private String state;
        /**
         * The two price strings, price and goodsPrice, are kept side by side, and nothing in this
         * class chooses between them, so that choice happens in the caller.
         */
        private String price;
        private String goodsPrice;
        private String costPrice;
        /**
         * Kept as text like the prices, so computing a commission needs both values parsed first.
         */
        private String commissionProportion;
        /**
         * The cover URL is stored as given, with no format check.
         */
        private String coverUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLongTitle() {
            return longTitle;
        }

        public void setLongTitle(String longTitle) {
            this.longTitle = longTitle;
        }

        public String getActivityTag() {
            return activityTag;
        }

        public void setActivityTag(String activityTag) {
            this.activityTag = activityTag;
        }

        public int getIsActivity() {
            return isActivity;
        }

        public void setIsActivity(int isActivity) {
            this.isActivity = isActivity;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(String costPrice) {
            this.costPrice = costPrice;
        }

        public String getCommissionProportion() {
            return commissionProportion;
        }

        public void setCommissionProportion(String commissionProportion) {
            this.commissionProportion = commissionProportion;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }
}
