/*
 * Data holder for a list of per-user records, each carrying an int id, a boolean check flag and
 * string fields for amounts, a mark and profile details. Both classes are plain getter and setter
 * pairs with no checks or derived values, so every field keeps whatever was last set, and unset
 * fields keep Java defaults (null, 0, false).
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class WebSearchFundsUserBean {
    /**
     * Null until setData is called; the list reference is stored as given.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One record; amount-like values are Strings, so any parsing or formatting happens outside
     * this class.
     */
    public static class DataBean {
        private String dakuanMoney;
        private int id;
        private boolean isCheck;
        private String money_settlement;
        private String task_mark;
        // fields below are for the list adapter; the existing code does not read them
        private String nickname;
        private String mobile;
        private String img_url;
        private String verify_name;

        public String getDakuanMoney() {
            return dakuanMoney;
        }

        public void setDakuanMoney(String dakuanMoney) {
            this.dakuanMoney = dakuanMoney;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * The boolean accessor pair is getIsCheck/setIsCheck, not isCheck, so name-based property
         * lookups see that name.
         */
        public boolean getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        public String getMoney_settlement() {
            return money_settlement;
        }

        public void setMoney_settlement(String money_settlement) {
            this.money_settlement = money_settlement;
        }

        public String getTask_mark() {
            return task_mark;
        }

        public void setTask_mark(String task_mark) {
            this.task_mark = task_mark;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getVerify_name() {
            return verify_name;
        }

        public void setVerify_name(String verify_name) {
            this.verify_name = verify_name;
        }
    }
}
