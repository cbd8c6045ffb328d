package com.galvolio.bean;

import java.io.Serializable;

/**
 * Reply of /index/getIndexData used by the splash screen to check the session.
 */
public class HomeAllDataBean implements Serializable {
    private String errcode;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }
}
