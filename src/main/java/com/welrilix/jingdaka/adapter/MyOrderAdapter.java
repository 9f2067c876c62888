/*
 * Binds a list of order records to RecyclerView rows, plus one extra footer row after the last
 * order that shows or hides a loading area. The caller hands in the whole response through setData
 * and the paging flag through setHasMore, and neither call notifies the view, so a refresh must
 * follow. For each order row, onBindViewHolder loads a rounded thumbnail with Glide and formats
 * the time, order number, amounts and quantity. It picks the icon, source label and status text
 * from the source code and validCode. Click handlers on the row, the repurchase text and the
 * order-detail text choose which activity to open from the same source code, while the after-sale
 * text always opens CustomerActivity.
 */
package com.welrilix.jingdaka.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.CheckCouponsAc;
import com.welrilix.jingdaka.activity.CustomerActivity;
import com.welrilix.jingdaka.activity.DetailMessgChangeActivity;
import com.welrilix.jingdaka.activity.OrderOptimaDetailAc;
import com.welrilix.jingdaka.activity.PddDetailActivity;
import com.welrilix.jingdaka.activity.ShowTaoDetailAc;
import com.welrilix.jingdaka.bean.MyOrderBean;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.CustomPopup;

public class MyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the whole response, and rows are read from getData().getList() on every call, so it
     * must be set through setData before the RecyclerView asks for a count.
     */
    private MyOrderBean myOrderBean;
    private Context context;
    /**
     * View type for order rows; onCreateViewHolder treats any other value as the footer.
     */
    private int    normalType = 0; //正常的条目

    private int    footType   = 1;  //底部条目
    /**
     * Read only when the footer binds: true shows the loading area, false hides it.
     */
    private boolean       hasMore    = false; //是否多页  默认为false


    public MyOrderAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getItemCount() {
        // One row per order plus the footer; for example, 3 orders give a count of 4, with the
        // footer at position 3.
        return myOrderBean.getData().getList().size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so an empty list still yields a single footer
        // row at position 0.
        if (position == getItemCount() - 1) {
            //最后一条
            return footType;
        }else {
            return normalType;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder){
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Order rows fill positions 0 to size-1, so the position indexes the list directly.
            MyOrderBean.DataBean.ListBean listBean = this.myOrderBean.getData().getList().get(position);
            // The placeholder, error image and skipped memory cache apply only to the non-"jfs"
            // branch below; the "jfs" branch builds its own options with just the rounded corners.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.back_iocn)
                    .error(R.mipmap.back_iocn)
                    .skipMemoryCache(true)
                    .transforms(new RoundedCorners(8));
            //设置图片圆角角度
            String image = listBean.getImages();
            // Only the first "jfs" in the URL is rewritten to "s300x300_jfs"; for example,
            // ".../jfs/t1/a.jpg" becomes ".../s300x300_jfs/t1/a.jpg".
            if (image.contains("jfs")) {
                StringBuffer sb = new StringBuffer(image);
                int begin = image.indexOf("jfs");
                sb.replace(begin, begin + 3, "s300x300_jfs");
                Glide.with(context).load(sb.toString()).apply(new RequestOptions()
                        .transforms(new RoundedCorners(8))).into(viewHolder.leftImage);
            }else {
                Glide.with(context).load(image).apply(requestOptions).into(viewHolder.leftImage);
            }
            viewHolder.titleText.setText(listBean.getName());
            viewHolder.titleText.setEllipsize(TextUtils.TruncateAt.END);
            // orderTime is treated as whole seconds, so three zeros are appended before it is
            // parsed as milliseconds; for example, "1700000000" becomes 1700000000000.
            viewHolder.titleButtonText.setText("下单时间: "+ TimeUtils.millis2String(Long.parseLong(listBean.getOrderTime()+ "000")));
            viewHolder.orderNumText.setText("订单号: "+listBean.getOrderid());
            // Listeners are set again on every bind, so a recycled row never keeps the previous
            // order's handler, and each one captures this bind's listBean.
            viewHolder.afterSaleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, CustomerActivity.class);
                    context.startActivity(intent);
                }
            });
            viewHolder.repurchaseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Source "2" opens ShowTaoDetailAc by item_id, "1" opens CheckCouponsAc by sku
                    // and "3" opens PddDetailActivity by sku; any other source makes the tap do
                    // nothing.
                    if (String.valueOf(listBean.getSource()).equals("2") ) {
                        Intent intent = new Intent(context, ShowTaoDetailAc.class);
                        intent.putExtra("item_id", "" + listBean.getSkuId());
                        intent.putExtra("fromHomeFlag", "false");
                        context.startActivity(intent);
                    } else if (String.valueOf(listBean.getSource()).equals("1")){
                        // Both checks show a short message and return before any screen opens when
                        // the string form of the sku id or the source is empty.
                        if (StringUtils.isEmpty(String.valueOf(listBean.getSkuId()))){
                            JDKUtils.showShort(context,"暂无优惠券");
                            return;
                        }
                        if (listBean.getSource() == null || StringUtils.isEmpty(String.valueOf(listBean.getSource())) ){
                            JDKUtils.showShort(context,"暂无结果");
                            return;
                        }
                        Intent intent=new Intent(context, CheckCouponsAc.class);
                        intent.putExtra("sku",listBean.getSkuId()+"");
                        context.startActivity(intent);
                    }else if (String.valueOf(listBean.getSource()).equals("3")){
                        Intent intent=new Intent(context, PddDetailActivity.class);
                        intent.putExtra("sku",listBean.getSkuId()+"");
                        context.startActivity(intent);
                    }
                }
            });
            // The icon and label come from the source code, with source "2" split further by
            // order_type; anything unmatched, including source "2" with another order_type, falls
            // through to the last icon and label.
            if (String.valueOf(listBean.getSource()).equals("1")){
                viewHolder.iconImage.setImageResource(R.mipmap.icon_tk_jd_small);
                viewHolder.sourceText.setText("来源: 京东");
            }else if (String.valueOf(listBean.getSource()).equals("2")&&String.valueOf(listBean.getOrder_type()).equals("聚划算")){
                viewHolder.iconImage.setImageResource(R.mipmap.icon_tk_tmall_small);
                viewHolder.sourceText.setText("来源: 聚划算");
            }else if (String.valueOf(listBean.getSource()).equals("2")&&String.valueOf(listBean.getOrder_type()).equals("天猫")){
                viewHolder.iconImage.setImageResource(R.mipmap.icon_tk_tmall_small);
                viewHolder.sourceText.setText("来源: 天猫");
            }else if (String.valueOf(listBean.getSource()).equals("3")){
                viewHolder.iconImage.setImageResource(R.mipmap.icon_tk_pdd_small);
                viewHolder.sourceText.setText("来源: 拼多多");
            }else {
                viewHolder.iconImage.setImageResource(R.mipmap.icon_tk_taobao_small);
                viewHolder.sourceText.setText("来源: 淘宝");
            }
            // A null skuNum clears the text, so a recycled row does not keep the previous order's
            // quantity.
            if (listBean.getSkuNum() != null){
                viewHolder.skuNumText.setText("商品数量 : "+listBean.getSkuNum());
            }else {
                viewHolder.skuNumText.setText("");
            }
            // Row taps follow the same source split as repurchase, except that source "1" goes to
            // DetailMessgChangeActivity with a fixed source extra of "3".
            viewHolder.allLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (String.valueOf(listBean.getSource()).equals("2")) {
                        Intent intent = new Intent(context, ShowTaoDetailAc.class);
                        intent.putExtra("item_id", "" + listBean.getSkuId());
                        intent.putExtra("fromHomeFlag", "false");
                        context.startActivity(intent);
                    } else if (String.valueOf(listBean.getSource()).equals("1")){
                        Intent intent=new Intent(context, DetailMessgChangeActivity.class);
                        intent.putExtra("sku",listBean.getSkuId()+"");
                        intent.putExtra("source","3");
                        context.startActivity(intent);
                    }else if (String.valueOf(listBean.getSource()).equals("3")){
                        Intent intent=new Intent(context, PddDetailActivity.class);
                        intent.putExtra("sku",listBean.getSkuId()+"");
                        context.startActivity(intent);
                    }
                }
            });
            //如果来源是京东且商品数量大于1  或者是 比价订单
            if (String.valueOf(listBean.getSource()).equals("1") && listBean.getSkuNum() != null &&Integer.valueOf(listBean.getSkuNum()) > 1 || !StringUtils.isEmpty(listBean.getPrice_compare_status()) && listBean.getPrice_compare_status().equals("1")){
                //显示订单详情
                viewHolder.orderDetailText.setVisibility(View.VISIBLE);
                // The enclosing test groups as (source "1" with a skuNum above 1) or
                // (price_compare_status "1"), because && binds tighter than ||, and skuNum must be
                // numeric text for Integer.valueOf. When both hold, the comparison label in red_14
                // wins here. For example, source "1", skuNum "3" and status "0" give the detail
                // label in black_three.
                if (!StringUtils.isEmpty(listBean.getPrice_compare_status()) && listBean.getPrice_compare_status().equals("1")){
                    viewHolder.orderDetailText.setText("比价订单");
                    viewHolder.orderDetailText.setTextColor(context.getResources().getColor(R.color.red_14));
                }else {
                    viewHolder.orderDetailText.setText("订单详情");
                    viewHolder.orderDetailText.setTextColor(context.getResources().getColor(R.color.black_three));
                }
            }else {
                //隐藏订单详情
                viewHolder.orderDetailText.setVisibility(View.GONE);
            }
            // A tap with price_compare_status "1" opens an explanatory popup. Every other tap,
            // including multi-item orders from source "1", opens OrderOptimaDetailAc with the
            // order id, because the first branch and the inner else launch the same screen.
            viewHolder.orderDetailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((!String.valueOf(listBean.getSource()).equals("1") || listBean.getSkuNum() == null || Integer.valueOf(listBean.getSkuNum()) <= 1) && !listBean.getPrice_compare_status().equals("1")){
                        Intent intent=new Intent(context, OrderOptimaDetailAc.class);
                        intent.putExtra("order_id",listBean.getOrderid()+"");
                        context.startActivity(intent);
                    }else {
                        if (listBean.getPrice_compare_status() != null && listBean.getPrice_compare_status().equals("1")) {
                            CustomPopup customPopup = new CustomPopup(context, "好的");
                            customPopup.setShowData("该商品可能从拼多多复制链接或从拼多多浏览后在京大咖刚买，被判定为比价。解决方法，直接通过京大咖搜索并下单");
                            // Touches outside do not dismiss the popup, so the button callback set
                            // below is what closes it.
                            new XPopup.Builder(context)
                                    .dismissOnTouchOutside(Boolean.FALSE)
                                    .asCustom(customPopup)
                                    .show();
                            customPopup.setPopuOnClick(new CustomPopup.SetPopuOnClick() {
                                @Override
                                public void setPopuOnClick() {
                                    customPopup.dismiss();
                                }
                            });
                        } else {
                            Intent intent = new Intent(context, OrderOptimaDetailAc.class);
                            intent.putExtra("order_id", listBean.getOrderid() + "");
                            context.startActivity(intent);
                        }
                    }
                }
            });

            // 订单状态: 京东：-1=未知,2无效-拆单,3无效-取消,4无效-京东帮帮主订单,5无效-账号异常,6无效-赠品类目不返佣,7无效-校园订单,8无效-企业订单,9无效-团购订单,10无效-开增值税专用发票订单,11无效-乡村推广员下单,13.无效-违规订单,14无效-来源与备案网址不符,15.待付款,16已付款,17已完成,18已结算,20无效-此复购订单对应的首购订单无效,21无效-云店订单,22无效-PLUS会员佣金比例为0
            viewHolder.orderStatusText.setText("");
            // The text is cleared first because rows are recycled. Codes that match nothing, such
            // as "12" for source "1", then show blank instead of the previous row's status. For
            // source "1", validCode must match exactly, with no trimming.
            if (String.valueOf(listBean.getSource()).trim().equals("1")){
                if (listBean.getValidCode().equals("-1")){
                    viewHolder.orderStatusText.setText("订单状态: 未知");
                }else if (listBean.getValidCode().equals("2")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-拆单");
                }else if (listBean.getValidCode().equals("3")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-取消");
                }else if (listBean.getValidCode().equals("4")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-京东帮帮主订单");
                }else if (listBean.getValidCode().equals("5")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-账号异常");
                }else if (listBean.getValidCode().equals("6")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-赠品类目不返佣");
                }else if (listBean.getValidCode().equals("7")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-校园订单");
                }else if (listBean.getValidCode().equals("8")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-企业订单");
                }else if (listBean.getValidCode().equals("9")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-团购订单");
                }else if (listBean.getValidCode().equals("10")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-开增值税专用发票订单");
                }else if (listBean.getValidCode().equals("11")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-乡村推广员下单");
                }else if (listBean.getValidCode().equals("12")){
                    // 状态12不显示文字
                }else if (listBean.getValidCode().equals("13")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-违规订单");
                }else if (listBean.getValidCode().equals("14")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-来源与备案网址不符");
                }else if (listBean.getValidCode().equals("15")){
                    viewHolder.orderStatusText.setText("订单状态: 待付款");
                }else if (listBean.getValidCode().equals("16")){
                    viewHolder.orderStatusText.setText("订单状态: 已付款");
                }else if (listBean.getValidCode().equals("17")){
                    viewHolder.orderStatusText.setText("订单状态: 已完成");
                }else if (listBean.getValidCode().equals("18")){
                    viewHolder.orderStatusText.setText("订单状态: 已结算");
                }else if (listBean.getValidCode().equals("20")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-此复购订单对应的首购订单无效");
                }else if (listBean.getValidCode().equals("21")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-云店订单");
                }else if (listBean.getValidCode().equals("22")){
                    viewHolder.orderStatusText.setText("订单状态: 无效-PLUS会员佣金比例为0");
                }
            }else if (String.valueOf(listBean.getSource()).trim().equals("2")){
                //淘宝订单状态
                if (listBean.getValidCode().trim().equals("3")){
                    // Source "2" recognises only codes 3, 12, 13 and 14, and the same numbers
                    // stand for different states than under source "1".
                    viewHolder.orderStatusText.setText("订单状态: 已完成");
                }else if (listBean.getValidCode().trim().equals("12")){
                    viewHolder.orderStatusText.setText("订单状态: 已付款");
                }else if (listBean.getValidCode().trim().equals("13")){
                    viewHolder.orderStatusText.setText("订单状态: 已失效");
                }else if (listBean.getValidCode().trim().equals("14")){
                    viewHolder.orderStatusText.setText("订单状态: 已成功");
                }
            }else if (String.valueOf(listBean.getSource()).trim().equals("3")){
                // Source "3" uses its own set of codes, 0 to 5 and 8; codes 6, 7 or any other
                // leave the status blank.
                if (listBean.getValidCode().trim().equals("0")){
                    viewHolder.orderStatusText.setText("订单状态: 已支付");
                }else if (listBean.getValidCode().trim().equals("1")){
                    viewHolder.orderStatusText.setText("订单状态: 已成团");
                }else if (listBean.getValidCode().trim().equals("2")){
                    viewHolder.orderStatusText.setText("订单状态: 确认收货");
                }else if (listBean.getValidCode().trim().equals("3")){
                    viewHolder.orderStatusText.setText("订单状态: 审核成功");
                }else if (listBean.getValidCode().trim().equals("4")){
                    viewHolder.orderStatusText.setText("订单状态: 审核失败");
                }else if (listBean.getValidCode().trim().equals("5")){
                    viewHolder.orderStatusText.setText("订单状态: 已经结算");
                }else if (listBean.getValidCode().trim().equals("8")){
                    viewHolder.orderStatusText.setText("订单状态: 无佣金订单");
                }
            }
            // Both amounts are appended after the currency sign in their string form, with no
            // rounding or formatting here.
            viewHolder.orderMoneyText.setText("订单金额: ¥ "+listBean.getEstimateCosPrice());

            viewHolder.backMoneyText.setText("预估返利: ¥ "+listBean.getRebate_money());

        }else{
            // Any holder that is not an order row is the footer, matching the two types created in
            // onCreateViewHolder.
            FootHolder footHolder=(FootHolder) holder;
            // Visibility changes only when the list has orders; with an empty list the footer
            // keeps whatever visibility its layout or last bind left it with.
            if (this.hasMore == true) {
                //底部条目可见 正在加载
                if(this.myOrderBean.getData().getList().size()>0){
                    footHolder.foot_rly.setVisibility(View.VISIBLE);
                }
            } else {
                if(this.myOrderBean.getData().getList().size()>0){
                    footHolder.foot_rly.setVisibility(View.GONE);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder recyclerView = null;
        // viewType comes from getItemViewType, and anything other than normalType inflates the
        // footer layout.
        if (viewType == normalType) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_order_item, parent, false);
            recyclerView = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.recycview_foot_view, parent, false);
            recyclerView = new FootHolder(view);
        }
        return recyclerView;
    }


    public void setData(MyOrderBean myOrderBean) {
        this.myOrderBean = myOrderBean;
    }
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }



    /**
     * Looks up every child view once per inflated row, so each bind only sets values and
     * listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout allLayout;
        ImageView leftImage,iconImage;
        TextView orderDetailText,titleText,titleButtonText,orderNumText,orderStatusText,orderMoneyText,backMoneyText;
        TextView afterSaleText,repurchaseText,sourceText,skuNumText;
        public MyViewHolder(View view) {
            super(view);
            allLayout=view.findViewById(R.id.all_lly);
            leftImage=view.findViewById(R.id.left_iv);
            iconImage=view.findViewById(R.id.icon_iv);
            orderDetailText=view.findViewById(R.id.order_detail_tv);
            titleText=view.findViewById(R.id.title_tv);
            titleButtonText=view.findViewById(R.id.title_button_tv);
            orderNumText=view.findViewById(R.id.order_num_tv);
            orderStatusText=view.findViewById(R.id.order_status_tv);
            orderMoneyText=view.findViewById(R.id.order_money_tv);
            backMoneyText=view.findViewById(R.id.back_money_tv);
            afterSaleText=view.findViewById(R.id.shouhou_tv);
            repurchaseText=view.findViewById(R.id.fugou_tv);
            sourceText=view.findViewById(R.id.from_tv);
            skuNumText=view.findViewById(R.id.sp_num_tv);

        }
    }
    /**
     * Holds only the loading area that the footer bind toggles from hasMore.
     */
    class  FootHolder extends  RecyclerView.ViewHolder{
        private RelativeLayout foot_rly;
        public FootHolder(View view) {
            super(view);
            foot_rly = view.findViewById(R.id.foot_rly);
        }
    }

    /**
     * 返利回调接口
     */
    public interface Rebate {
        /**
         * Callback carrying a rebate string together with a View.
         */
        void getRebate(String rebate, View v);
    }
}
