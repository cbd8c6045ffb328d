/*
 * Holds one group's display data, a colour int and a name, plus a chapter's question total,
 * finished count and correctness text, each with a plain getter and setter.
 */
package com.galvolio.bean;

public class SecondChild {
    private int groupColor;//组条目颜色
    private String groupName;//组名

    /**
     * The two counts are boxed Integers that stay null until set, so unboxing them to int before a
     * setter runs throws NullPointerException; groupColor instead defaults to 0.
     */
    private Integer childSubjectNum;//章节总题数
    private Integer childFinshSubject;//章节完成的题数
    private String childCorrect;//章节正确率


    public int getGroupColor() {
        return groupColor;
    }

    public void setGroupColor(int groupColor) {
        this.groupColor = groupColor;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getChildSubjectNum() {
        return childSubjectNum;
    }

    public void setChildSubjectNum(Integer childSubjectNum) {
        this.childSubjectNum = childSubjectNum;
    }

    public Integer getChildFinshSubject() {
        return childFinshSubject;
    }

    public void setChildFinshSubject(Integer childFinshSubject) {
        this.childFinshSubject = childFinshSubject;
    }

    public String getChildCorrect() {
        return childCorrect;
    }

    public void setChildCorrect(String childCorrect) {
        this.childCorrect = childCorrect;
    }
}
