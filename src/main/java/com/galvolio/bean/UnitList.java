/*
 * Holds a response made of status strings, paging counts, a few lists of unit items and a list of
 * ads, with plain accessors and no checks on any value. A caller fills it through the setters and
 * then reads the lists back. reverseUnitlist is the only method that changes data in place, and it
 * reverses unitlist. UnitListItemBean and its KnowPointListBean are non-static inner classes, so
 * each instance is tied to an enclosing instance, while AdListBean and AppPageBean are static and
 * stand alone. Every class is Serializable, and serializing an inner-class instance also writes
 * the instance that encloses it.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or renaming members changes that value, and forms serialized earlier will then fail to load.
 */
public class UnitList implements Serializable{

    @Override
    public String toString() {
        return "UnitList{" +
                "errcode='" + errcode + '\'' +
                ", KnowPointListValidity='" + KnowPointListValidity + '\'' +
                ", adType='" + adType + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", isbuyErrList='" + isbuyErrList + '\'' +
                ", isbuyKnowPointList='" + isbuyKnowPointList + '\'' +
                ", errListValidity='" + errListValidity + '\'' +
                ", KnowPointList=" + KnowPointList +
                ", errList=" + errList +
                ", isbuy='" + isbuy + '\'' +
                ", recordcount='" + recordcount + '\'' +
                ", pagecount='" + pagecount + '\'' +
                ", validity='" + validity + '\'' +
                ", adList=" + adList +
                ", unitlist=" + unitlist +
                '}';
    }

