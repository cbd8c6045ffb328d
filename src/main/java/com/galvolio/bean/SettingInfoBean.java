/*
 * Wraps one PersonalBean holding phone number text, a bind flag and a nickname; info stays null
 * until set.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Reply of /setting/getSettingInfo.
 */
public class SettingInfoBean implements Serializable {
    private PersonalBean info;

    public PersonalBean getInfo() {
        return info;
    }

    public void setInfo(PersonalBean info) {
        this.info = info;
    }

    public static class PersonalBean implements Serializable {
        /**
         * Kept as a String, so leading zeros survive.
         */
        private String telNum;
        private boolean bind;
        private String nickName;

        public String getTelNum() {
            return telNum;
        }

        public void setTelNum(String telNum) {
            this.telNum = telNum;
        }

        /**
         * Named getBind rather than isBind; both are valid bean getters for a boolean, and the
         * flag defaults to false.
         */
        public boolean getBind() {
            return bind;
        }

        public void setBind(boolean bind) {
            this.bind = bind;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
