/*
 * Carries one agreement record together with the course it covers, as string fields with plain
 * getters and setters and no logic of their own.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the serialized form depends on an
 * identifier the JVM computes from the class. Adding, removing or retyping fields changes that
 * identifier and stops older serialized instances from being read back.
 */
public class MyAgreement implements Serializable {

    /**
     * Every field is a String, including dates, ids and the validity value. None is parsed or
     * checked here, so a null passes through the getters as null.
     */
    private String id;
    private String suplementid;
    private String masterid;
    private String agreementid;
    private String agreestate;
    private String endtime;

    /**
     * The course fields below are set and read independently of the agreement fields above;
     * nothing in this class links or validates the two groups.
     */
    private String courseid;
    private String coursename;
    private String coursetypenumber;
    private String packageid;
    private String buydate;
    private String endtimeid;
    private String validity;
    private String coursetype;

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSuplementid() {
        return suplementid;
    }

    public void setSuplementid(String suplementid) {
        this.suplementid = suplementid;
    }

    public String getMasterid() {
        return masterid;
    }

    public void setMasterid(String masterid) {
        this.masterid = masterid;
    }

    public String getAgreementid() {
        return agreementid;
    }

    public void setAgreementid(String agreementid) {
        this.agreementid = agreementid;
    }

    public String getAgreestate() {
        return agreestate;
    }

    public void setAgreestate(String agreestate) {
        this.agreestate = agreestate;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }


    public String getCoursetypenumber() {
        return coursetypenumber;
    }

    public void setCoursetypenumber(String coursetypenumber) {
        this.coursetypenumber = coursetypenumber;
    }

    public String getPackageid() {
        return packageid;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }

    public String getBuydate() {
        return buydate;
    }

    public void setBuydate(String buydate) {
        this.buydate = buydate;
    }


    public String getEndtimeid() {
        return endtimeid;
    }

    public void setEndtimeid(String endtimeid) {
        this.endtimeid = endtimeid;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getCoursetype() {
        return coursetype;
    }

    public void setCoursetype(String coursetype) {
        this.coursetype = coursetype;
    }
}
