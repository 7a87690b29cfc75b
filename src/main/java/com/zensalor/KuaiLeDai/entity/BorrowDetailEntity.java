package com.zensalor.KuaiLeDai.entity;

/**
 * Times are epoch milliseconds; borrowTime is the release day as text.
 */
public class BorrowDetailEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderNo;
        private double money;
        private int cycle;
        private double poundage;
        private double lateFees;
        private int tag;
        private String tagName;
        private long submitTime;
        private String borrowTime;
        private long repaymentTime;
        private String fail;

        public String getOrderNo() {
            return orderNo;
        }

        public double getMoney() {
            return money;
        }

        public int getCycle() {
            return cycle;
        }

        public double getPoundage() {
            return poundage;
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

        public long getSubmitTime() {
            return submitTime;
        }

        public String getBorrowTime() {
            return borrowTime;
        }

        public long getRepaymentTime() {
            return repaymentTime;
        }

        public String getFail() {
            return fail;
        }
    }
}
