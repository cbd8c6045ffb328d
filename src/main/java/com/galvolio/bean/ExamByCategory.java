/*
 * Wraps a list of exams for one category, each entry carrying only a short title; the list is null
 * until setExamList is called.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Exams of a category.
 */
public class ExamByCategory implements Serializable {
    private List<ExamListBean> examList;

    public List<ExamListBean> getExamList() {
        return examList;
    }

    public void setExamList(List<ExamListBean> examList) {
        this.examList = examList;
    }

    /**
     * Serializable because the outer list holds its instances.
     */
    public static class ExamListBean implements Serializable {
        private String shorttitle;

        public String getShorttitle() {
            return shorttitle;
        }

        public void setShorttitle(String shorttitle) {
            this.shorttitle = shorttitle;
        }
    }
}
