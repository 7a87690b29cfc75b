package com.zensalor.KuaiLeDai.entity;

import java.util.List;

/**
 * date: epoch milliseconds; timeLimit: remaining days as shown, e.g. "5天".
 */
public class OrderListEntity {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private double money;
        private int tag;
        private long date;
        private String timeLimit;
        private int overdue;

        public int getId() {
            return id;
        }

        public double getMoney() {
            return money;
        }

        public int getTag() {
            return tag;
        }

        public long getDate() {
            return date;
        }

        public String getTimeLimit() {
            return timeLimit;
        }

        public int getOverdue() {
            return overdue;
        }
    }
}
