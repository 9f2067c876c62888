/*
 * Models a banner list nested as data.banner, where each banner holds img_url, jump_status and
 * jump_url_android, all Strings. Callers walk getData().getBanner(), and either level may be null
 * if never set.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class HomeChangeBannerBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<BannerBean> banner;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        public static class BannerBean {
            private String img_url;
            /**
             * A String rather than a number or boolean, so any check against it must use string
             * equality such as equals, not ==.
             */
            private String jump_status;
            private String jump_url_android;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getJump_status() {
                return jump_status;
            }

            public void setJump_status(String jump_status) {
                this.jump_status = jump_status;
            }

            public String getJump_url_android() {
                return jump_url_android;
            }

            public void setJump_url_android(String jump_url_android) {
                this.jump_url_android = jump_url_android;
            }
        }
    }
}
