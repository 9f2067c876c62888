/*
 * Feeds a RecyclerView whose first row is a header (an image banner, a search entry and eight
 * category shortcuts) and whose remaining rows are product cards from a HomeTBItemBean. The owner
 * supplies state through setters before the rows bind: setBannerUrls gives the banner page images,
 * setBannerData gives the matching click targets, getBannerCallback registers who receives the
 * banner view, and setData gives the product list. getItemCount and getItemViewType lay out
 * header-plus-cards, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills
 * it and wires clicks that start detail, search or category activities. NetViewHolder renders each
 * banner page and opens the link stored in bannerBean at the same index.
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

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.AllSearchAc;
import com.welrilix.jingdaka.activity.HomeChangeActivity;
import com.welrilix.jingdaka.activity.ShowTaoDetailAc;
import com.welrilix.jingdaka.bean.HomeChangeBannerBean;
import com.welrilix.jingdaka.bean.HomeTBItemBean;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.List;

public class HomeTBAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: TITEL_ITEM for the header at position 0, DATA_ITEM for every product card
     * after it; onCreateViewHolder compares against these same two values.
     */
    private int TITEL_ITEM = 0;
    private int DATA_ITEM = 1;
    private Activity activity;
    private Context context;
    private String titleText = "";//标题文字
    private GetBanner getBanner;
    private List<String> urls;
    private HomeTBItemBean data;
    private HomeChangeBannerBean bannerBean;

    /**
     * Registers the receiver that onBindViewHolder hands the banner view to on each header bind;
     * it must be set before the header row binds, because binding calls it unconditionally.
     */
    public void getBannerCallback(GetBanner banner) {
        this.getBanner = banner;
    }

    public HomeTBAdapter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // Counts the header plus one row per product; when data, its inner object or its content
        // list is null, or the list is empty, only the header is counted. Example: 10 products
        // give 11 rows, 0 products give 1.
        return data != null && data.getData() != null && data.getData().getContent() != null && data.getData().getContent().size() > 0
                ? data.getData().getContent().size() + 1 : 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; positions above 0 exist only when getItemCount found a
        // non-empty content list, so the list is available when the second branch is reached.
        if (position == 0) {
            return TITEL_ITEM;
        } else if (data.getData().getContent().size() > 0) {
            return DATA_ITEM;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MyViewHolder) {
            // Row i shows product i - 1 because the header occupies position 0; for example the
            // card at position 3 shows content index 2.
            HomeTBItemBean.DataBean.ContentBean content = data.getData().getContent().get(i - 1);
            MyViewHolder holder = (MyViewHolder) viewHolder;
            String imgurl = content.getPict_url();
            // URLs containing "jfs" get "s300x300_" inserted in front of it, e.g.
            // ".../img/jfs/t1/a.jpg" becomes ".../img/s300x300_jfs/t1/a.jpg"; other URLs are
            // loaded as given.
            if (imgurl.contains("jfs")) {
                StringBuffer stringBuffer = new StringBuffer(imgurl);
                int index = imgurl.indexOf("jfs");
                // replace(index, index + 3) swaps exactly the three characters of the first "jfs"
                // match, so later occurrences stay untouched.
                stringBuffer.replace(index, index + 3, "s300x300_jfs");
                JDKUtils.glideLoadPic(context, stringBuffer.toString(), holder.show_iv);
            } else {
                JDKUtils.glideLoadPic(context, imgurl, holder.show_iv);
            }
            holder.context_tv.setText(content.getTao_title());
            // The coupon price text is parsed with Double.valueOf, so it must be numeric;
            // non-numeric text throws NumberFormatException during binding before DoubleUtil.DFtwo
            // formats it.
            holder.sell_price.setText(DoubleUtil.DFtwo(Double.valueOf(content.getQuanhou_jiage())));
            // The second price, taken from getSize and prefixed with "¥", is drawn struck through
            // beside the coupon price.
            holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            holder.price.setText("¥" + content.getSize());
            // The listener captures this row's content, so each click refers to the product bound
            // here; TextUtils.isEmpty treats null as empty, so a missing tao id makes the click do
            // nothing.
            holder.home_change_item_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(content.getTao_id())) {
                        Intent intent = new Intent(context, ShowTaoDetailAc.class);
                        intent.putExtra("item_id", content.getTao_id() + "");
                        intent.putExtra("fromHomeFlag", "false");
                        // Started for result through the activity, so any result returns to that
                        // activity with request code 0; "fromHomeFlag" is sent as the string
                        // "false".
                        activity.startActivityForResult(intent, 0);
                    }
                }
            });
        } else if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            titleViewHolder.banner.startLoop();
            // The chain ends with create(urls), which builds the pages from the urls list, so
            // setBannerUrls must have been called before the header row binds.
            titleViewHolder.banner.setIndicatorSliderRadius(activity.getResources().getDimensionPixelOffset(R.dimen.eight), activity.getResources().getDimensionPixelOffset(R.dimen.eight))
                    .setInterval(4000)
                    .setCanLoop(true).setAutoPlay(true)
                    .setPageMargin(activity.getResources().getDimensionPixelOffset(R.dimen.twentyFive))
                    .setRevealWidth(activity.getResources().getDimensionPixelOffset(R.dimen.twentyFive))
                    .setPageStyle(2)
                    .setPageMargin(45).setHolderCreator(new NetViewHolder()).create(urls);
            titleViewHolder.banner.startLoop();
            // Runs on every header bind, so the registered GetBanner can receive the banner more
            // than once as the header row rebinds.
            getBanner.getBannerCallback(titleViewHolder.banner);
            titleViewHolder.search_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search entry opens AllSearchAc from the host activity without expecting
                    // a result.
                    activity.startActivity(new Intent(activity, AllSearchAc.class));
                }
            });
            // Each of the eight category rows opens HomeChangeActivity with its own "id" extra,
            // "1" to "8" in the order fushi, muyin, meiz, jiaju, xiexue, shipin, wenti, shuma;
            // these launch through context, not for result.
            titleViewHolder.fushi_ny_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeChangeActivity.class);
                    intent.putExtra("id", "1");
                    context.startActivity(intent);
                }
            });
            titleViewHolder.muyin_yp_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeChangeActivity.class);
                    intent.putExtra("id", "2");
                    context.startActivity(intent);
                }
            });
            titleViewHolder.meiz_hf_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeChangeActivity.class);
                    intent.putExtra("id", "3");
                    context.startActivity(intent);
                }
            });
            titleViewHolder.jiaju_ry_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeChangeActivity.class);
                    intent.putExtra("id", "4");
                    context.startActivity(intent);
                }
            });
            titleViewHolder.xiexue_xb_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeChangeActivity.class);
                    intent.putExtra("id", "5");
                    context.startActivity(intent);
                }
            });
            titleViewHolder.shipin_yl_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeChangeActivity.class);
                    intent.putExtra("id", "6");
                    context.startActivity(intent);
                }
            });
            titleViewHolder.wenti_cp_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeChangeActivity.class);
                    intent.putExtra("id", "7");
                    context.startActivity(intent);
                }
            });
            titleViewHolder.shuma_dq_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeChangeActivity.class);
                    intent.putExtra("id", "8");
                    context.startActivity(intent);
                }
            });
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // getItemViewType yields only 0 or 1 (its super fallback also returns 0), so one of the
        // two branches below always assigns a holder.
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        if (viewType == TITEL_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.home_tb_item_title, null);
            viewHolder = new TitleViewHolder(view);

        } else if (viewType == DATA_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.home_tb_item_content, null);
            viewHolder = new MyViewHolder(view);
        }


        return viewHolder;
    }

    /**
     * Holder for a product card: image, title, coupon price and struck-through price, all inside
     * the container that takes the click.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout home_change_item_lly;
        private ImageView show_iv;
        private TextView context_tv;
        private TextView sell_price;
        private TextView price;

        public MyViewHolder(View view) {
            super(view);
            home_change_item_lly = view.findViewById(R.id.home_change_item_lly);
            show_iv = view.findViewById(R.id.show_iv);
            context_tv = view.findViewById(R.id.context_tv);
            sell_price = view.findViewById(R.id.sell_price);
            price = view.findViewById(R.id.price);

        }
    }

    /**
     * Holder for the header row; its banner pages are String image URLs rendered by NetViewHolder.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        BannerViewPager<String, NetViewHolder> banner;
        private ImageView back_iv;
        private RelativeLayout search_rly;
        private LinearLayout search_lly;
        private RelativeLayout rly;
        private RelativeLayout rely;
        private LinearLayout fushi_ny_lly;
        private LinearLayout muyin_yp_lly;
        private LinearLayout meiz_hf_lly;
        private LinearLayout shipin_yl_lly;
        private LinearLayout wenti_cp_lly;
        private LinearLayout shuma_dq_lly;
        private LinearLayout xiexue_xb_lly;
        private LinearLayout jiaju_ry_lly;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            back_iv = itemView.findViewById(R.id.back_iv);
            search_lly = itemView.findViewById(R.id.search_lly);
            fushi_ny_lly = itemView.findViewById(R.id.fushi_ny_lly);
            meiz_hf_lly = itemView.findViewById(R.id.meiz_hf_lly);
            muyin_yp_lly = itemView.findViewById(R.id.muyin_yp_lly);
            shipin_yl_lly = itemView.findViewById(R.id.shipin_yl_lly);
            shuma_dq_lly = itemView.findViewById(R.id.shuma_dq_lly);
            wenti_cp_lly = itemView.findViewById(R.id.wenti_cp_lly);
            xiexue_xb_lly = itemView.findViewById(R.id.xiexue_xb_lly);
            jiaju_ry_lly = itemView.findViewById(R.id.jiaju_ry_lly);
        }
    }

    /**
     * Serves both as the factory the banner asks for page holders and as the page holder itself;
     * createViewHolder returns a fresh instance per page and getLayoutId names the page layout.
     */
    public class NetViewHolder implements ViewHolder<String>, HolderCreator<NetViewHolder> {

        @Override
        public NetViewHolder createViewHolder() {
            return new NetViewHolder();
        }

        @Override
        public int getLayoutId() {
            return R.layout.banner_item_two;
        }

        @Override
        public void onBind(View itemView, final String data, final int position, final int size) {
            final ImageView imageView = itemView.findViewById(R.id.banner_image);
            // Pages load with 30 px rounded corners and show the back_iocn image if loading fails;
            // the memory cache stays enabled.
            RequestOptions options = new RequestOptions().error(R.mipmap.back_iocn).skipMemoryCache(false).transforms(new RoundedCorners(30));
            Glide.with(context).load(data).apply(options).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click target is looked up in bannerBean at the same position as the
                    // page's URL, so the lists given to setBannerData and setBannerUrls must line
                    // up by index; the link opens only when jump_status equals the string "200"
                    // and the Android URL is non-empty. bannerBean is read at click time, so
                    // setBannerData may come after binding but before any click.
                    if (bannerBean.getData() != null && bannerBean.getData().getBanner() != null && bannerBean.getData().getBanner().get(position).getJump_status() != null &&
                            bannerBean.getData().getBanner().get(position).getJump_status().equals("200") && bannerBean.getData().getBanner().get(position).getJump_url_android() != null &&
                            !StringUtils.isEmpty(bannerBean.getData().getBanner().get(position).getJump_url_android())) {
                        String url = bannerBean.getData().getBanner().get(position).getJump_url_android();
                        JDKUtils.openBannerAc(context, url);
                    }
                }
            });
        }

    }

    public interface SetTitleText {
        void setTittleText(String text);
    }

    /**
     * Receives the header's banner view each time the header row is bound.
     */
    public interface GetBanner {
        void getBannerCallback(BannerViewPager banner);
    }

    /**
     * Only stored; it is read when a banner page is clicked and triggers no rebind.
     */
    public void setBannerData(HomeChangeBannerBean bannerData) {
        this.bannerBean = bannerData;
    }

    /**
     * Only stored; create(urls) reads it on the next header bind.
     */
    public void setBannerUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setData(HomeTBItemBean data) {
        this.data = data;
        // Only position 2 is reported as changed; getItemCount reads the new data whenever the
        // RecyclerView next queries it.
        notifyItemChanged(2);
    }


}
