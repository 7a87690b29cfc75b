package com.zensalor.KuaiLeDai.entity;

public class BankInformationEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String bankName;
        private String bankCardNumber;
        private String submitTime;
        private String passTime;
        private String description;

        public String getBankName() {
            return bankName;
        }

        public String getBankCardNumber() {
            return bankCardNumber;
        }

        public String getSubmitTime() {
            return submitTime;
        }

        public String getPassTime() {
            return passTime;
        }

        public String getDescription() {
            return description;
        }
    }
}
