/*
 * Binds a page of home-screen product items into rows, followed by one extra footer row that can
 * show a load-more indicator. The owner hands in the list with setListData, the footer state with
 * setHasMore and an adapter-wide data source code with setSource. These setters only update
 * fields, so a notify call must follow before the view changes, and setListData must run before
 * the RecyclerView asks for a count. getItemViewType marks the last position as the footer,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills product rows or
 * toggles the footer. Tapping a product opens one of two detail screens, chosen by the item's own
 * source code.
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
import com.welrilix.jingdaka.activity.DetailMessgChangeActivity;
import com.welrilix.jingdaka.activity.OptimalDetailChangeActivity;
import com.welrilix.jingdaka.bean.HomeItemBean;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.List;

/**
 * 首页商品列表的子适配器--改版
 */
public class HomeChangeChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set only by setListData, which stores the caller's list itself rather than a copy.
     * getItemCount reads it with no null check, so it must be set before the adapter is attached.
     */
    List<HomeItemBean.DataBean.ListBean> itemList;
    Context context;
    /**
     * Used to start detail screens for a result and to show toasts; context is used for inflation,
     * Glide and building intents.
     */
    Activity activity;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * normalType as the footer.
     */
    private int normalType = 0;
    // 底部FootView
    private int footType = 1;
    // 上拉标识
    private boolean hasMore = false;

    /**
     * Data source code applied to every row's image URL; only "3" changes anything in
     * onBindViewHolder.
     */
    private String source = "";


    public HomeChangeChildAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }


    @Override
    public int getItemCount() {
        // One more than the data size, to make room for the footer; an empty list gives 1, so the
        // footer is still bound.
        return itemList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 5 items, positions 0 to 4 are products and
        // 5 is the footer.
        if (position == getItemCount() - 1) {
            return footType;
        } else {
            return normalType;
        }
    }

    /**
     * 返回数据条数，即底部FootView的位置
     */
    public int getRealLastPosition() {
        // Equals getItemCount() - 1, the footer's position, so it can target the footer alone.
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof NormalHolder) {
            NormalHolder myHolder = (NormalHolder) holder;

            // When the adapter source is "3" and the URL contains "jfs", only the first "jfs" is
            // replaced, e.g. ".../jfs/t1/a.jpg" becomes ".../s300x300_jfs/t1/a.jpg"; other URLs
            // load unchanged. Both paths round the image corners by 8 pixels.
            String imageStr = itemList.get(position).getImage();

            // 数据源为3时改用300x300的缩略图
            if(source.equals("3") && imageStr.contains("jfs")) {
                StringBuffer sb = new StringBuffer(imageStr);
                int index = imageStr.indexOf("jfs");
                sb.replace(index, index + 3,"s300x300_jfs");
                Glide.with(context).load(sb.toString()).apply(new RequestOptions().transforms(new RoundedCorners(8))).into(myHolder.icon);
            } else {
                Glide.with(context).load(imageStr).apply(new RequestOptions().transforms(new RoundedCorners(8))).into(myHolder.icon);
            }

            myHolder.title.setText(itemList.get(position).getName());
            // The text is set before the check below, which only hides the view. An empty price or
            // the literal string "null" makes both the amount and the currency symbol invisible.
            myHolder.sellPrice.setText(itemList.get(position).getSell_price());

            //判断价格是否空
            if(StringUtils.isEmpty(itemList.get(position).getSell_price()) || itemList.get(position).getSell_price().equals("null")) {
                myHolder.sellPrice.setVisibility(View.INVISIBLE);
                myHolder.moneySymbol.setVisibility(View.INVISIBLE);
            } else {
                myHolder.sellPrice.setVisibility(View.VISIBLE);
                myHolder.moneySymbol.setVisibility(View.VISIBLE);
            }

            //判断删除价格是否空
            if(StringUtils.isEmpty(itemList.get(position).getPrice()) || itemList.get(position).getPrice().equals("null")) {
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // original price shows.
                myHolder.price.setVisibility(View.INVISIBLE);
            } else {
                myHolder.price.setVisibility(View.VISIBLE);
            }
            // The strike-through and the "¥" prefix are applied on every bind, even when the view
            // is hidden.
            myHolder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            myHolder.price.setText("¥" + itemList.get(position).getPrice());



            myHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the item when tapped; a null list or item, or an empty sku or
                    // source, shows a toast and opens nothing.
                    if(itemList == null || itemList.get(position) == null ||
                            StringUtils.isEmpty(itemList.get(position).getSku()) ||
                            StringUtils.isEmpty(itemList.get(position).getSource())) {
                        JDKUtils.showShort(activity, "获取数据为空");
                        return;
                    }
                    // This local source is the item's own code and hides the adapter-wide field.
                    // "1" opens OptimalDetailChangeActivity, "2" or "3" opens
                    // DetailMessgChangeActivity with the source passed along, and any other value
                    // does nothing.
                    String source = itemList.get(position).getSource();
                    if (source.equals("1")) {
                        Intent intent = new Intent(context, OptimalDetailChangeActivity.class);
                        intent.putExtra("sku", "" + itemList.get(position).getSku());
                        intent.putExtra("backType", "true");
                        intent.putExtra("fromHomeFlag", "true"); //标记从首页进入详情页面
                        // Both branches start through the activity for a result with request code
                        // 0, so the result comes back to that activity.
                        activity.startActivityForResult(intent, 0);
                    } else if (source.equals("2") || source.equals("3")) {

                        Intent intent = new Intent(context, DetailMessgChangeActivity.class);
                        intent.putExtra("sku", "" + itemList.get(position).getSku());
                        intent.putExtra("source", "" + source);
                        intent.putExtra("fromHomeFlag", "true"); //标记从首页进入详情页面
                        activity.startActivityForResult(intent, 0);
                    }
                }
            });
        } else {
            FootHolder footHolder = (FootHolder) holder;
            // The footer shows while hasMore is true and hides otherwise, but only when at least
            // one item exists; with an empty list its visibility is left as inflated or last set.
            if (hasMore) {
                if (itemList.size() > 0) {
                    footHolder.foot_rly.setVisibility(View.VISIBLE);
                }
            } else {
                if (itemList.size() > 0) {
                    footHolder.foot_rly.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Both layouts inflate with attachToRoot false, because the RecyclerView adds the view
        // itself.
        if (viewType == normalType) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_change_child_item, parent, false);
            holder = new NormalHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.recycview_foot_view, parent, false);
            holder = new FootHolder(view);
        }
        return holder;
    }

    /**
     * Looks up the product row's views once per inflated row; itemLayout is the click target.
     */
    class NormalHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView sellPrice;
        TextView price;
        LinearLayout itemLayout;
        TextView moneySymbol;

        public NormalHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            sellPrice = itemView.findViewById(R.id.sell_price);
            price = itemView.findViewById(R.id.price);
            itemLayout = itemView.findViewById(R.id.layout);
            moneySymbol = itemView.findViewById(R.id.money_fuhao_tv);
        }
    }

    /**
     * Holds the footer container whose visibility onBindViewHolder toggles.
     */
    class FootHolder extends RecyclerView.ViewHolder {
        private RelativeLayout foot_rly;

        public FootHolder(View itemView) {
            super(itemView);
            foot_rly = (RelativeLayout) itemView.findViewById(R.id.foot_rly);
        }
    }

    /**
     * 设置列表数据
     */
    public void setListData(List<HomeItemBean.DataBean.ListBean> listBeans) {
        // Swaps only the reference; the caller must notify the adapter afterwards for rows to
        // refresh.
        itemList = listBeans;
    }

    /**
     * 用于上拉加载中进度的状态值
     */
    public void setHasMore(boolean flag) {
        // Read only when the footer row is bound, so the change shows after the footer is rebound.
        hasMore = flag;
    }

    /**
     * 设置数据源
     */
    public void setSource(String str) {
        // Affects image URLs on each row's next bind; the initial "" leaves URLs unchanged.
        source = str;
    }
}
