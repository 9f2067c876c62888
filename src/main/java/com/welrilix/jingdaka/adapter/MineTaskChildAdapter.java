/*
 * Shows the user's signed-up tasks, one row per entry of the list given to setData, each with
 * title, reward, deadline and an optional cancel button. Tapping a row opens TaskDetailsActivity.
 * The cancel button reports the task id and position to the CancelOnClick set by the host. The
 * state from the constructor or setState can hide the cancel button for the whole list, overriding
 * each row's own status.
 */
package com.welrilix.jingdaka.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.TaskDetailsActivity;
import com.welrilix.jingdaka.bean.MineTaskChildBean;
import com.welrilix.jingdaka.utils.DoubleUtil;

import java.util.List;

public class MineTaskChildAdapter extends RecyclerView.Adapter<MineTaskChildAdapter.MyViewHolder> {

    private Context context;
    private List<MineTaskChildBean.DataBean.ListBean> listBean;
    private CancelOnClick cancelOnClick;
    /**
     * Compared with "1" and "2" on every bind, so it must not be null.
     */
    private String state = "";

    public MineTaskChildAdapter(Context context, String state) {
        this.context = context;
        this.state = state;
    }

    @Override
    public int getItemCount() {
        // No list yet means no rows rather than a failure.
        return listBean == null ? 0 : listBean.size();
    }

    public void setCancelOnClick(CancelOnClick cancelOnClick) {
        this.cancelOnClick = cancelOnClick;
    }

    /**
     * Stores the list without notifying; the caller refreshes the adapter.
     */
    public void setData(List<MineTaskChildBean.DataBean.ListBean> listBean) {
        this.listBean = listBean;
    }

    public void setState(String state) {
        this.state = state;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MineTaskChildAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.titleTv.setText(listBean.get(position).getTask_name());
        // The price string is parsed as a double, passed through DoubleUtil.div with 100.0 and
        // then DoubleUtil.DFtwo, and wrapped in "赏" and "元".
        holder.bountyTv.setText("赏" + DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(listBean.get(position).getPrice()).doubleValue(), 100.0)) + "元");
        // End date arrives in seconds; appending "000" makes it milliseconds for TimeUtils.
        holder.timeTv.setText("请在 " + TimeUtils.millis2String(Long.parseLong(listBean.get(position).getEnd_date() + "000")) + " 前提交");

        // Only status "0" offers "取消报名"; any other status hides the button.
        if (listBean.get(position).getStatus().equals("0")) {
            holder.cancelTv.setText("取消报名");
            holder.cancelTv.setVisibility(View.VISIBLE);
        } else {
            holder.cancelTv.setVisibility(View.GONE);
        }

        // Runs after the status check, so list states "1" and "2" hide the button even on status
        // "0" rows.
        if (state.equals("1") || state.equals("2")) {
            holder.cancelTv.setVisibility(View.GONE);
        }

        // Captures the bind-time position, hence the suppressed lint warning; cancelOnClick must
        // be set before the first tap.
        holder.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOnClick.setCancleOnClick(listBean.get(position).getId(), position);
            }
        });

        holder.allLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_1 = new Intent(context, TaskDetailsActivity.class);
                // Concatenating with "" turns each value into a string, so a null field is sent as
                // "null".
                intent_1.putExtra("id", "" + listBean.get(position).getId());
                intent_1.putExtra("title", "" + listBean.get(position).getTask_name());
                intent_1.putExtra("text", "" + listBean.get(position).getTask_desc());
                context.startActivity(intent_1);
            }
        });


    }


    @Override
    public MineTaskChildAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_task_child_item, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View view) {
            super(view);
            allLy = (LinearLayout) view.findViewById(R.id.all_ly);
            titleTv = (TextView) view.findViewById(R.id.title_tv);
            bountyTv = (TextView) view.findViewById(R.id.bounty_tv);
            timeTv = (TextView) view.findViewById(R.id.three_tv);
            cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        }


        private LinearLayout allLy;

        private TextView titleTv;
        private TextView bountyTv;
        private TextView timeTv;
        private TextView cancelTv;

    }

    public interface CancelOnClick {
        void setCancleOnClick(String taskId, int position);
    }

}
