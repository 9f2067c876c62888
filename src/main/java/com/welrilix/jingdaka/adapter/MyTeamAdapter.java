/*
 * Lists team members from a MyTeamBean, followed by one footer row. Each member row shows a
 * circular avatar, the nickname, a masked phone number and a join time. The join time is converted
 * from a unix timestamp when the value is purely digits. The footer text shows only when hasMore
 * is set and the list is non-empty. setDataBean and setHasMore only store values; the caller
 * refreshes the list.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.MyTeamBean;
import com.welrilix.jingdaka.utils.JDKUtils;

/**
 * 我的团队成员列表
 */
public class MyTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private MyTeamBean myTeamBean;
    //正常条目
    private int normalType = 0;
    //底部条目
    private int footType = 1;
    private boolean hasMore = false;

    public MyTeamAdapter(Context context) {
        this.context = context;
    }

    private int listSize() {
        // A missing bean, data or list counts as zero members.
        if (myTeamBean == null || myTeamBean.getData() == null || myTeamBean.getData().getList() == null) {
            return 0;
        }
        return myTeamBean.getData().getList().size();
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer, which is present even when there are no members.
        return listSize() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            //最后一个，应该加载Footer
            return footType;
        }
        return normalType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // Only positions below listSize are given the normal type, so this index lies within
            // the member list.
            MyTeamBean.DataBean.ListBean item = myTeamBean.getData().getList().get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            JDKUtils.loadCirclePic(context, item.getImg_url(), myViewHolder.avatarIv);
            myViewHolder.nicknameTv.setText(item.getNickname());
            // An empty mobile shows a not-bound placeholder instead of a masked number.
            myViewHolder.mobileTv.setText(StringUtils.isEmpty(item.getMobile()) ? "未绑定手机号" : hideMobile(item.getMobile()));
            myViewHolder.timeTv.setText("加入时间: " + formatTime(item.getCreated_at()));
        } else {
            FootHolder footHolder = (FootHolder) holder;
            //没有更多数据时显示底部
            if (hasMore && listSize() > 0) {
                footHolder.foot_rly.setVisibility(View.VISIBLE);
                footHolder.foot_tv.setVisibility(View.VISIBLE);
                footHolder.foot_tv.setText("没有更多了");
            } else {
                footHolder.foot_rly.setVisibility(View.GONE);
                footHolder.foot_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Masks the middle four characters of an 11-character number, e.g. 12345678901 becomes
     * 123****8901. Any other length is returned unchanged.
     */
    private static String hideMobile(String mobile) {
        if (mobile.length() == 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return mobile;
    }

    /**
     * 时间：unix 秒/毫秒数字串转成日期，其它原样显示
     */
    private static String formatTime(String time) {
        // A null or empty time shows as an empty string.
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        // An all-digit string is read as a timestamp. Up to 10 digits means seconds, scaled to
        // milliseconds, so "1700000000" becomes 1700000000000. Longer strings are taken as
        // milliseconds already.
        if (time.matches("\\d+")) {
            long t = Long.parseLong(time);
            return TimeUtils.millis2String(time.length() <= 10 ? t * 1000 : t);
        }
        // Non-numeric text, such as an already formatted date, is shown as it is.
        return time;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than normal gets the footer layout.
        if (viewType == normalType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_my_team, parent, false);
            holder = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_my_team_foot, parent, false);
            holder = new FootHolder(v);
        }
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarIv;
        TextView nicknameTv;
        TextView mobileTv;
        TextView timeTv;

        public MyViewHolder(View view) {
            super(view);
            avatarIv = view.findViewById(R.id.avatar_iv);
            nicknameTv = view.findViewById(R.id.nickname_tv);
            mobileTv = view.findViewById(R.id.mobile_tv);
            timeTv = view.findViewById(R.id.time_tv);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        private RelativeLayout foot_rly;
        private TextView foot_tv;

        public FootHolder(View view) {
            super(view);
            foot_rly = view.findViewById(R.id.foot_rly);
            foot_tv = view.findViewById(R.id.foot_tv);
        }
    }

    public void setDataBean(MyTeamBean myTeamBean) {
        // Only stores the bean; the caller must notify for new members to show.
        this.myTeamBean = myTeamBean;
    }

    public void setHasMore(boolean hasMore) {
        // Read only when the footer is bound.
        this.hasMore = hasMore;
    }
}
