/*
 * Keeps a list of entries directly under data, with no wrapper object in between. Each entry
 * carries is_verify_orderid, red_envelop_id, title and start_time as Strings and an int state.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class EnvelopeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Entries are plain mutable holders; getData returns the stored list itself, so edits made
     * through it change this bean.
     */
    public static class DataBean {
        private String is_verify_orderid;
        private String red_envelop_id;
        /**
         * The only numeric field; it defaults to 0 when unset, so 0 cannot be told apart from a
         * missing value.
         */
        private int state;
        private String title;
        // fields below are for the list adapter; the existing code does not read them
        private String start_time;

        public String getIs_verify_orderid() {
            return is_verify_orderid;
        }

        public void setIs_verify_orderid(String is_verify_orderid) {
            this.is_verify_orderid = is_verify_orderid;
        }

        public String getRed_envelop_id() {
            return red_envelop_id;
        }

        public void setRed_envelop_id(String red_envelop_id) {
            this.red_envelop_id = red_envelop_id;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }
    }
}
