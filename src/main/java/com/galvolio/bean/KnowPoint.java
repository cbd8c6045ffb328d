/*
 * Holds one knowledge point's id, title, counts and accuracy, with plain accessors except two
 * getters that turn a missing value into "0".
 */
package com.galvolio.bean;

import android.text.TextUtils;

public class KnowPoint {
    private String knowPointId;
    private String knowPointStudyNum;
    private String accuracy;
    private int knowPointQuestionNum;
    private String title;
    private int answerNum = 0;

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public String getKnowPointId() {
        return knowPointId;
    }

    public void setKnowPointId(String knowPointId) {
        this.knowPointId = knowPointId;
    }

    public String getKnowPointStudyNum() {
        // The getter writes "0" back into the field when it is null or empty, so after the first
        // read the object holds "0". A later setter call with null is replaced again on the next
        // read.
        if (TextUtils.isEmpty(knowPointStudyNum)){
            knowPointStudyNum = "0";
        }
        return knowPointStudyNum;
    }

    public void setKnowPointStudyNum(String knowPointStudyNum) {
        this.knowPointStudyNum = knowPointStudyNum;
    }

    public String getAccuracy() {
        // Same rule as the study count: null or "" becomes a stored "0", so callers never get null
        // here.
        if (TextUtils.isEmpty(accuracy)){
            accuracy = "0";
        }
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public int getKnowPointQuestionNum() {
        return knowPointQuestionNum;
    }

    public void setKnowPointQuestionNum(int knowPointQuestionNum) {
        this.knowPointQuestionNum = knowPointQuestionNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
