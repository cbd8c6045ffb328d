package com.galvolio.bean;

import java.io.Serializable;

/**
 * Reply of /setting/isBindingMobile; an empty mobile means no phone is bound.
 */
public class IsBindingMobile implements Serializable {
    private int errcode;
    private String mobile;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
