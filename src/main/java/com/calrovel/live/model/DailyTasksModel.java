/*
 * Mirrors the whole task reply: a code, then a data block holding two lists of the same task type,
 * one for daily tasks and one for once-only tasks. Only status has a setter, so after a reward is
 * claimed the client can change a task from 1 to 2 in place without parsing a new reply.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * Daily and one-time tasks, parsed from the whole reply.
 */
public class DailyTasksModel implements Serializable {
    /**
     * The reply's own status value, kept as text.
     */
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Either list stays null when the reply leaves it out, so check before iterating.
         */
        private List<DailyTaskBean> dailyTask;
        private List<DailyTaskBean> onceTask;

        public List<DailyTaskBean> getDailyTask() {
            return dailyTask;
        }

        public List<DailyTaskBean> getOnceTask() {
            return onceTask;
        }

        /**
         * One task. status: 0 not done, 1 reward to receive, 2 received. flag names the task kind
         * ("nick", "cellphone", "recharge", "guarder").
         */
        public static class DailyTaskBean implements Serializable {
            private String desc;
            private String coin;
            private String award;
            /**
             * An int, unlike the other fields, so it compares directly with 0, 1 and 2.
             */
            private int status;
            private String flag;

            public String getDesc() {
                return desc;
            }

            public String getCoin() {
                return coin;
            }

            public String getAward() {
                return award;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getFlag() {
                return flag;
            }
        }
    }
}
