/*
 * Holds a detail record that can pass between Android components through a Parcel. The outer bean
 * writes its single DataBean with writeParcelable and reads it back with readParcelable. DataBean
 * in turn writes its bid configurations as a typed list of BidconfigBean, and each of those
 * flattens itself field by field. Each class pairs a writeToParcel method with a Parcel-reading
 * constructor that must read values in exactly the order they were written, and each CREATOR is
 * what the Parcel calls to rebuild instances and arrays.
 */
package com.welrilix.jingdaka.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class OptimalDetailChangeBean implements Parcelable {
    /**
     * May be null; writeParcelable then records a null marker, and readParcelable returns null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A no-argument constructor for building the bean with setters; the Parcel-reading constructor
     * is reached through CREATOR.
     */
    public OptimalDetailChangeBean() {
    }

    protected OptimalDetailChangeBean(Parcel in) {
        // Passing DataBean's class loader lets the Parcel find the class named in the stream,
        // because writeParcelable writes the class name before the fields.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed unchanged to the nested DataBean's writeToParcel.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it unmarshals the bean, so
     * removing or renaming it makes reading a parcelled OptimalDetailChangeBean fail.
     */
    public static final Creator<OptimalDetailChangeBean> CREATOR = new Creator<OptimalDetailChangeBean>() {
        @Override
        public OptimalDetailChangeBean createFromParcel(Parcel in) {
            return new OptimalDetailChangeBean(in);
        }

        @Override
        public OptimalDetailChangeBean[] newArray(int size) {
            return new OptimalDetailChangeBean[size];
        }
    };

    public static class DataBean implements Parcelable {
        /**
         * Written as a typed list, so each element uses BidconfigBean's own writeToParcel, and a
         * null list comes back as null.
         */
        private List<BidconfigBean> bidconfig;
        private String content;
        private String image;
        private String is_show;
        private String name;
        /**
         * pics is written with writeStringList and read with createStringArrayList, so the rebuilt
         * list is a new ArrayList rather than the sender's object.
         */
        private List<String> pics;
        private String sku;
        private String source;
        private String tagList;
        private String updated_at;
        /**
         * url_count is the only int in DataBean and is written last; reading it anywhere but last
         * would take bytes meant for another field.
         */
        private int url_count;

        public List<BidconfigBean> getBidconfig() {
            return bidconfig;
        }

        public void setBidconfig(List<BidconfigBean> bidconfig) {
            this.bidconfig = bidconfig;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getIs_show() {
            return is_show;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getPics() {
            return pics;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getTagList() {
            return tagList;
        }

        public void setTagList(String tagList) {
            this.tagList = tagList;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public int getUrl_count() {
            return url_count;
        }

        public void setUrl_count(int url_count) {
            this.url_count = url_count;
        }

        public DataBean() {
        }

        /**
         * Reads fields in the same order writeToParcel writes them: bidconfig, content, image,
         * is_show, name, pics, sku, source, tagList, updated_at, url_count. If a new field were
         * written between name and pics but not read there, pics would be read from that field's
         * bytes and every later value would shift.
         */
        protected DataBean(Parcel in) {
            // createTypedArrayList uses BidconfigBean.CREATOR to rebuild each element, matching
            // writeTypedList below.
            bidconfig = in.createTypedArrayList(BidconfigBean.CREATOR);
            content = in.readString();
            image = in.readString();
            is_show = in.readString();
            name = in.readString();
            pics = in.createStringArrayList();
            sku = in.readString();
            source = in.readString();
            tagList = in.readString();
            updated_at = in.readString();
            url_count = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here defines the layout that the Parcel constructor above reads
            // back.
            dest.writeTypedList(bidconfig);
            dest.writeString(content);
            dest.writeString(image);
            dest.writeString(is_show);
            dest.writeString(name);
            dest.writeStringList(pics);
            dest.writeString(sku);
            dest.writeString(source);
            dest.writeString(tagList);
            dest.writeString(updated_at);
            dest.writeInt(url_count);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable in the outer bean finds this CREATOR through reflection on DataBean, so
         * it must stay public, static and named CREATOR.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Holds one bid configuration as eight text fields, written to and read from a Parcel in a
         * fixed order so it can travel inside DataBean's typed list.
         */
        public static class BidconfigBean implements Parcelable {
            private String bid;
            private String commissionShare;
            private String jd_app;
            private String jd_app_pull;
            private String landing_page;
            private String price;
            private String sell_price;
            private String skuId;

            public String getBid() {
                return bid;
            }

            public void setBid(String bid) {
                this.bid = bid;
            }

            public String getCommissionShare() {
                return commissionShare;
            }

            public void setCommissionShare(String commissionShare) {
                this.commissionShare = commissionShare;
            }

            public String getJd_app() {
                return jd_app;
            }

            public void setJd_app(String jd_app) {
                this.jd_app = jd_app;
            }

            public String getJd_app_pull() {
                return jd_app_pull;
            }

            public void setJd_app_pull(String jd_app_pull) {
                this.jd_app_pull = jd_app_pull;
            }

            public String getLanding_page() {
                return landing_page;
            }

            public void setLanding_page(String landing_page) {
                this.landing_page = landing_page;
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

            public String getSkuId() {
                return skuId;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            public BidconfigBean() {
            }

            /**
             * Reads the eight strings in the order writeToParcel writes them, from bid to skuId;
             * swapping two reads would silently swap those values, for example price and
             * sell_price.
             */
            protected BidconfigBean(Parcel in) {
                bid = in.readString();
                commissionShare = in.readString();
                jd_app = in.readString();
                jd_app_pull = in.readString();
                landing_page = in.readString();
                price = in.readString();
                sell_price = in.readString();
                skuId = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(bid);
                dest.writeString(commissionShare);
                dest.writeString(jd_app);
                dest.writeString(jd_app_pull);
                dest.writeString(landing_page);
                dest.writeString(price);
                dest.writeString(sell_price);
                dest.writeString(skuId);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * createTypedArrayList in DataBean passes this CREATOR explicitly to rebuild each list
             * element.
             */
            public static final Creator<BidconfigBean> CREATOR = new Creator<BidconfigBean>() {
                @Override
                public BidconfigBean createFromParcel(Parcel in) {
                    return new BidconfigBean(in);
                }

                @Override
                public BidconfigBean[] newArray(int size) {
                    return new BidconfigBean[size];
                }
            };
        }
    }
}
