/*
 * Holds one page of item entries together with a result code and paging data. The outer bean
 * carries code and data, and DataBean holds the current page number, an info text, the page limit
 * in two separately named fields, and the list of ListBean rows. Each row has several text fields
 * plus a list of strings and an int flag, so callers index the list and then read row fields,
 * checking for null at each step.
 */
package com.welrilix.jingdaka.bean;

import java.util.List;

public class OptimalBean {
    /**
     * An int that reads 0 when never set, so callers cannot tell a missing code from a real 0.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * current_page and the page limits are ints that default to 0, so a caller testing
         * current_page < max_page sees 0 < 0, which is false, before data is set.
         */
        private int current_page;
        private String info;
        private List<ListBean> list;
        private int max_page;
        /**
         * maxpage and max_page are two independent fields; setting one leaves the other unchanged,
         * so a caller must read whichever one was filled.
         */
        private int maxpage;

        public int getCurrent_page() {
            return current_page;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getMax_page() {
            return max_page;
        }

        public void setMax_page(int max_page) {
            this.max_page = max_page;
        }

        public int getMaxpage() {
            return maxpage;
        }

        public void setMaxpage(int maxpage) {
            this.maxpage = maxpage;
        }

        public static class ListBean {
            private String content;
            /**
             * contentOther is a separate text field from content, and neither is derived from the
             * other here.
             */
            private String contentOther;
            private String id;
            /**
             * image and img are two separate fields with their own getters, and nothing copies one
             * into the other.
             */
            private String image;
            private String img;
            /**
             * A list of strings that is null until set; getListChainUrl returns the stored list
             * itself.
             */
            private List<String> listChainUrl;
            private String name;
            private String price;
            /**
             * price and sell_price are both text, so comparing them needs parsing, because as
             * strings "9.9" sorts after "10".
             */
            private String sell_price;
            private String sku;
            private String tag;
            private String title;
            /**
             * An int flag that defaults to 0; this class gives its values no meaning.
             */
            private int typeFlag;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getContentOther() {
                return contentOther;
            }

            public void setContentOther(String contentOther) {
                this.contentOther = contentOther;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public List<String> getListChainUrl() {
                return listChainUrl;
            }

            public void setListChainUrl(List<String> listChainUrl) {
                this.listChainUrl = listChainUrl;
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

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getTypeFlag() {
                return typeFlag;
            }

            public void setTypeFlag(int typeFlag) {
                this.typeFlag = typeFlag;
            }
        }
    }
}
