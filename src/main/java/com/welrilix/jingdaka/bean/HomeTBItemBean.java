/*
 * Holds a list of content entries at data.content, each with pict_url, quanhou_jiage, size, tao_id
 * and tao_title, all Strings. Callers read getData().getContent(); no level creates a default, so
 * each may be null.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class HomeTBItemBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ContentBean> content;

        /**
         * Returns the list held by this object itself, so sorting it or removing from it changes
         * the bean.
         */
        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * Every field is a String, including size and quanhou_jiage, so numeric comparison or
         * sorting needs parsing first; sorting the raw Strings puts "10" before "9".
         */
        public static class ContentBean {
            private String pict_url;
            private String quanhou_jiage;
            private String size;
            private String tao_id;
            private String tao_title;

            public String getPict_url() {
                return pict_url;
            }

            public void setPict_url(String pict_url) {
                this.pict_url = pict_url;
            }

            public String getQuanhou_jiage() {
                return quanhou_jiage;
            }

            public void setQuanhou_jiage(String quanhou_jiage) {
                this.quanhou_jiage = quanhou_jiage;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getTao_id() {
                return tao_id;
            }

            public void setTao_id(String tao_id) {
                this.tao_id = tao_id;
            }

            public String getTao_title() {
                return tao_title;
            }

            public void setTao_title(String tao_title) {
                this.tao_title = tao_title;
            }
        }
    }
}
