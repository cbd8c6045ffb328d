/*
 * Holds a login or account reply: an error code and message, user id, session id, info id,
 * username, nickname, phone, icon and sex, each a String with a plain getter and setter. No
 * serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing a
 * field changes it, and older Java-serialized copies then fail to read.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Login and account reply; also stored as JSON under "account_info".
 */
public class UserLoginBean implements Serializable {
    /**
     * Unlike in OkandNo, the error code here is a String, so code comparing it must use equals and
     * allow for null, since an unset value is null rather than 0.
     */
    private String errcode;
    private String errmsg;
    private String uid;
    private String sessionid;
    private String infoid;
    private String username;
    private String nickname;
    private String tel;
    private String icon;
    private String sex;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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
