/*
 * Wraps a list of chapter entries (id, title, question count) for wrong or collected questions.
 * Each entry is held as text and the whole structure is Serializable.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Chapters with wrong or collected questions.
 */
public class WrongOrCollectListData implements Serializable {
    /**
     * Null until set; callers iterating it must handle a missing list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String title;
        /**
         * The question count is a String, so it must be parsed before any numeric use.
         */
        private String quecount;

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

        public String getQuecount() {
            return quecount;
        }

        public void setQuecount(String quecount) {
            this.quecount = quecount;
        }
    }
}
