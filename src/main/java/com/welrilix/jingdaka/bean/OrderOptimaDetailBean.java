/*
 * Holds item details as a flat list under data, with no inner wrapper; each item gives name,
 * images, skuId, skuNum and estimateCosPrice as text.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class OrderOptimaDetailBean {
    /**
     * Null until setData runs, and getData returns this list itself, so callers should check it
     * for null before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        // fields below are for the list adapter; the existing code does not read them
        private String name;
        /**
         * images is one String, not a list.
         */
        private String images;
        private String skuId;
        /**
         * skuNum and estimateCosPrice are Strings, so a line total such as 2 × "9.50" needs both
         * values parsed before multiplying.
         */
        private String skuNum;
        private String estimateCosPrice;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getSkuNum() {
            return skuNum;
        }

        public void setSkuNum(String skuNum) {
            this.skuNum = skuNum;
        }

        public String getEstimateCosPrice() {
            return estimateCosPrice;
        }

        public void setEstimateCosPrice(String estimateCosPrice) {
            this.estimateCosPrice = estimateCosPrice;
        }
    }
}
