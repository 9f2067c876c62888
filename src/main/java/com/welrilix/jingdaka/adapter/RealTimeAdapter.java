/*
 * Shows a list of order records from RealTimeBean list entries, followed by one footer row. Each
 * order row has a product image, name, order time, order id, status label, order amount and an
 * estimated commission. getItemCount adds one to the list size, and getItemViewType treats the
 * last position as the footer. onCreateViewHolder therefore inflates real_time_item for orders and
 * recycview_foot_view for the footer. The host sets rows with setData and the more-pages flag with
 * setHasMore. The footer shows only when more pages are expected and the list is not empty.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.RealTimeBean;
import com.welrilix.jingdaka.utils.DoubleUtil;

import java.util.List;

public class RealTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private int normalType = 0;//内容
    private int footType = 1;//最底部加载中
    private boolean hasMore = false;//是否有更多
    /**
     * Null until setData is called; until then getItemCount reports just the footer.
     */
    private List<RealTimeBean.DataBean.ListBean> listBeans;

    public RealTimeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return listBeans == null?1:listBeans.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 orders the count is 6, so position 5 is the footer and positions 0 to 4 are
        // orders.
        if (position == getItemCount() - 1){
            return footType;
        }
        return normalType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder){
            final MyViewHolder mHolder = (MyViewHolder) holder;
            // The empty-string prefix turns a null name into the text "null" rather than passing
            // null to setText.
            mHolder.title.setText(""+listBeans.get(position).getName());
            //标题过长时末尾省略
            mHolder.title.setEllipsize(TextUtils.TruncateAt.END);

            // orderTime must be a decimal string of epoch milliseconds. Long.parseLong throws
            // NumberFormatException on anything else, including an empty string.
            String time = TimeUtils.millis2String(Long.parseLong(listBeans.get(position).getOrderTime()));
            mHolder.titleButton.setText("下单时间: "+time);
            // Shows back_iocn while loading and on failure, bypasses Glide's memory cache, and
            // rounds the corners with radius 10.
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.back_iocn).error(R.mipmap.back_iocn).skipMemoryCache(true).transforms(new RoundedCorners(10));
            Glide.with(context).load(listBeans.get(position).getImages()).apply(options).into(mHolder.leftIcon);

            mHolder.orderNum.setText(listBeans.get(position).getOrderid());

            // validCode is compared as a string against each listed value in turn. Codes not
            // listed here, such as "19" or "1", leave orderStatus with whatever text it already
            // had.
            if (listBeans.get(position).getValidCode().equals("-1")){//未知
                mHolder.orderStatus.setText("未知");
            }else if (listBeans.get(position).getValidCode().equals("2")){
                mHolder.orderStatus.setText("无效-拆单");
            }else if (listBeans.get(position).getValidCode().equals("3")){
                mHolder.orderStatus.setText("无效-取消");
            }else if (listBeans.get(position).getValidCode().equals("4")){
                mHolder.orderStatus.setText("无效-京东帮帮主订单");
            }else if (listBeans.get(position).getValidCode().equals("5")){
                mHolder.orderStatus.setText("无效-账号异常");
            }else if (listBeans.get(position).getValidCode().equals("6")){
                mHolder.orderStatus.setText("无效-赠品类目不返佣");
            }else if (listBeans.get(position).getValidCode().equals("7")){
                mHolder.orderStatus.setText("无效-校园订单");
            }else if (listBeans.get(position).getValidCode().equals("8")){
                mHolder.orderStatus.setText("无效-企业订单");
            }else if (listBeans.get(position).getValidCode().equals("9")){
                mHolder.orderStatus.setText("无效-团购订单");
            }else if (listBeans.get(position).getValidCode().equals("10")){
                mHolder.orderStatus.setText("无效-开增值税专用发票订单");
            }else if (listBeans.get(position).getValidCode().equals("11")){
                mHolder.orderStatus.setText("无效-乡村推广员下单");
            }else if (listBeans.get(position).getValidCode().equals("12")){
                mHolder.orderStatus.setText("XXXX");
            }else if (listBeans.get(position).getValidCode().equals("13")){
                mHolder.orderStatus.setText("无效-违规订单");
            }else if (listBeans.get(position).getValidCode().equals("14")){
                mHolder.orderStatus.setText("无效-来源与备案网址不符");
            }else if (listBeans.get(position).getValidCode().equals("15")){
                mHolder.orderStatus.setText("待付款");
            }else if (listBeans.get(position).getValidCode().equals("16")){
                mHolder.orderStatus.setText("已付款");
            }else if (listBeans.get(position).getValidCode().equals("17")){
                mHolder.orderStatus.setText("已完成");
            }else if (listBeans.get(position).getValidCode().equals("18")){
                mHolder.orderStatus.setText("已结算");
            }else if (listBeans.get(position).getValidCode().equals("20")){
                mHolder.orderStatus.setText("无效-此复购订单对应的首购订单无效");
            }else if (listBeans.get(position).getValidCode().equals("21")){
                mHolder.orderStatus.setText("无效-云店订单");
            }else if (listBeans.get(position).getValidCode().equals("22")){
                mHolder.orderStatus.setText("无效-PLUS会员佣金比例为0");
            }

            // The estimated cost price is shown as given after "¥ ", with no formatting.
            mHolder.orderMoney.setText("¥ "+listBeans.get(position).getEstimateCosPrice());
            // The commission is turned into a string, parsed back to a double, then halved before
            // DFtwo formats it. For example, a commission of 3.2 gives 1.6 before formatting.
            String money = DoubleUtil.DFtwo(DoubleUtil.mul(Double.valueOf(String.valueOf(listBeans.get(position).getCommission_money())), 0.5d));
            mHolder.backMoney.setText("¥ 预估佣金:"+money);

        }else {
            FootHolder fHolder = (FootHolder) holder;
            // The footer is visible only when hasMore is true and the list has rows. Every other
            // case hides it with GONE, so the row takes no space.
            if (hasMore){
                if (listBeans.size()>0){
                    fHolder.foot_rly.setVisibility(View.VISIBLE);
                }else {
                    fHolder.foot_rly.setVisibility(View.GONE);
                }
            }else {
                fHolder.foot_rly.setVisibility(View.GONE);
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Type 0 gets an order row, and every other type gets the footer.
        if(viewType == normalType){
            view = LayoutInflater.from(context).inflate(R.layout.real_time_item, parent, false);
            viewHolder = new MyViewHolder(view);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.recycview_foot_view, parent, false);
            viewHolder = new FootHolder(view);
        }

        return viewHolder;
    }


    /**
     * Holds the order row's views, looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView leftIcon;
        TextView title;
        TextView titleButton;
        TextView orderNum;
        TextView orderStatus;
        TextView orderMoney;
        TextView backMoney;

        public MyViewHolder(View itemView) {
            super(itemView);
            leftIcon = (ImageView)itemView.findViewById(R.id.left_iv);
            title = (TextView)itemView.findViewById(R.id.title_tv);
            titleButton = (TextView)itemView.findViewById(R.id.title_button_tv);
            orderNum = (TextView)itemView.findViewById(R.id.order_num_tv);
            orderStatus = (TextView)itemView.findViewById(R.id.order_status_tv);
            orderMoney = (TextView)itemView.findViewById(R.id.order_money_tv);
            backMoney = (TextView)itemView.findViewById(R.id.back_money_tv);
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
     * Keeps the caller's list reference, so the adapter must be notified after this call for the
     * change to show.
     */
    public void setData(List<RealTimeBean.DataBean.ListBean> listBeans) {
        this.listBeans = listBeans;
    }

    /**
     * 是否还有更多数据
     */
    public void setHasMore(boolean hasMore){
        this.hasMore = hasMore;
    }
}
