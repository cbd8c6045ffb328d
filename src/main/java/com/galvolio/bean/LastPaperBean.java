/*
 * Holds a reply's int error code, message, paper id and state, with plain getters and setters.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Reply of /study/getLastPaper; paperid "0" means none, curState "1" submitted, "2" not submitted.
 */
public class LastPaperBean implements Serializable {
    private int errcode;
    private String errmsg;
    /**
     * Both paperid and curState are Strings, so checks against "0", "1" or "2" must use equals,
     * and a null value must be handled before equals is called on it.
     */
    private String paperid;
    private String curState;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getPaperid() {
        return paperid;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }

    public String getCurState() {
        return curState;
    }

    public void setCurState(String curState) {
        this.curState = curState;
    }
}
