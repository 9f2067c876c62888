/*
 * Holds a flat list of entries under data, each with a red_envelop_id, a title, two start time
 * strings and an int state.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class PasswordEnvelopeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String red_envelop_id;
        private String start_time;
        /**
         * start_time and start_time2 are independent text fields; nothing here derives one from
         * the other or checks their format.
         */
        private String start_time2;
        /**
         * state is an int that defaults to 0, so an entry whose state was never set reads as 0;
         * this class gives the values no meaning.
         */
        private int state;
        private String title;

        public String getRed_envelop_id() {
            return red_envelop_id;
        }

        public void setRed_envelop_id(String red_envelop_id) {
            this.red_envelop_id = red_envelop_id;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getStart_time2() {
            return start_time2;
        }

        public void setStart_time2(String start_time2) {
            this.start_time2 = start_time2;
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
    }
}
