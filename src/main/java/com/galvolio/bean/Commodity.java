/*
 * Models a reply with an int error code, a message and one nested CommodityDetail that holds the
 * commodity's text, price, sales, purchase and promotion fields. Both classes are Serializable,
 * and the nested one must be, since it sits in a non-transient field; otherwise serializing a
 * Commodity that holds a detail throws NotSerializableException. Neither declares
 * serialVersionUID, so the JVM derives one from the class shape, and adding or removing a field
 * makes earlier serialized copies unreadable.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Reply of /fanli/getCommodityDetail.
 */
public class Commodity implements Serializable {
    /**
     * Primitive, so an unset code reads as 0.
     */
    private int errcode;
    private String errmsg;
    /**
     * Null until set, so callers must check it before reading any detail field.
     */
    private CommodityDetail commodityDetail;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public CommodityDetail getCommodityDetail() {
        return commodityDetail;
    }

    public void setCommodityDetail(CommodityDetail commodityDetail) {
        this.commodityDetail = commodityDetail;
    }

    /**
     * isBuy 1 means bought; isJoinExtension "1" means it can be promoted.
     */
    public static class CommodityDetail implements Serializable {
        private String id;
        private String longTitle;
        private String description;
        private String expirationMonth;
        /**
         * The price is a double while costPrice beside it is a String, so comparing or subtracting
         * them requires parsing costPrice first.
         */
        private double price;
        private String costPrice;
        private String salesVolume;
        /**
         * An int flag, so an unset value reads as 0, which is not the value 1 given for bought.
         */
        private int isBuy;
        private String moduleId;
        /**
         * Kept as a String, so a check against "1" must use equals rather than ==, and must allow
         * for null.
         */
        private String isJoinExtension;
        private String courseDetail;
        /**
         * Held as text, so it must be parsed before it is used in any arithmetic.
         */
        private String commissionProportion;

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getExpirationMonth() {
            return expirationMonth;
        }

        public void setExpirationMonth(String expirationMonth) {
            this.expirationMonth = expirationMonth;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(String costPrice) {
            this.costPrice = costPrice;
        }

        public String getSalesVolume() {
            return salesVolume;
        }

        public void setSalesVolume(String salesVolume) {
            this.salesVolume = salesVolume;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(int isBuy) {
            this.isBuy = isBuy;
        }

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public String getIsJoinExtension() {
            return isJoinExtension;
        }

        public void setIsJoinExtension(String isJoinExtension) {
            this.isJoinExtension = isJoinExtension;
        }

        public String getCourseDetail() {
            return courseDetail;
        }

        public void setCourseDetail(String courseDetail) {
            this.courseDetail = courseDetail;
        }

        public String getCommissionProportion() {
            return commissionProportion;
        }

        public void setCommissionProportion(String commissionProportion) {
            this.commissionProportion = commissionProportion;
        }
    }
}
