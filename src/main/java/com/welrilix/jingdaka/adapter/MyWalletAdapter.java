/*
 * Shows one of two wallet histories in the same row layout, chosen by type. Type "1" reads the
 * income log from WalletLogBean; any other value, "2" by default, reads the withdrawal list from
 * MyWalletInfoBean. getItemCount and onBindViewHolder both switch on type, so setType and the
 * matching data setter must agree before the list is refreshed. Amounts arrive in fen and are
 * shown in yuan, with a sign and colour set by type. State codes map to three labels.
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
import com.welrilix.jingdaka.bean.MyWalletInfoBean;
import com.welrilix.jingdaka.bean.WalletLogBean;
import com.welrilix.jingdaka.utils.DoubleUtil;

/**
 * 钱包明细：type "1" 收益记录（WalletLogBean），type "2" 提现记录（MyWalletInfoBean）。金额单位为分
 */
public class MyWalletAdapter extends RecyclerView.Adapter<MyWalletAdapter.MyViewHolder> {

    private Context context;
    /**
     * Defaults to the withdrawal list until setType is called.
     */
    private String type = "2";
    private WalletLogBean walletLogBean;
    private MyWalletInfoBean myWalletInfoBean;

    public MyWalletAdapter(Context context) {
        this.context = context;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWalletInfoData(WalletLogBean walletLogBean) {
        this.walletLogBean = walletLogBean;
    }

    public void setData(MyWalletInfoBean myWalletInfoBean) {
        this.myWalletInfoBean = myWalletInfoBean;
    }

    @Override
    public int getItemCount() {
        // Counts only the list for the current type; a missing bean, data or list gives zero.
        if ("1".equals(type)) {
            return walletLogBean == null || walletLogBean.getData() == null || walletLogBean.getData().getList() == null
                    ? 0 : walletLogBean.getData().getList().size();
        }
        return myWalletInfoBean == null || myWalletInfoBean.getData() == null || myWalletInfoBean.getData().getList() == null
                ? 0 : myWalletInfoBean.getData().getList().size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_wallet, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String title;
        String money;
        String state;
        String time;
        if ("1".equals(type)) {
            WalletLogBean.DataBean.ListBean item = walletLogBean.getData().getList().get(position);
            title = item.getTitle();
            money = item.getMoney();
            state = item.getState();
            time = item.getCreated_at();
            // Income rows show a plus sign in red; withdrawal rows below show a minus sign in
            // black.
            holder.moneyTv.setText("+" + yuan(money));
            holder.moneyTv.setTextColor(context.getResources().getColor(R.color.red_14));
        } else {
            MyWalletInfoBean.DataBean.ListBean item = myWalletInfoBean.getData().getList().get(position);
            title = item.getTitle();
            money = item.getMoney();
            state = item.getState();
            time = item.getCreated_at();
            holder.moneyTv.setText("-" + yuan(money));
            holder.moneyTv.setTextColor(context.getResources().getColor(R.color.black_four));
        }
        // Falls back to a generic income or withdrawal title when the item has none.
        holder.titleTv.setText(StringUtils.isEmpty(title) ? ("1".equals(type) ? "收益" : "提现") : title);
        holder.timeTv.setText(formatTime(time));
        // State "1" shows as credited and "2" as void; anything else, including null, shows as
        // pending.
        if ("1".equals(state)) {
            holder.stateTv.setText("已到账");
        } else if ("2".equals(state)) {
            holder.stateTv.setText("已失效");
        } else {
            holder.stateTv.setText("确认中");
        }
    }

    /**
     * Divides the fen amount by 100 with DoubleUtil.div and formats it with DFtwo, e.g. "1234" is
     * divided to 12.34 before formatting. Null or empty input gives "0.00", and text that
     * Double.valueOf cannot parse is returned unchanged.
     */
    private static String yuan(String fen) {
        if (StringUtils.isEmpty(fen)) {
            return "0.00";
        }
        try {
            return DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(fen), 100));
        } catch (NumberFormatException e) {
            return fen;
        }
    }

    /**
     * 时间：unix 秒/毫秒数字串转成日期，其它原样显示
     */
    private static String formatTime(String time) {
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        if (time.matches("\\d+")) {
            long t = Long.parseLong(time);
            return TimeUtils.millis2String(time.length() <= 10 ? t * 1000 : t);
        }
        return time;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView timeTv;
        TextView moneyTv;
        TextView stateTv;

        public MyViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.title_tv);
            timeTv = view.findViewById(R.id.time_tv);
            moneyTv = view.findViewById(R.id.money_tv);
            stateTv = view.findViewById(R.id.state_tv);
        }
    }
}
