/*
 * Holds a list of red-pack entries together with a flag: TaskEnvelopeBean wraps DataBean, which
 * pairs the String is_drawapply with a list of ListBean rows. All fields pass through unchanged,
 * so unset values remain null.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class TaskEnvelopeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A String, not a boolean, so callers must compare its text, and a null here means it was
         * never set.
         */
        private String is_drawapply;
        private List<ListBean> list;

        public String getIs_drawapply() {
            return is_drawapply;
        }

        public void setIs_drawapply(String is_drawapply) {
            this.is_drawapply = is_drawapply;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry of three String fields. status is text, so tests on it are string comparisons.
         */
        public static class ListBean {
            private String red_pack_name;
            private String red_pack_type;
            private String status;

            public String getRed_pack_name() {
                return red_pack_name;
            }

            public void setRed_pack_name(String red_pack_name) {
                this.red_pack_name = red_pack_name;
            }

            public String getRed_pack_type() {
                return red_pack_type;
            }

            public void setRed_pack_type(String red_pack_type) {
                this.red_pack_type = red_pack_type;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
