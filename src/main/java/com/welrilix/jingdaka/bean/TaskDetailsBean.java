/*
 * Holds one task's details: TaskDetailsBean wraps a flat DataBean of String fields plus an
 * info_more list of InfoMoreBean entries. The accessors only pass values through, so every field
 * is null until set. Callers read getData() first, check it for null, then read its fields or
 * iterate getInfo_more().
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class TaskDetailsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Unlike the list beans, this DataBean carries the task fields directly rather than holding a
     * list.
     */
    public static class DataBean {
        private String enroll;
        private String id;
        /**
         * Returned without copying, so changes made to the list through the getter show up in this
         * object.
         */
        private List<InfoMoreBean> info_more;
        private String price;
        private String task_desc;
        private String task_name;
        /**
         * Numeric-looking but stored as a String. Comparing it with a count needs a parse, and a
         * null value makes the parse throw.
         */
        private String task_num_limit;

        public String getEnroll() {
            return enroll;
        }

        public void setEnroll(String enroll) {
            this.enroll = enroll;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<InfoMoreBean> getInfo_more() {
            return info_more;
        }

        public void setInfo_more(List<InfoMoreBean> info_more) {
            this.info_more = info_more;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTask_desc() {
            return task_desc;
        }

        public void setTask_desc(String task_desc) {
            this.task_desc = task_desc;
        }

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public String getTask_num_limit() {
            return task_num_limit;
        }

        public void setTask_num_limit(String task_num_limit) {
            this.task_num_limit = task_num_limit;
        }

        /**
         * One extra entry for the task. Every field is a String, including is_update and type, so
         * branching on them is a string comparison.
         */
        public static class InfoMoreBean {
            private String id;
            private String image;
            /**
             * A String flag, so a check must compare text, for example "1".equals(getIs_update()),
             * and not treat it as a boolean.
             */
            private String is_update;
            private String title;
            private String type;
            /**
             * Written in camelCase while its neighbours use underscores. The getter and setter
             * follow that spelling, so both forms coexist in this class.
             */
            private String uploadFilePath;
            private String url;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getIs_update() {
                return is_update;
            }

            public void setIs_update(String is_update) {
                this.is_update = is_update;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUploadFilePath() {
                return uploadFilePath;
            }

            public void setUploadFilePath(String uploadFilePath) {
                this.uploadFilePath = uploadFilePath;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
