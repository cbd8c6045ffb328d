/*
 * Holds one order's details together with its list of purchased items, as a mutable bean whose
 * values are only set and read through plain setters and getters. Every scalar except errcode is
 * kept as a String, so any price or time arithmetic needs parsing by the caller. The outer class
 * and the nested CourselistBean both implement Serializable, which lets a whole order, its item
 * list included, pass through Java serialization. Each CourselistBean carries three groups of
 * optional fields, and its isEmpty checks let callers tell which group holds a title or name.
 */
package com.galvolio.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail implements Serializable {


    /**
     * Prints all thirteen fields; courselist is rendered through the list's own toString, which
     * calls CourselistBean.toString for each element, so an order with many items yields a long
     * string.
     */
    @Override
    public String toString() {
        return "OrderDetail{" +
                "errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", state='" + state + '\'' +
                ", orderguid='" + orderguid + '\'' +
                ", orderid='" + orderid + '\'' +
                ", createtime='" + createtime + '\'' +
                ", totalprice='" + totalprice + '\'' +
                ", realprice='" + realprice + '\'' +
                ", amountdue='" + amountdue + '\'' +
                ", couponprice='" + couponprice + '\'' +
                ", bkgold='" + bkgold + '\'' +
                ", costprice='" + costprice + '\'' +
                ", courselist=" + courselist +
                '}';
    }

    /**
     * Defaults to 0 when never set, unlike the String fields below, which stay null until their
     * setter runs.
     */
    private int errcode;
    private String errmsg;
    private String state;
    private String orderguid;
    private String orderid;
    private String createtime;
    /**
     * The price-like fields totalprice, realprice, amountdue, couponprice, bkgold and costprice
     * are raw strings; no relation between them is computed or checked in this class.
     */
    private String totalprice;
    private String realprice;
    private String amountdue;
    private String couponprice;
    private String bkgold;
    private String costprice;
    /**
     * Starts as an empty ArrayList, so getCourselist returns a non-null list on a fresh object;
     * only an explicit setCourselist(null) makes it null.
     */
    private List<CourselistBean> courselist = new ArrayList<>();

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOrderguid() {
        return orderguid;
    }

    public void setOrderguid(String orderguid) {
        this.orderguid = orderguid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getRealprice() {
        return realprice;
    }

    public void setRealprice(String realprice) {
        this.realprice = realprice;
    }

    public String getAmountdue() {
        return amountdue;
    }

    public void setAmountdue(String amountdue) {
        this.amountdue = amountdue;
    }

    public String getCouponprice() {
        return couponprice;
    }

    public void setCouponprice(String couponprice) {
        this.couponprice = couponprice;
    }

    public String getBkgold() {
        return bkgold;
    }

    public void setBkgold(String bkgold) {
        this.bkgold = bkgold;
    }

    public String getCostprice() {
        return costprice;
    }

    public void setCostprice(String costprice) {
        this.costprice = costprice;
    }

    /**
     * Returns the stored list itself, so adding or removing through the result changes this
     * order's items directly.
     */
    public List<CourselistBean> getCourselist() {
        return courselist;
    }

    /**
     * Keeps the given reference as is, replacing the default empty list; a null argument is stored
     * too, and toString then prints null for it.
     */
    public void setCourselist(List<CourselistBean> courselist) {
        this.courselist = courselist;
    }

    /**
     * Must stay Serializable: Java serialization of an OrderDetail writes each element of
     * courselist, and a non-serializable element would make that write throw
     * NotSerializableException.
     */
    public static class CourselistBean implements Serializable {

        private String type;//类型

        /**
         * First of three optional field groups; isEmptyCommodityTitle reports whether this group's
         * title is present.
         */
        private String commodity_validday;
        private String validTime;
        private String commodity_title;
        private String commodity_cover;


        /**
         * Checked through isEmptyCourseName, separately from the commodity and member-system
         * groups.
         */
        private String coursename;

        private String price;
        private String courseid;

        /**
         * Member-system group, checked through isEmptyMemberSystemTitle.
         */
        private String memberSystemValidity;
        private String memberSystemTitle;
        private String memberSystemPrice;
        private String memberSystemCover;

        private String ctname;
        private String studytime;

        /**
         * TextUtils.isEmpty is true for both null and a zero-length string, so an item whose
         * commodity_title was never set and one set to "" both give true, while a single space
         * gives false.
         */
        public boolean isEmptyCommodityTitle() {
            return TextUtils.isEmpty(getCommodity_title());
        }

        /**
         * Same null-or-empty rule as above, reading through the getter rather than the field.
         */
        public boolean isEmptyMemberSystemTitle() {
            return TextUtils.isEmpty(getMemberSystemTitle());
        }

        /**
         * Same null-or-empty rule, applied to coursename.
         */
        public boolean isEmptyCourseName() {
            return TextUtils.isEmpty(getCoursename());
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCommodity_validday() {
            return commodity_validday;
        }

        public void setCommodity_validday(String commodity_validday) {
            this.commodity_validday = commodity_validday;
        }

        public String getValidTime() {
            return validTime;
        }

        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }

        public String getCommodity_title() {
            return commodity_title;
        }

        public void setCommodity_title(String commodity_title) {
            this.commodity_title = commodity_title;
        }

        public String getCommodity_cover() {
            return commodity_cover;
        }

        public void setCommodity_cover(String commodity_cover) {
            this.commodity_cover = commodity_cover;
        }

        public String getCourseid() {
            return courseid;
        }

        public void setCourseid(String courseid) {
            this.courseid = courseid;
        }

        public String getCoursename() {
            return coursename;
        }

        public void setCoursename(String coursename) {
            this.coursename = coursename;
        }

        public String getCoursetype() {
            return coursetype;
        }

        public void setCoursetype(String coursetype) {
            this.coursetype = coursetype;
        }

        /**
         * Declared after its accessors; the position has no effect in Java, and toString still
         * prints it.
         */
        private String coursetype;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMemberSystemValidity() {
            return memberSystemValidity;
        }

        public void setMemberSystemValidity(String memberSystemValidity) {
            this.memberSystemValidity = memberSystemValidity;
        }

        public String getMemberSystemTitle() {
            return memberSystemTitle;
        }

        public void setMemberSystemTitle(String memberSystemTitle) {
            this.memberSystemTitle = memberSystemTitle;
        }

        public String getMemberSystemPrice() {
            return memberSystemPrice;
        }

        public void setMemberSystemPrice(String memberSystemPrice) {
            this.memberSystemPrice = memberSystemPrice;
        }

        public String getMemberSystemCover() {
            return memberSystemCover;
        }

        public void setMemberSystemCover(String memberSystemCover) {
            this.memberSystemCover = memberSystemCover;
        }

        public String getCtname() {
            return ctname;
        }

        public void setCtname(String ctname) {
            this.ctname = ctname;
        }

        public String getStudytime() {
            return studytime;
        }

        public void setStudytime(String studytime) {
            this.studytime = studytime;
        }

        /**
         * Prints all fifteen fields with every value quoted, so a field never set shows as the
         * text null between quotes.
         */
        @Override
        public String toString() {
            return "CourselistBean{" +
                    "type='" + type + '\'' +
                    ", commodity_validday='" + commodity_validday + '\'' +
                    ", validTime='" + validTime + '\'' +
                    ", commodity_title='" + commodity_title + '\'' +
                    ", commodity_cover='" + commodity_cover + '\'' +
                    ", courseid='" + courseid + '\'' +
                    ", coursename='" + coursename + '\'' +
                    ", coursetype='" + coursetype + '\'' +
                    ", price='" + price + '\'' +
                    ", memberSystemValidity='" + memberSystemValidity + '\'' +
                    ", memberSystemTitle='" + memberSystemTitle + '\'' +
                    ", memberSystemPrice='" + memberSystemPrice + '\'' +
                    ", memberSystemCover='" + memberSystemCover + '\'' +
                    ", ctname='" + ctname + '\'' +
                    ", studytime='" + studytime + '\'' +
                    '}';
        }
    }
}
