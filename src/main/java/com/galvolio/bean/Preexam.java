/*
 * Holds a paged list result made of unit entries plus AdListBean entries, as plain mutable beans
 * read and written through getters and setters. Every top-level value, errcode and both counts
 * included, is a String, so any paging logic must parse recordcount and pagecount itself. Both
 * lists start null and stay null until their setters run. AdListBean nests an AppPageBean, and
 * UnitlistBean holds per-unit figures of which only studyPeople is an int. None of these classes
 * implements Serializable, unlike OrderDetail in the same package.
 */
package com.galvolio.bean;

import java.util.List;

public class Preexam {

    /**
     * Prints all nine fields; each list appears through its own toString, so every AdListBean and
     * UnitlistBean element is expanded in turn, and a list never set prints as null.
     */
    @Override
    public String toString() {
        return "Preexam{" +
                "errcode='" + errcode + '\'' +
                ", isbuy='" + isbuy + '\'' +
                ", recordcount='" + recordcount + '\'' +
                ", adType='" + adType + '\'' +
                ", pagecount='" + pagecount + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", validity='" + validity + '\'' +
                ", adList=" + adList +
                ", unitlist=" + unitlist +
                '}';
    }

    /**
     * Kept as a String here, while OrderDetail uses an int for its field of the same name, so
     * checks against it must compare text.
     */
    private String errcode;
    private String isbuy;
    private String recordcount;//总数
    /**
     * Separate from the adType inside AppPageBean; the two values are stored and printed
     * independently.
     */
    private String adType;
    /**
     * Neither count is derived from the other or from the size of unitlist anywhere in this class.
     */
    private String pagecount;//总分页数
    private String errmsg;
    private String validity;
    /**
     * Null until setAdList runs, so callers must check before iterating.
     */
    private List<AdListBean> adList;

    private List<UnitlistBean> unitlist;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getIsbuy() {
        return isbuy;
    }

    public void setIsbuy(String isbuy) {
        this.isbuy = isbuy;
    }

    public String getRecordcount() {
        return recordcount;
    }

    public void setRecordcount(String recordcount) {
        this.recordcount = recordcount;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getPagecount() {
        return pagecount;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<AdListBean> getAdList() {
        return adList;
    }

    public void setAdList(List<AdListBean> adList) {
        this.adList = adList;
    }

    public List<UnitlistBean> getUnitlist() {
        return unitlist;
    }

    public void setUnitlist(List<UnitlistBean> unitlist) {
        this.unitlist = unitlist;
    }

    /**
     * One entry of adList; its appPage holds a further nested bean, which stays null unless
     * setAppPage is called.
     */
    public static class AdListBean {

        /**
         * Prints all seven fields; appPage is not quoted and is expanded through
         * AppPageBean.toString, or printed as null when unset.
         */
        @Override
        public String toString() {
            return "AdListBean{" +
                    "scrollContent='" + scrollContent + '\'' +
                    ", img='" + img + '\'' +
                    ", urlType='" + urlType + '\'' +
                    ", link='" + link + '\'' +
                    ", appPage=" + appPage +
                    ", title='" + title + '\'' +
                    ", courseid='" + courseid + '\'' +
                    '}';
        }

        private String scrollContent;
        private String img;
        private String urlType;
        private String link;
        private AppPageBean appPage;
        private String title;
        private String courseid;

        public String getScrollContent() {
            return scrollContent;
        }

        public void setScrollContent(String scrollContent) {
            this.scrollContent = scrollContent;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrlType() {
            return urlType;
        }

        public void setUrlType(String urlType) {
            this.urlType = urlType;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public AppPageBean getAppPage() {
            return appPage;
        }

        public void setAppPage(AppPageBean appPage) {
            this.appPage = appPage;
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

        /**
         * Innermost level of the AdListBean entry: two strings, adType and module, stored with no
         * checks.
         */
        public static class AppPageBean {

            @Override
            public String toString() {
                return "AppPageBean{" +
                        "adType='" + adType + '\'' +
                        ", module='" + module + '\'' +
                        '}';
            }

            private String adType;
            private String module;

            public String getAdType() {
                return adType;
            }

            public void setAdType(String adType) {
                this.adType = adType;
            }

            public String getModule() {
                return module;
            }

            public void setModule(String module) {
                this.module = module;
            }
        }
    }

    /**
     * One entry of unitlist. Only studyPeople is numeric; the other nine fields are strings, so
     * accuracy, unitQuestionNum and unitStudyNum need parsing before any arithmetic.
     */
    public static class UnitlistBean {

        /**
         * Prints all ten fields; studyPeople appears unquoted because it is an int, the rest are
         * quoted.
         */
        @Override
        public String toString() {
            return "UnitlistBean{" +
                    "studyPeople=" + studyPeople +
                    ", isbuy='" + isbuy + '\'' +
                    ", unitQuestionNum='" + unitQuestionNum + '\'' +
                    ", unitid='" + unitid + '\'' +
                    ", endtime='" + endtime + '\'' +
                    ", accuracy='" + accuracy + '\'' +
                    ", unitStudyNum='" + unitStudyNum + '\'' +
                    ", starttime='" + starttime + '\'' +
                    ", state='" + state + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }


        private int studyPeople;//做题人数
        /**
         * 是否购买
         */
        private String isbuy;
        /**
         * Stored as text here, whereas PreviousExamPapers keeps a field of the same name as an
         * int.
         */
        private String unitQuestionNum;
        private String unitid;
        /**
         * endtime : 试卷正式结束时间
         * accuracy : 我的做题正确率
         * unitStudyNum : 我的做题数
         */

        private String endtime;
        private String accuracy;
        private String unitStudyNum;
        /**
         * Pairs with endtime; both are raw strings and no order between them is checked.
         */
        private String starttime;
        /**
         * 试卷状态
         */
        private String state;
        private String title;

        /**
         * Returns 0 when the value was never set, since the field is a primitive int.
         */
        public int getStudyPeople() {
            return studyPeople;
        }

        public void setStudyPeople(int studyPeople) {
            this.studyPeople = studyPeople;
        }

        public String getIsbuy() {
            return isbuy;
        }

        public void setIsbuy(String isbuy) {
            this.isbuy = isbuy;
        }

        public String getUnitQuestionNum() {
            return unitQuestionNum;
        }

        public void setUnitQuestionNum(String unitQuestionNum) {
            this.unitQuestionNum = unitQuestionNum;
        }

        public String getUnitid() {
            return unitid;
        }

        public void setUnitid(String unitid) {
            this.unitid = unitid;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public String getUnitStudyNum() {
            return unitStudyNum;
        }

        public void setUnitStudyNum(String unitStudyNum) {
            this.unitStudyNum = unitStudyNum;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
