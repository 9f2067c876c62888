/*
 * Holds a parsed goods-search reply: PddSearchBean wraps DataBean, which wraps one
 * GoodsSearchResponseBean, which holds the list of GoodsListBean results. All members are plain
 * fields with pass-through accessors, so missing parts stay null and int prices stay 0. Callers
 * walk getData(), getGoods_search_response() and getGoods_list() in that order, checking each
 * result for null.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class PddSearchBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private GoodsSearchResponseBean goods_search_response;

        public GoodsSearchResponseBean getGoods_search_response() {
            return goods_search_response;
        }

        public void setGoods_search_response(GoodsSearchResponseBean goods_search_response) {
            this.goods_search_response = goods_search_response;
        }

        public static class GoodsSearchResponseBean {
            /**
             * Returned as the same list instance that was set, so callers that sort or filter it
             * change the stored results.
             */
            private List<GoodsListBean> goods_list;

            public List<GoodsListBean> getGoods_list() {
                return goods_list;
            }

            public void setGoods_list(List<GoodsListBean> goods_list) {
                this.goods_list = goods_list;
            }

            /**
             * One search hit. It carries goods_sign and no goods_id field, so it has a different
             * identifier field from the detail item in PddDetailBean.
             */
            public static class GoodsListBean {
                private String goods_name;
                private String goods_sign;
                private String goods_thumbnail_url;
                /**
                 * As ints these default to 0 when never set, which a reader cannot tell apart from
                 * a real zero price.
                 */
                private int min_group_price;
                private int min_normal_price;

                public String getGoods_name() {
                    return goods_name;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
                }

                public String getGoods_sign() {
                    return goods_sign;
                }

                public void setGoods_sign(String goods_sign) {
                    this.goods_sign = goods_sign;
                }

                public String getGoods_thumbnail_url() {
                    return goods_thumbnail_url;
                }

                public void setGoods_thumbnail_url(String goods_thumbnail_url) {
                    this.goods_thumbnail_url = goods_thumbnail_url;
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
            }
        }
    }
}
