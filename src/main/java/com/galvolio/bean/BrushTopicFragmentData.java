/*
 * Holds the home page data: a list of banners and a list of feature modules, each filled straight
 * from the reply.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Home page data from /index/getIndexData: top banners and feature modules.
 */
public class BrushTopicFragmentData implements Serializable {
    /**
     * Null when the reply has no ad list, so callers check before filtering by position.
     */
    private List<Bannner> adList;
    /**
     * Null when the reply has no modules.
     */
    private List<Module> moduleList;

    public List<Bannner> getAdList() {
        return adList;
    }

    public void setAdList(List<Bannner> adList) {
        this.adList = adList;
    }

    public List<Module> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<Module> moduleList) {
        this.moduleList = moduleList;
    }

    /**
     * Only entries whose position is "topBanner" are shown; imgLink falls back to imgUrl.
     */
    public static class Bannner implements Serializable {
        private String position;
        /**
         * May be empty, in which case the reader uses imgUrl instead.
         */
        private String imgLink;
        private String imgUrl;
        /**
         * Passed on unchanged to the screen that opens the banner.
         */
        private String push;

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getImgLink() {
            return imgLink;
        }

        public void setImgLink(String imgLink) {
            this.imgLink = imgLink;
        }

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

    /**
     * module is the feature code (17, 20, 31, 133, 293...); passed in Intents.
     */
    public static class Module implements Serializable {
        /**
         * Unlike the other fields in these beans it is an int, so it can be compared with numeric
         * feature codes directly.
         */
        private int module;
        private String title;
        /**
         * An icon image address kept as text; nothing here loads it.
         */
        private String icon;

        public int getModule() {
            return module;
        }

        public void setModule(int module) {
            this.module = module;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