    /**
     * Status and paging fields are kept as raw strings; nothing in this class parses or checks
     * them.
     */
    private String errcode;
    /**
     * The name starts with a capital letter, so setKnowPointListValidity assigns it without
     * "this." because its parameter differs only in case.
     */
    private String KnowPointListValidity;
    private String adType;
    private String errmsg;
    private String isbuyErrList;
    private String isbuyKnowPointList;
    private String errListValidity;
    private String isbuy;
    /**
     * The counts are strings, so callers must parse them; a null or non-numeric value makes
     * Integer.parseInt throw.
     */
    private String recordcount;
    private String pagecount;
    private String validity;
    /**
     * Unlike the other lists, adList holds the static nested AdListBean, so its elements can be
     * built without a UnitList instance.
     */
    private List<AdListBean> adList;
    /**
     * unitlist, KnowPointList, errList and list all share one element type, so the single item
     * class carries fields for every one of them. reverseUnitlist acts on unitlist only.
     */
    private List<UnitListItemBean> unitlist;
    private List<UnitListItemBean> KnowPointList;
    private List<UnitListItemBean> errList;
    private List<UnitListItemBean> list;
    public String getErrcode() {
        return errcode;
    }
    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }
    public String getKnowPointListValidity() {
        return KnowPointListValidity;
    }
    public void setKnowPointListValidity(String knowPointListValidity) {
        KnowPointListValidity = knowPointListValidity;
    }
    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getErrmsg() {
        return errmsg;
    }
    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getIsbuyErrList() {
        return isbuyErrList;
    }

    public void setIsbuyErrList(String isbuyErrList) {
        this.isbuyErrList = isbuyErrList;
    }

    public String getIsbuyKnowPointList() {
        return isbuyKnowPointList;
    }
    public void setIsbuyKnowPointList(String isbuyKnowPointList) {
        this.isbuyKnowPointList = isbuyKnowPointList;
    }
    public String getErrListValidity() {
        return errListValidity;
    }

    public void setErrListValidity(String errListValidity) {
        this.errListValidity = errListValidity;
    }

    /**
     * Returns the stored reference, not a copy, so a caller that adds or removes items changes
     * this object's list. The same holds for every list getter here.
     */
    public List<UnitListItemBean> getKnowPointList() {
        return KnowPointList;
    }

    /**
     * The field is capitalised and the parameter is not, so the plain assignment reaches the field
     * without "this.".
     */
    public void setKnowPointList(List<UnitListItemBean> knowPointList) {
        KnowPointList = knowPointList;
    }

    public List<UnitListItemBean> getErrList() {
        return errList;
    }

    public void setErrList(List<UnitListItemBean> errList) {
        this.errList = errList;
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

    public String getPagecount() {
        return pagecount;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public List<AdListBean> getAdList() {
        return adList;
    }

    public void setAdList(List<AdListBean> adList) {
        this.adList = adList;
    }


    public List<UnitListItemBean> getUnitlist() {
        return unitlist;
    }

    public void setUnitlist(List<UnitListItemBean> unitlist) {
        this.unitlist = unitlist;
    }

    /**
     * Reverses unitlist in place through Collections.reverse, so every holder of the same list
     * reference sees the new order, and calling it twice restores the original order. For example,
     * [A, B, C] becomes [C, B, A]. unitlist must be set first, because Collections.reverse on null
     * throws NullPointerException. The list must also support set, or an
     * UnsupportedOperationException is thrown.
     */
    public void reverseUnitlist(){
        Collections.reverse(unitlist);
    }
    public List<UnitListItemBean> getList() {
        return list;
    }

    public void setList(List<UnitListItemBean> list) {
        this.list = list;
    }
    /**
     * Non-static inner class: creating one needs an enclosing UnitList, written as outer.new
     * UnitListItemBean(). Each item keeps a hidden reference to that UnitList, and the reference
     * is written as well when the item is serialized.
     */
    public class UnitListItemBean implements Serializable{

        private String unitid;
        private String title;
        /**
         * The count fields are ints and read 0 when never set, whereas accuracy, the time fields
         * and the flag strings stay null until set.
         */
        private int studyNum;
        private int questionNum;
        private String accuracy;
        private int answerNum;
        private String endtime;
        private String starttime;
        private String state;
        private String date;
        private String courseTitle;
        private String courseid;
        private String isAnswer;
        private String paperid;
        private String isbuy;
        private int type;
        /**
         * Lower-case knowPointList is separate from the outer KnowPointList field and holds a
         * different element type, KnowPointListBean.
         */
        private List<KnowPointListBean> knowPointList;
        private int unitStudyNum;
        private int unitQuestionNum;
        /**
         * isStudy is an int rather than a boolean and defaults to 0.
         */
        private int isStudy;
        private String knowPointType;
        private String errType;

        /**
         * studyPeople is declared further down, after its accessors; field order within a class
         * has no effect in Java.
         */
        public int getStudyPeople() {
            return studyPeople;
        }

        public void setStudyPeople(int studyPeople) {
            this.studyPeople = studyPeople;
        }

        private int studyPeople;

        public String getIsbuy() {
            return isbuy;
        }

        public void setIsbuy(String isbuy) {
            this.isbuy = isbuy;
        }

        public int getUnitQuestionNum() {
            return unitQuestionNum;
        }

        public void setUnitQuestionNum(int unitQuestionNum) {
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

        public int getUnitStudyNum() {
            return unitStudyNum;
        }

        public void setUnitStudyNum(int unitStudyNum) {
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

        public int getAnswerNum() {
            return answerNum;
        }

        public void setAnswerNum(int answerNum) {
            this.answerNum = answerNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStudyNum() {
            return studyNum;
        }

        public void setStudyNum(int studyNum) {
            this.studyNum = studyNum;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCourseid() {
            return courseid;
        }

        public void setCourseid(String courseid) {
            this.courseid = courseid;
        }

        public String getIsAnswer() {
            return isAnswer;
        }

        public void setIsAnswer(String isAnswer) {
            this.isAnswer = isAnswer;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public String getPaperid() {
            return paperid;
        }

        public void setPaperid(String paperid) {
            this.paperid = paperid;
        }

        public List<KnowPointListBean> getKnowPointList() {
            return knowPointList;
        }

        public void setKnowPointList(List<KnowPointListBean> knowPointList) {
            this.knowPointList = knowPointList;
        }

        public int getIsStudy() {
            return isStudy;
        }

        public void setIsStudy(int isStudy) {
            this.isStudy = isStudy;
        }

        public String getKnowPointType() {
            return knowPointType;
        }

        public void setKnowPointType(String knowPointType) {
            this.knowPointType = knowPointType;
        }

        public String getErrType() {
            return errType;
        }

        public void setErrType(String errType) {
            this.errType = errType;
        }

        /**
         * Inner class of the inner item class, so an instance needs an item, which in turn needs a
         * UnitList. Serializing one writes both enclosing objects. All its fields are strings,
         * counts included, unlike the int counts on the item.
         */
        public class KnowPointListBean implements Serializable{

            private String knowPointId;
            private String knowPointStudyNum;
            private String accuracy;
            private String knowPointQuestionNum;
            private String title;
            private String answerNum;
            public String getKnowPointId() {
                return knowPointId;
            }

            public void setKnowPointId(String knowPointId) {
                this.knowPointId = knowPointId;
            }

            public String getKnowPointStudyNum() {
                return knowPointStudyNum;
            }

            public void setKnowPointStudyNum(String knowPointStudyNum) {
                this.knowPointStudyNum = knowPointStudyNum;
            }

            public String getAccuracy() {
                return accuracy;
            }

            public void setAccuracy(String accuracy) {
                this.accuracy = accuracy;
            }

            public String getKnowPointQuestionNum() {
                return knowPointQuestionNum;
            }

            public void setKnowPointQuestionNum(String knowPointQuestionNum) {
                this.knowPointQuestionNum = knowPointQuestionNum;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAnswerNum() {
                return answerNum;
            }

            public void setAnswerNum(String answerNum) {
                this.answerNum = answerNum;
            }
        }
    }

    /**
     * Static nested, so it needs no UnitList instance and serializes on its own; AppPageBean below
     * works the same way.
     */
    public static class AdListBean implements Serializable{
        private String courseid;
        private String title;
        private String img;
        private String scrollContent;
        /**
         * appPage is returned exactly as stored and stays null unless setAppPage is called.
         */
        private AppPageBean appPage;

        private String urlType;
        private String link;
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
         * Its adType is a separate field from UnitList.adType; nothing in this class copies one to
         * the other.
         */
        public static class AppPageBean implements Serializable{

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
}
