/*
 * Carries a list of categories at data.cate, each with a cate_name and a p_id, both Strings;
 * getters return the stored objects and lists directly.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class HomeFgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<CateBean> cate;

        public List<CateBean> getCate() {
            return cate;
        }

        public void setCate(List<CateBean> cate) {
            this.cate = cate;
        }

        public static class CateBean {
            private String cate_name;
            /**
             * Kept as a String, so numeric use needs parsing, and Integer.parseInt throws
             * NumberFormatException on null or non-numeric text.
             */
            private String p_id;

            public String getCate_name() {
                return cate_name;
            }

            public void setCate_name(String cate_name) {
                this.cate_name = cate_name;
            }

            public String getP_id() {
                return p_id;
            }

            public void setP_id(String p_id) {
                this.p_id = p_id;
            }
        }
    }
}
