package com.zensalor.KuaiLeDai.entity;

/**
 * Statuses: 0 none submitted, 1 checking, 2 passed, 3 failed.
 */
public class MyInfoEntity {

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

        private String mobilePhone;
        private int realNameStatus;
        private int contactsStatus;
        private int bankStatus;
        private int phoneStatus;
        private int alipayStatus;

        public String getMobilePhone() {
            return mobilePhone;
        }

        public int getRealNameStatus() {
            return realNameStatus;
        }

        public int getContactsStatus() {
            return contactsStatus;
        }

        public int getBankStatus() {
            return bankStatus;
        }

        public int getPhoneStatus() {
            return phoneStatus;
        }

        public int getAlipayStatus() {
            return alipayStatus;
        }
    }
}
