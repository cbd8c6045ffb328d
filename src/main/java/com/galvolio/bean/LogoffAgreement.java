/*
 * Holds an int error code and the agreement text; an unset code reads as 0 and unset text stays
 * null.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Reply of /setting/getLogoffAgreement.
 */
public class LogoffAgreement implements Serializable {
    private int errcode;
    private String agreement;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }
}
