/*
 * Lists product search results with one extra footer row after the last product. Each product row
 * loads a rounded thumbnail and shows a title, the sell price and a struck-through original price.
 * Tapping a row opens the detail screen through the supplied Activity, so the result comes back to
 * that Activity. The data list and the hasMore flag are set from outside, and neither setter
 * refreshes the view, so callers must notify the adapter afterwards.
 */
package com.welrilix.jingdaka.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.ShowTaoDetailAc;
import com.welrilix.jingdaka.bean.SearchShowTaoBean;

import java.util.List;

public class ShowTaoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null until setListData is called; the adapter then shows only the footer.
     */
    List<? extends SearchShowTaoBean.DataBean.ContentBean> contentList;
    Context context;
    Activity activity;
    /**
     * View types: 0 for product rows, 1 for the footer row.
     */
    private int normalType = 0;////第一种ViewType，正常的item
    private int footType = 1;////第二种ViewType，底部的提示View


    private boolean hasMore = false;//变量，是否有更多数据


    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setListData(List<? extends SearchShowTaoBean.DataBean.ContentBean> list) {
        this.contentList = list;
    }

    public ShowTaoAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer always sits at the last position, which equals the list size; e.g. with 5
        // items, positions 0-4 are products and 5 is the footer.
        if (position == getItemCount() - 1) {
            return footType;
        } else {
            return normalType;
        }
    }

    /**
     * Returns the footer's index, which equals the number of products; throws if no list has been
     * set.
     */
    public int getRealLastPosition() {
        return contentList.size();
    }


    @Override
    public int getItemCount() {
        // One more than the list size for the footer; with no list there is just the footer.
        return contentList != null ? contentList.size() + 1 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof NormalHolder) {
            final NormalHolder normalHolder = (NormalHolder) holder;
            String icon = contentList.get(position).getPict_url();
            // Thumbnail URL: the first "jfs" is replaced by "s300x300_jfs", e.g.
            // ".../jfs/t1/a.jpg" becomes ".../s300x300_jfs/t1/a.jpg"; other URLs load unchanged.
            if (icon.contains("jfs")) {
                StringBuffer str = new StringBuffer(icon);
                int i = icon.indexOf("jfs");
                str.replace(i, i + 3, "s300x300_jfs");
                Glide.with(context).load(str.toString()).apply(new RequestOptions().transforms(new RoundedCorners(8))).into(normalHolder.iconView);
            } else {
                Glide.with(context).load(icon).apply(new RequestOptions().transforms(new RoundedCorners(8))).into(normalHolder.iconView);
            }
            normalHolder.titleView.setText(contentList.get(position).getTitle());
            Double afterPrice = 0.0;
            Double beforePrice = 0.0;
            // Spaces are stripped before parsing; a null, empty or unparseable value leaves 0.0.
            if (contentList.get(position).getQuanhou_jiage() != null && !StringUtils.isEmpty(contentList.get(position).getQuanhou_jiage().toString())) {
                try {
                    afterPrice = Double.valueOf(contentList.get(position).getQuanhou_jiage().trim().replaceAll(" ", ""));
                } catch (NumberFormatException e) {
                    afterPrice = 0.0;
                }
            }
            // The original price comes from getSize and is parsed without a catch, so a
            // non-numeric value throws out of binding.
            if (contentList.get(position).getSize() != null && !StringUtils.isEmpty(contentList.get(position).getSize().toString())) {
                beforePrice = Double.valueOf(contentList.get(position).getSize().toString());
            }
            // Shows the raw string; a null value concatenates to the text "null", which the next
            // check hides.
            normalHolder.sellPriceView.setText( contentList.get(position).getQuanhou_jiage() + "");
            // INVISIBLE rather than GONE keeps the row layout from shifting when the price is
            // missing.
            if (StringUtils.isEmpty(contentList.get(position).getQuanhou_jiage()) || contentList.get(position).getQuanhou_jiage().equals("null")) {
                normalHolder.sellPriceView.setVisibility(View.INVISIBLE);
                normalHolder.moneySymbolView.setVisibility(View.INVISIBLE);
            } else {
                normalHolder.sellPriceView.setVisibility(View.VISIBLE);
                normalHolder.moneySymbolView.setVisibility(View.VISIBLE);
            }
            // setFlags replaces the paint's flags with strike-through alone.
            normalHolder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Prints the parsed double, so 12 shows as "¥12.0" and a missing value as "¥0.0".
            normalHolder.priceView.setText("\u00A5" + beforePrice);

            //item的事件监听
            normalHolder.layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows with a non-empty tao_id open the detail; request code 0 sends the
                    // result to the activity's onActivityResult.
                    if (contentList != null && contentList.get(position) != null && !StringUtils.isEmpty(contentList.get(position).getTao_id())) {
                        Intent sonIntent = new Intent(context, ShowTaoDetailAc.class);
                        sonIntent.putExtra("item_id", contentList.get(position).getTao_id() + "");
                        sonIntent.putExtra("fromHomeFlag", "true");
                        activity.startActivityForResult(sonIntent, 0);
                    }

                }
            });

        } else {
            FootHolder footHolder = (FootHolder) holder;
            //是否有更多数据
            if (hasMore) {
                if (contentList != null && contentList.size() > 0) {
                    footHolder.foot_rly.setVisibility(View.VISIBLE);
                }
            } else {
                if (contentList != null && contentList.size() > 0) {
                    footHolder.foot_rly.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        //正常的item
        if (viewType == normalType) {
            // Inflating with the parent and false gives the row its layout params from the
            // RecyclerView without attaching it here.
            View view = LayoutInflater.from(context).inflate(R.layout.home_change_child_item, parent, false);
            holder = new NormalHolder(view);
        }
        //底部view
        else {
            View view = LayoutInflater.from(context).inflate(R.layout.recycview_foot_view, parent, false);
            holder = new FootHolder(view);
        }
        return holder;
    }


    //设置是否还有更多数据的setter方法
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }



    class NormalHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView sellPriceView;
        TextView moneySymbolView;
        TextView priceView;
        LinearLayout layoutContainer;

        public NormalHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            sellPriceView = itemView.findViewById(R.id.sell_price);
            priceView = itemView.findViewById(R.id.price);
            layoutContainer = itemView.findViewById(R.id.layout);
            moneySymbolView = itemView.findViewById(R.id.money_fuhao_tv);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        private RelativeLayout foot_rly;

        public FootHolder(View itemView) {
            super(itemView);
            foot_rly = itemView.findViewById(R.id.foot_rly);
        }
    }

}
