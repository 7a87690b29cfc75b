package com.zensalor.KuaiLeDai.entity;

public class AlipayInformatonEntity {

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
        private String description;

        public String getSubmitTime() {
            return submitTime;
        }

        public String getDescription() {
            return description;
        }
    }
}
