/*
 * Carries client settings as plain fields: an IP string, an upload interval in seconds, two
 * switches and an upload URL, each with a getter and setter and no validation.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Client settings from /userInfo/getClientInfo.
 */
public class ClientInfo implements Serializable {
    private String clientip;
    /**
     * A boxed Integer rather than an int, so an unset interval stays null instead of 0, and a
     * caller that unboxes the null value gets a NullPointerException.
     */
    private Integer uploadlog_timespan_second;
    private boolean useapigateway;
    private boolean isuploadlog;
    private String uploadlogurl;

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public Integer getUploadlog_timespan_second() {
        return uploadlog_timespan_second;
    }

    public void setUploadlog_timespan_second(Integer uploadlog_timespan_second) {
        this.uploadlog_timespan_second = uploadlog_timespan_second;
    }

    public boolean isUseapigateway() {
        return useapigateway;
    }

    public void setUseapigateway(boolean useapigateway) {
        this.useapigateway = useapigateway;
    }

    /**
     * The getter is named isIsuploadlog because the field name itself already starts with is.
     */
    public boolean isIsuploadlog() {
        return isuploadlog;
    }

    public void setIsuploadlog(boolean isuploadlog) {
        this.isuploadlog = isuploadlog;
    }

    public String getUploadlogurl() {
        return uploadlogurl;
    }

    public void setUploadlogurl(String uploadlogurl) {
        this.uploadlogurl = uploadlogurl;
    }
}
