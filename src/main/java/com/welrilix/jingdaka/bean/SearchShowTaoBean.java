/*
 * Holds a parsed search reply that can carry items in two places: a content list directly on
 * DataBean, and a map_data list inside ResultListBean. Both lists hold the same item shape,
 * because MapDataBean adds nothing to ContentBean. Accessors only store and return the fields, so
 * a reader may find either list, both or neither null.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class SearchShowTaoBean {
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
         * A single object, not a list, so reaching the items takes getResult_list() and then
         * getMap_data(), with a null check between the two calls.
         */
        private ResultListBean result_list;

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public ResultListBean getResult_list() {
            return result_list;
        }

        public void setResult_list(ResultListBean result_list) {
            this.result_list = result_list;
        }

        public static class ContentBean {
            private String pict_url;
            /**
             * The price is a String, so comparing or sorting by it needs parsing first. For
             * example, "9.9" sorts after "10.5" as text.
             */
            private String quanhou_jiage;
            private String size;
            private String tao_id;
            private String title;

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

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        public static class ResultListBean {
            private List<MapDataBean> map_data;

            public List<MapDataBean> getMap_data() {
                return map_data;
            }

            public void setMap_data(List<MapDataBean> map_data) {
                this.map_data = map_data;
            }

            /**
             * Has no members of its own, so it exposes exactly the five properties of ContentBean.
             * A field added to ContentBean also appears here.
             */
            public static class MapDataBean extends ContentBean {
            }
        }
    }
}
