package com.zensalor.KuaiLeDai.entity;

public class PhoneInformationEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String submitTime;

        public String getSubmitTime() {
            return submitTime;
        }
    }
}
