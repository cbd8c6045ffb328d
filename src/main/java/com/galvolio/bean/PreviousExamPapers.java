/*
 * Holds a paged list of test paper entries, each with its own list of knowledge points, as
 * Serializable mutable beans. The outer object carries status and paging strings plus a list of
 * unitlist entries; each unitlist holds int counts and a list of knowPointList entries. Every
 * level implements Serializable, which Java serialization of the outer object needs for each
 * nested element. Values are only stored and returned; nothing is computed or validated.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

public class PreviousExamPapers implements Serializable {

    private String errcode;
    private String recordcount;
    private String pagecount;
    private String errmsg;
    /**
     * The field and its element type share the name unitlist; Java keeps type and variable names
     * apart, so List<unitlist> resolves to the nested class. The list is null until setUnitlist
     * runs.
     */
    private List<unitlist> unitlist;

    /**
     * Prints with the label SimulationPastBean rather than the class name, so log searches must
     * use that text.
     */
    @Override
    public String toString() {
        return "SimulationPastBean{" +
                "errcode='" + errcode + '\'' +
                ", recordcount='" + recordcount + '\'' +
                ", pagecount='" + pagecount + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", unitlist=" + unitlist +
                '}';
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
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

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<unitlist> getUnitlist() {
        return unitlist;
    }

    public void setUnitlist(List<unitlist> unitlist) {
        this.unitlist = unitlist;
    }

    /**
     * Counts here are ints, unlike the string counts in Preexam.UnitlistBean, so a value never set
     * reads as 0 rather than null.
     */
    public static class unitlist implements Serializable {

        /**
         * Prints seven of the eight fields and leaves out answerNum, so that value never appears
         * in this output.
         */
        @Override
        public String toString() {
            return "unitlist{" +
                    "studyPeople=" + studyPeople +
                    ", unitQuestionNum=" + unitQuestionNum +
                    ", unitStudyNum=" + unitStudyNum +
                    ", title='" + title + '\'' +
                    ", unitid='" + unitid + '\'' +
                    ", accuracy='" + accuracy + '\'' +
                    ", knowPointList=" + knowPointList +
                    '}';
        }

        private int studyPeople;//做题人数
        private int unitQuestionNum;//试卷问题数
        private int unitStudyNum;//试卷做题数
        private String title;
        private String unitid;
        private String accuracy;//做题准确率
        /**
         * An int at this level, while knowPointList stores its own answerNum as a String.
         */
        private int answerNum;

        public int getStudyPeople() {
            return studyPeople;
        }

        public void setStudyPeople(int studyPeople) {
            this.studyPeople = studyPeople;
        }

        private List<knowPointList> knowPointList;//知识点列表

        public int getUnitQuestionNum() {
            return unitQuestionNum;
        }

        public void setUnitQuestionNum(int unitQuestionNum) {
            this.unitQuestionNum = unitQuestionNum;
        }

        public int getUnitStudyNum() {
            return unitStudyNum;
        }

        public void setUnitStudyNum(int unitStudyNum) {
            this.unitStudyNum = unitStudyNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUnitid() {
            return unitid;
        }

        public void setUnitid(String unitid) {
            this.unitid = unitid;
        }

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

        /**
         * Returns the stored list itself, or null if setKnowPointList was never called.
         */
        public List<knowPointList> getKnowPointList() {
            return knowPointList;
        }

        public void setKnowPointList(List<knowPointList> knowPointList) {
            this.knowPointList = knowPointList;
        }

        /**
         * Innermost level; it must stay Serializable because each element is written when the
         * enclosing unitlist is serialized, and a non-serializable element would make that throw.
         */
        public static class knowPointList implements Serializable {

            /**
             * Prints five of the six fields; answerNum is left out.
             */
            @Override
            public String toString() {
                return "knowPointList{" +
                        "knowPointId='" + knowPointId + '\'' +
                        ", knowPointStudyNum='" + knowPointStudyNum + '\'' +
                        ", accuracy='" + accuracy + '\'' +
                        ", knowPointQuestionNum='" + knowPointQuestionNum + '\'' +
                        ", title='" + title + '\'' +
                        '}';
            }

            private String answerNum;//作答人数

            public String getAnswerNum() {
                return answerNum;
            }

            public void setAnswerNum(String answerNum) {
                this.answerNum = answerNum;
            }

            private String knowPointId;//知识点Id
            private String knowPointStudyNum;//做题数
            private String accuracy;//做题准确率
            private String knowPointQuestionNum;//知识点问题数
            private String title;//知识点标题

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
        }
    }
}
