/*
 * Holds a task list plus registrationtime and token_valid Strings under data. Each ListBean
 * carries a task's id, name, description and reward, plus four Strings named complete, completion,
 * completion_fans and completion_withdraw. Every value is a String, so the caller has to parse any
 * numeric or boolean meaning; nothing here interprets them.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class InviteTaskRed {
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
         * registrationtime and token_valid are plain Strings with no format enforced; a caller
         * that needs a time or a flag must parse them and handle null when they were never set.
         */
        private String registrationtime;
        private String token_valid;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public String getRegistrationtime() {
            return registrationtime;
        }

        public void setRegistrationtime(String registrationtime) {
            this.registrationtime = registrationtime;
        }

        public String getToken_valid() {
            return token_valid;
        }

        public void setToken_valid(String token_valid) {
            this.token_valid = token_valid;
        }

        /**
         * Each task is a flat holder; the four completion-related fields are independent Strings,
         * so nothing keeps complete consistent with completion, completion_fans or
         * completion_withdraw.
         */
        public static class ListBean {
            private String complete;
            private String completion;
            private String completion_fans;
            private String completion_withdraw;
            private String reward;
            private String task_desc;
            /**
             * task_id is a String, so two ids that differ only in format, such as "07" and "7",
             * compare unequal with equals.
             */
            private String task_id;
            private String task_name;

            public String getComplete() {
                return complete;
            }

            public void setComplete(String complete) {
                this.complete = complete;
            }

            public String getCompletion() {
                return completion;
            }

            public void setCompletion(String completion) {
                this.completion = completion;
            }

            public String getCompletion_fans() {
                return completion_fans;
            }

            public void setCompletion_fans(String completion_fans) {
                this.completion_fans = completion_fans;
            }

            public String getCompletion_withdraw() {
                return completion_withdraw;
            }

            public void setCompletion_withdraw(String completion_withdraw) {
                this.completion_withdraw = completion_withdraw;
            }

            public String getReward() {
                return reward;
            }

            public void setReward(String reward) {
                this.reward = reward;
            }

            public String getTask_desc() {
                return task_desc;
            }

            public void setTask_desc(String task_desc) {
                this.task_desc = task_desc;
            }

            public String getTask_id() {
                return task_id;
            }

            public void setTask_id(String task_id) {
                this.task_id = task_id;
            }

            public String getTask_name() {
                return task_name;
            }

            public void setTask_name(String task_name) {
                this.task_name = task_name;
            }
        }
    }
}
