/*
 * Holds a list of entries, each with one String bg. Here data is a List directly rather than a
 * wrapper object.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class TeamShareBean {
    /**
     * Null until set, and returned as the same list instance, with no copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String bg;

        public String getBg() {
            return bg;
        }

        public void setBg(String bg) {
            this.bg = bg;
        }
    }
}
