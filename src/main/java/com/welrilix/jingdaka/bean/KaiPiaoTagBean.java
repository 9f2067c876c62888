/*
 * Carries a list of selectable tags, each with an id, a name and two flags that a screen can
 * toggle through the setters.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class KaiPiaoTagBean {
    /**
     * Unlike most beans in this package, data is the list itself, with no inner wrapper.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        /**
         * Both flags start false and are read with getIsSelect and getIsShowBack rather than
         * is-prefixed getters.
         */
        private boolean isSelect;
        private boolean isShowBack;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public boolean getIsShowBack() {
            return isShowBack;
        }

        public void setIsShowBack(boolean isShowBack) {
            this.isShowBack = isShowBack;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
