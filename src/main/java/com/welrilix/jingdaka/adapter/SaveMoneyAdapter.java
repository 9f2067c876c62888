/*
 * Feeds a RecyclerView whose position 0 is a header and whose later positions each show one
 * product card. The header holds an auto-looping image banner and, when no login token is stored,
 * a login prompt. The host pushes state in through setBannerUrls, setBannerData and setData, and
 * none of these notify the adapter, so the host must refresh the list after calling them. Product
 * position i reads list entry i - 1. Banner pages are built by the inner NetViewHolder, whose
 * click handler looks up the jump target in the banner bean by page index, so the URL list and the
 * banner bean must keep the same order.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.OptimalDetailChangeActivity;
import com.welrilix.jingdaka.activity.WXLoginActivity;
import com.welrilix.jingdaka.bean.HomeChangeBannerBean;
import com.welrilix.jingdaka.bean.OptimalBean;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.List;

/**
 * 省钱（京东商品）：第 0 项为轮播图 + 未登录提示，其后为商品
 */
public class SaveMoneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: getItemViewType returns TITEL_ITEM only for position 0, and
     * onCreateViewHolder picks the header layout by comparing against it.
     */
    private int TITEL_ITEM = 0;
    private int DATA_ITEM = 1;
    private Activity activity;
    private Context context;
    /**
     * Optional host callback; when set, it receives the header's banner view every time the header
     * is bound.
     */
    private GetBanner getBanner;
    /**
     * Image URLs for the banner pages; a null or empty list hides the banner.
     */
    private List<String> urls;
    private OptimalBean data;
    /**
     * Per-banner jump data, read only when a banner page is clicked and indexed by that page's
     * position.
     */
    private HomeChangeBannerBean bannerBean;

    public SaveMoneyAdapter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void getBannerCallback(GetBanner banner) {
        this.getBanner = banner;
    }

    @Override
    public int getItemCount() {
        // One extra row is always counted for the header, so a null or missing list still gives a
        // count of 1 and the header shows alone; a 6-product list gives 7 rows.
        return data != null && data.getData() != null && data.getData().getList() != null
                ? data.getData().getList().size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TITEL_ITEM : DATA_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MyViewHolder) {
            // Shifted by one because position 0 is the header. Product rows exist only when
            // getItemCount found a non-null list, so data is non-null here.
            final OptimalBean.DataBean.ListBean item = data.getData().getList().get(i - 1);
            MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.title.setText(item.getName());
            Glide.with(context).load(item.getImage())
                    .apply(new RequestOptions().transforms(new RoundedCorners(8)))
                    .into(holder.show_iv);
            // An empty sell price hides both the figure and its currency sign with INVISIBLE,
            // which keeps their space so the cards stay aligned.
            if (StringUtils.isEmpty(item.getSell_price())) {
                holder.sellPrice.setVisibility(View.INVISIBLE);
                holder.moneySymbol.setVisibility(View.INVISIBLE);
            } else {
                holder.moneySymbol.setVisibility(View.VISIBLE);
                holder.sellPrice.setVisibility(View.VISIBLE);
                holder.sellPrice.setText(item.getSell_price());
            }
            if (StringUtils.isEmpty(item.getPrice())) {
                holder.price.setVisibility(View.INVISIBLE);
            } else {
                // The list price is drawn struck through and prefixed with "¥ ", so "99" shows as
                // ¥ 99.
                holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText("¥ " + item.getPrice());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OptimalDetailChangeActivity.class);
                    // Concatenating with "" turns whatever getSku returns into a String extra for
                    // the detail screen.
                    intent.putExtra("sku", "" + item.getSku());
                    context.startActivity(intent);
                }
            });
        } else if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            // The banner is rebuilt with create(urls) and its loop restarted on every header bind,
            // so URLs set before a refresh take effect. With no URLs it is removed from layout
            // with GONE.
            if (urls != null && urls.size() > 0) {
                titleViewHolder.banner.setVisibility(View.VISIBLE);
                titleViewHolder.banner.setIndicatorSliderRadius(activity.getResources().getDimensionPixelOffset(R.dimen.eight), activity.getResources().getDimensionPixelOffset(R.dimen.eight))
                        .setInterval(4000)
                        .setCanLoop(true).setAutoPlay(true)
                        .setPageMargin(activity.getResources().getDimensionPixelOffset(R.dimen.twentyFive))
                        .setRevealWidth(activity.getResources().getDimensionPixelOffset(R.dimen.twentyFive))
                        .setPageStyle(2)
                        .setHolderCreator(new NetViewHolder()).create(urls);
                titleViewHolder.banner.startLoop();
            } else {
                titleViewHolder.banner.setVisibility(View.GONE);
            }
            // Runs after the banner is set up, whether it ended up visible or hidden, so the host
            // always gets the current header's banner.
            if (getBanner != null) {
                getBanner.getBannerCallback(titleViewHolder.banner);
            }
            //未登录时提示登录
            if (StringUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                titleViewHolder.login_tip_tv.setVisibility(View.VISIBLE);
                titleViewHolder.login_tip_tv.setText("登录后购买可获得返利，立即登录");
                titleViewHolder.login_tip_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, WXLoginActivity.class));
                    }
                });
            } else {
                titleViewHolder.login_tip_tv.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TITEL_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_save_money_title, viewGroup, false);
            viewHolder = new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_save_money, viewGroup, false);
            viewHolder = new MyViewHolder(view);
        }
        return viewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView show_iv;
        TextView title;
        TextView sellPrice;
        TextView price;
        TextView moneySymbol;

        public MyViewHolder(View itemView) {
            super(itemView);
            show_iv = (ImageView) itemView.findViewById(R.id.show_iv);
            title = itemView.findViewById(R.id.title);
            sellPrice = itemView.findViewById(R.id.sell_price);
            price = itemView.findViewById(R.id.price);
            moneySymbol = itemView.findViewById(R.id.money_fuhao_tv);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        BannerViewPager<String, NetViewHolder> banner;
        private TextView login_tip_tv;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            login_tip_tv = itemView.findViewById(R.id.login_tip_tv);
        }
    }

    /**
     * Serves both as the banner library's page factory and as each page's binder. createViewHolder
     * hands out a fresh instance per page, and all of them share the adapter's context and
     * bannerBean.
     */
    public class NetViewHolder implements ViewHolder<String>, HolderCreator<NetViewHolder> {

        @Override
        public NetViewHolder createViewHolder() {
            return new NetViewHolder();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_save_money_banner;
        }

        @Override
        public void onBind(View itemView, final String data, final int position, final int size) {
            final ImageView imageView = itemView.findViewById(R.id.banner_image);
            // Failed loads fall back to the back_iocn image, and every page is drawn with rounded
            // corners.
            RequestOptions options = new RequestOptions().error(R.mipmap.back_iocn).skipMemoryCache(false).transforms(new RoundedCorners(30));
            Glide.with(context).load(data).apply(options).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap navigates only when the bean has an entry at this page's index, that
                    // entry's jump_status equals "200", and its Android URL is non-empty;
                    // otherwise it does nothing. position counts pages of urls, which is why the
                    // two lists must line up.
                    if (bannerBean != null && bannerBean.getData() != null && bannerBean.getData().getBanner() != null
                            && position < bannerBean.getData().getBanner().size()
                            && "200".equals(bannerBean.getData().getBanner().get(position).getJump_status())
                            && !StringUtils.isEmpty(bannerBean.getData().getBanner().get(position).getJump_url_android())) {
                        JDKUtils.openBannerAc(context, bannerBean.getData().getBanner().get(position).getJump_url_android());
                    }
                }
            });
        }
    }

    /**
     * Lets the host receive the header banner view, as passed from onBindViewHolder.
     */
    public interface GetBanner {
        void getBannerCallback(BannerViewPager banner);
    }

    public void setBannerData(HomeChangeBannerBean bannerData) {
        this.bannerBean = bannerData;
    }

    public void setBannerUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setData(OptimalBean data) {
        this.data = data;
    }
}
