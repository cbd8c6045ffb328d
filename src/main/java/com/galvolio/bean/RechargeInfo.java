/*
 * Wraps a list of PayParameters, each pairing a type with a gateway string and a parameter string;
 * this class only stores the values and does no decryption or parsing.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /order/getrechargeinfo: encrypted parameters per pay type.
 */
public class RechargeInfo implements Serializable {
    private List<PayParameters> list;

    public List<PayParameters> getList() {
        return list;
    }

    public void setList(List<PayParameters> list) {
        this.list = list;
    }

    /**
     * Serializable because RechargeInfo holds its instances in its list field; matching an entry
     * by type is left to the caller.
     */
    public static class PayParameters implements Serializable {
        private String type;
        private String gateway;
        private String parameter;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGateway() {
            return gateway;
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
        }

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }
    }
}
