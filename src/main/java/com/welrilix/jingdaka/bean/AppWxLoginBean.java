/*
 * Data holder whose DataBean under data carries three Strings: lm_id, tg_id and token. Each is
 * null until set, and no member parses or checks them.
 */
package com.welrilix.jingdaka.bean;

public class AppWxLoginBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String lm_id;
        private String tg_id;
        /**
         * getToken and setToken read and write this String unchanged.
         */
        private String token;

        public String getLm_id() {
            return lm_id;
        }

        public void setLm_id(String lm_id) {
            this.lm_id = lm_id;
        }

        public String getTg_id() {
            return tg_id;
        }

        public void setTg_id(String tg_id) {
            this.tg_id = tg_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
