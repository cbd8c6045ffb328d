/*
 * Holds a contact's name, id card number, phone, email, province, city, county, street address and
 * postal code, all as Strings with plain getters and setters and no format checks.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Contact and address info for signing an agreement ("userInfo").
 */
public class UserInfonew implements Serializable {
    private String linkman;
    /**
     * Stored as text rather than a number, so any letters or leading zeros are kept as entered;
     * nothing here validates length or checksum.
     */
    private String idcard;
    private String mobile;
    private String email;
    /**
     * The province, city and county are three independent strings; nothing here checks that the
     * county lies in the city or the city in the province.
     */
    private String province;
    private String city;
    private String county;
    private String detailAddress;
    private String zip;

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
