/*
 * Holds one coupon record as thirteen string fields with plain accessors, plus an inner BkktData
 * class that holds a second, differently shaped coupon record. MyCoupn neither stores nor prints
 * any BkktData. BkktData reaches MyCoupn only through the hidden outer reference that every
 * inner-class instance carries. Both classes are Serializable, and all their fields are strings,
 * so either can go through Java serialization.
 */
package com.galvolio.bean;

import java.io.Serializable;

public class MyCoupn implements Serializable {

    /**
     * Money, count and limit values such as needMoney, discountMoney, totalNum and limitPerPerson
     * are kept as text. Code doing arithmetic with them must parse them and decide what to do when
     * they are null or not numeric.
     */
    private String needMoney;
    private String commodityScope;
    private String totalNum;
    private String limitPerPerson;
    private String endtime;
    private String discountMoney;
    private String starttime;
    /**
     * couponId and id are separate fields with separate accessors; this class never copies one
     * into the other.
     */
    private String couponId;
    private String title;
    private String rulesOfUse;
    private String couponType;
    private String id;
    private String status;


    @Override
    public String toString() {
        // Prints all thirteen fields in declaration order, each wrapped in literal quotes. A null
        // field therefore shows as 'null' inside the quotes, which looks the same as the text
        // "null".
        return "MyCoupn{" +
                "needMoney='" + needMoney + '\'' +
                ", commodityScope='" + commodityScope + '\'' +
                ", totalNum='" + totalNum + '\'' +
                ", limitPerPerson='" + limitPerPerson + '\'' +
                ", endtime='" + endtime + '\'' +
                ", discountMoney='" + discountMoney + '\'' +
                ", starttime='" + starttime + '\'' +
                ", couponId='" + couponId + '\'' +
                ", title='" + title + '\'' +
                ", rulesOfUse='" + rulesOfUse + '\'' +
                ", couponType='" + couponType + '\'' +
                ", id='" + id + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public String getNeedMoney() {
        return needMoney;
    }

    public void setNeedMoney(String needMoney) {
        this.needMoney = needMoney;
    }

    public String getCommodityScope() {
        return commodityScope;
    }

    public void setCommodityScope(String commodityScope) {
        this.commodityScope = commodityScope;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getLimitPerPerson() {
        return limitPerPerson;
    }

    public void setLimitPerPerson(String limitPerPerson) {
        this.limitPerPerson = limitPerPerson;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRulesOfUse() {
        return rulesOfUse;
    }

    public void setRulesOfUse(String rulesOfUse) {
        this.rulesOfUse = rulesOfUse;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Non-static and Serializable: serializing a BkktData also writes its enclosing MyCoupn,
     * because the hidden outer reference is a serialized field. Creating one outside MyCoupn needs
     * an existing MyCoupn, as in coupon.new BkktData().
     */
    public class BkktData implements Serializable {

        /**
         * Its field names, such as couponid and needamount, differ from the MyCoupn fields, and no
         * values are shared or converted between the two classes.
         */
        private String couponid;
        private String title;
        private String courseid;
        private String banxing;
        private String coupontype;
        private String needamount;
        private String price;
        private String starttime;
        /**
         * validtime is kept beside starttime as a separate string; nothing here relates the two or
         * checks their format.
         */
        private String validtime;
        private String state;

        @Override
        public String toString() {
            // Starts with coupontype rather than the first declared field, then prints every other
            // field; a null shows as 'null' inside the quotes.
            return "BkktData{" +
                    "coupontype='" + coupontype + '\'' +
                    ", couponid='" + couponid + '\'' +
                    ", title='" + title + '\'' +
                    ", courseid='" + courseid + '\'' +
                    ", banxing='" + banxing + '\'' +
                    ", needamount='" + needamount + '\'' +
                    ", price='" + price + '\'' +
                    ", starttime='" + starttime + '\'' +
                    ", validtime='" + validtime + '\'' +
                    ", state='" + state + '\'' +
                    '}';
        }

        public String getCoupontype() {
            return coupontype;
        }

        public void setCoupontype(String coupontype) {
            this.coupontype = coupontype;
        }

        public String getCouponid() {
            return couponid;
        }

        public void setCouponid(String couponid) {
            this.couponid = couponid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCourseid() {
            return courseid;
        }

        public void setCourseid(String courseid) {
            this.courseid = courseid;
        }

        public String getBanxing() {
            return banxing;
        }

        public void setBanxing(String banxing) {
            this.banxing = banxing;
        }

        public String getNeedamount() {
            return needamount;
        }

        public void setNeedamount(String needamount) {
            this.needamount = needamount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getValidtime() {
            return validtime;
        }

        public void setValidtime(String validtime) {
            this.validtime = validtime;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
