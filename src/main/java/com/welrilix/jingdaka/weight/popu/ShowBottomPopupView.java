/*
 * Implements a bottom share popup that turns the values passed to setData into clipboard text, a
 * rendered poster saved to the gallery, or a MobShare call. setData stores the fields. The n()
 * override looks up the views, fills a four-item horizontal platform list and wires the copy-link,
 * copy-picture, mini-program and cancel buttons, and each of these reads the fields only when
 * clicked. Every action branches first on shareInfoFlag and, for "commodity", on siteType and
 * source. Most actions read the static Config.DETAIL_LINK, and several also write
 * Config.WX_SHARE_CONTENT. The poster paths inflate a detached layout, render it into the shared
 * bmp field, insert it into MediaStore and pass it to MobShare.shareWX; the commodity paths do
 * this inside Glide callbacks that fire after an image loads.
 */
package com.welrilix.jingdaka.weight.popu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.core.BottomPopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MobShare;
import com.welrilix.jingdaka.weight.MyLeadingMarginSpan2;

import java.io.File;
import java.util.List;

/**
 * 分享底部 弹出栏
 */
public class ShowBottomPopupView extends BottomPopupView {


    /**
     * Action rows looked up by id in n(). setData also touches share_xcx_lly and null-checks it,
     * because setData may run before n() has assigned it.
     */
    private LinearLayout copy_link_lly;
    private LinearLayout copy_pic_lly;
    private LinearLayout share_xcx_lly;

    /**
     * Horizontal list of the four platform buttons served by ShareBottonPopAdapter.
     */
    private RecyclerView recyclerView;

    /**
     * Its text is replaced with a fixed label in n() when source is "6".
     */
    private TextView text_three_tv;
    private TextView cancel_tv;
    /**
     * Bitmap from setData, passed unchanged to shareWXXCX by the mini-program button. The
     * commodity path in shareWXXCX ignores it and loads its own image.
     */
    private  Bitmap imageBit;
    //复制链接
    private String copyLink="";
    //微信小程序链接
    private String shareXcx="";
    //分享的图片地址
    private String shareImageUrl="";
    //分享的标题
    private String title="";
    //分享的内容
    private String content="";
    //代理属性，用于，会员分享
    private String agentHost="";
    //商品编号
    private String sku="";
    //商品来源 1为京东，2为淘宝，3为拼多多 6为淘宝
    private String source="";
    //微信小程序路径
    private String xcxPath="";

    //分享的链接
    private String shareLink="";

    //原价
    private String oldPrice ="";
    //优惠券后价格
    private String newPrice = "";

    // 1:京东分享页  2:淘宝分享页  3:多多分享页
    private String siteType = "";

    /**
     * Created in n(). Its click handlers read the outer fields at click time, so values stored by
     * setData after n() are still seen there.
     */
    private ShareBottonPopAdapter shareBottonPopAdapter;

    /**
     * App screen width in pixels, read once at construction. makeSharePic uses it as both width
     * and height of the product image.
     */
    private double sharePopWidth = ScreenUtils.getAppScreenWidth() ;
    /**
     * Chooses the branch in every click handler: "commodity", "task", "takeaway" or one of the
     * envelope flags. A value matching none of them skips the copy steps, but the handlers still
     * show the "复制成功" toast.
     */
    private String shareInfoFlag = "";

