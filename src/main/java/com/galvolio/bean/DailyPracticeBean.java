/*
 * Wraps a list of daily papers; each entry of the nested class list holds a paper id, course
 * title, study count, date text and a study flag. The outer field and the nested type share the
 * name list, which Java keeps apart by context, so renaming the type means changing each
 * List<list> as well.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Daily practice papers from /dayExam/getDayExamList.
 */
public class DailyPracticeBean implements Serializable {
    private List<list> list;

    public List<list> getList() {
        return list;
    }

    public void setList(List<list> list) {
        this.list = list;
    }

    /**
     * date is "yyyy-MM-dd"; isStudy 0 means not studied yet.
     */
    public static class list implements Serializable {
        private String paperid;
        private String courseTitle;
        private String studyNum;
        private String date;
        /**
         * An int, so an entry whose flag was never set reads as 0, the not-studied value.
         */
        private int isStudy;

        public String getPaperid() {
            return paperid;
        }

        public void setPaperid(String paperid) {
            this.paperid = paperid;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public String getStudyNum() {
            return studyNum;
        }

        public void setStudyNum(String studyNum) {
            this.studyNum = studyNum;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getIsStudy() {
            return isStudy;
        }

        public void setIsStudy(int isStudy) {
            this.isStudy = isStudy;
        }
    }
}
