/*
 * Shows products from an OptimalBean response, followed by one trailing footer row for load-more
 * state. setData must be called before the adapter is attached, because getItemCount reads
 * optimalData.getData() without a null check; setHasMore updates the footer flag. Each product row
 * shows a name, a rounded image and optional prices. Tapping a row opens
 * OptimalDetailChangeActivity with the item's sku.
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
import com.welrilix.jingdaka.activity.OptimalDetailChangeActivity;
import com.welrilix.jingdaka.bean.OptimalBean;

/**
 * 首页item中间京东--改版
 */
public class HomeJDItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private Context context;
    /**
     * The whole response is kept as given; items are read through getData().getList() on every
     * count and bind.
     */
    OptimalBean optimalData;

    private int normalType = 0;
    // 底部FootView
    private int footType = 1;
    // 上拉标识
    private boolean hasMore = false;

    public HomeJDItemAdapter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as just the footer (1); otherwise the count is size plus one, e.g. 4
        // items give 5, with the footer at position 4.
        return optimalData.getData().getList() == null ? 1 : optimalData.getData().getList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same count, so the footer is always the final row, even when the list is null.
        if (position == getItemCount() - 1) {
            return footType;
        } else {
            return normalType;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // Only product positions reach here, and they exist only when the list is non-null; a
            // null list yields just the footer at position 0.
            OptimalBean.DataBean.ListBean item = optimalData.getData().getList().get(position);
            ((MyViewHolder) holder).title.setText(item.getName());
            Glide.with(context).load(item.getImage())
                    .apply(new RequestOptions().transforms(new RoundedCorners(8)))
                    .into(((MyViewHolder) holder).show_iv);

            ((MyViewHolder) holder).home_change_item_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain start with only the sku extra and no result requested; the final
                    // item captured at bind time is the one opened.
                    Intent intent = new Intent(context, OptimalDetailChangeActivity.class);
                    intent.putExtra("sku", "" + item.getSku());
                    context.startActivity(intent);
                }
            });

            // An empty sell price hides both the amount and the symbol, with INVISIBLE keeping
            // their space. The text is set only when non-empty, so a recycled row keeps its old
            // text while hidden.
            if (StringUtils.isEmpty(item.getSell_price())) {
                ((MyViewHolder) holder).sellPrice.setVisibility(View.INVISIBLE);
                ((MyViewHolder) holder).moneySymbol.setVisibility(View.INVISIBLE);
            } else {
                ((MyViewHolder) holder).moneySymbol.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).sellPrice.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).sellPrice.setText(item.getSell_price());
            }

            // The strike-through and the "¥ " prefix are applied only when an original price
            // exists.
            if (StringUtils.isEmpty(item.getPrice())) {
                ((MyViewHolder) holder).price.setVisibility(View.INVISIBLE);
            } else {
                ((MyViewHolder) holder).price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                ((MyViewHolder) holder).price.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).price.setText("¥ " + item.getPrice());
            }
        } else {
            FootHolder footHolder = (FootHolder) holder;
            if (hasMore) {
                // getItemCount() > 1 means at least one product exists; with none, the footer's
                // visibility is not touched.
                if (getItemCount() > 1) {
                    footHolder.foot_rly.setVisibility(View.VISIBLE);
                }
            } else {
                if (getItemCount() > 1) {
                    footHolder.foot_rly.setVisibility(View.GONE);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // normalType gets the product layout; any other type gets the shared footer layout.
        if (viewType == normalType) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_jd_item_list_item, parent, false);
            holder = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.recycview_foot_view, parent, false);
            holder = new FootHolder(view);
        }
        return holder;
    }

    /**
     * Looks up the row container, image, title and price views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout home_change_item_lly;
        private ImageView show_iv;
        TextView title;
        TextView sellPrice;
        TextView price;
        TextView moneySymbol;

        public MyViewHolder(View itemView) {
            super(itemView);
            home_change_item_lly = (LinearLayout) itemView.findViewById(R.id.home_change_item_lly);
            show_iv = (ImageView) itemView.findViewById(R.id.show_iv);
            title = itemView.findViewById(R.id.title);
            sellPrice = itemView.findViewById(R.id.sell_price);
            price = itemView.findViewById(R.id.price);
            moneySymbol = itemView.findViewById(R.id.money_fuhao_tv);
        }
    }

    public class FootHolder extends RecyclerView.ViewHolder {
        private RelativeLayout foot_rly;

        public FootHolder(View itemView) {
            super(itemView);
            foot_rly = (RelativeLayout) itemView.findViewById(R.id.foot_rly);
        }
    }

    /**
     * Replaces only the data reference; call a notify method afterwards to redraw.
     */
    public void setData(OptimalBean model) {
        this.optimalData = model;
    }

    /**
     * Takes effect the next time the footer row is bound.
     */
    public void setHasMore(boolean flag) {
        hasMore = flag;
    }
}
