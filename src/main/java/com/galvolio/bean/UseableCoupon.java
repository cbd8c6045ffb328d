/*
 * Holds one coupon's terms as strings plus a local isSelect flag, with plain accessors and no
 * checks. The inner BkktData class holds a second, separately named set of coupon fields with its
 * own isSelect flag. Its only logic is getNeedamount, which replaces a missing amount with "0.0".
 * Both classes are Serializable, and each BkktData instance carries a reference to the
 * UseableCoupon it was created from.
 */
package com.galvolio.bean;

import java.io.Serializable;

public class UseableCoupon implements Serializable {

    private String couponType;
    /**
     * Money, count and limit fields are strings, so any arithmetic needs parsing by the caller,
     * and a null is returned as is.
     */
    private String needMoney;
    private String commodityScope;
    private String totalNum;
    private String limitPerPerson;
    private String discountMoney;
    private String endtime;
    private String starttime;
    private String couponId;
    private String title;
    private String rulesOfUse;
    /**
     * Defaults to false. The accessors follow the boolean bean pattern isSelect/setSelect, and
     * nothing else in the class reads this flag.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getCouponType() {
        return couponType;
    }
    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }
    public void setNeedMoney(String needMoney) {
        this.needMoney = needMoney;
    }
    public String getNeedMoney() {
        return needMoney;
    }
    public void setCommodityScope(String commodityScope) {
        this.commodityScope = commodityScope;
    }
    public String getCommodityScope() {
        return commodityScope;
    }
    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }
    public String getTotalNum() {
        return totalNum;
    }
    public void setLimitPerPerson(String limitPerPerson) {
        this.limitPerPerson = limitPerPerson;
    }
    public String getLimitPerPerson() {
        return limitPerPerson;
    }
    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }
    public String getDiscountMoney() {
        return discountMoney;
    }
    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
    public String getCouponId() {
        return couponId;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setRulesOfUse(String rulesOfUse) {
        this.rulesOfUse = rulesOfUse;
    }
    public String getRulesOfUse() {
        return rulesOfUse;
    }

    /**
     * Inner, non-static class, Serializable like its outer class. Creating one requires an
     * existing UseableCoupon.
     */
    public class BkktData implements Serializable{
        /**
         * These lower-case names differ from the outer class's fields (coupontype versus
         * couponType), so the two sets hold separate values and setting one never changes the
         * other.
         */
        private String coupontype;
        private String couponid;
        private String title;
        private String courseid;
        private String banxing;
        private String needamount;
        private String price;
        private String starttime;
        private String validtime;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        /**
         * This flag is separate from the outer isSelect; selecting a BkktData does not change the
         * UseableCoupon that encloses it.
         */
        private boolean isSelect;
        private String state;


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
            // Null and empty both yield "0.0", so a caller parsing the result with
            // Double.parseDouble gets zero instead of an exception. A blank string such as " " is
            // not empty and is returned unchanged. For example, "" gives "0.0" and "50" gives
            // "50". setNeedamount stores its argument raw, so the field itself may still be null.
            if(needamount!=null&&!needamount.isEmpty()){
                return needamount;
            }
            return "0.0";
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
