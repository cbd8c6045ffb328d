/*
 * Holds the account screen fields from one reply, with every value stored as text.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Account screen data: WeChat binding, withdrawable amount and real-name info.
 */
public class AccountUserMessage implements Serializable {
    /**
     * A string flag, so it has to be compared as text rather than tested as a boolean.
     */
    private String isBind;
    private String nickName;
    private String headImg;
    /**
     * Kept as a string, so it must be parsed before it is compared with a requested amount.
     */
    private String withdrawalsamount;
    private String idCardNo;
    /**
     * Stored as received; nothing in this class checks or formats it.
     */
    private String userName;

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getWithdrawalsamount() {
        return withdrawalsamount;
    }

    public void setWithdrawalsamount(String withdrawalsamount) {
        this.withdrawalsamount = withdrawalsamount;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
