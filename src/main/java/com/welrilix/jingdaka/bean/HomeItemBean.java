/*
 * Describes a page of item results: data holds the list of items, a boolean sd_search and an int
 * totalCount. totalCount is stored apart from list, so its value need not equal list.size(), and
 * nothing here keeps the two in step. Each ListBean is Serializable, but DataBean and the outer
 * class are not, so only individual items can go through Java serialization.
 */
package com.welrilix.jingdaka.bean;

import java.io.Serializable;
import java.util.List;

public class HomeItemBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * A primitive boolean, so an unset value reads as false; its getter uses the isX naming
         * that JavaBeans uses for boolean properties.
         */
        private boolean sd_search;
        private int totalCount;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public boolean isSd_search() {
            return sd_search;
        }

        public void setSd_search(boolean sd_search) {
            this.sd_search = sd_search;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Serializable with serialVersionUID 1. Every field is a String, so an item serializes
         * with no extra work, and the fixed ID means changing fields does not change the stream
         * identifier.
         */
        public static class ListBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private String commission_money;
            /**
             * Stored as a String here, while DetailMsgBean.DataBean keeps coupon_price as an int,
             * so moving a value between the two needs parsing in one direction and String
             * conversion in the other.
             */
            private String coupon_price;
            private String data_type;
            private String image;
            private String name;
            private String price;
            private String sell_price;
            private String sku;
            private String source;

            public String getCommission_money() {
                return commission_money;
            }

            public void setCommission_money(String commission_money) {
                this.commission_money = commission_money;
            }

            public String getCoupon_price() {
                return coupon_price;
            }

            public void setCoupon_price(String coupon_price) {
                this.coupon_price = coupon_price;
            }

            public String getData_type() {
                return data_type;
            }

            public void setData_type(String data_type) {
                this.data_type = data_type;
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

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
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

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }
        }
    }
}
