/*
 * Plain holder for five string values: an error code, a message, a random value, an SMS-send token
 * and a validation-code image value, each set and read through its own setter and getter with no
 * checks or conversion.
 */
package com.galvolio.bean;

public class RandomBean {

    /**
     * The error code is kept as a string, so callers compare text rather than numbers.
     */
    private String errcode;
    private String errmsg;
    private String random;
    private String sendsms_token;
    private String validatecodeimg;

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

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getSendsms_token() {
        return sendsms_token;
    }

    public void setSendsms_token(String sendsms_token) {
        this.sendsms_token = sendsms_token;
    }

    public String getValidatecodeimg() {
        return validatecodeimg;
    }

    public void setValidatecodeimg(String validatecodeimg) {
        this.validatecodeimg = validatecodeimg;
    }

    @Override
    public String toString() {
        // Prints all five fields; unset ones appear as the text null.
        return "RandomBean{" +
                "errcode='" + errcode + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", random='" + random + '\'' +
                ", sendsms_token='" + sendsms_token + '\'' +
                ", validatecodeimg='" + validatecodeimg + '\'' +
                '}';
    }
}