    /**
     * Last rendered poster, shared by makeSharePic and saveRedEnvelope. Each of them recycles the
     * previous bitmap before storing a new one.
     */
    private Bitmap bmp;
    /**
     * Used for inflating, Glide requests, MediaStore access and MobShare calls, while toasts use
     * getContext().
     */
    private Activity activity;

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpop_bottom_share;
    }

    public ShowBottomPopupView(@NonNull Context context, Activity activity) {
        super(context);

        this.activity = activity;
    }

    MyLoadingPopupView loadingPopupView;
    /**
     * Copies every argument into the fields that the click handlers read later. siteType must not
     * be null, because equals is called on it just below.
     */
    public void setData(MyLoadingPopupView loadingPopupView,String source,String shareInfoFlag,String shareImageUrl, Bitmap imageBit, String copyLink,String title,String content,String agentHost,String sku,String shareXcx,String xcxPath,String shareLink,
                        String siteType, String oldPrice, String newPrice){
        this.loadingPopupView = loadingPopupView;
        this.source = source;
        this.shareInfoFlag = shareInfoFlag;
        this.shareImageUrl = shareImageUrl;
        this.imageBit = imageBit;
        this.copyLink = copyLink;
        this.title = title;
        this.content = content;
        this.agentHost = agentHost;
        this.sku = sku;
        this.shareXcx = shareXcx;
        this.xcxPath = xcxPath;
        this.shareLink = shareLink;
        this.siteType = siteType;
        this.oldPrice = oldPrice;
        this.newPrice = newPrice;

        // Hides the mini-program row for siteType "3" only if the view already exists. n() repeats
        // the same check, so the row is hidden whichever of the two runs first.
        if (siteType.equals("3")){
            if (share_xcx_lly != null){
                share_xcx_lly.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Calls the superclass first, then looks up views and attaches listeners. The source check for
     * the label runs only here, so a later setData cannot change that label.
     */
    @Override
    protected void n() {
        super.n();

        copy_link_lly = findViewById(R.id.copy_link_lly);
        copy_pic_lly = findViewById(R.id.copy_pic_lly);
        share_xcx_lly = findViewById(R.id.share_xcx_lly);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        cancel_tv = findViewById(R.id.cancel_tv);
        text_three_tv = findViewById(R.id.text_three_tv);

        //StaggeredGridLayoutManager瀑布流布局管理(参数1：指定列数，参数2：指定RecyclerView显示方式, 横向布局还是纵向布局)
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        // A single row laid out horizontally, so the platform items sit side by side and scroll
        // sideways when they don't fit.
        recyclerView.setLayoutManager(layoutManager);
        shareBottonPopAdapter = new ShareBottonPopAdapter();
        // Four items, matching the four positions that onBindViewHolder handles. A larger size
        // would bind extra items with no icon or label set.
        shareBottonPopAdapter.setSize(4);
        recyclerView.setAdapter(shareBottonPopAdapter);


        // Copies the static Config.DETAIL_LINK, not the copyLink field, then closes the popup.
        // When the link is empty, it only shows a toast and the popup stays open.
        copy_link_lly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(Config.DETAIL_LINK)) {
                    JDKUtils.showShort(getContext() , "复制链接不能为空");
                } else {

                    if (!StringUtils.isEmpty(Config.DETAIL_LINK)) {
                        JDKUtils.copyData(activity, "" + Config.DETAIL_LINK);
                    }
                    JDKUtils.showShort(getContext() , "复制链接成功");
                    dismiss();
                }
            }
        });

        // Copies flag-specific text, records it in Config.WX_SHARE_CONTENT, then builds and saves
        // a poster and dismisses. For "commodity" with siteType "1": source "1" swaps the {{...}}
        // placeholders for the link, sources "2" and "3" append the link, and source "6" copies
        // title and content only.
        copy_pic_lly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //不同的复制优化
                if (shareInfoFlag.equals("commodity")){

                    // 1为京东 2为淘宝  3为拼多多
                    if (siteType.equals("1")) {
                        if (source.equals("1")){
                            //将自定义指令换成京东的链接
                            List<String> messages = JDKUtils.extractMessageByRegular(content);
                            // Replaces each placeholder returned by extractMessageByRegular with
                            // Config.DETAIL_LINK. For example, content "buy {{a}} now" with
                            // messages ["a"] becomes "buy <link> now". The content field itself is
                            // rewritten, so a later click in any handler finds no placeholders
                            // left.
                            for (int i = 0; i < messages.size(); i++) {
                                if (content.contains("{{"+messages.get(i)+"}}")){
                                    content = content.replace("{{"+messages.get(i)+"}}", Config.DETAIL_LINK);
                                }
                            }
                            // Written to the static field as well as to the clipboard. A commodity
                            // siteType outside "1" to "3" leaves both the field and the clipboard
                            // unchanged.
                            Config.WX_SHARE_CONTENT = title + "\n" + content;
                            JDKUtils.copyData(getContext(), Config.WX_SHARE_CONTENT);
                        }else if (source.equals("2") || source.equals("3")){
                            Config.WX_SHARE_CONTENT =  title + "\n" + content+ Config.DETAIL_LINK;
                            JDKUtils.copyData(getContext(), Config.WX_SHARE_CONTENT);
                        }else if (source.equals("6")){
                            //工具类 当前内容复制到粘贴板
                            Config.WX_SHARE_CONTENT =  title + "\n" + content;
                            JDKUtils.copyData(getContext(), Config.WX_SHARE_CONTENT);
                        }
                    }else if (siteType.equals("2")){
                        Config.WX_SHARE_CONTENT =  title + "\n" + content;
                        JDKUtils.copyData(getContext(), Config.WX_SHARE_CONTENT);
                    }else if (siteType.equals("3")){
                        Config.WX_SHARE_CONTENT =  title + "\n" + content + Config.DETAIL_LINK;
                        JDKUtils.copyData(getContext(), Config.WX_SHARE_CONTENT);
                    }

                }else if (shareInfoFlag.equals("task")){
                    //工具类 当前内容复制到粘贴板
                    JDKUtils.copyData(getContext(), title + "\n" + content+"\n"+"报名链接: "+ Config.DETAIL_LINK);
                    // Here the clipboard copy happens before the Config write, the reverse of the
                    // commodity branch; both receive the same text.
                    Config.WX_SHARE_CONTENT = title+ "\n" + content+ "\n报名链接: "+ Config.DETAIL_LINK;

                }else if (shareInfoFlag.equals("everyDayEnvelope")
                        ||shareInfoFlag.equals("passwordEnvelope")
                        ||shareInfoFlag.equals("taskEnvelope")
                        ||shareInfoFlag.equals("userTask")
                        ||shareInfoFlag.equals("inviteNew")){
                    //工具类 当前内容复制到粘贴板
                    JDKUtils.copyData(getContext(), title + "\n" + content);
                    Config.WX_SHARE_CONTENT = title+ "\n" + content;

                }else if (shareInfoFlag.equals("takeaway")){
                    //工具类 当前内容复制到粘贴板
                    JDKUtils.copyData(getContext(), title + "\n" + content + "\n" + Config.DETAIL_LINK );
                    Config.WX_SHARE_CONTENT = title+ "\n" + content+"\n" + Config.DETAIL_LINK ;
                }

                // Shown for every flag, including a flag that no branch above matched.
                JDKUtils.showShort(getContext(), "复制成功");


                // Second dispatch. "task" and the envelope/takeaway flags render the QR poster
                // from copyLink; "task" puts its title on the first line and leaves the second
                // line empty. "commodity" builds the product poster asynchronously.
                if (shareInfoFlag.equals("task")){
                    //地址二维码分享
                    saveRedEnvelope( copyLink,""+title,"");
                }else if (shareInfoFlag.equals("commodity")){
                    makeSharePic(siteType, source,shareImageUrl,oldPrice,newPrice ,title,content);
                }else if (shareInfoFlag.equals("everyDayEnvelope")){
                    saveRedEnvelope( copyLink,"每日红包 每日来抢","一日羊毛 千日成衣");
                }else if (shareInfoFlag.equals("passwordEnvelope")){
                    saveRedEnvelope( copyLink,"芝麻芝麻 快快开门","带上西瓜 来抢芝麻");
                }else if (shareInfoFlag.equals("taskEnvelope")){
                    saveRedEnvelope( copyLink,"新手任务，不服来战","看啥 就等你了");
                }else if (shareInfoFlag.equals("takeaway")){
                    saveRedEnvelope( copyLink,"每日外卖 每日红包","餐餐不停 单单有奖");
                }else if (shareInfoFlag.equals("userTask")){
                    saveRedEnvelope( copyLink,"超级红包 超级补贴","火速来领");
                }else if (shareInfoFlag.equals("inviteNew")){
                    saveRedEnvelope( copyLink,"新人免单进行中","火速来领");
                }
                // Runs as soon as makeSharePic has started its image load, so the commodity poster
                // is saved and shared from the Glide callback after the popup has closed.
                dismiss();
            }

        });

        if (source.equals("6")){
            text_three_tv.setText("淘口令");
        }

        if (siteType.equals("3")){
            if (share_xcx_lly != null){
                share_xcx_lly.setVisibility(View.GONE);
            }

        }

        // Mini-program button. "task" is refused with a toast. Commodity siteType "1" with source
        // "6", siteType "2", and "takeaway" copy a text built from sku or Config.TAOKOULING, the
        // download link and shareXcx, then close without sharing. All other cases copy text and
        // then call shareWXXCX.
        share_xcx_lly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //小程序
                if (shareInfoFlag.equals("task")){
                    JDKUtils.showShort(getContext(), "暂时无法分享");
                    // Returns before dismiss(), so the popup stays open.
                    return;
                }else if (shareInfoFlag.equals("task")){
                    //工具类 当前内容复制到粘贴板
                    JDKUtils.copyData(activity, title + "\n" + content +"\n\n"+"报名链接: "+ Config.DETAIL_LINK);
                }else if (shareInfoFlag.equals("commodity")){
                    if (siteType.equals("1")) {
                        if (source.equals("1")){
                            //将自定义指令换成京东的链接
                            List<String> messages = JDKUtils.extractMessageByRegular(content);
                            // Same placeholder replacement as in the copy-picture handler, and it
                            // also rewrites the content field.
                            for (int i = 0; i < messages.size(); i++) {
                                if (content.contains("{{"+messages.get(i)+"}}")){
                                    content = content.replace("{{"+messages.get(i)+"}}", Config.DETAIL_LINK);
                                }
                            }
                            //工具类 当前内容复制到粘贴板
                            JDKUtils.copyData(getContext(), title + "\n" + content);
                        }else if (source.equals("2") || source.equals("3")){
                            //工具类 当前内容复制到粘贴板
                            JDKUtils.copyData(getContext(), title + "\n" + content + Config.DETAIL_LINK);
                        }else if (source.equals("6")){
                            //工具类 当前内容复制到粘贴板
                            JDKUtils.copyData(getContext(), sku + "【APP下载】" + Config.DOWN_LINK + "\n" +shareXcx);
                            // Within siteType "1", only source "6" ends here. Sources "1" to "3"
                            // fall through to the toast and shareWXXCX.
                            JDKUtils.showShort(getContext(), "复制成功");
                            dismiss();
                            return;
                        }
                    }else if (siteType.equals("2")){
                        JDKUtils.copyData(getContext(), sku + "【APP下载】" + Config.DOWN_LINK + "\n" +shareXcx);
                        JDKUtils.showShort(getContext(), "复制成功");
                        dismiss();
                        return;
                    }else if (siteType.equals("3")){
                        JDKUtils.copyData(getContext(), title + "\n" + content + Config.DETAIL_LINK);
                    }
                }else if (shareInfoFlag.equals("everyDayEnvelope")
                        ||shareInfoFlag.equals("passwordEnvelope")
                        ||shareInfoFlag.equals("taskEnvelope")
                        ||shareInfoFlag.equals("userTask")
                        ||shareInfoFlag.equals("inviteNew")){
                    //工具类 当前内容复制到粘贴板
                    JDKUtils.copyData(activity, title + "\n" + content );
                }else if (shareInfoFlag.equals("takeaway")){
                    //工具类 当前内容复制到粘贴板
                    JDKUtils.copyData(getContext(),Config.TAOKOULING + "\n"+ "------------------\n" + "【下载京大咖更省钱】"+ "\n"+"【APP下载】"+Config.DOWN_LINK +"\n"+ shareXcx);
                    // Returns early with its own toast, so "takeaway" never reaches shareWXXCX.
                    JDKUtils.showShort(getContext(), "复制成功,请打开手机淘宝领取");
                    dismiss();
                    return;
                }

                JDKUtils.showShort(getContext(), "复制成功");


                // Receives the fields rather than the copied text. For the envelope flags,
                // shareWXXCX substitutes fixed title and content pairs.
                shareWXXCX(shareInfoFlag, shareImageUrl, imageBit,title,content,source,xcxPath);

                dismiss();
            }
        });

        cancel_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * Serves the four platform buttons. The item position alone decides both the icon/label and
     * the share target, so onBindViewHolder and its click handler must keep the same position
     * order.
     */
    class ShareBottonPopAdapter extends RecyclerView.Adapter<ShareBottonPopAdapter.MyViewHolder> {

        /**
         * Item count; it stays 0 until setSize is called.
         */
        private int size=0;

        @Override
        public int getItemCount() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        /**
         * Binds the icon and label by position and attaches a click handler that captures that
         * position. The captured value stays valid because the adapter never inserts, moves or
         * notifies changes.
         */
        @Override
        public void onBindViewHolder(@NonNull ShareBottonPopAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {


            if (position == 0){
                holder.share_item_iv.setImageResource(R.mipmap.share_weixin);
                holder.share_item_tv.setText("微信好友");
            }else if (position == 1){
                holder.share_item_iv.setImageResource(R.mipmap.share_pengyouquan);
                holder.share_item_tv.setText("朋友圈");
            }else if (position == 2){
                holder.share_item_iv.setImageResource(R.mipmap.share_qq_qzon);
                holder.share_item_tv.setText("QQ 空间");
            }else if (position == 3){
                holder.share_item_iv.setImageResource(R.mipmap.share_qq);
                holder.share_item_tv.setText("QQ 好友");
            }

            // On click: copy flag-specific text, show the toast, share through MobShare with the
            // target picked by position (0 "Wechat", 1 "WechatMoments", 2 QZone, 3 QQ), then
            // dismiss. "takeaway" copies nothing before the toast; it copies a fixed two-line text
            // in the share step.
            holder.share_lly.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {


                    //任务分享话语
                    if (shareInfoFlag.equals("task")){
                        //工具类 当前内容复制到粘贴板
                        JDKUtils.copyData(activity, title + "\n" + content+"\n"+"报名链接: "+ Config.DETAIL_LINK);
                    }else if (shareInfoFlag.equals("commodity")){

                        // Same siteType/source split as the copy-picture handler, but it does not
                        // write Config.WX_SHARE_CONTENT.
                        if (siteType.equals("1")) {
                            if (source.equals("1")){
                                //将自定义指令换成京东的链接
                                List<String> messages = JDKUtils.extractMessageByRegular(content);
                                for (int i = 0; i < messages.size(); i++) {
                                    if (content.contains("{{"+messages.get(i)+"}}")){
                                        content = content.replace("{{"+messages.get(i)+"}}", Config.DETAIL_LINK);
                                    }
                                }
                                //工具类 当前内容复制到粘贴板
                                JDKUtils.copyData(getContext(), title + "\n" + content);
                            }else if (source.equals("2") || source.equals("3")){
                                //工具类 当前内容复制到粘贴板
                                JDKUtils.copyData(getContext(), title + "\n" + content + Config.DETAIL_LINK);
                            }else if (source.equals("6")){
                                //工具类 当前内容复制到粘贴板
                                JDKUtils.copyData(getContext(), title + "\n" + content);
                            }
                        }else if (siteType.equals("2")){
                            JDKUtils.copyData(getContext(), title + "\n" + content);
                        }else if (siteType.equals("3")){
                            JDKUtils.copyData(getContext(), title + "\n" + content + Config.DETAIL_LINK);
                        }

                    }else if (shareInfoFlag.equals("everyDayEnvelope")
                            ||shareInfoFlag.equals("passwordEnvelope")
                            ||shareInfoFlag.equals("taskEnvelope")
                            ||shareInfoFlag.equals("userTask")
                            ||shareInfoFlag.equals("inviteNew")){
                        //工具类 当前内容复制到粘贴板
                        JDKUtils.copyData(activity, title + "\n" + content );
                    }


                    // Shown before the share call, whatever the flag.
                    JDKUtils.showShort(getContext(), "复制成功");

                    //分享
                    //任务分享话语
                    if (shareInfoFlag.equals("task")){
                        if (position == 0){
                            MobShare.shareOrdinaryInfo(activity, "Wechat", shareInfoFlag, title, content, copyLink, shareImageUrl);
                        }else if (position == 1){
                            MobShare.shareOrdinaryInfo(activity, "WechatMoments", shareInfoFlag, title, content, copyLink, shareImageUrl);
                        }else if (position == 2){
                            MobShare.shareQZone(shareInfoFlag, title, copyLink, shareImageUrl);
                        }else if (position == 3){
                            MobShare.shareQQ(shareInfoFlag, title, content, copyLink,  shareImageUrl);
                        }
                    }else if (shareInfoFlag.equals("commodity")){
                        //分享
                        if (position == 0){
                            // The commodity WeChat calls pass Config.DETAIL_LINK as the link,
                            // while the QZone and QQ calls below pass the copyLink field.
                            MobShare.shareOrdinaryInfo(activity, "Wechat", shareInfoFlag, title, content, Config.DETAIL_LINK, shareImageUrl);
                        }else if (position == 1){
                            MobShare.shareOrdinaryInfo(activity, "WechatMoments", shareInfoFlag, title, content , Config.DETAIL_LINK,shareImageUrl);
                        }else if (position == 2){
                            MobShare.shareQZone(shareInfoFlag, title, copyLink, shareImageUrl);
                        }else if (position == 3){
                            MobShare.shareQQ(shareInfoFlag, title, content, copyLink,  shareImageUrl);
                        }
                    }else if (shareInfoFlag.equals("everyDayEnvelope")
                            ||shareInfoFlag.equals("passwordEnvelope")
                            ||shareInfoFlag.equals("taskEnvelope")
                            ||shareInfoFlag.equals("userTask")
                            ||shareInfoFlag.equals("inviteNew")){
                        // Copies a fixed line after the title/content copy made above.
                        JDKUtils.copyData(activity, "同志们,快来抢红包");
                        if (position == 0){
                            MobShare.shareOrdinaryInfo(activity, "Wechat", shareInfoFlag, title, content, copyLink, shareImageUrl);
                        }else if (position == 1){
                            MobShare.shareOrdinaryInfo(activity, "WechatMoments", shareInfoFlag, title, content, copyLink, shareImageUrl);
                        }else if (position == 2){
                            MobShare.shareQZone(shareInfoFlag, title, copyLink, shareImageUrl);
                        }else if (position == 3){
                            MobShare.shareQQ(shareInfoFlag, title, content, copyLink,  shareImageUrl);
                        }
                    }else if (shareInfoFlag.equals("takeaway")){
                        //工具类 当前内容复制到粘贴板
                        JDKUtils.copyData(activity,  "每日外卖 每日红包"+"\n"+ "餐餐不停 单单有奖");
                        if (position == 0){
                            MobShare.shareOrdinaryInfo(activity, "Wechat", shareInfoFlag, title, content, copyLink, shareImageUrl);
                        }else if (position == 1){
                            MobShare.shareOrdinaryInfo(activity, "WechatMoments", shareInfoFlag, title, content, copyLink, shareImageUrl);
                        }else if (position == 2){
                            MobShare.shareQZone(shareInfoFlag, title, copyLink, shareImageUrl);
                        }else if (position == 3){
                            MobShare.shareQQ(shareInfoFlag, title, content, copyLink,  shareImageUrl);
                        }
                    }
                    // Runs after the MobShare call returns. The MobShare calls are given activity,
                    // not this popup.
                    dismiss();
                }
            });

        }

        @NonNull
        @Override
        public ShareBottonPopAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout_width and layout_height of the
            // pop_share_botton root are not applied to the item.
            View view = LayoutInflater.from(activity).inflate(R.layout.pop_share_botton, null);
            return new ShareBottonPopAdapter.MyViewHolder(view);
        }

        /**
         * Holds the icon, label and clickable row of one item, looked up once per created holder.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView share_item_iv;
            private LinearLayout share_lly;

            private TextView share_item_tv;


            public MyViewHolder(View itemView) {
                super(itemView);
                share_item_tv = itemView.findViewById(R.id.share_item_tv);
                share_item_iv = itemView.findViewById(R.id.share_item_iv);
                share_lly = itemView.findViewById(R.id.share_lly);
            }
        }
    }

    /**
     * 判断分享的商品来源是哪里从而适配
     */
    private void makeSharePic(String siteType ,String source,String imageUrl, String oldPrice, String newPrice, String title, String content ){
        //生成分享图片
        String imgPath = Config.filePath + File.separator + "jingdaka" +
                File.separator + "image";
        // Creates the image directory under Config.filePath, including parents, if it is absent.
        File shareCrodDir = new File(imgPath);
        if (!shareCrodDir.exists()) {
            shareCrodDir.mkdirs();
        }

            // Poster layout inflated without a parent and not added to any window here; it is only
            // rendered into a bitmap.
            View view = LayoutInflater.from(activity).inflate(R.layout.pop_share, null, false);
            ImageView pop_igv = view.findViewById(R.id.pop_igv);
            ImageView icon_iv = view.findViewById(R.id.icon_iv);
            TextView old_price_tv = view.findViewById(R.id.old_price_tv);
            TextView new_price_tv = view.findViewById(R.id.new_price_tv);
            LinearLayout old_price_lly = view.findViewById(R.id.old_price_lly);
            LinearLayout new_price_lly = view.findViewById(R.id.new_price_lly);
        TextView pop_content_title = view.findViewById(R.id.pop_content_title);
        ImageView erweima_img = view.findViewById(R.id.erweima_img);

            // Platform badge chosen by siteType; any other value hides the badge. The badge's
            // measured size later feeds makeSpan.
            if (siteType.equals("1")){
                icon_iv.setImageResource(R.mipmap.icon_tk_jd_small);
            }else if (siteType.equals("2")){
                icon_iv.setImageResource(R.mipmap.icon_tk_taobao_small);
            }else if (siteType.equals("3")){
                icon_iv.setImageResource(R.mipmap.icon_tk_pdd_small);
            }else {
                icon_iv.setVisibility(View.GONE);
            }


            // Everything after the load happens in this callback: sizing, price rows, QR code,
            // rendering, gallery save and sharing. Only onResourceReady is overridden, so a failed
            // load saves and shares nothing.
            Glide.with(activity).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    ViewGroup.LayoutParams params = pop_igv.getLayoutParams();
                    // Square image slot as wide as the app screen; for example, a 1080-pixel
                    // screen gives a 1080×1080 slot.
                    params.width = (int) sharePopWidth;
                    params.height = (int) sharePopWidth;
                    pop_igv.setLayoutParams(params);

                    pop_igv.setImageBitmap(resource);

                    // Sets the title with a leading-margin span derived from the badge icon's
                    // measured width and height.
                    makeSpan(pop_content_title, title, SizeUtils.getMeasuredWidth(icon_iv), SizeUtils.getMeasuredHeight(icon_iv));

                    // Both price rows appear only when oldPrice is non-empty. newPrice is shown
                    // beside it without its own check.
                    if (!StringUtils.isEmpty(oldPrice)){
                        old_price_lly.setVisibility(View.VISIBLE);
                        new_price_lly.setVisibility(View.VISIBLE);
            //添加删除线
            old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
            // The old price is drawn with the strike-through flag set on the line above.
            old_price_tv.setText(oldPrice);
            new_price_tv.setText(newPrice);

            }else{
                old_price_lly.setVisibility(View.GONE);
                new_price_lly.setVisibility(View.GONE);
            }


            // QR code of Config.DETAIL_LINK at 300×300 pixels, not of imageUrl or copyLink.
            erweima_img.setImageBitmap(JDKUtils.createQRImage(Config.DETAIL_LINK, 300, 300));

                    //重新生成图片
                    File fileerweima = new File(imgPath + "/erweima.jpg");
                    // Removes any earlier erweima.jpg in the image directory.
                    if (fileerweima.exists()) {
                        fileerweima.delete(); //删除原图片
                    }
                    // Frees the previous poster before the field is overwritten. The isRecycled
                    // check keeps a bitmap from being recycled twice.
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    // Renders the detached poster view; the result replaces bmp.
                    bmp = JDKUtils.getViewBitmapTWo(view);



                    // insertImage returns the new image's content URI as a string, or null when
                    // the insert fails. The current time in milliseconds is the image title.
                    String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bmp, System.currentTimeMillis() + "", null);
                    if (url == null) {
                        JDKUtils.showShort(getContext() , "保存失败");
                    } else {
                        // Turns the content URI into a file path and passes that file to
                        // updatePhotoMedia.
                        String realPath = JDKUtils.getRealPathFromURI(Uri.parse(url), activity);
                        File file = new File(realPath);
                        JDKUtils.updatePhotoMedia(file, activity);

                        JDKUtils.showShort(getContext() , "保存成功");
                    }

                    //分享
                    if (bmp != null){

                        // Dismisses again; the click handler already called dismiss() right after
                        // starting the load.
                        dismiss();

                        // Shares the rendered poster, with an empty string as the third argument
                        // and title and content as the last two.
                        MobShare.shareWX(activity,bmp, "" ,title , content );
                    }

                }
            });


    }

    /**
     * Adds a leading-margin span to the title. maxLine is the badge width divided by the font's
     * line spacing, truncated: a 60-pixel badge with 20-pixel spacing gives 3. real_h is the badge
     * height plus 10 pt converted to pixels. Both values go to MyLeadingMarginSpan2.
     */
    private void makeSpan(TextView pop_content_title, String content, int w, int h) {

        int len = content.length();

        int maxLine = (int) (w / pop_content_title.getPaint().getFontSpacing());
        int real_h = h + AdaptScreenUtils.pt2Px(10);
        // 构造每行缩进的间隔(indents)
        MyLeadingMarginSpan2 leadingMarginSpan = new MyLeadingMarginSpan2(real_h, maxLine);

        SpannableString ss = new SpannableString(content);
        ss.setSpan(leadingMarginSpan, 0, len - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pop_content_title.setText(ss);
    }

    /**
     * 保存图片
     */
    private void saveRedEnvelope(String qrcodeUrl,String title_one ,String title_two ){
        //生成分享图片
        String imgPath = Config.filePath + File.separator + "jingdaka" +
                File.separator + "image";
        // Creates the image directory, including parents, if it is absent.
        File shareCrodDir = new File(imgPath);
        if (!shareCrodDir.exists()) {
            shareCrodDir.mkdirs();
        }


        // Red-envelope poster with two text lines and a QR code. It follows the same render, save
        // and share steps as makeSharePic, but synchronously, since there is no image to load.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_share_envelope, null, false);

        TextView title_one_tv = view.findViewById(R.id.title_one_tv);
        TextView title_two_tv = view.findViewById(R.id.title_two_tv);

        ImageView erweima_img = view.findViewById(R.id.erweima_img);

        title_one_tv.setText(title_one);
        title_two_tv.setText(title_two);

        // The QR code encodes the qrcodeUrl argument, which every caller passes as copyLink.
        erweima_img.setImageBitmap(JDKUtils.createQRImage(qrcodeUrl, 300, 300));


            //重新生成图片
            File fileerweima = new File(imgPath + "/erweima.jpg");
            // Removes any earlier erweima.jpg in the image directory.
            if (fileerweima.exists()) {
                fileerweima.delete(); //删除原图片
            }
            // Frees the previous poster before the field is overwritten.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }

            bmp = JDKUtils.getViewBitmapTWo(view);

            // Returns null when the insert fails, which leads to the failure toast; otherwise the
            // URI is resolved and the media is updated.
            String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bmp, System.currentTimeMillis() + "", null);
            if (url == null) {
                JDKUtils.showShort(getContext(), "保存失败");
            } else {
                String realPath = JDKUtils.getRealPathFromURI(Uri.parse(url), activity);
                File file = new File(realPath);
                JDKUtils.updatePhotoMedia(file, activity);

                JDKUtils.showShort(getContext(), "保存成功");
            }

            //分享
            if (bmp != null) {

        // Shares with title_one and title_two as the last two arguments, so the shared text
        // matches the poster lines.
        MobShare.shareWX(activity,bmp, "" ,title_one , title_two );
            }


    }


    /**
     * Mini-program share. For "task" and the envelope flags, it shares the Bitmap it was given;
     * envelope flags swap in the same fixed title/content pairs that saveRedEnvelope draws. For
     * "commodity", it loads imageUrl with Glide and shares the loaded bitmap. Any other flag does
     * nothing.
     */
    private void shareWXXCX(String shareInfoFlag,String imageUrl, Bitmap bitmap, String title, String content, String source,String xcxPath) {
        if(shareInfoFlag.equals("task")
                ||shareInfoFlag.equals("everyDayEnvelope")
                ||shareInfoFlag.equals("passwordEnvelope")
                ||shareInfoFlag.equals("taskEnvelope")
                ||shareInfoFlag.equals("userTask")
                ||shareInfoFlag.equals("inviteNew")){

            if (shareInfoFlag.equals("everyDayEnvelope")){
                title = "每日红包 每日来抢";
                content = "一日羊毛 千日成衣";

                MobShare.shareWX_XCX(activity, bitmap, xcxPath, shareInfoFlag, title, content);
            }else if (shareInfoFlag.equals("passwordEnvelope")){
                title = "芝麻芝麻 快快开门";
                content = "带上西瓜 来抢芝麻";

                MobShare.shareWX_XCX(activity, bitmap, xcxPath, shareInfoFlag, title, content);
            }else if (shareInfoFlag.equals("taskEnvelope")){
                title = "新手任务，不服来战";
                content = "看啥 就等你了";

                MobShare.shareWX_XCX(activity, bitmap, xcxPath, shareInfoFlag, title, content);
            }else if (shareInfoFlag.equals("userTask")){
                title = "超级红包 超级补贴";
                content = "火速来领";

                MobShare.shareWX_XCX(activity, bitmap, xcxPath, shareInfoFlag, title, content);
            }else if (shareInfoFlag.equals("inviteNew")){
                title = "新人免单进行中";
                content = "火速来领";
                MobShare.shareWX_XCX(activity, bitmap, xcxPath, shareInfoFlag, title, content);
            }else{
                // "task" reaches this branch and shares its title and content unchanged.
                MobShare.shareWX_XCX(activity, bitmap, xcxPath, shareInfoFlag, title, content);
            }


        }else if (shareInfoFlag.equals("commodity")){


            //生成分享图片
            String imgPath = Config.filePath + File.separator + "jingdaka" +
                    File.separator + "image";
            File shareCrodDir = new File(imgPath);
            if (!shareCrodDir.exists()) {
                shareCrodDir.mkdirs();
            }


            //没有图片就不显示
            if (TextUtils.isEmpty(imageUrl)){
                // An empty or null URL shows a toast and shares nothing.
                JDKUtils.showShort(getContext() , "暂无图片数据");
            }else{

                //图片参数
                if (source.equals("1")){
                    // For source "1", a fixed query suffix is appended to the URL before loading.
                    imageUrl = imageUrl + "?imageMogr2/thumbnail/500x400!";
                }

                // New locals are needed because imageUrl, title and content are reassigned in this
                // method. They are not effectively final, so the anonymous callback cannot capture
                // them.
                String finalImageUrl = imageUrl;
                String finalTitle = title;
                String finalContent = content;
                Glide.with(activity).asBitmap().load(finalImageUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        // Runs only when the load succeeds; no failure callback is overridden.
                        MobShare.shareWX_XCX(activity, resource, xcxPath, shareInfoFlag, finalTitle, finalContent);


                    }
                });
            }
        }




    }
}
