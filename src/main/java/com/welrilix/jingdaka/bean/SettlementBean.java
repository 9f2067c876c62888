/*
 * Holds a parsed list of settlement rows: SettlementBean wraps DataBean, which holds a list of
 * ListBean entries with three String fields. All accessors pass values through unchanged, so unset
 * parts stay null.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class SettlementBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The getter returns the same list reference that was set, with no copy and no empty-list
         * default.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            // fields below are for the list adapter; the existing code does not read them
            private String money;
            private String state;
            private String created_at;

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }
        }
    }
}
