/*
 * Holds a parsed item-detail reply: ShowTaoDetailBean wraps DataBean, whose content list holds
 * ContentBean records of ten String fields. Each accessor reads or writes one field with no checks
 * or conversion. A caller gets an item through getData() and getContent(), and each may return
 * null.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class ShowTaoDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Held as a list even when only one record is needed, so readers must check that it is
         * non-null and non-empty before taking an element.
         */
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * Shares its simple name and several fields with SearchShowTaoBean.ContentBean, but it is
         * a separate type. It has tao_title instead of title, so code using both types must
         * qualify the names.
         */
        public static class ContentBean {
            private String coupon_click_url;
            private String jianjie;
            /**
             * A String, so using it as a number means parsing, which fails on null or empty text.
             */
            private String min_commission_rate;
            private String pict_url;
            private String quanhou_jiage;
            private String size;
            /**
             * A single String rather than a list. Any split into separate image addresses happens
             * outside this class.
             */
            private String small_images;
            private String tao_id;
            private String tao_title;
            private String tkl;

            public String getCoupon_click_url() {
                return coupon_click_url;
            }

            public void setCoupon_click_url(String coupon_click_url) {
                this.coupon_click_url = coupon_click_url;
            }

            public String getJianjie() {
                return jianjie;
            }

            public void setJianjie(String jianjie) {
                this.jianjie = jianjie;
            }

            public String getMin_commission_rate() {
                return min_commission_rate;
            }

            public void setMin_commission_rate(String min_commission_rate) {
                this.min_commission_rate = min_commission_rate;
            }

            public String getPict_url() {
                return pict_url;
            }

            public void setPict_url(String pict_url) {
                this.pict_url = pict_url;
            }

            public String getQuanhou_jiage() {
                return quanhou_jiage;
            }

            public void setQuanhou_jiage(String quanhou_jiage) {
                this.quanhou_jiage = quanhou_jiage;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getSmall_images() {
                return small_images;
            }

            public void setSmall_images(String small_images) {
                this.small_images = small_images;
            }

            public String getTao_id() {
                return tao_id;
            }

            public void setTao_id(String tao_id) {
                this.tao_id = tao_id;
            }

            public String getTao_title() {
                return tao_title;
            }

            public void setTao_title(String tao_title) {
                this.tao_title = tao_title;
            }

            public String getTkl() {
                return tkl;
            }

            public void setTkl(String tkl) {
                this.tkl = tkl;
            }
        }
    }
}
