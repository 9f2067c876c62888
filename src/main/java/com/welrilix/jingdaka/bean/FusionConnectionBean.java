/*
 * Holds one data object with two Strings, couponCode and shortUrl, read through getData() and its
 * getters; data is null until setData is called, so callers should check it first.
 */
package com.welrilix.jingdaka.bean;

public class FusionConnectionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String couponCode;
        private String shortUrl;

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getShortUrl() {
            return shortUrl;
        }

        public void setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
        }
    }
}
