/*
 * Holds a parsed list of order records: RealTimeBean wraps DataBean, which pairs a list of
 * ListBean rows with an int total. Every member is a plain field with a direct getter and setter,
 * so no value is checked, converted or copied. A reader goes through getData() and then getList()
 * or getTotal(), checking for null at each step.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class RealTimeBean {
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
         * Stored apart from list. Nothing here keeps it equal to list.size(), so a reply of 3 rows
         * may still report a total of 10.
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

        /**
         * One order row. All seven fields are Strings, including the money, time and code values,
         * so any sum or date comparison must first parse them.
         */
        public static class ListBean {
            /**
             * Kept as text. Summing it with estimateCosPrice needs a parse, which throws on null
             * or non-numeric text.
             */
            private String commission_money;
            private String estimateCosPrice;
            private String images;
            private String name;
            private String orderid;
            private String orderTime;
            private String validCode;

            public String getCommission_money() {
                return commission_money;
            }

            public void setCommission_money(String commission_money) {
                this.commission_money = commission_money;
            }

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

            public String getValidCode() {
                return validCode;
            }

            public void setValidCode(String validCode) {
                this.validCode = validCode;
            }
        }
    }
}
