/*
 * Holds a response with status strings, an exam title, a tip and two lists, wrongList and
 * collectList, whose entries share the WrongListBean type. It has only accessors and toString
 * methods. Unlike the neighbouring beans, none of its classes implement Serializable, so they
 * cannot be passed where a Serializable is required.
 */
package com.galvolio.bean;

import java.util.List;

public class WrongQuestions {

    private String errcode;
    private String examTitle;
    private String errmsg;
    private String tip;
    private List<WrongListBean> wrongList;
    /**
     * Shares its element type with wrongList. Both getters return the stored reference, so a
     * caller's edits change this object's lists.
     */
    private List<WrongListBean> collectList;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public List<WrongListBean> getWrongList() {
        return wrongList;
    }

    public void setWrongList(List<WrongListBean> wrongList) {
        this.wrongList = wrongList;
    }

    public List<WrongListBean> getCollectList() {
        return collectList;
    }

    public void setCollectList(List<WrongListBean> collectList) {
        this.collectList = collectList;
    }



    /**
     * Static nested, so entries are created without a WrongQuestions instance. num is an int and
     * reads 0 when never set.
     */
    public static class WrongListBean {

        private int num;
        private String title;
        private String courseId;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        @Override
        public String toString() {
            return "WrongListBean{" +
                    "num=" + num +
                    ", title='" + title + '\'' +
                    ", courseId='" + courseId + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Each list prints through List.toString, which calls WrongListBean.toString on every
        // entry; a null list prints as null.
        return "WrongQuestions{" +
                "errcode='" + errcode + '\'' +
                ", examTitle='" + examTitle + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", tip='" + tip + '\'' +
                ", wrongList=" + wrongList +
                ", collectList=" + collectList +
                '}';
    }
}
