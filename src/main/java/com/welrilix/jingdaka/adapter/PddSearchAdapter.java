/*
 * Lists search-result goods from a List of GoodsListBean, followed by one footer row that shows a
 * loading indicator. getItemCount is always the data size plus one, and getItemViewType marks only
 * the last position as the footer. onCreateViewHolder picks the layout by that type, so every
 * position before the last binds a goods row. The host supplies rows with setListData and the
 * more-pages flag with setHasMore, then refreshes the list itself. Tapping a goods row opens
 * PddDetailActivity through the activity passed to the constructor.
 */
package com.welrilix.jingdaka.adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.PddDetailActivity;
import com.welrilix.jingdaka.bean.PddSearchBean;
import com.welrilix.jingdaka.utils.DoubleUtil;

import java.util.List;

public class PddSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Activity activity;
    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder. The two values
     * must differ for the footer to get its own layout.
     */
    private int normalType = 0;//内容
    private int footType = 1;//最底部加载中
    /**
     * Read only when the footer is bound, so a change shows only after the footer row is rebound.
     */
    private boolean hasMore = false;//是否有更多
    private List<PddSearchBean.DataBean.GoodsSearchResponseBean.GoodsListBean> data;

    public PddSearchAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 goods the count is 4, so position 3 is the footer and positions 0 to 2 are goods.
        // With no data, position 0 is the footer.
        if (position == getItemCount() - 1){
            return footType;
        }
        return normalType;
    }

    @Override
    public int getItemCount() {
        // Null data still yields 1, so the footer row is always present.
        return data == null?1:data.size()+1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NormalHolder){
            NormalHolder mHolder = (NormalHolder) holder;

            String goods_thumbnail_url = data.get(position).getGoods_thumbnail_url();
            // Only the first "jfs" is replaced with "s300x300_jfs". For example,
            // ".../jfs/t1/a.jpg" becomes ".../s300x300_jfs/t1/a.jpg". Other URLs load unchanged,
            // and both paths round the corners with radius 8.
            if (goods_thumbnail_url.contains("jfs")){
                StringBuffer buffer = new StringBuffer(goods_thumbnail_url);
                int start = goods_thumbnail_url.indexOf("jfs");
                buffer.replace(start, start + 3, "s300x300_jfs");
                Glide.with(context).load(buffer.toString()).apply(new RequestOptions().transforms(new RoundedCorners(8))).into(mHolder.icon);
            }else {
                Glide.with(context).load(goods_thumbnail_url).apply(new RequestOptions().transforms(new RoundedCorners(8))).into(mHolder.icon);
            }

            mHolder.title.setText(data.get(position).getGoods_name());

            String group = "";
            // Prices arrive as whole numbers and are divided by 100.0 before DoubleUtil.DFtwo
            // formats them; for example, 1990 gives 19.9. A zero price leaves the string empty.
            if (data.get(position).getMin_group_price() != 0){
                group = DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(data.get(position).getMin_group_price()), 100.0));
            }
            String normal = "";
            if (data.get(position).getMin_normal_price() != 0){
                normal = DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(data.get(position).getMin_normal_price()), 100.0));
            }
            mHolder.sellPrice.setText(group);
            // Visibility of the sell price and its symbol follows the normal price, not the group
            // price. A zero normal price hides both while keeping their space in the layout.
            if (StringUtils.isEmpty(normal)){
                mHolder.sellPrice.setVisibility(View.INVISIBLE);
                mHolder.moneySymbol.setVisibility(View.INVISIBLE);
            }else {
                mHolder.sellPrice.setVisibility(View.VISIBLE);
                mHolder.moneySymbol.setVisibility(View.VISIBLE);
            }
            // Draws the normal price struck through. The ¥ sign is set even when normal is empty.
            mHolder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mHolder.price.setText("¥"+normal);
            mHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-checks the list at click time, since setListData may have replaced it
                    // after binding. goods_sign is passed as the "sku" extra, and fromHomeFlag is
                    // set to "true".
                    if(data == null || data.get(position) == null){
                        return;
                    }
                    Intent intent = new Intent(context, PddDetailActivity.class);
                    intent.putExtra("sku",data.get(position).getGoods_sign());
                    intent.putExtra("fromHomeFlag", "true");
                    activity.startActivity(intent);
                }
            });

        }else {
            FootHolder fHolder = (FootHolder) holder;
            // The footer is made visible or gone only when data has rows. With an empty list, its
            // visibility stays as it already was.
            if (hasMore){
                if (data.size()>0){
                    fHolder.foot_rly.setVisibility(View.VISIBLE);
                }
            }else {
                if (data.size()>0){
                    // 页面全部加载完毕，则隐藏底部
                    fHolder.foot_rly.setVisibility(View.GONE);
                }
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Inflated against parent without attaching, so the row keeps the layout parameters its
        // root declares.
        if (viewType == normalType){
            view = LayoutInflater.from(context).inflate(R.layout.home_change_child_item, parent, false);
            viewHolder = new NormalHolder(view);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.recycview_foot_view, parent, false);
            viewHolder = new FootHolder(view);
        }
        return viewHolder;
    }

    class NormalHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView title;
        TextView sellPrice;
        TextView price;
        LinearLayout layout;
        TextView moneySymbol;

        public NormalHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.icon);
            title = (TextView)itemView.findViewById(R.id.title);
            sellPrice = (TextView)itemView.findViewById(R.id.sell_price);
            price = (TextView)itemView.findViewById(R.id.price);
            layout = (LinearLayout)itemView.findViewById(R.id.layout);
            moneySymbol = (TextView)itemView.findViewById(R.id.money_fuhao_tv);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder{
        private RelativeLayout foot_rly;
        public FootHolder(View view) {
            super(view);
            foot_rly = (RelativeLayout)itemView.findViewById(R.id.foot_rly);
        }
    }

    /**
     * 是否还有更多数据
     */
    public void setHasMore(boolean hasMore){
        this.hasMore = hasMore;
    }

    /**
     * 设置列表数据
     */
    public void setListData(List<PddSearchBean.DataBean.GoodsSearchResponseBean.GoodsListBean> listBeans){
        // Stores the list reference without copying, so the adapter must be notified afterwards
        // for the change to show.
        this.data = listBeans;
    }
}
