/*
 * Holds a list of rows behind two wrapper levels: the outer bean wraps one DataBean, whose list
 * holds ListBean rows, and each row carries a nested CustomerBean. Reading a row takes getData(),
 * then getList(), then an index, and each step can be null because no constructor or setter fills
 * in defaults. Money amounts and project times stay as text, so any sum or date comparison must
 * parse them first.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class InvoiceListBean {
    /**
     * Null until setData is called, so callers must check it before calling getList.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * getList returns this same reference, so edits to the returned list change the bean.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * bill_money and project_total_money are Strings, and nothing here parses or checks
             * them, so a value such as "12.50" must be converted before any arithmetic.
             */
            private String bill_money;
            /**
             * Null when never set, so reading the customer name needs getCustomer() checked first.
             */
            private CustomerBean customer;
            /**
             * An int, so an unset id reads as 0 rather than null.
             */
            private int id;
            private String project_end_time;
            private String project_name;
            private String project_start_time;
            private String project_total_money;

            public String getBill_money() {
                return bill_money;
            }

            public void setBill_money(String bill_money) {
                this.bill_money = bill_money;
            }

            public CustomerBean getCustomer() {
                return customer;
            }

            public void setCustomer(CustomerBean customer) {
                this.customer = customer;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getProject_end_time() {
                return project_end_time;
            }

            public void setProject_end_time(String project_end_time) {
                this.project_end_time = project_end_time;
            }

            public String getProject_name() {
                return project_name;
            }

            public void setProject_name(String project_name) {
                this.project_name = project_name;
            }

            public String getProject_start_time() {
                return project_start_time;
            }

            public void setProject_start_time(String project_start_time) {
                this.project_start_time = project_start_time;
            }

            public String getProject_total_money() {
                return project_total_money;
            }

            public void setProject_total_money(String project_total_money) {
                this.project_total_money = project_total_money;
            }

            public static class CustomerBean {
                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
