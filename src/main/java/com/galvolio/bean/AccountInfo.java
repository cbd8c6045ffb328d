package com.galvolio.bean;

import java.io.Serializable;

/**
 * Plain reply with an errcode, and the agreement text for the agreement requests.
 */
public class AccountInfo implements Serializable {
    private String errcode;
    private String content;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
