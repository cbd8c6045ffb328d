/*
 * Holds the values for one test paper row as a plain mutable bean, with no logic beyond getters,
 * setters and toString; it is not Serializable.
 */
package com.galvolio.bean;

public class PreexamQuestionsListContentData {

    /**
     * Labels the isbuy field as isBuy in its output, and prints the three count fields unquoted
     * even though they are strings.
     */
    @Override
    public String toString() {
        return "PreexamQuestionsListContentData{" +
                "pro=" + pro +
                ", isBuy=" + isbuy +
                ", unitid='" + unitid + '\'' +
                ", studyPeople=" + studyPeople +
                ", unitQuestionNum=" + unitQuestionNum +
                ", unitStudyNum=" + unitStudyNum +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * An int here, while Preexam.UnitlistBean keeps a field of the same name as a String, so
     * copying between the two needs a conversion.
     */
    private int isbuy;
    private String unitid;//预售试卷序号

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    /**
     * Defaults to 0 until set; it is declared after its accessors, which has no effect on
     * behavior.
     */
    private int pro;//做题进度
    /**
     * A String here but an int in Preexam.UnitlistBean.
     */
    private String studyPeople;//做题人数
    private String unitQuestionNum;//试卷问题数
    private String unitStudyNum;//试卷做题数
    private String title;//试卷标题

    public int getIsbuy() {
        return isbuy;
    }

    public void setIsbuy(int isbuy) {
        this.isbuy = isbuy;
    }

    public String getUnitid() {
        return unitid;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public String getStudyPeople() {
        return studyPeople;
    }

    public void setStudyPeople(String studyPeople) {
        this.studyPeople = studyPeople;
    }

    public String getUnitQuestionNum() {
        return unitQuestionNum;
    }

    public void setUnitQuestionNum(String unitQuestionNum) {
        this.unitQuestionNum = unitQuestionNum;
    }

    public String getUnitStudyNum() {
        return unitStudyNum;
    }

    public void setUnitStudyNum(String unitStudyNum) {
        this.unitStudyNum = unitStudyNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
