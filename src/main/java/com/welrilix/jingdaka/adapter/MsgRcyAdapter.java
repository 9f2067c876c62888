/*
 * Shows message entries from a MsgRcyBean, each as a bracketed title, content and creation date.
 * The bean can come from the constructor or from setData, and only setData refreshes the list.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.MsgRcyBean;

public class MsgRcyAdapter extends RecyclerView.Adapter<MsgRcyAdapter.MyViewHolder> {

    private MsgRcyBean mMsgRcyBeans;
    private Context context;

    public MsgRcyAdapter(Context context, MsgRcyBean mMsgRcyBeans) {
        this.context = context;
        this.mMsgRcyBeans = mMsgRcyBeans;
    }

    @Override
    public int getItemCount() {
        // A null bean gives no rows; a non-null bean must carry data and a list.
        return mMsgRcyBeans == null ? 0 : mMsgRcyBeans.getData().getList().size();
    }

    public void setData(MsgRcyBean mMsgRcyBeans) {
        this.mMsgRcyBeans = mMsgRcyBeans;
        // Redraws every row because the whole bean is replaced.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MsgRcyAdapter.MyViewHolder holder, int position) {
        // The title is wrapped in 【】, so "Notice" shows as "【Notice】".
        holder.titleTv.setText("【" + mMsgRcyBeans.getData().getList().get(position).getTitle() + "】");
        holder.contentTv.setText(mMsgRcyBeans.getData().getList().get(position).getContent());
        holder.dateTv.setText(mMsgRcyBeans.getData().getList().get(position).getCreated_at());
    }

    @Override
    public MsgRcyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.rcy_msg_item, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View view) {
            super(view);
            dateTv = (TextView) view.findViewById(R.id.date);
            contentTv = (TextView) view.findViewById(R.id.context);
            titleTv = (TextView) view.findViewById(R.id.title);
        }

        private TextView dateTv;
        private TextView titleTv;
        private TextView contentTv;

    }

}
