/*
 * Holds a task listing: TaskListBean wraps DataBean, whose list holds ListBean rows of eight
 * String fields each. The accessors neither check nor convert values, so numeric and yes/no fields
 * arrive as raw text or null. A reader goes through getData() and getList(), checking each for
 * null.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class TaskListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One task row. Every field, including price and the counters, is a String.
         */
        public static class ListBean {
            private String id;
            private String price;
            /**
             * This and support_ios are Strings rather than booleans, so platform filtering
             * compares text and must handle null.
             */
            private String support_android;
            private String support_ios;
            private String task_desc;
            private String task_name;
            /**
             * task_num and task_num_limit are both text. Working out remaining slots, for example
             * "3" of "10" leaving 7, needs both parsed first.
             */
            private String task_num;
            private String task_num_limit;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getSupport_android() {
                return support_android;
            }

            public void setSupport_android(String support_android) {
                this.support_android = support_android;
            }

            public String getSupport_ios() {
                return support_ios;
            }

            public void setSupport_ios(String support_ios) {
                this.support_ios = support_ios;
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

            public String getTask_num() {
                return task_num;
            }

            public void setTask_num(String task_num) {
                this.task_num = task_num;
            }

            public String getTask_num_limit() {
                return task_num_limit;
            }

            public void setTask_num_limit(String task_num_limit) {
                this.task_num_limit = task_num_limit;
            }
        }
    }
}
