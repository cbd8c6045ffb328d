/*
 * Holds only an int error code and a message; because the code is primitive, an instance whose
 * code was never set also reads as 0.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Plain reply: errcode 0 means success.
 */
public class OkandNo implements Serializable {
    private int errcode;
    private String errmsg;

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
}
