/*
 * Data holder for an ad list reply, with an error code kept as text and a list of entries that
 * each carry an id, image URL, position and push value.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Ad list from /userInfo/getAdList; the home page shows entries whose position is "modalBanner" in a dialog.
 */
public class ADMData implements Serializable {
    /**
     * Kept as a string, unlike BaseModel's int, so it has to be compared as text.
     */
    private String errcode;
    /**
     * Null when the reply has no list; readers should check before iterating.
     */
    private List<ListBean> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One ad entry; every field is a string filled straight from the reply.
     */
    public static class ListBean implements Serializable {
        private String id;
        private String imgUrl;
        /**
         * Readers filter entries by comparing this text.
         */
        private String position;
        /**
         * Passed on unchanged to the screen that opens the ad.
         */
        private String push;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getPush() {
            return push;
        }

        public void setPush(String push) {
            this.push = push;
        }
    }
}
