/*
 * Carries the open state of a feature together with an error code and an end-time id; state and
 * endTimeId default to 0 when unset.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Reply of /index/yaTiIsOpen; state 0 not configured, 1 open, 2/4/5 open with a tip, 3 closed.
 */
public class YaTiIsOpen implements Serializable {
    /**
     * Unlike state, the error code is text, so compare it as a string.
     */
    private String errcode;
    private int endTimeId;
    private int state;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public int getEndTimeId() {
        return endTimeId;
    }

    public void setEndTimeId(int endTimeId) {
        this.endTimeId = endTimeId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
