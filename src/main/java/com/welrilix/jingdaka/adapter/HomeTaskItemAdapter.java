/*
 * Feeds a RecyclerView with one task card per entry in a TaskListBean followed by a footer row.
 * setData must provide data with a non-null list before the count is queried, and setHasMore
 * decides whether the footer shows. Each card shows the task name, a bounty, earned and remaining
 * counts and Android/iOS badges; a click opens TaskDetailsActivity with the task's id, name and
 * description.
 */
package com.welrilix.jingdaka.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.TaskDetailsActivity;
import com.welrilix.jingdaka.bean.TaskListBean;
import com.welrilix.jingdaka.utils.DoubleUtil;

public class HomeTaskItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private Context context;
    private int normalType = 0;
    private int footType = 1;
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must be set before the
     * RecyclerView lays out.
     */
    private TaskListBean data;
    private boolean hasMore=false;

    public HomeTaskItemAdapter(Activity activity,Context context) {
        this.activity = activity;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // Tasks plus the footer: 4 tasks give 5 rows, an empty list gives 1.
        return data.getData().getList().size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer, so a card at position i shows list index i.
        if (position==getItemCount()-1){
            //最后一个item设置为footType
            return footType;
        }
        return normalType;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MyViewHolder) {
            TaskListBean.DataBean.ListBean bean= data.getData().getList().get(i);
            MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.titleTv.setText(bean.getTask_name());
            // The price text is parsed with Double.valueOf, passed with 100 to DoubleUtil.div,
            // formatted by DoubleUtil.DFtwo and wrapped between "赏" and "元".
            holder.bountyTv.setText("赏"+DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(bean.getPrice()),100d))+"元");
            // Both counts are parsed with Integer.valueOf and must be numeric. Example: limit 50
            // and taken 20 give 30, shown as "20人已赚,剩余30个"; limit 10 and taken 12 give -2, shown
            // as "0人已赚,剩余12个".
            int differenceNum=Integer.valueOf(bean.getTask_num_limit())-Integer.valueOf(bean.getTask_num());
            if (differenceNum<0){
                holder.threeTv.setText("0人已赚"+","+"剩余"+bean.getTask_num()+"个");
            }else {
                holder.threeTv.setText(bean.getTask_num()+"人已赚"+","+"剩余"+differenceNum+"个");
            }
            // Only the exact string "0" hides a badge and any other value shows it; both branches
            // set visibility so a recycled holder never keeps the previous task's state.
            if (bean.getSupport_android().equals("0")){
                holder.androidTv.setVisibility(View.GONE);
            }else {holder.androidTv.setVisibility(View.VISIBLE);}
            if (bean.getSupport_ios().equals("0")){
                holder.iosTv.setVisibility(View.GONE);
            }else {holder.iosTv.setVisibility(View.VISIBLE);}
            holder.allLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each extra is concatenated with "" so it is sent as a String, a null value
                    // arriving as "null"; the screen is started through context, not for result.
                    Intent intent=new Intent(context, TaskDetailsActivity.class);
                    intent.putExtra("id",bean.getId()+"");
                    intent.putExtra("title",bean.getTask_name()+"");
                    intent.putExtra("text",bean.getTask_desc()+"");
                    context.startActivity(intent);
                }
            });
        } else {
            HomeTaskItemAdapter.FootHolder holder = (HomeTaskItemAdapter.FootHolder) viewHolder;
            // Same footer rule as the product list: visible with more data, gone without,
            // untouched when the list is empty.
            if (hasMore){

                if (data.getData().getList().size()>0){
                    holder.foot_rly.setVisibility(View.VISIBLE);
                }
            }else {
                if (data.getData().getList().size()>0){
                    holder.foot_rly.setVisibility(View.GONE);
                }
            }

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == normalType) {
            View view = LayoutInflater.from(context).inflate(R.layout.task_list_item, viewGroup, false);
            holder = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.recycview_foot_view, viewGroup, false);
            holder = new HomeTaskItemAdapter.FootHolder(view);
        }
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout allLy;
        TextView titleTv;
        TextView bountyTv;
        TextView threeTv;
        TextView androidTv;
        TextView iosTv;

        public MyViewHolder(View view) {
            super(view);
            allLy = view.findViewById(R.id.all_ly);
            titleTv = view.findViewById(R.id.title_tv);
            bountyTv = view.findViewById(R.id.bounty_tv);
            threeTv = view.findViewById(R.id.three_tv);
            androidTv = view.findViewById(R.id.android_tv);
            iosTv = view.findViewById(R.id.ios_tv);
        }
    }
    public class FootHolder extends RecyclerView.ViewHolder {
        private RelativeLayout foot_rly;


        public FootHolder(View itemView) {
            super(itemView);
            foot_rly = itemView.findViewById(R.id.foot_rly);
        }
    }
    /**
     * Replaces the data without notifying, so the caller must refresh the RecyclerView itself.
     */
    public void setData(TaskListBean data) {
        this.data = data;
    }

    /**
     * Read only when the footer binds, so a change shows after the footer is rebound.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

}
