/*
 * Fills a fixed list of six collapsible help entries, each with a title line and a body that can
 * mix plain text with tappable link spans. The full bind writes the title and body for the row's
 * position. The payload bind then shows or hides the body and flips the arrow, based on the shared
 * opened index. Tapping a row updates opened and asks for payload rebinds of the old and new rows,
 * so at most one body is expanded at a time. Link taps go through span classes that hand their
 * address to JDKUtils.startUri.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.List;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.MyViewHolder> {

    /**
     * Used to inflate rows, and passed to each MyClickableSpan so it can read the link colour
     * resource.
     */
    Context context;

    /**
     * Looks up the arrow, title, body and clickable row container once per inflated row, so later
     * binds reuse them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView showMoreImage;//更多图片
        TextView contentText;
        TextView nextText;
        LinearLayout allLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            showMoreImage = itemView.findViewById(R.id.show_more_iv);
            contentText = itemView.findViewById(R.id.content);
            nextText = itemView.findViewById(R.id.next_tv);
            allLayout = itemView.findViewById(R.id.all_lly);
        }
    }

    //记录哪一个子item被选中，只能保证只有一个items被选中
    private int opened = -1;

    public CustomerAdapter(Context context) {
        this.context = context;
    }

    public void setData() {

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes attachToRoot false because RecyclerView attaches the row itself. The parent is
        // still passed so the layout params from customer_item apply.
        View view = LayoutInflater.from(context).inflate(R.layout.customer_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Positions are tested with separate ifs. Only 0 to 5 get content, which matches the count
        // of six; any other position would keep what the recycled holder last showed.
        if (position == 0) {
            holder.contentText.setText("如何获取邀请码");

            SpannableString ss1 = new SpannableString("购物车\n");
            // Each span covers its whole string, from 0 to its length, so only that label is
            // clickable. For example, "购物车\n" has length 4, so the span covers 0 to 4.
            // EXCLUSIVE_EXCLUSIVE keeps the span from spreading onto text appended after it.
            ss1.setSpan(new MyClickableSpan(context, "购物车\n", "http://t.cn/AiKgRCL5"), 0, "购物车\n".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件

            SpannableString ss2 = new SpannableString("待付款订单\n");
            ss2.setSpan(new MyClickableSpan(context, "待付款订单\n", "http://t.cn/ELmwpQk"), 0, "待付款订单\n".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString ss3 = new SpannableString("待收货订单\n");
            ss3.setSpan(new MyClickableSpan(context, "待收货订单\n", "http://t.cn/ELCBGVR"), 0, "待收货订单\n".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Clearing first matters because holders are recycled: append alone would stack this
            // row's text onto the body left by an earlier binding.
            holder.nextText.setText("");
            holder.nextText.append("邀请码在群公告里。如果不会操作，可联系客服人工处理。您也可以直接联系分享给您的朋友索要邀请码\n\n订单相关\n\n");
            holder.nextText.append(ss1);
            holder.nextText.append(ss2);
            holder.nextText.append(ss3);
            holder.nextText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (position == 1) {
            holder.contentText.setText("无法使用优惠券解决方法");
                SpannableString ss1 = new SpannableString("申请退款 \n");
                ss1.setSpan(new MyClickableSpan(context, "申请退款 \n", "http://t.cn/ELmwpQk"), 0, "申请退款 \n".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.nextText.setText("");
            holder.nextText
                    .append("之前订单有误，比如地址错了，未取消订单是不能重复使用优惠券的。\n解决方法：\n1、京东APP退款：\n手动取消待付款和已付款的订单，重新按新的地址下单，就可以了。\n2、京东网页版：\n点开下面链接，依次点商品图，不要点物流信息，最下面，点 ");
            // The link sits mid-sentence here: plain text, then the span, then more plain text,
            // appended in that order.
            holder.nextText.append(ss1);
                holder.nextText.append("收到退款通知后，在群里重新购买，购买时选择优惠券。\n未付款订单取消是实时生效的，已付款订单取消需要店铺审核，如着急请主动联系下店铺客服让帮取消");
            holder.nextText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (position == 2) {
            holder.contentText.setText("京东售后入口");
            SpannableString ss1 = new SpannableString("优鲜赔和售后入口\n");
            ss1.setSpan(new MyClickableSpan(context, "优鲜赔和售后入口\n", "http://t.cn/E9EiAwS"), 0, "优鲜赔和售后入口\n".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString ss2 = new SpannableString("商城客服\n ");
            ss2.setSpan(new MyClickableSpan(context, "商城客服\n ", "http://t.cn/AiKgmAf3"), 0, "商城客服\n ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString ss3 = new SpannableString("交易纠纷点这个入口\n");
            ss3.setSpan(new MyClickableSpan(context, "交易纠纷点这个入口\n", "http://t.cn/R3fFIwv"), 0, "交易纠纷点这个入口\n".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.nextText.setText("");
            holder.nextText.append(ss1);
            holder.nextText.append(ss2);
            holder.nextText.append(ss3);
            holder.nextText.append("还解决不了电话京东客服\n‼️950618，选2。再转8转1转1转人工");
            //设置MovementMethod后链接才能点击
            holder.nextText.setMovementMethod(LinkMovementMethod.getInstance());

        }

        if (position == 3) {
            holder.contentText.setText("账号管理");
            SpannableString ss1 = new SpannableString("账号管理\n");
            ss1.setSpan(new MyClickableSpan(context, "账号管理\n", "http://t.cn/AiKgdIiQ"), 0, "账号管理\n".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString ss2 = new SpannableString("红包明细 ");
            ss2.setSpan(new MyClickableSpan(context, "红包明细 ", "http://t.cn/AiKQQ424"), 0, "红包明细 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.nextText.setText("");
            holder.nextText.append(ss1);
            holder.nextText.append(ss2);
            holder.nextText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (position == 4) {
            holder.contentText.setText("退款和物流");
            SpannableString ss1 = new SpannableString("入口\n");
            ss1.setSpan(new MyClickableSpan(context, "入口\n", "http://t.cn/ELCBGVR"), 0, "入口\n".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nextText.setText("");
            holder.nextText.append(ss1);
            holder.nextText.append("退款：点开上面链接，依次点商品图，不要点物流信息，最下面，点申请退款\n" +
                    "物流：点开上面链接，在配送中，下面有一个您的订单的字，点开后可查看，不要点商品图，最下面，点申请退款 ");
            //设置MovementMethod后链接才能点击
            holder.nextText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // This entry is one plain string with no spans, so no movement method is set for it.
        if (position == 5) {
            holder.contentText.setText("VIP会员问题");
            holder.nextText.setText("一、订单查不到\n" +
                    "Q：为什么有人下订单了，我在后台看不到？\n" +
                    "A：有以下情况：\n" +
                    "1、订单更新有延迟，一般下订单后10分钟左右可以看到。\n" +
                    "2、计佣方式和用户有关系，与群无关。如果您群里的用户已被别人锁定为下级，此用户下单，佣金永久归别人。\n" +
                    "\n" +
                    "二、没有佣金\n" +
                    "Q：为什么明明下单了，后台也能看到订单，但是结算是0？\n" +
                    "A：订单购买的用户如果是企业用户、京东乡村推广员、京东E卡、分期付款，没有佣金。\n" +
                    "Q：遇到企业用户、京东乡村推广员怎么办?\n" +
                    "A：提醒用户，换绑京东账号，否则无法享受群内的任何权益。\n" +
                    "操作方法：\n" +
                    "假设现在企业账号的手机号是A,微信绑的是B.需要额外找一个手机号C.\n" +
                    "1、电脑上登录京东，进入个人中心，点账号设置。\n" +
                    "a：点账号授权管理，解除微信绑定。\n" +
                    "b：点手机号，将A手机号，变成C手机号\n" +
                    "2、电脑上重新用A手机号，注册京东账号，然后再绑定微信。或者在群里点开任意一个商品，验证手机号写A手机号就可以了。\n" +
                    "\n" +
                    "三、为什么我要的那个商品没有优惠券\n" +
                    "Q：为什么我想买的那个商品没有优惠券？\n" +
                    "A：系统主推优惠力度大和爆款商品，所以主要看今天有哪些商家做活动或者哪些商品卖的好，有促销我们才有券，不是说京东的网站有什么商品，我们就有什么优惠券，如果所有商品都有券，那京东直接全场打折就行啦。\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "四、为什么我的预估佣金一会少一会多\n" +
                    "Q:为什么钱一会多一会少，有时候没了？\n" +
                    "A：订单未完成之前，所有佣金为预估，并不是实际结算金额。比如，用户10天前购买了商品并且收到货了，这是有预估佣金，但是过了一天用户又退款了，这个订单就变成无效了，佣金变成了0。\n" +
                    "比如张三在1月1日购买了商品，此时产生预估佣金100元。然后1月31日，申请售后退款，并且退款成功。2月22日，京东结算佣金，这个订单的预估佣金还是100元，但是实际佣金变成了0.也就是这个订单收益为0.\n" +
                    "\n" +
                    "五、为什么后台提现金额一直是0\n" +
                    "\n" +
                    "Q：我能看到预估佣金了，但是没有提现按钮\n" +
                    "A：京东当月22号结算上月的有效订单，一个订单，涉及到退换货等问题，26天以后才算有效完成订单，所以正常情况下，新代理后台有完成有效订单以后，大概2个月以后才会有入账结算金额，不过请放心，这是京东账期的问题，钱是一分钱也不会少的。");
        }
        // A new listener is set on every full bind. It reads getAdapterPosition at tap time rather
        // than the bound position, so it still targets the right row if items shift.
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row closes it. Opened becomes -1 and only that row is rebound,
                // which collapses it.
                if (opened == holder.getAdapterPosition()) {
                    opened = -1; //没有一个item被选中

                    notifyItemChanged(holder.getAdapterPosition(), "");
                } else {
                    // The old index is saved before it is overwritten so both rows get a payload
                    // rebind. For example, with row 0 open, tapping row 2 sets opened to 2, so row
                    // 0 collapses and row 2 expands. The "" payload is non-empty, so the
                    // three-argument bind skips rebuilding the text.
                    int oldPosition = opened;
                    opened = holder.getAdapterPosition();
                    notifyItemChanged(oldPosition, "");
                    notifyItemChanged(opened, "");
                }
            }
        });
    }

    /**
     * payload为空时先完整绑定；都切换展开状态（nextText的显示和箭头图标）。
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position, List<Object> payloads) {
        // Rebuilds the title and body only when the update carries no payload. A payload from the
        // tap listener goes straight to the visibility step below.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        // Runs on both paths, so a freshly bound or recycled row always matches opened and never
        // keeps a stale expanded state.
        if (position == opened) {
            holder.nextText.setVisibility(View.VISIBLE);
            holder.showMoreImage.setImageResource(R.mipmap.back_up);
        } else {
            holder.nextText.setVisibility(View.GONE);
            holder.showMoreImage.setImageResource(R.mipmap.back_down);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at six, one per position branch in onBindViewHolder.
        return 6;
    }

    /**
     * Gives subclasses the view's link colour without an underline; each subclass supplies only
     * onClick.
     */
    public abstract class NoLineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // linkColor comes from the paint the TextView passes in, so it follows that view's
            // link colour setting.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);//去掉下划线
        }

        @Override
        public abstract void onClick(View widget);
    }

    /**
     * Link span used by every entry. It carries the label and address given at construction and
     * opens the address on tap.
     */
    class MyClickableSpan extends ClickableSpan {
        private Context context;
        private String str;
        private String url;

        public MyClickableSpan(Context context, String str, String url) {
            this.context = context;
            this.str = str;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            JDKUtils.startUri(url);
        }

        /**
         * Overrides the draw state without calling super, so ClickableSpan's default colour and
         * underline are not applied. Only the colour from R.color.blue_one is set, read through
         * context on each draw.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //设置字体颜色
            ds.setColor(context.getResources().getColor(R.color.blue_one));
        }
    }

    /**
     * Same tap behaviour as MyClickableSpan, but it keeps ClickableSpan's default drawing, which
     * uses the link colour with an underline.
     */
    private class MyURLSpan extends ClickableSpan {
        private String url;

        public MyURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            JDKUtils.startUri(url);
        }
    }
}
