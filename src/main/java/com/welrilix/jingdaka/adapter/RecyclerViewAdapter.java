/*
 * Binds a list of home-page product items into rows inflated from home_fg_item. Each row gets a
 * rounded image, a name, several "¥" price labels (one struck through) and a commission line.
 * Tapping a row opens DetailMessgActivity with that item as an extra. Tapping the share icon
 * reports the row position to a ShareOnClick callback set by the owner. Data comes in through
 * setListData and is read directly by position.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.DetailMessgActivity;
import com.welrilix.jingdaka.bean.HomeItemBean;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    Context context;
    List<HomeItemBean.DataBean.ListBean> data;
    ShareOnClick mShareOnClick;

    public RecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference and no notify call is made. It must be set before the
     * RecyclerView asks for a count, because getItemCount reads data.size().
     */
    public void setListData(List<HomeItemBean.DataBean.ListBean> data) {
        this.data = data;
    }
    /**
     * Must be set before any share icon is tapped, since the click handler calls it directly.
     */
    public void setShareOnClick(ShareOnClick mShareOnClick){
        this.mShareOnClick=mShareOnClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_fg_item, viewGroup, false);

        RecyclerViewAdapter.ViewHolder holder = new RecyclerViewAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        // Glide loads the item image and rounds its corners with an 8-pixel radius before showing
        // it in the icon view.
        Glide.with(context)
                .load(data.get(position).getImage())
                .apply(new RequestOptions().transforms( new RoundedCorners(8)))
                .into(holder.icon);
        holder.title.setText(data.get(position).getName());
        //给TextView中间划一道横线
        holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // For example, a coupon price of 5 shows as "¥5优惠券".
        holder.coupon_price.setText("¥"+data.get(position).getCoupon_price()+"优惠券");
        holder.sell_price.setText("¥"+data.get(position).getSell_price());
        holder.price.setText("¥"+data.get(position).getPrice());
        // Unlike the price labels, the commission text has no "¥" sign, only the "预计赚" prefix.
        holder.commission_money.setText("预计赚"+data.get(position).getCommission_money());
       holder.layout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent it = new Intent(context, DetailMessgActivity.class);
               // The item is passed whole as an extra, so ListBean has to be Serializable or
               // Parcelable for putExtra to accept it.
               it.putExtra("dataBean",data.get(position));
               ActivityUtils.startActivity(it);
           }
       });

       holder.share_iv.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Passes the position captured at bind time; the owner looks up the item itself.
               mShareOnClick.setShareOnClick(position);
           }
       });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's child views by id once per inflated row, so that binding does not repeat
     * the findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView coupon_price;
        TextView sell_price;
        TextView price;
        TextView commission_money;
        LinearLayout layout;
        ImageView share_iv;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            coupon_price = view.findViewById(R.id.coupon_price);
            sell_price = view.findViewById(R.id.sell_price);
            price = view.findViewById(R.id.price);
            commission_money = view.findViewById(R.id.commission_money);
            layout = view.findViewById(R.id.layout);
            share_iv = view.findViewById(R.id.share_iv);
        }
    }

    /**
     * Callback through which the owner learns which row's share icon was tapped.
     */
    public interface ShareOnClick{
        void setShareOnClick(int position);
    }
}
