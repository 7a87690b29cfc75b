package com.zensalor.KuaiLeDai.entity;

import java.util.List;

/**
 * repayments: the pay options; type 1 bank card, 2 Alipay, 101-200 browser, above 200 web page.
 */
public class ReBorrowInformationEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double payMoney;
        private List<RepaymentsBean> repayments;

        public double getPayMoney() {
            return payMoney;
        }

        public List<RepaymentsBean> getRepayments() {
            return repayments;
        }

        public static class RepaymentsBean {

            private int type;
            private String typeName;
            private String icon;

            public int getType() {
                return type;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
