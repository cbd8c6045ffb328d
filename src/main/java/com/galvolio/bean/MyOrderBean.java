/*
 * Holds a paged list of orders: an error code and message, a total, a page count and a list of
 * static nested Data records, each a flat set of string fields for one order. Values go in through
 * the setters and come out of the getters unchanged. toString on the outer object prints each
 * order through Data.toString. Unlike the inner classes in the other beans here, Data is static,
 * so it can be created and serialized without an enclosing MyOrderBean.
 */
package com.galvolio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, but the data field is typed as the List interface, so serializing a MyOrderBean
 * succeeds only when the list passed to setData is itself serializable, as ArrayList is. No
 * serialVersionUID is declared, so changing the fields changes the one the JVM computes.
 */
public class MyOrderBean implements Serializable {

    /**
     * A primitive that reads 0 when never set, so an unset code looks the same as an explicit 0.
     */
    private int errcode;
    private String errmsg;
    /**
     * total and pagecount are strings, so page arithmetic, such as deciding whether more pages
     * remain, needs them parsed first. Nothing here checks that they agree with the size of data.
     */
    private String total;
    private String pagecount;
    /**
     * getData returns this reference directly and returns null if setData was never called; a
     * caller's changes to the returned list are seen by this object.
     */
    private List<Data> data;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPagecount() {
        return pagecount;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MyOrderBean{" +
                "errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", total='" + total + '\'' +
                ", pagecount='" + pagecount + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested class, so it holds no reference to a MyOrderBean and can be built with new
     * MyOrderBean.Data(). Every field is a String, including prices and times.
     */
    public static class Data implements Serializable {

        private String orderid;
        private String price;
        /**
         * price and realPrice are stored side by side; neither is parsed, and no relation between
         * them is enforced here.
         */
        private String realPrice;
        private String orderguid;
        private String createtime;
        private String state;
        private String statename;
        private String expirationtime;
        private String orderdate;
        private String finishtime;
        private String validTime;
        /**
         * CommodityTitle and CommodityId start with a capital letter, unlike the other fields.
         * Their setters assign without this. because Java names are case-sensitive, so the
         * lower-case parameter does not hide the field.
         */
        private String CommodityTitle;
        private String cover;
        private String coursename;
        private String CommodityId;
        /**
         * cModule and module are two separate fields; the accessor names getcModule and setcModule
         * keep the lower-case c of the field name.
         */
        private String cModule;
        private String expirationDate;
        private String module;
        private String orderType;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public void setRealPrice(String realPrice) {
            this.realPrice = realPrice;
        }

        public String getOrderguid() {
            return orderguid;
        }

        public void setOrderguid(String orderguid) {
            this.orderguid = orderguid;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getStatename() {
            return statename;
        }

        public void setStatename(String statename) {
            this.statename = statename;
        }

        public String getExpirationtime() {
            return expirationtime;
        }

        public void setExpirationtime(String expirationtime) {
            this.expirationtime = expirationtime;
        }

        public String getOrderdate() {
            return orderdate;
        }

        public void setOrderdate(String orderdate) {
            this.orderdate = orderdate;
        }

        public String getFinishtime() {
            return finishtime;
        }

        public void setFinishtime(String finishtime) {
            this.finishtime = finishtime;
        }

        public String getValidTime() {
            return validTime;
        }

        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }

        public String getCommodityTitle() {
            return CommodityTitle;
        }

        public void setCommodityTitle(String commodityTitle) {
            CommodityTitle = commodityTitle;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCoursename() {
            return coursename;
        }

        public void setCoursename(String coursename) {
            this.coursename = coursename;
        }

        public String getCommodityId() {
            return CommodityId;
        }

        public void setCommodityId(String commodityId) {
            CommodityId = commodityId;
        }

        public String getcModule() {
            return cModule;
        }

        public void setcModule(String cModule) {
            this.cModule = cModule;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        @Override
        public String toString() {
            // Prints every field in declaration order with quoted values; a null value shows as
            // 'null' inside the quotes.
            return "Data{" +
                    "orderid='" + orderid + '\'' +
                    ", price='" + price + '\'' +
                    ", realPrice='" + realPrice + '\'' +
                    ", orderguid='" + orderguid + '\'' +
                    ", createtime='" + createtime + '\'' +
                    ", state='" + state + '\'' +
                    ", statename='" + statename + '\'' +
                    ", expirationtime='" + expirationtime + '\'' +
                    ", orderdate='" + orderdate + '\'' +
                    ", finishtime='" + finishtime + '\'' +
                    ", validTime='" + validTime + '\'' +
                    ", CommodityTitle='" + CommodityTitle + '\'' +
                    ", cover='" + cover + '\'' +
                    ", coursename='" + coursename + '\'' +
                    ", CommodityId='" + CommodityId + '\'' +
                    ", cModule='" + cModule + '\'' +
                    ", expirationDate='" + expirationDate + '\'' +
                    ", module='" + module + '\'' +
                    ", orderType='" + orderType + '\'' +
                    '}';
        }
    }
}
