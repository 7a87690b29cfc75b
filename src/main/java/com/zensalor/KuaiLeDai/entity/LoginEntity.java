package com.zensalor.KuaiLeDai.entity;

public class LoginEntity {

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

        private String token;
        private String uid;
        private String url;

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public String getUrl() {
            return url;
        }
    }
}
