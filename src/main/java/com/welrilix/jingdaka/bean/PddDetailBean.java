/*
 * Holds a parsed goods-detail reply as a tree of plain objects: the outer object owns a DataBean,
 * which owns one GoodsDetailResponseBean, which owns a list of GoodsDetailsBean items. Each
 * accessor only stores or returns a field, so nothing here validates, copies or derives values. A
 * caller reaches an item through getData(), then getGoods_detail_response(), then
 * getGoods_details(), and must check each step for null.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class PddDetailBean {
    /**
     * Stays null until setData is called, so code that chains getters must not assume a response
     * is present.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set; a DataBean without it yields null from the getter, not an empty response
         * object.
         */
        private GoodsDetailResponseBean goods_detail_response;

        public GoodsDetailResponseBean getGoods_detail_response() {
            return goods_detail_response;
        }

        public void setGoods_detail_response(GoodsDetailResponseBean goods_detail_response) {
            this.goods_detail_response = goods_detail_response;
        }

        public static class GoodsDetailResponseBean {
            /**
             * The getter hands back the stored list itself, so adding to or clearing the returned
             * list changes this bean's contents.
             */
            private List<GoodsDetailsBean> goods_details;

            public List<GoodsDetailsBean> getGoods_details() {
                return goods_details;
            }

            public void setGoods_details(List<GoodsDetailsBean> goods_details) {
                this.goods_details = goods_details;
            }

            /**
             * One product record. Text fields default to null and the three int fields default to
             * 0 until their setters run.
             */
            public static class GoodsDetailsBean {
                private String goods_desc;
                /**
                 * Gallery URLs are kept as a list of separate strings, unlike the single
                 * goods_image_url.
                 */
                private List<String> goods_gallery_urls;
                private String goods_id;
                private String goods_image_url;
                private String goods_name;
                /**
                 * The prices are whole ints, not decimal strings, so any formatting or scaling for
                 * display is done by the reader.
                 */
                private int min_group_price;
                private int min_normal_price;
                /**
                 * Stored as a bare int with no unit or scale applied here.
                 */
                private int predict_promotion_rate;

                public String getGoods_desc() {
                    return goods_desc;
                }

                public void setGoods_desc(String goods_desc) {
                    this.goods_desc = goods_desc;
                }

                public List<String> getGoods_gallery_urls() {
                    return goods_gallery_urls;
                }

                public void setGoods_gallery_urls(List<String> goods_gallery_urls) {
                    this.goods_gallery_urls = goods_gallery_urls;
                }

                public String getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(String goods_id) {
                    this.goods_id = goods_id;
                }

                public String getGoods_image_url() {
                    return goods_image_url;
                }

                public void setGoods_image_url(String goods_image_url) {
                    this.goods_image_url = goods_image_url;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
                }

                public int getMin_group_price() {
                    return min_group_price;
                }

                public void setMin_group_price(int min_group_price) {
                    this.min_group_price = min_group_price;
                }

                public int getMin_normal_price() {
                    return min_normal_price;
                }

                public void setMin_normal_price(int min_normal_price) {
                    this.min_normal_price = min_normal_price;
                }

                public int getPredict_promotion_rate() {
                    return predict_promotion_rate;
                }

                public void setPredict_promotion_rate(int predict_promotion_rate) {
                    this.predict_promotion_rate = predict_promotion_rate;
                }
            }
        }
    }
}
