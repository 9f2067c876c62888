/*
 * Shows red-envelope entries, each with a title, a time line and a state badge, taken from a list
 * passed to setData. Tapping an entry in state 1 shrinks it briefly, restores it, and reports the
 * entry's id through the registered grabEnvelopeOnClick callback. Taps in any other state are
 * ignored. setData only swaps the list reference and does not notify, so the caller must refresh
 * the view.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.EnvelopeBean;

import java.util.List;

/**
 * 每日定时红包（第一个是本地插入的“分享红包”，red_envelop_id 为 "firstType"）
 */
public class EveryDayRedEnvelopeAdapter extends RecyclerView.Adapter<EveryDayRedEnvelopeAdapter.MyViewHolder> {

    private Context context;
    /**
     * Null until setData is called; getItemCount treats null as an empty list.
     */
    private List<EnvelopeBean.DataBean> list;
    private grabEnvelopeOnClick grabEnvelopeOnClick;

    public EveryDayRedEnvelopeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<EnvelopeBean.DataBean> list) {
        this.list = list;
    }

    public void setGrabEnvelopeOnClick(grabEnvelopeOnClick grabEnvelopeOnClick) {
        this.grabEnvelopeOnClick = grabEnvelopeOnClick;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_every_day_red_envelope, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final EnvelopeBean.DataBean bean = list.get(position);
        holder.title_tv.setText(bean.getTitle());
        // The locally inserted "firstType" entry always gets the fixed share caption, even if it
        // carries a start time.
        if ("firstType".equals(bean.getRed_envelop_id())) {
            holder.time_tv.setText("每天分享可领");
        } else if (!StringUtils.isEmpty(bean.getStart_time())) {
            String time = bean.getStart_time();
            // Keeps the first five characters, e.g. "08:30:00" shows as "08:30"; shorter values
            // are shown whole.
            holder.time_tv.setText("开始时间: " + (time.length() >= 5 ? time.substring(0, 5) : time));
        } else {
            // Cleared explicitly because recycled holders would otherwise keep a previous row's
            // time text.
            holder.time_tv.setText("");
        }
        // State 0 and any state other than 1 share the same background drawable; only state 1, the
        // grabbable case, uses the other one.
        if (bean.getState() == 0) {
            holder.state_tv.setText("未开始");
            holder.state_tv.setBackground(context.getResources().getDrawable(R.drawable.yeleow_13));
        } else if (bean.getState() == 1) {
            holder.state_tv.setText("拆红包");
            holder.state_tv.setBackground(context.getResources().getDrawable(R.drawable.yellow_seven));
        } else {
            holder.state_tv.setText("已结束");
            holder.state_tv.setBackground(context.getResources().getDrawable(R.drawable.yeleow_13));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state of the bean bound to this row at tap time, so only entries in
                // state 1 react.
                if (bean.getState() != 1) {
                    return;
                }
                // Shrinks the row to 80% over 100 ms; the delayed task below restores full size
                // 500 ms after the tap.
                holder.itemView.animate().scaleX(0.8f)
                        .scaleY(0.8f)
                        .setDuration(100)
                        .start();
                if (grabEnvelopeOnClick != null) {
                    grabEnvelopeOnClick.setGrabEnvelopeOnClick(bean.getRed_envelop_id());
                }
                // Created on the click-handling thread, so the restore animation runs on that
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.animate().scaleX(1).scaleY(1)
                                .setDuration(100)
                                .start();
                    }
                }, 500L);
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView title_tv;
        private TextView time_tv;
        private TextView state_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            title_tv = itemView.findViewById(R.id.title_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            state_tv = itemView.findViewById(R.id.state_tv);
        }
    }

    /**
     * Receives the red_envelop_id of the tapped entry, which can be "firstType" for the local
     * entry.
     */
    public interface grabEnvelopeOnClick {
        void setGrabEnvelopeOnClick(String envelopeType);
    }
}
