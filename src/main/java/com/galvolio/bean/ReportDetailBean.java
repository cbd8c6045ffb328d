/*
 * Holds a knowledge-point report: an error code and message, mastered, unmastered and weak shares
 * as strings, a total point count, preScore, and three lists that all use the same nested entry
 * type. Each entry has an id, a title and its own list of knowledge points, and each point has a
 * unit id, an id and a title. Every field is read and written through a plain getter and setter,
 * and toString nests the entry and point strings inside the report's.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Only the two nested entry classes implement Serializable; the report itself does not.
 */
public class ReportDetailBean {

    private String errcode;
    private String errmsg;
    /**
     * The percentages are stored as text exactly as given, so nothing here checks that they add up
     * or parse as numbers.
     */
    private String masteredPecent;
    private String unMasteredPercent;
    private String weakPecent;
    /**
     * Both ints default to 0 when never set, which looks the same as a real zero.
     */
    private int totalKnowPointCount;
    private int preScore;
    /**
     * The lists stay null until set, and the getters return the stored list itself, so callers
     * must null-check before iterating and any change they make shows up here.
     */
    private List<UnMasterListBean> unMasterList;
    private List<UnMasterListBean> masterList;
    private List<UnMasterListBean> weakList;

    @Override
    public String toString() {
        return "ReportDetailBean{" +
                "errcode='" + errcode + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", masteredPecent='" + masteredPecent + '\'' +
                ", unMasteredPercent='" + unMasteredPercent + '\'' +
                ", weakPecent='" + weakPecent + '\'' +
                ", totalKnowPointCount=" + totalKnowPointCount +
                ", preScore=" + preScore +
                ", unMasterList=" + unMasterList +
                ", masterList=" + masterList +
                ", weakList=" + weakList +
                '}';
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getMasteredPecent() {
        return masteredPecent;
    }

    public void setMasteredPecent(String masteredPecent) {
        this.masteredPecent = masteredPecent;
    }

    public String getUnMasteredPercent() {
        return unMasteredPercent;
    }

    public void setUnMasteredPercent(String unMasteredPercent) {
        this.unMasteredPercent = unMasteredPercent;
    }

    public String getWeakPecent() {
        return weakPecent;
    }

    public void setWeakPecent(String weakPecent) {
        this.weakPecent = weakPecent;
    }

    public int getTotalKnowPointCount() {
        return totalKnowPointCount;
    }

    public void setTotalKnowPointCount(int totalKnowPointCount) {
        this.totalKnowPointCount = totalKnowPointCount;
    }

    public int getPreScore() {
        return preScore;
    }

    public void setPreScore(int preScore) {
        this.preScore = preScore;
    }

    public List<UnMasterListBean> getUnMasterList() {
        return unMasterList;
    }

    public void setUnMasterList(List<UnMasterListBean> unMasterList) {
        this.unMasterList = unMasterList;
    }

    public List<UnMasterListBean> getMasterList() {
        return masterList;
    }

    public void setMasterList(List<UnMasterListBean> masterList) {
        this.masterList = masterList;
    }

    public List<UnMasterListBean> getWeakList() {
        return weakList;
    }

    public void setWeakList(List<UnMasterListBean> weakList) {
        this.weakList = weakList;
    }

    /**
     * Static, so entries can be created without a report instance; the same type describes
     * mastered, unmastered and weak entries alike.
     */
    public static class UnMasterListBean implements Serializable {

        /**
         * The entry id is an int while KnowPointListBean's id is a String, so the two cannot be
         * compared directly.
         */
        private int id;
        private String title;
        private List<KnowPointListBean> knowPointList;

        @Override
        public String toString() {
            return "UnMasterListBean{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", knowPointList=" + knowPointList +
                    '}';
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<KnowPointListBean> getKnowPointList() {
            return knowPointList;
        }

        public void setKnowPointList(List<KnowPointListBean> knowPointList) {
            this.knowPointList = knowPointList;
        }

        /**
         * Serializable like its enclosing entry, which an entry holding these points needs in
         * order to go through Java serialization.
         */
        public static class KnowPointListBean implements Serializable {

            /**
             * unitId is an int and reads as 0 when never set.
             */
            private int unitId;
            private String id;
            private String title;

            @Override
            public String toString() {
                return "KnowPointListBean{" +
                        "unitId=" + unitId +
                        ", id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        '}';
            }

            public int getUnitId() {
                return unitId;
            }

            public void setUnitId(int unitId) {
                this.unitId = unitId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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
