/*
 * Holds a page of task rows behind data and list, with each row mixing text fields and three int
 * fields. Counts, prices and flags such as state, status, support_android and support_ios stay as
 * Strings, so callers compare them as text or parse them themselves. The int fields default to 0
 * when unset, and a reader cannot tell that apart from a real zero.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class MineTaskChildBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setList runs; getList hands back the same list object, not a copy.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * amounts and price are text, and nothing here converts or range-checks them.
             */
            private String amounts;
            /**
             * created_at, end_date and updated_at are ints, so each holds at most 2147483647, and
             * an absent value reads as 0.
             */
            private int created_at;
            private int end_date;
            /**
             * id is a String here while the time fields are ints, so ids must be compared with
             * equals, because == on Strings compares references.
             */
            private String id;
            private String price;
            private String state;
            /**
             * state and status are two separate text fields, and nothing here links or validates
             * their values.
             */
            private String status;
            /**
             * support_android and support_ios are plain Strings, so callers must compare their
             * text; no boolean conversion happens here.
             */
            private String support_android;
            private String support_ios;
            private String task_desc;
            private String task_name;
            /**
             * task_num and task_num_limit are both text, so comparing one with the other needs
             * parsing first, because string order puts "10" before "9".
             */
            private String task_num;
            private String task_num_limit;
            /**
             * task_type_id is also text, unlike the int id fields used in LinkListBean and
             * KaiPiaoTagBean.
             */
            private String task_type_id;
            private int updated_at;

            public String getAmounts() {
                return amounts;
            }

            public void setAmounts(String amounts) {
                this.amounts = amounts;
            }

            public int getCreated_at() {
                return created_at;
            }

            public void setCreated_at(int created_at) {
                this.created_at = created_at;
            }

            public int getEnd_date() {
                return end_date;
            }

            public void setEnd_date(int end_date) {
                this.end_date = end_date;
            }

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

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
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

            public String getTask_type_id() {
                return task_type_id;
            }

            public void setTask_type_id(String task_type_id) {
                this.task_type_id = task_type_id;
            }

            public int getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(int updated_at) {
                this.updated_at = updated_at;
            }
        }
    }
}
