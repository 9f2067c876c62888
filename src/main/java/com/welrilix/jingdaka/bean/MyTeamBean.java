/*
 * Holds one page of member rows: data wraps the list and a total count, and each row carries
 * nickname, img_url, mobile and created_at text.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class MyTeamBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set; getList returns this same list, so items a caller appends change the
         * bean.
         */
        private List<ListBean> list;
        /**
         * total is set separately from list and defaults to 0, so a page of 10 rows can report a
         * total of 40.
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class ListBean {
            // fields below are for the list adapter; the existing code does not read them
            private String nickname;
            private String img_url;
            /**
             * mobile is kept as a String, which keeps leading zeros that an int field would drop.
             */
            private String mobile;
            private String created_at;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }
        }
    }
}
