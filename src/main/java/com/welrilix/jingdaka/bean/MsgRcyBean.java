/*
 * Holds a list of rows, each with title, content and created_at text, reached through data and
 * then list; any level may be null.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class MsgRcyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * getList returns the stored list itself, so callers share it with the bean.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String content;
            /**
             * created_at is a String here, while MineTaskChildBean keeps its created_at as an int,
             * so the two cannot be compared without conversion.
             */
            private String created_at;
            private String title;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
