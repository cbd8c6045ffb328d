/*
 * Holds a result made of an integer error code, a message and a list of commodityList entries,
 * each a flat record of string and int fields. Values go in through the setters and come out of
 * the getters unchanged, except getLongTitle, which substitutes the title when the long title is
 * missing. commodityList is an inner class rather than a static nested one, so each entry is tied
 * to an enclosing IndexDataTwo instance. toString on the outer object prints every entry through
 * the list's own toString.
 */
package com.galvolio.bean;

import android.text.TextUtils;

import java.util.List;

public class IndexDataTwo {

    /**
     * Stored as a primitive, so it reads 0 until setErrcode is called; a caller cannot tell an
     * unset code from an explicit 0.
     */
    private int errcode;
    private String errmsg;
    /**
     * The field and its element type share the name commodityList; Java keeps type names and
     * variable names apart, so each resolves by context. The field is null until set, and
     * getCommodityList returns the stored reference itself, so a caller's changes to that list are
     * seen by this object.
     */
    private List<commodityList> commodityList;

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

    public List<commodityList> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<commodityList> commodityList) {
        this.commodityList = commodityList;
    }

    @Override
    public String toString() {
        // The list part relies on List.toString, which prints each element through
        // commodityList.toString, so the output grows with the number of entries; a null list
        // prints as null.
        return "IndexDataTwo{" +
                "errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", commodityList=" + commodityList +
                '}';
    }

    /**
     * Non-static inner class: creating one outside IndexDataTwo needs an outer instance, as in
     * outer.new commodityList(), and every entry keeps a hidden reference to that outer object.
     * Most fields are strings, including price-like and count-like values, so any arithmetic or
     * comparison on them has to parse them first.
     */
    public class commodityList {

        private String commissionProportion;
        private String salesVolume;
        private String limitedNum;
        /**
         * isActivity and preheatHour are the only int fields in this class; they read 0 when not
         * set, while the string fields read null.
         */
        private int isActivity;
        private String courseId;
        private String zfActivityId;
        private int preheatHour;
        private String isDraw;
        private String memberType;
        private String starttime;
        private String title;
        private String type;
        private String state;
        private String endtime;
        private String goodsType;
        private String coverUrl;
        private String isJoinExtension;
        private String goodsPrice;

        private String id;
        private String price;
        private String isFree;
        private String activityTitle;
        private String isShow;
        private String isShowFree;

        private String activityTag;

        private String costPrice;

        public String getCommissionProportion() {
            return commissionProportion;
        }

        public void setCommissionProportion(String commissionProportion) {
            this.commissionProportion = commissionProportion;
        }

        public String getSalesVolume() {
            return salesVolume;
        }

        public void setSalesVolume(String salesVolume) {
            this.salesVolume = salesVolume;
        }

        public String getLimitedNum() {
            return limitedNum;
        }

        public void setLimitedNum(String limitedNum) {
            this.limitedNum = limitedNum;
        }

        public int getPreheatHour() {
            return preheatHour;
        }

        public void setPreheatHour(int preheatHour) {
            this.preheatHour = preheatHour;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIsFree() {
            return isFree;
        }

        public void setIsFree(String isFree) {
            this.isFree = isFree;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getZfActivityId() {
            return zfActivityId;
        }

        public void setZfActivityId(String zfActivityId) {
            this.zfActivityId = zfActivityId;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(String costPrice) {
            this.costPrice = costPrice;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getIsShowFree() {
            return isShowFree;
        }

        public void setIsShowFree(String isShowFree) {
            this.isShowFree = isShowFree;
        }

        public String getIsDraw() {
            return isDraw;
        }

        public void setIsDraw(String isDraw) {
            this.isDraw = isDraw;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getIsJoinExtension() {
            return isJoinExtension;
        }

        public void setIsJoinExtension(String isJoinExtension) {
            this.isJoinExtension = isJoinExtension;
        }

        public String getMemberType() {
            return memberType;
        }

        public void setMemberType(String memberType) {
            this.memberType = memberType;
        }
        /**
         * Declared below the accessors but still an ordinary instance field; getLongTitle reads
         * it, and toString prints its stored value rather than the fallback.
         */
        private String longTitle;

        // Falls back to the short title when no long title is set.
        public String getLongTitle() {
            // TextUtils.isEmpty treats both null and the empty string as missing, so longTitle ""
            // with title "A" returns "A", while longTitle "B" returns "B". If both are missing,
            // the result is whatever getTitle returns, which may be null. This line needs the
            // Android TextUtils class at run time.
            return !TextUtils.isEmpty(longTitle)?longTitle:getTitle();
        }

        public void setLongTitle(String longTitle) {
            this.longTitle = longTitle;
        }

        @Override
        public String toString() {
            // Lists every field, including longTitle as stored, in an order that differs from the
            // declarations. A new field appears in the output only if it is added here by hand.
            return "commodityList{" +
                    "commissionProportion='" + commissionProportion + '\'' +
                    ", salesVolume='" + salesVolume + '\'' +
                    ", limitedNum='" + limitedNum + '\'' +
                    ", preheatHour=" + preheatHour +
                    ", starttime='" + starttime + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", isFree='" + isFree + '\'' +
                    ", activityTitle='" + activityTitle + '\'' +
                    ", price='" + price + '\'' +
                    ", activityTag='" + activityTag + '\'' +
                    ", isActivity=" + isActivity +
                    ", id='" + id + '\'' +
                    ", state='" + state + '\'' +
                    ", courseId='" + courseId + '\'' +
                    ", zfActivityId='" + zfActivityId + '\'' +
                    ", costPrice='" + costPrice + '\'' +
                    ", endtime='" + endtime + '\'' +
                    ", isShowFree='" + isShowFree + '\'' +
                    ", isDraw='" + isDraw + '\'' +
                    ", goodsType='" + goodsType + '\'' +
                    ", isShow='" + isShow + '\'' +
                    ", coverUrl='" + coverUrl + '\'' +
                    ", goodsPrice='" + goodsPrice + '\'' +
                    ", isJoinExtension='" + isJoinExtension + '\'' +
                    ", memberType='" + memberType + '\'' +
                    ", longTitle='" + longTitle + '\'' +
                    '}';
        }
    }
}
