/*
 * Holds a list of per-user rows: WebFundStakeListBean wraps DataBean, whose list holds ListBean
 * entries with an int id and seven String fields. Accessors pass values through, so unset text
 * stays null and id stays 0.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class WebFundStakeListBean {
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
            /**
             * The only int in the row. An id of 0 cannot be told apart from one that was never
             * set.
             */
            private int id;
            private String img_url;
            private String mobile;
            /**
             * A String here, while WebFundsTakeUserUpdateBean stores money as an int. Copying "25"
             * across needs a parse to 25, which throws on null or decimal text such as "25.5".
             */
            private String money;
            /**
             * Also text. It needs the same parsing as money before it can go into the int field of
             * the update bean.
             */
            private String money_settlement;
            private String nickname;
            private String task_mark;
            private String verify_name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getMoney_settlement() {
                return money_settlement;
            }

            public void setMoney_settlement(String money_settlement) {
                this.money_settlement = money_settlement;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getTask_mark() {
                return task_mark;
            }

            public void setTask_mark(String task_mark) {
                this.task_mark = task_mark;
            }

            public String getVerify_name() {
                return verify_name;
            }

            public void setVerify_name(String verify_name) {
                this.verify_name = verify_name;
            }
        }
    }
}
