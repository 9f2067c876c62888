/*
 * Holds a list of entries, each an id with name, address and tel text, wrapped as data and then
 * list. Each level starts null, so getData() and getList() both need checks before indexing.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class LinkListBean {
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

        public static class ListBean {
            private String address;
            /**
             * An int id, which reads 0 when never set.
             */
            private int id;
            private String name;
            /**
             * tel is a String, so leading zeros or a plus sign are kept as given, and no format is
             * checked.
             */
            private String tel;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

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

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }
        }
    }
}
