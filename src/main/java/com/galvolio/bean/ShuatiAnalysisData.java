/*
 * Wraps a list of ListBean entries, each pairing an accuracy string with an int answer count; the
 * class does no sorting, so any order comes from whoever fills the list.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer statistics per chapter or knowledge point, in request order.
 */
public class ShuatiAnalysisData implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        private String accuracy;
        /**
         * An int, so an unset count reads as 0.
         */
        private int answerNum;

        public String getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        public void setAnswerNum(int answerNum) {
            this.answerNum = answerNum;
        }
    }
}
