/*
 * Lists the user's created wage tasks, followed by one footer row whose loading area follows
 * hasMore. Each row shows applicant count and name, price and creation time. The copy button opens
 * CreateWagesAc for a result delivered to the Activity passed in, and the invite button calls the
 * host's InvitationOnClick. Tapping the row itself opens WagesDetailAc. setData and setHasMore
 * only store values, so the caller refreshes the adapter.
 */
package com.welrilix.jingdaka.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.CreateWagesAc;
import com.welrilix.jingdaka.activity.WagesDetailAc;
import com.welrilix.jingdaka.bean.WebFundListBean;
import com.welrilix.jingdaka.utils.DoubleUtil;

import java.util.List;

public class MineWagesChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept apart from context because startActivityForResult needs an Activity to receive the
     * result for request code 1001.
     */
    private Activity activity;
    private List<WebFundListBean.DataBean.ListBean> listBean;
    private InvitationOnClick invitationOnClick;
    private String state = "";
    //正常条目
    private int normalType = 0;
    //底部条目
    private int footType = 1;
    private boolean hasMore = false;

    public MineWagesChildAdapter(Context context, Activity activity, String state) {
        this.context = context;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public int getItemCount() {
        // The footer is always counted: 5 entries give 6 items, and a null list gives only the
        // footer.
        return listBean != null ? listBean.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, so every earlier position maps to
        // listBean.get(position).
        if (position == getItemCount() - 1) {
            //最后一个，应该加载Footer
            return footType;
        }
        return normalType;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myHolder = (MyViewHolder) holder;

            // The applicant total goes in 【】 before the name: 3 applicants and the name "A" give
            // "【3】A".
            myHolder.titleTv.setText("【" + listBean.get(position).getTotal_applicants() + "】" + listBean.get(position).getTask_name());
            // The price string is parsed as a double, then goes through DoubleUtil.div with 100.0
            // and DoubleUtil.DFtwo; "" + turns the result into text.
            myHolder.bountyTv.setText("" + DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(listBean.get(position).getPrice()).doubleValue(), 100.0)));
            myHolder.timeTv.setText("" + listBean.get(position).getCreated_at());

            myHolder.copyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CreateWagesAc.class);
                    // The list entry is cast to Parcelable, so the bean type must implement it or
                    // the tap throws ClassCastException.
                    intent.putExtra("parcelable", (Parcelable) listBean.get(position));
                    // Request code 1001 lets the Activity's onActivityResult recognise this
                    // return.
                    ActivityUtils.startActivityForResult(activity, intent, 1001);
                }
            });

            myHolder.invitationTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the bind-time position and the int task id; invitationOnClick must be
                    // set before the first tap.
                    invitationOnClick.setInvitationOnClick(position, listBean.get(position).getTask_id());
                }
            });

            myHolder.allLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WagesDetailAc.class);
                    // The int task id travels as the string extra "taskId".
                    intent.putExtra("taskId", "" + listBean.get(position).getTask_id());
                    ActivityUtils.startActivity(intent);
                }
            });

        } else {
            FootHolder footHolder = (FootHolder) holder;
            //还有更多
            if (hasMore) {
                // Visibility changes only for a non-empty list; otherwise the footer keeps its
                // inflated or last state.
                if (listBean.size() > 0) {
                    footHolder.foot_rly.setVisibility(View.VISIBLE);
                }

            } else {
                //不可以加载更多
                if (listBean.size() > 0) {
                    footHolder.foot_rly.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == normalType) {
            // Inflated with no parent, unlike the footer, which inflates against parent without
            // attaching.
            View view = LayoutInflater.from(context).inflate(R.layout.mine_wages_child_item, null);
            holder = new MyViewHolder(view);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.recycview_foot_view, parent, false);
            holder = new FootHolder(v);
        }
        return holder;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View view) {
            super(view);
            allLy = (LinearLayout) view.findViewById(R.id.all_ly);
            titleTv = (TextView) view.findViewById(R.id.title_tv);
            bountyTv = (TextView) view.findViewById(R.id.bounty_tv);
            timeTv = (TextView) view.findViewById(R.id.three_tv);
            copyTv = (TextView) view.findViewById(R.id.copy_tv);
            invitationTv = (TextView) view.findViewById(R.id.invitation_tv);
        }


        private LinearLayout allLy;

        private TextView titleTv;
        private TextView bountyTv;
        private TextView timeTv;
        private TextView copyTv;
        private TextView invitationTv;
    }


    public class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View view) {
            super(view);
            foot_rly = view.findViewById(R.id.foot_rly);
        }

        private RelativeLayout foot_rly;
    }

    public void setInvitationOnClick(InvitationOnClick invitationOnClick) {
        this.invitationOnClick = invitationOnClick;
    }

    public void setData(List<WebFundListBean.DataBean.ListBean> listBean) {
        this.listBean = listBean;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setState(String state) {
        this.state = state;
    }

    public interface InvitationOnClick {
        void setInvitationOnClick(int tag, int taskId);
    }

}
