/*
 * Lists the goods of one order from an OrderOptimaDetailBean, whose data is the item list itself.
 * Each row shows a rounded thumbnail, the name cut with an ellipsis, the quantity and the
 * estimated amount, with defaults where fields are missing. Tapping a row opens the product detail
 * screen by sku id, unless the item has none. setData only stores the bean and does not notify, so
 * the caller refreshes.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.OptimalDetailChangeActivity;
import com.welrilix.jingdaka.bean.OrderOptimaDetailBean;

/**
 * 订单详情：一个订单里的商品
 */
public class OrderOptimaDetailAdapter extends RecyclerView.Adapter<OrderOptimaDetailAdapter.MyViewHolder> {

    private Context context;
    private OrderOptimaDetailBean bean;

    public OrderOptimaDetailAdapter(Context context) {
        this.context = context;
    }

    public void setData(OrderOptimaDetailBean bean) {
        this.bean = bean;
    }

    @Override
    public int getItemCount() {
        // A missing bean or data list gives zero rows.
        return bean == null || bean.getData() == null ? 0 : bean.getData().size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_optima_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final OrderOptimaDetailBean.DataBean item = bean.getData().get(position);
        // A null image becomes an empty string so the check and Glide both get a String.
        String image = item.getImages() == null ? "" : item.getImages();
        // Rewrites only the first "jfs" to "s300x300_jfs", e.g. ".../jfs/t1/a.jpg" becomes
        // ".../s300x300_jfs/t1/a.jpg". URLs without "jfs" load unchanged.
        if (image.contains("jfs")) {
            StringBuffer sb = new StringBuffer(image);
            int begin = image.indexOf("jfs");
            sb.replace(begin, begin + 3, "s300x300_jfs");
            image = sb.toString();
        }
        // The same fallback image covers loading and failure, and the corners are rounded by 8
        // pixels.
        Glide.with(context).load(image).apply(new RequestOptions()
                .placeholder(R.mipmap.back_iocn)
                .error(R.mipmap.back_iocn)
                .transforms(new RoundedCorners(8))).into(holder.leftImage);
        holder.titleText.setText(item.getName());
        holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
        // A missing quantity shows as 1, and a null amount on the next line shows as 0.
        holder.numText.setText("数量: " + (StringUtils.isEmpty(item.getSkuNum()) ? "1" : item.getSkuNum()));
        holder.moneyText.setText("订单金额: ¥ " + (item.getEstimateCosPrice() == null ? "0" : item.getEstimateCosPrice()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items without a sku id ignore taps, so no detail screen opens for them.
                if (StringUtils.isEmpty(item.getSkuId())) {
                    return;
                }
                Intent intent = new Intent(context, OptimalDetailChangeActivity.class);
                // Sent as a String extra under the same "sku" key the home attention list uses.
                intent.putExtra("sku", "" + item.getSkuId());
                context.startActivity(intent);
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView leftImage;
        TextView titleText;
        TextView numText;
        TextView moneyText;

        public MyViewHolder(View view) {
            super(view);
            leftImage = view.findViewById(R.id.left_iv);
            titleText = view.findViewById(R.id.title_tv);
            numText = view.findViewById(R.id.num_tv);
            moneyText = view.findViewById(R.id.money_tv);
        }
    }
}
