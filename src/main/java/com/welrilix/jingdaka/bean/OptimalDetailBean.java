/*
 * Holds one detail record directly under data, with id, title, img and content as text and no list
 * level.
 */
package com.welrilix.jingdaka.bean;

public class OptimalDetailBean {
    /**
     * Null until setData runs, so getData().getTitle() needs a null check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String content;
        /**
         * id is a String here, while LinkListBean and KaiPiaoTagBean use int ids, so ids from
         * these beans need conversion before they can be compared.
         */
        private String id;
        private String img;
        private String title;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
