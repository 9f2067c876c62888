/*
 * Holds a list of top-level categories. Each category has an int id, a name and its own list of
 * sub-entries, which again have just an int id and a name. There are only two levels and no link
 * back to the parent.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class CategoryBean {
    /**
     * Null rather than empty when never set, so check it before iterating.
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
         * The same null rule applies to each category's sub-list.
         */
        private List<ListBean> list;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static class ListBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
