/*
 * Holds one chapter's id, title, question count, study count, accuracy text, a flag and its list
 * of KnowPoint entries as plain fields, each read and written through its own getter and setter
 * with no checks. It does not implement Serializable, so Java object serialization rejects it.
 */
package com.galvolio.bean;

import java.util.List;

/**
 * One chapter of a course; knowPoints, accuracy, unitStudyNum and has are filled in by the app.
 */
public class ChapterUnti {
    private String unitid;
    private String title;
    /**
     * Kept as an int, so an unset count reads as 0, while the study count below is held as text.
     */
    private int unitQuestionNum;
    private String unitStudyNum;
    private String accuracy;
    /**
     * Defaults to false until setHas is called; the getter is isHas, so the bean property name is
     * has.
     */
    private boolean has;
    private List<KnowPoint> knowPoints;

    public String getUnitid() {
        return unitid;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnitQuestionNum() {
        return unitQuestionNum;
    }

    public void setUnitQuestionNum(int unitQuestionNum) {
        this.unitQuestionNum = unitQuestionNum;
    }

    public String getUnitStudyNum() {
        return unitStudyNum;
    }

    public void setUnitStudyNum(String unitStudyNum) {
        this.unitStudyNum = unitStudyNum;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }

    public List<KnowPoint> getKnowPoints() {
        return knowPoints;
    }

    public void setKnowPoints(List<KnowPoint> knowPoints) {
        this.knowPoints = knowPoints;
    }
}
