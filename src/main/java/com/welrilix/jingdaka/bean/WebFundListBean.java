/*
 * Holds a list of task records that can be written to and read back from an Android Parcel.
 * WebFundListBean wraps DataBean, whose list holds ListBean rows. ListBean writes its five fields
 * in a fixed order in writeToParcel, and its Parcel constructor reads them back in that same
 * order. CREATOR lets Android rebuild single items and arrays from a Parcel.
 */
package com.welrilix.jingdaka.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class WebFundListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Parcelable {
            private String created_at;
            private String price;
            /**
             * The one int field. It travels through writeInt and readInt while the other four use
             * the String calls, so its position in both sequences must match.
             */
            private int task_id;
            private String task_name;
            private String total_applicants;

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public int getTask_id() {
                return task_id;
            }

            public void setTask_id(int task_id) {
                this.task_id = task_id;
            }

            public String getTask_name() {
                return task_name;
            }

            public void setTask_name(String task_name) {
                this.task_name = task_name;
            }

            public String getTotal_applicants() {
                return total_applicants;
            }

            public void setTotal_applicants(String total_applicants) {
                this.total_applicants = total_applicants;
            }

            /**
             * Needed because declaring the Parcel constructor removes Java's implicit no-argument
             * constructor, and plain new ListBean() calls still rely on it.
             */
            public ListBean() {
            }

            /**
             * Reads in the exact order writeToParcel writes: created_at, price, task_id,
             * task_name, total_applicants. Swapping two String reads would put the price text into
             * created_at without any error.
             */
            protected ListBean(Parcel in) {
                created_at = in.readString();
                price = in.readString();
                task_id = in.readInt();
                task_name = in.readString();
                total_applicants = in.readString();
            }

            /**
             * Any field added to ListBean must be written here and read in the Parcel constructor
             * at the same position, or every value after it shifts.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(created_at);
                dest.writeString(price);
                dest.writeInt(task_id);
                dest.writeString(task_name);
                dest.writeString(total_applicants);
            }

            @Override
            public int describeContents() {
                // Returns 0 because no field holds a file descriptor.
                return 0;
            }

            /**
             * Android looks for this public static CREATOR field to rebuild ListBean objects.
             * newArray only allocates an array of nulls of the requested size.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel in) {
                    return new ListBean(in);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };
        }
    }
}
