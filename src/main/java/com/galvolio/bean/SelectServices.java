/*
 * Holds a reply made of an error code, an error message, a course name and a list of ListBean
 * entries, and each entry carries its own list of ModuleList items, so the data forms a
 * three-level tree. Every value is kept as a String, including prices, dates and flag-like fields,
 * so callers must parse or compare them as text. All three classes implement Serializable and
 * contain only accessors and toString. Each toString prints its level and passes the nested lists
 * to List.toString, which calls the element toString methods.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

public class SelectServices  implements Serializable {

    /**
     * errcode is a String here, and toString prints it without quotes, unlike the other text
     * fields.
     */
    private String errcode;
    private String errmsg;
    private String courseName;
    /**
     * Stays null until setList is called, and getList returns this same list object, so changes
     * made through it show up in this instance.
     */
    private List<ListBean> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // A null list prints as the word null; otherwise each ListBean is printed through its own
        // toString.
        return "SelectServices{" +
                "errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", courseName='" + courseName + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * One entry of list. The fields with capitalised names (Discount, Title, ExpirationDate,
     * Price, CoverUrl, CostPrice) still get standard accessors such as getDiscount.
     */
    public static class ListBean implements Serializable {

        private String memberSystemid;
        private String zfActivityId;
        private String commissionProportion;
        private String Discount;
        private String dayPrice;
        private String qrCodeTitle;
        private String Title;
        private String endtime;
        private String isShowFree;
        private String ExpirationDate;
        private String Price;
        private String isJoinExtension;
        private String isActivity;
        /**
         * uDesk keeps its lower-case first letter, so its accessors are named getuDesk and
         * setuDesk rather than getUDesk.
         */
        private String uDesk;
        private String CoverUrl;
        private String CostPrice;
        private String gzhQrCode;
        /**
         * Null until set, and returned by reference from getModuleList, like list on the outer
         * class.
         */
        private List<ModuleList> moduleList;

        @Override
        public String toString() {
            // Prints every field in declaration order, and prints moduleList through
            // ModuleList.toString for each element.
            return "ListBean{" +
                    "memberSystemid='" + memberSystemid + '\'' +
                    ", zfActivityId='" + zfActivityId + '\'' +
                    ", commissionProportion='" + commissionProportion + '\'' +
                    ", Discount='" + Discount + '\'' +
                    ", dayPrice='" + dayPrice + '\'' +
                    ", qrCodeTitle='" + qrCodeTitle + '\'' +
                    ", Title='" + Title + '\'' +
                    ", endtime='" + endtime + '\'' +
                    ", isShowFree='" + isShowFree + '\'' +
                    ", ExpirationDate='" + ExpirationDate + '\'' +
                    ", Price='" + Price + '\'' +
                    ", isJoinExtension='" + isJoinExtension + '\'' +
                    ", isActivity='" + isActivity + '\'' +
                    ", uDesk='" + uDesk + '\'' +
                    ", CoverUrl='" + CoverUrl + '\'' +
                    ", CostPrice='" + CostPrice + '\'' +
                    ", gzhQrCode='" + gzhQrCode + '\'' +
                    ", moduleList=" + moduleList +
                    '}';
        }

        public String getDayPrice() {
            return dayPrice;
        }

        public void setDayPrice(String dayPrice) {
            this.dayPrice = dayPrice;
        }

        public String getMemberSystemid() {
            return memberSystemid;
        }

        public void setMemberSystemid(String memberSystemid) {
            this.memberSystemid = memberSystemid;
        }

        public String getZfActivityId() {
            return zfActivityId;
        }

        public void setZfActivityId(String zfActivityId) {
            this.zfActivityId = zfActivityId;
        }

        public String getCommissionProportion() {
            return commissionProportion;
        }

        public void setCommissionProportion(String commissionProportion) {
            this.commissionProportion = commissionProportion;
        }

        public String getDiscount() {
            return Discount;
        }

        /**
         * The parameter is lower case and the field is capitalised, so a plain assignment reaches
         * the field. A parameter named Discount would shadow the field and leave it unchanged. The
         * other capitalised setters follow the same pattern.
         */
        public void setDiscount(String discount) {
            Discount = discount;
        }

        public String getQrCodeTitle() {
            return qrCodeTitle;
        }

        public void setQrCodeTitle(String qrCodeTitle) {
            this.qrCodeTitle = qrCodeTitle;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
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

        public String getExpirationDate() {
            return ExpirationDate;
        }

        public void setExpirationDate(String expirationDate) {
            ExpirationDate = expirationDate;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getIsJoinExtension() {
            return isJoinExtension;
        }

        public void setIsJoinExtension(String isJoinExtension) {
            this.isJoinExtension = isJoinExtension;
        }

        public String getIsActivity() {
            return isActivity;
        }

        public void setIsActivity(String isActivity) {
            this.isActivity = isActivity;
        }

        public String getuDesk() {
            return uDesk;
        }

        public void setuDesk(String uDesk) {
            this.uDesk = uDesk;
        }

        public String getCoverUrl() {
            return CoverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            CoverUrl = coverUrl;
        }

        public String getCostPrice() {
            return CostPrice;
        }

        public void setCostPrice(String costPrice) {
            CostPrice = costPrice;
        }

        public String getGzhQrCode() {
            return gzhQrCode;
        }

        public void setGzhQrCode(String gzhQrCode) {
            this.gzhQrCode = gzhQrCode;
        }

        public List<ModuleList> getModuleList() {
            return moduleList;
        }

        public void setModuleList(List<ModuleList> moduleList) {
            this.moduleList = moduleList;
        }

        /**
         * Innermost level of the tree, pairing a module string with a title and adding no
         * behaviour of its own.
         */
        public static class ModuleList implements Serializable  {

            private String module;
            private String title;

            public String getModule() {
                return module;
            }

            public void setModule(String module) {
                this.module = module;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            @Override
            public String toString() {
                return "ModuleList{" +
                        "module='" + module + '\'' +
                        ", title='" + title + '\'' +
                        '}';
            }
        }
    }
}
