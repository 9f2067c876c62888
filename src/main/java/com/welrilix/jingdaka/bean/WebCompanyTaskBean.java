/*
 * Holds a list of task entries, each with a String id and a String name, exposed through plain
 * accessors.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class WebCompanyTaskBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The id is a String here, while WebFundListBean stores task_id as an int, so passing it
         * between the two needs a conversion.
         */
        private String task_id;
        private String task_name;

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }
    }
}
