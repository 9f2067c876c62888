/*
 * Data holder for one item: a DataBean under data with nine String fields and a couponInfo object.
 * The couponList in couponInfo holds entries with a discount, a link and a quota. All values,
 * prices included, are Strings held exactly as set. Nothing here converts, validates or picks a
 * coupon.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class CheckCouponsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * commissionShare is camelCase while coupon_url and sell_price use underscores, and the
         * accessor names follow each spelling.
         */
        private String commissionShare;
        private String content;
        /**
         * This single coupon_url is separate from the link in each couponList entry, and nothing
         * keeps them in step.
         */
        private String coupon_url;
        /**
         * Null when not set, so check couponInfo and then couponList before reading any entries.
         */
        private CouponInfoBean couponInfo;
        private String image;
        private String name;
        /**
         * price and sell_price are both Strings, so comparing them needs parsing. As text, "19.90"
         * sorts before "9.90" because 1 comes before 9.
         */
        private String price;
        private String sell_price;
        private String sku;

        public String getCommissionShare() {
            return commissionShare;
        }

        public void setCommissionShare(String commissionShare) {
            this.commissionShare = commissionShare;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCoupon_url() {
            return coupon_url;
        }

        public void setCoupon_url(String coupon_url) {
            this.coupon_url = coupon_url;
        }

        public CouponInfoBean getCouponInfo() {
            return couponInfo;
        }

        public void setCouponInfo(CouponInfoBean couponInfo) {
            this.couponInfo = couponInfo;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSell_price() {
            return sell_price;
        }

        public void setSell_price(String sell_price) {
            this.sell_price = sell_price;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public static class CouponInfoBean {
            /**
             * An absent list makes the getter return null, which differs from an empty list.
             */
            private List<CouponListBean> couponList;

            public List<CouponListBean> getCouponList() {
                return couponList;
            }

            public void setCouponList(List<CouponListBean> couponList) {
                this.couponList = couponList;
            }

            public static class CouponListBean {
                /**
                 * discount and quota are Strings too, so any threshold check against a price must
                 * parse both.
                 */
                private String discount;
                private String link;
                private String quota;

                public String getDiscount() {
                    return discount;
                }

                public void setDiscount(String discount) {
                    this.discount = discount;
                }

                public String getLink() {
                    return link;
                }

                public void setLink(String link) {
                    this.link = link;
                }

                public String getQuota() {
                    return quota;
                }

                public void setQuota(String quota) {
                    this.quota = quota;
                }
            }
        }
    }
}
