/*
 * Holds a list of reward records and a total String under data; each record carries create_time,
 * img_url, money, nickname and state, all Strings. total is stored apart from list, so nothing
 * here checks it against the sum of the entries' money values.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class InviteRewardBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * A String rather than a number, so adding the entries' money to it means parsing both:
         * "3.50" and "1.20" sum to 4.70 only after conversion.
         */
        private String total;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public static class ListBean {
            private String create_time;
            private String img_url;
            private String money;
            private String nickname;
            /**
             * state is a String, so checks against it use equals rather than numeric comparison.
             */
            private String state;

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }
        }
    }
}
