/*
 * Holds one page of order rows: data wraps the rows and a separate total count. Each ListBean row
 * keeps every attribute, including prices, counts and codes, as a String, so the bean neither
 * parses nor checks any value. total and list are set independently, so a total of 25 alongside a
 * list of 10 rows is a valid state here.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class MyOrderBean {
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
         * An int that defaults to 0; nothing in this class keeps it equal to list.size().
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class ListBean {
            /**
             * estimateCosPrice and rebate_money are text amounts, so summing rows means parsing
             * each one, because joining "1.5" and "2" as strings gives "1.52" rather than 3.5.
             */
            private String estimateCosPrice;
            /**
             * images is a single String rather than a List, unlike listChainUrl in OptimalBean.
             */
            private String images;
            private String name;
            private String order_type;
            /**
             * orderid and orderTime differ in naming style from order_type; each getter and setter
             * pair uses the field name exactly as written.
             */
            private String orderid;
            private String orderTime;
            private String price_compare_status;
            private String rebate_money;
            private String skuId;
            /**
             * skuNum is text, so a quantity must be parsed before it is multiplied by a price.
             */
            private String skuNum;
            private String source;
            /**
             * validCode and price_compare_status are kept as raw text, and this class gives their
             * values no meaning.
             */
            private String validCode;

            public String getEstimateCosPrice() {
                return estimateCosPrice;
            }

            public void setEstimateCosPrice(String estimateCosPrice) {
                this.estimateCosPrice = estimateCosPrice;
            }

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOrder_type() {
                return order_type;
            }

            public void setOrder_type(String order_type) {
                this.order_type = order_type;
            }

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public String getPrice_compare_status() {
                return price_compare_status;
            }

            public void setPrice_compare_status(String price_compare_status) {
                this.price_compare_status = price_compare_status;
            }

            public String getRebate_money() {
                return rebate_money;
            }

            public void setRebate_money(String rebate_money) {
                this.rebate_money = rebate_money;
            }

            public String getSkuId() {
                return skuId;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            public String getSkuNum() {
                return skuNum;
            }

            public void setSkuNum(String skuNum) {
                this.skuNum = skuNum;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getValidCode() {
                return validCode;
            }

            public void setValidCode(String validCode) {
                this.validCode = validCode;
            }
        }
    }
}
