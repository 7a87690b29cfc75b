package com.zensalor.KuaiLeDai.entity;

import java.util.List;

/**
 * repayments: index 0 the repay amount, index 1 the reborrow amount.
 */
public class RepayDetailsEntity {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderNo;
        private double money;
        private double poundage;
        private int overdue;
        private double lateFees;
        private int tag;
        private String tagName;
        private long releaseTime;
        private List<RepaymentsBean> repayments;

        public String getOrderNo() {
            return orderNo;
        }

        public double getMoney() {
            return money;
        }

        public double getPoundage() {
            return poundage;
        }

        public int getOverdue() {
            return overdue;
        }

        public double getLateFees() {
            return lateFees;
        }

        public int getTag() {
            return tag;
        }

        public String getTagName() {
            return tagName;
        }

        public long getReleaseTime() {
            return releaseTime;
        }

        public List<RepaymentsBean> getRepayments() {
            return repayments;
        }

        public static class RepaymentsBean {

            private double money;

            public double getMoney() {
                return money;
            }
        }
    }
}
