package com.zensalor.KuaiLeDai.entity;

import java.util.List;

/**
 * date: epoch milliseconds as text; fee: positive per overdue day, negative when settled.
 */
public class LatesDetailsEntity {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String date;
        private String desc;
        private float fee;

        public String getDate() {
            return date;
        }

        public String getDesc() {
            return desc;
        }

        public float getFee() {
            return fee;
        }
    }
}
