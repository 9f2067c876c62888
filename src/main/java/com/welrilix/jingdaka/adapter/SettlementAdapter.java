/*
 * Lists settlement request records, one row per entry of the SettlementBean passed at
 * construction. Each row shows the amount in yuan, the request time and whether payment has been
 * made. The bean is held for the adapter's whole lifetime, since there is no setter.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.SettlementBean;

/**
 * 代理结算申请记录（金额单位：元）
 */
public class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.MyViewHolder> {

    private Context context;
    private SettlementBean settlementBean;

    public SettlementAdapter(Context context, SettlementBean settlementBean) {
        this.context = context;
        this.settlementBean = settlementBean;
    }

    @Override
    public int getItemCount() {
        // Any null along data or list gives zero rows, so onBindViewHolder runs only when the list
        // exists.
        return settlementBean == null || settlementBean.getData() == null || settlementBean.getData().getList() == null
                ? 0 : settlementBean.getData().getList().size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_settlement, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SettlementBean.DataBean.ListBean item = settlementBean.getData().getList().get(position);
        // A missing or empty amount shows as 0, giving "结算金额: 0 元".
        holder.moneyTv.setText("结算金额: " + (StringUtils.isEmpty(item.getMoney()) ? "0" : item.getMoney()) + " 元");
        holder.timeTv.setText("申请时间: " + formatTime(item.getCreated_at()));
        // Only state "1" counts as paid; every other value, including null, shows the pending
        // text.
        if ("1".equals(item.getState())) {
            holder.stateTv.setText("已打款");
        } else {
            holder.stateTv.setText("打款中");
        }
    }

    /**
     * 时间：unix 秒/毫秒数字串转成日期，其它原样显示
     */
    private static String formatTime(String time) {
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        // Digit strings of up to 10 characters are taken as seconds and multiplied by 1000; longer
        // ones are taken as milliseconds. For example, "1500" becomes 1,500,000 ms. Any string
        // with a non-digit, such as a preformatted date, skips this branch.
        if (time.matches("\\d+")) {
            long t = Long.parseLong(time);
            return TimeUtils.millis2String(time.length() <= 10 ? t * 1000 : t);
        }
        return time;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView moneyTv;
        TextView timeTv;
        TextView stateTv;

        public MyViewHolder(View view) {
            super(view);
            moneyTv = view.findViewById(R.id.money_tv);
            timeTv = view.findViewById(R.id.time_tv);
            stateTv = view.findViewById(R.id.state_tv);
        }
    }
}
