package com.zensalor.KuaiLeDai.entity;

public class BankRepaymentEntity {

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

        private String oid_partner;
        private String busi_partner;
        private String no_order;
        private String dt_order;
        private String money_order;
        private String notify_url;
        private String user_id;
        private String id_type;
        private String id_no;
        private String acct_name;
        private String card_no;
        private String risk_item;
        private String sign_type;
        private String sign;

        public String getOid_partner() {
            return oid_partner;
        }

        public String getBusi_partner() {
            return busi_partner;
        }

        public String getNo_order() {
            return no_order;
        }

        public String getDt_order() {
            return dt_order;
        }

        public String getMoney_order() {
            return money_order;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getId_type() {
            return id_type;
        }

        public String getId_no() {
            return id_no;
        }

        public String getAcct_name() {
            return acct_name;
        }

        public String getCard_no() {
            return card_no;
        }

        public String getRisk_item() {
            return risk_item;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getSign() {
            return sign;
        }
    }
}
