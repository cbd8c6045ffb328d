/*
 * Holds a splash banner reply: an error code, a flag and a list of banners, each with an image URL
 * and a push value, all stored as text.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Splash screen banners from /userInfo/getAdList.
 */
public class BannerListBean implements Serializable {
    private String errcode;
    /**
     * A string flag; its values are not interpreted anywhere in this class.
     */
    private String isShowTryLogin;
    /**
     * Null when the reply has no list, so callers should check before showing banners.
     */
    private List<BannerList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getIsShowTryLogin() {
        return isShowTryLogin;
    }

    public void setIsShowTryLogin(String isShowTryLogin) {
        this.isShowTryLogin = isShowTryLogin;
    }

    public List<BannerList> getList() {
        return list;
    }

    public void setList(List<BannerList> list) {
        this.list = list;
    }

    /**
     * Passed to MainActivity as the "push" extra.
     */
    public static class BannerList implements Serializable {
        private String imgUrl;
        /**
         * Copied as is into the Intent; this class does not check it.
         */
        private String push;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getPush() {
            return push;
        }

        public void setPush(String push) {
            this.push = push;
        }
    }
}
