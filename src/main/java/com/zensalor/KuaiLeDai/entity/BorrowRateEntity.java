package com.zensalor.KuaiLeDai.entity;

public class BorrowRateEntity {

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

        private int minMoney;
        private int maxMoney;
        private int cycle;
        private double interestRate;
        private double managementExpense;
        private String bankCardNumber;

        public int getMinMoney() {
            return minMoney;
        }

        public int getMaxMoney() {
            return maxMoney;
        }

        public int getCycle() {
            return cycle;
        }

        public double getInterestRate() {
            return interestRate;
        }

        public double getManagementExpense() {
            return managementExpense;
        }

        public String getBankCardNumber() {
            return bankCardNumber;
        }
    }
}
