/*
 * Defines only the nested JsonArrayBean, which holds one order's nickname, real price, commission
 * and title as Strings; the outer class has no fields of its own.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Promotion orders; entries come from the "jsonArray" array.
 */
public class FanliOrder implements Serializable {
    /**
     * fanli is the commission, negative for a refund.
     */
    public static class JsonArrayBean implements Serializable {
        private String nickname;
        private String realPrice;
        /**
         * Held as text, so the sign sits inside the string; each value must be parsed before
         * commissions are added, and a null value cannot be parsed.
         */
        private String fanli;
        private String title;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public void setRealPrice(String realPrice) {
            this.realPrice = realPrice;
        }

        public String getFanli() {
            return fanli;
        }

        public void setFanli(String fanli) {
            this.fanli = fanli;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
