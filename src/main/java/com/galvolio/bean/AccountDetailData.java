/*
 * Holds one page of account detail records with the total page count, with every value stored as
 * text.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the account detail list (income and withdrawals).
 */
public class AccountDetailData implements Serializable {
    /**
     * Stored as a string, so it must be parsed before being compared with a page index.
     */
    private String pageCount;
    /**
     * Null when the reply has no list; an empty page and a missing list should both be handled.
     */
    private List<ListBean> list;

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * type: 1 income, 2 withdrawal; status: 10 applied, 20 done, 30 refused.
     */
    public static class ListBean implements Serializable {
        private String title;
        /**
         * Kept as the text received; nothing here parses it into a date.
         */
        private String addTime;
        /**
         * A string, so it must be parsed, for example as a decimal, before any arithmetic.
         */
        private String money;
        /**
         * Both type and status are strings, so the codes must be compared as text, for example "2"
         * rather than the number 2.
         */
        private String type;
        private String status;
        /**
         * A string like money, so it must be parsed before use in calculations.
         */
        private String applicationAmount;
        /**
         * Stored as received and may be null for records that have none.
         */
        private String reason;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getApplicationAmount() {
            return applicationAmount;
        }

        public void setApplicationAmount(String applicationAmount) {
            this.applicationAmount = applicationAmount;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
