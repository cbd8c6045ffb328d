/*
 * Wraps one UserInfoBean holding a nickname, icon and sex, all Strings; userInfo stays null until
 * set, so readers must check it before reading the inner fields.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Reply of /userInfo/findUserInfo.
 */
public class PersonalInfoBean implements Serializable {
    private UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Serializable so that a PersonalInfoBean holding it can be written by Java serialization
     * without a NotSerializableException.
     */
    public static class UserInfoBean implements Serializable {
        private String nickName;
        private String icon;
        private String sex;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
