/*
 * Holds a list of tags, each with an int id, a String name and a boolean selection flag that
 * callers can toggle through setIsSelect.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class WebCompanyTagBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Defaults to false until set. The getter is named getIsSelect rather than isIsSelect,
         * matching the field name as written.
         */
        private boolean isSelect;
        private int tag_id;
        private String tag_name;

        public boolean getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public int getTag_id() {
            return tag_id;
        }

        public void setTag_id(int tag_id) {
            this.tag_id = tag_id;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }
    }
}
