package com.zensalor.KuaiLeDai.entity;

import java.util.List;

public class HomeEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean hasLogin;
        private boolean hasCertify;
        private boolean hasContacs;
        private boolean hasBlack;
        private int credits;
        private int surplusCredits;
        private String blackMessage;
        private String blackUrl;
        private List<BannersBean> banners;

        public boolean isHasLogin() {
            return hasLogin;
        }

        public boolean isHasCertify() {
            return hasCertify;
        }

        public boolean isHasContacs() {
            return hasContacs;
        }

        public boolean isHasBlack() {
            return hasBlack;
        }

        public int getCredits() {
            return credits;
        }

        public int getSurplusCredits() {
            return surplusCredits;
        }

        public String getBlackMessage() {
            return blackMessage;
        }

        public String getBlackUrl() {
            return blackUrl;
        }

        public List<BannersBean> getBanners() {
            return banners;
        }

        public static class BannersBean {

            private String imgUrl;
            private String url;

            public String getImgUrl() {
                return imgUrl;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
