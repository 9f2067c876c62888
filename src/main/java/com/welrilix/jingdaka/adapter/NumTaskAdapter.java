/*
 * Lists the tasks of one category from a TaskListBean. The data comes from the constructor, or
 * from setData, which also refreshes the list. Each row shows the task name, the bounty converted
 * from fen to yuan, how many people have earned it, how many slots remain, and badges for the
 * supported platforms. Tapping a row opens the task detail screen with the task's id, name and
 * description as String extras.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.TaskDetailsActivity;
import com.welrilix.jingdaka.bean.TaskListBean;
import com.welrilix.jingdaka.utils.DoubleUtil;

/**
 * 某一分类下的任务列表（TaskNumActivity）
 */
public class NumTaskAdapter extends RecyclerView.Adapter<NumTaskAdapter.MyViewHolder> {
    private Context context;
    private TaskListBean data;

    public NumTaskAdapter(Context context, TaskListBean data) {
        this.context = context;
        this.data = data;
    }

    public void setData(TaskListBean data) {
        this.data = data;
        // Refreshes the whole list, since the item count can change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A missing bean, data or list yields an empty list.
        return data == null || data.getData() == null || data.getData().getList() == null ? 0 : data.getData().getList().size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        final TaskListBean.DataBean.ListBean bean = data.getData().getList().get(i);
        holder.titleTv.setText(bean.getTask_name());
        // The price is in fen: it is divided by 100 and formatted by DFtwo, e.g. "250" becomes 2.5
        // before formatting, then placed between the bounty prefix and the unit.
        holder.bountyTv.setText("赏" + DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(bean.getPrice()), 100d)) + "元");
        // Remaining slots are the limit minus the taken count, e.g. limit 50 and taken 20 gives 20
        // earned and 30 left.
        int differenceNum = Integer.valueOf(bean.getTask_num_limit()) - Integer.valueOf(bean.getTask_num());
        // The negative case is built separately, so no negative count is ever displayed.
        if (differenceNum < 0) {
            holder.threeTv.setText("0人已赚" + "," + "剩余" + bean.getTask_num() + "个");
        } else {
            holder.threeTv.setText(bean.getTask_num() + "人已赚" + "," + "剩余" + differenceNum + "个");
        }
        // A platform badge is hidden only when its flag is exactly "0"; any other value shows it.
        if (bean.getSupport_android().equals("0")) {
            holder.androidTv.setVisibility(View.GONE);
        } else {
            holder.androidTv.setVisibility(View.VISIBLE);
        }
        if (bean.getSupport_ios().equals("0")) {
            holder.iosTv.setVisibility(View.GONE);
        } else {
            holder.iosTv.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TaskDetailsActivity.class);
                // Each extra is concatenated with an empty string so the detail screen receives
                // Strings.
                intent.putExtra("id", bean.getId() + "");
                intent.putExtra("title", bean.getTask_name() + "");
                intent.putExtra("text", bean.getTask_desc() + "");
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_num_task, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView bountyTv;
        TextView threeTv;
        TextView androidTv;
        TextView iosTv;

        public MyViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.title_tv);
            bountyTv = view.findViewById(R.id.bounty_tv);
            threeTv = view.findViewById(R.id.three_tv);
            androidTv = view.findViewById(R.id.android_tv);
            iosTv = view.findViewById(R.id.ios_tv);
        }
    }
}
