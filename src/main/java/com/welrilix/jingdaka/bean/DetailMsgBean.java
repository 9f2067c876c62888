/*
 * Holds a response record: an int code, msg and status Strings, and a nested DataBean with one
 * item's details. Callers read getData() and then its getters. Nothing here checks or converts
 * values except the two Double overloads at the end of DataBean, which turn numbers into the
 * String form the price fields store. The outer class is not Serializable while DataBean is, so
 * only the nested part can go through Java serialization on its own.
 */
package com.welrilix.jingdaka.bean;

import java.io.Serializable;
import java.util.List;

public class DetailMsgBean {
    /**
     * Left at 0 until set, so a zero code cannot be told apart from one that was never set.
     */
    private int code;
    /**
     * Null until setData is called; getData() does not create an instance, so callers must check
     * for null before reading details.
     */
    private DataBean data;
    private String msg;
    private String status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Serializable with a fixed serialVersionUID of 1, so adding or removing fields keeps the
     * stream identifier unchanged; the pics list serializes only if the List implementation stored
     * in it is itself serializable.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String commission_money;
        private String commissionShare;
        private String content;
        /**
         * Unlike price and sell_price, which are Strings, this is an int and defaults to 0 when
         * never set.
         */
        private int coupon_price;
        private String coupon_url;
        private long end_date;
        private String image;
        private String name;
        private String num;
        private List<String> pics;
        private String price;
        private String remainNum;
        private String sell_price;
        private String sku;
        private String slogan;
        private long start_date;
        private int url_count;

        public String getCommission_money() {
            return commission_money;
        }

        public void setCommission_money(String commission_money) {
            this.commission_money = commission_money;
        }

        public String getCommissionShare() {
            return commissionShare;
        }

        public void setCommissionShare(String commissionShare) {
            this.commissionShare = commissionShare;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCoupon_price() {
            return coupon_price;
        }

        public void setCoupon_price(int coupon_price) {
            this.coupon_price = coupon_price;
        }

        public String getCoupon_url() {
            return coupon_url;
        }

        public void setCoupon_url(String coupon_url) {
            this.coupon_url = coupon_url;
        }

        public long getEnd_date() {
            return end_date;
        }

        public void setEnd_date(long end_date) {
            this.end_date = end_date;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it show up in this
         * bean.
         */
        public List<String> getPics() {
            return pics;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRemainNum() {
            return remainNum;
        }

        public void setRemainNum(String remainNum) {
            this.remainNum = remainNum;
        }

        public String getSell_price() {
            return sell_price;
        }

        public void setSell_price(String sell_price) {
            this.sell_price = sell_price;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getSlogan() {
            return slogan;
        }

        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }

        public long getStart_date() {
            return start_date;
        }

        public void setStart_date(long start_date) {
            this.start_date = start_date;
        }

        public int getUrl_count() {
            return url_count;
        }

        public void setUrl_count(int url_count) {
            this.url_count = url_count;
        }

        /**
         * Stores the Double in its String form: 19.9 becomes "19.9", 20.0 becomes "20.0", and
         * 10000000.0 becomes "1.0E7" because Double.toString switches to scientific notation at
         * 10^7; null stays null. A bare null literal passed to setPrice does not compile, since
         * both overloads accept it, so cast it to String or Double.
         */
        public void setPrice(Double price) {
            this.price = price == null ? null : String.valueOf(price);
        }

        /**
         * Same conversion as the Double setPrice: null stays null, otherwise String.valueOf is
         * used, so 5.0 is stored as "5.0" rather than "5".
         */
        public void setSell_price(Double sell_price) {
            this.sell_price = sell_price == null ? null : String.valueOf(sell_price);
        }
    }
}
