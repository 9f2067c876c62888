/*
 * Feeds a RecyclerView with one card per product in a HomeTBItemBean followed by a single footer
 * row at the end. setData must supply data with a non-null content list before the list asks for
 * its count, since getItemCount reads it directly, and setHasMore decides whether the footer
 * shows. getItemViewType marks the last position as the footer, onCreateViewHolder inflates a card
 * or footer layout, and onBindViewHolder fills cards with image, title and prices and toggles the
 * footer.
 */
package com.welrilix.jingdaka.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.ShowTaoDetailAc;
import com.welrilix.jingdaka.bean.HomeTBItemBean;
import com.welrilix.jingdaka.utils.DoubleUtil;

public class HomeTBItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private Context context;
    private HomeTBItemBean data;
    /**
     * normalType marks product cards and footType the trailing footer; onCreateViewHolder treats
     * any type other than normalType as the footer.
     */
    private int normalType = 0;
    private int footType = 1;
    /**
     * Read only when the footer binds, so a change shows on the footer's next bind.
     */
    private boolean hasMore = false;
    public HomeTBItemAdapter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // One row per product plus the footer: 5 products give 6 rows, an empty list gives 1
        // (footer only).
        return data.getData().getContent().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 6 rows, position 5 is the footer and positions 0 to 4 are cards, so a card at
        // position i shows content index i directly.
        if (position == getItemCount() - 1) {
            //最后一个item设置为footType
            return footType;
        }
        return normalType;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MyViewHolder) {
            HomeTBItemBean.DataBean.ContentBean content = data.getData().getContent().get(i);
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // The picture URL is loaded as given, with 8 px rounded corners.
            Glide.with(context).load(content.getPict_url()).apply(new RequestOptions().transforms(new RoundedCorners(8))).into(holder.show_iv);

            holder.title.setText(content.getTao_title());
            holder.home_change_item_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty tao id ignores the click; otherwise the detail screen is
                    // started for result through the activity with request code 0.
                    if (!TextUtils.isEmpty(content.getTao_id())) {
                        Intent intent = new Intent(context, ShowTaoDetailAc.class);
                        intent.putExtra("item_id", content.getTao_id() + "");
                        intent.putExtra("fromHomeFlag", "false");
                        activity.startActivityForResult(intent, 0);
                    }
                }
            });
            // The coupon price must be numeric text, since Double.valueOf throws on anything else;
            // the struck-through price below comes from getSize with a "¥" prefix.
            holder.sellPrice.setText(DoubleUtil.DFtwo(Double.valueOf(content.getQuanhou_jiage())));
            holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            holder.price.setText("¥" + content.getSize());
        } else {
            FootHolder holder = (FootHolder) viewHolder;
            // With a non-empty list the footer is visible when hasMore is true and gone otherwise;
            // with an empty list its visibility stays as inflated or as left by an earlier bind of
            // the same holder.
            if (hasMore) {
                if (data.getData().getContent().size() > 0) {
                    holder.foot_rly.setVisibility(View.VISIBLE);
                }
            } else {
                if (data.getData().getContent().size() > 0) {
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
            // Inflated against the parent without attaching, so the item root's layout attributes
            // take effect.
            View view = LayoutInflater.from(context).inflate(R.layout.home_jd_item_list_item, viewGroup, false);
            holder = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.recycview_foot_view, viewGroup, false);
            holder = new FootHolder(view);
        }
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout home_change_item_lly;
        private ImageView show_iv;
        TextView title;
        TextView sellPrice;
        TextView price;
        TextView moneyFuhaoTv;

        public MyViewHolder(View view) {
            super(view);
            home_change_item_lly = view.findViewById(R.id.home_change_item_lly);
            show_iv = view.findViewById(R.id.show_iv);
            title = view.findViewById(R.id.title);
            sellPrice = view.findViewById(R.id.sell_price);
            price = view.findViewById(R.id.price);
            moneyFuhaoTv = view.findViewById(R.id.money_fuhao_tv);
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
     * Replaces the data without notifying the RecyclerView, so the caller has to trigger the
     * refresh.
     */
    public void setData(HomeTBItemBean tbItemBean) {
        this.data = tbItemBean;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }


}
