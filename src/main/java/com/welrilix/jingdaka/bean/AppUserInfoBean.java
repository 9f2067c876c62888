/*
 * Data holder in which a single DataBean under data holds the user fields. Three of those fields
 * are nested objects: the order admin info (which nests form info and its params), the share info
 * and a publisher relation id. Every member is a plain field with a getter and a setter, so unset
 * strings and objects read as null and unset ints read as 0. Nothing here is parsed or checked.
 */
package com.welrilix.jingdaka.bean;

public class AppUserInfoBean {
    /**
     * Null until set, so callers must check it before reading any user field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String agent_host;
        /**
         * This is the only camelCase field in DataBean. Accessor names follow each field's
         * spelling, for example getAgent_host versus getAgentOptimizationSuffix.
         */
        private String agentOptimizationSuffix;
        /**
         * This top-level image url is separate from the img_url that ShareInfoBean carries.
         */
        private String img_url;
        /**
         * income, withdrawable and withdrawals are all Strings, so any arithmetic needs parsing
         * first, and an absent value is null rather than 0.
         */
        private String income;
        private String invitation_code;
        /**
         * is_agent, is_auth, is_novice_user, is_sub_user and is_subscribe are held as Strings,
         * while is_verify, manager and open_third_task are ints. Compare each one as its own type.
         */
        private String is_agent;
        private String is_auth;
        private String is_novice_user;
        private String is_sub_user;
        private String is_subscribe;
        /**
         * This is an int, so an absent value reads as 0 and cannot be told apart from an explicit
         * 0.
         */
        private int is_verify;
        /**
         * Also an int, reading 0 when unset.
         */
        private int manager;
        private String mobile;
        /**
         * nick_name and nickname are separate fields with no link between them; setting one leaves
         * the other unchanged.
         */
        private String nick_name;
        private String nickname;
        /**
         * An int field that reads 0 when not set.
         */
        private int open_third_task;
        /**
         * This nested object is null when not set, so the chain order_admin_info.form_info.params
         * needs a null check at each step.
         */
        private OrderAdminInfoBean order_admin_info;
        /**
         * Held as a String, so leading zeros or non-digit characters are kept exactly as given.
         */
        private String q_num;
        /**
         * Stored as given; no url check is done here.
         */
        private String redirect_url;
        private ShareInfoBean share_info;
        private TbPublisherBean tb_publisher;
        /**
         * uid is a String, unlike the int ids in CategoryBean.
         */
        private String uid;
        private String withdrawable;
        private String withdrawals;

        /**
         * Each accessor below is a plain read or write of one field, with no trimming, defaults or
         * validation.
         */
        public String getAgent_host() {
            return agent_host;
        }

        public void setAgent_host(String agent_host) {
            this.agent_host = agent_host;
        }

        public String getAgentOptimizationSuffix() {
            return agentOptimizationSuffix;
        }

        public void setAgentOptimizationSuffix(String agentOptimizationSuffix) {
            this.agentOptimizationSuffix = agentOptimizationSuffix;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getInvitation_code() {
            return invitation_code;
        }

        public void setInvitation_code(String invitation_code) {
            this.invitation_code = invitation_code;
        }

        public String getIs_agent() {
            return is_agent;
        }

        public void setIs_agent(String is_agent) {
            this.is_agent = is_agent;
        }

        public String getIs_auth() {
            return is_auth;
        }

        public void setIs_auth(String is_auth) {
            this.is_auth = is_auth;
        }

        public String getIs_novice_user() {
            return is_novice_user;
        }

        public void setIs_novice_user(String is_novice_user) {
            this.is_novice_user = is_novice_user;
        }

        public String getIs_sub_user() {
            return is_sub_user;
        }

        public void setIs_sub_user(String is_sub_user) {
            this.is_sub_user = is_sub_user;
        }

        public String getIs_subscribe() {
            return is_subscribe;
        }

        public void setIs_subscribe(String is_subscribe) {
            this.is_subscribe = is_subscribe;
        }

        public int getIs_verify() {
            return is_verify;
        }

        public void setIs_verify(int is_verify) {
            this.is_verify = is_verify;
        }

        public int getManager() {
            return manager;
        }

        public void setManager(int manager) {
            this.manager = manager;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getOpen_third_task() {
            return open_third_task;
        }

        public void setOpen_third_task(int open_third_task) {
            this.open_third_task = open_third_task;
        }

        /**
         * Returns the stored object as it is; no empty instance is created when it is null.
         */
        public OrderAdminInfoBean getOrder_admin_info() {
            return order_admin_info;
        }

        public void setOrder_admin_info(OrderAdminInfoBean order_admin_info) {
            this.order_admin_info = order_admin_info;
        }

        public String getQ_num() {
            return q_num;
        }

        public void setQ_num(String q_num) {
            this.q_num = q_num;
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public void setRedirect_url(String redirect_url) {
            this.redirect_url = redirect_url;
        }

        public ShareInfoBean getShare_info() {
            return share_info;
        }

        public void setShare_info(ShareInfoBean share_info) {
            this.share_info = share_info;
        }

        public TbPublisherBean getTb_publisher() {
            return tb_publisher;
        }

        public void setTb_publisher(TbPublisherBean tb_publisher) {
            this.tb_publisher = tb_publisher;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getWithdrawable() {
            return withdrawable;
        }

        public void setWithdrawable(String withdrawable) {
            this.withdrawable = withdrawable;
        }

        public String getWithdrawals() {
            return withdrawals;
        }

        public void setWithdrawals(String withdrawals) {
            this.withdrawals = withdrawals;
        }

        /**
         * Pairs a host string with a form info object that nests the params pair.
         */
        public static class OrderAdminInfoBean {
            private FormInfoBean form_info;
            private String order_admin_host;

            public FormInfoBean getForm_info() {
                return form_info;
            }

            public void setForm_info(FormInfoBean form_info) {
                this.form_info = form_info;
            }

            public String getOrder_admin_host() {
                return order_admin_host;
            }

            public void setOrder_admin_host(String order_admin_host) {
                this.order_admin_host = order_admin_host;
            }

            /**
             * Adds one more level of nesting; its only field is the params object.
             */
            public static class FormInfoBean {
                private ParamsBean params;

                public ParamsBean getParams() {
                    return params;
                }

                public void setParams(ParamsBean params) {
                    this.params = params;
                }

                /**
                 * The deepest level: a username and a password, both Strings, reached through
                 * order_admin_info.form_info.params.
                 */
                public static class ParamsBean {
                    private String password;
                    private String username;

                    public String getPassword() {
                        return password;
                    }

                    public void setPassword(String password) {
                        this.password = password;
                    }

                    public String getUsername() {
                        return username;
                    }

                    public void setUsername(String username) {
                        this.username = username;
                    }
                }
            }
        }

        /**
         * Four Strings: an image url, content, a title and a url, each null until set.
         */
        public static class ShareInfoBean {
            private String img_url;
            private String share_content;
            private String share_title;
            private String share_url;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getShare_content() {
                return share_content;
            }

            public void setShare_content(String share_content) {
                this.share_content = share_content;
            }

            public String getShare_title() {
                return share_title;
            }

            public void setShare_title(String share_title) {
                this.share_title = share_title;
            }

            public String getShare_url() {
                return share_url;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }
        }

        /**
         * Holds only the relation id, as a String.
         */
        public static class TbPublisherBean {
            private String relation_id;

            public String getRelation_id() {
                return relation_id;
            }

            public void setRelation_id(String relation_id) {
                this.relation_id = relation_id;
            }
        }
    }
}
