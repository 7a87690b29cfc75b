package com.zensalor.KuaiLeDai.entity;

/**
 * submitTime: epoch milliseconds as text; description: the review's reason.
 */
public class IdentityInformationEntity {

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

        private String idName;
        private String idNumber;
        private String birthday;
        private String gender;
        private String submitTime;
        private String description;

        public String getIdName() {
            return idName;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getGender() {
            return gender;
        }

        public String getSubmitTime() {
            return submitTime;
        }

        public String getDescription() {
            return description;
        }
    }
}
