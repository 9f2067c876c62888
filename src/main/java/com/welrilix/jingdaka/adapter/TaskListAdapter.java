/*
 * Shows the task hall. Position 0 is a header with an auto-looping banner and eight category
 * shortcuts, each opening TaskNumActivity with a fixed type id. Each later position is a task card
 * that opens TaskDetailsActivity, and task row i reads list entry i - 1. The host supplies state
 * through setBannerUrls, setBannerData and setData without any notify, so it must refresh the list
 * after setting. Banner clicks resolve their target from the banner bean by page index.
 */
package com.welrilix.jingdaka.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.welrilix.jingdaka.activity.TaskDetailsActivity;
import com.welrilix.jingdaka.activity.TaskNumActivity;
import com.welrilix.jingdaka.bean.HomeChangeBannerBean;
import com.welrilix.jingdaka.bean.TaskListBean;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.List;

/**
 * 任务大厅：第 0 项为轮播图 + 任务分类入口，其后为任务
 */
public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; only position 0 maps to TITEL_ITEM.
     */
    private int TITEL_ITEM = 0;
    private int DATA_ITEM = 1;
    private Context context;
    private Activity activity;
    /**
     * Optional host callback that receives the header banner each time the header is bound.
     */
    private GetBanner getBanner;
    private List<String> urls;
    private TaskListBean data;
    private HomeChangeBannerBean bannerBean;

    public TaskListAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void getBannerCallback(GetBanner banner) {
        this.getBanner = banner;
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so 10 tasks give 11 rows and a null list gives only the
        // header.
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
            // Minus one for the header row. Data rows exist only when getItemCount found a
            // non-null list.
            final TaskListBean.DataBean.ListBean bean = data.getData().getList().get(i - 1);
            MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.titleTv.setText(bean.getTask_name());
            // The price string is parsed, passed through DoubleUtil.div with 100, then through
            // DFtwo before being shown as the bounty in yuan.
            holder.bountyTv.setText("赏" + DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(bean.getPrice()), 100d)) + "元");
            // Both counts are parsed from strings, so non-numeric values throw
            // NumberFormatException. The remainder is the limit minus the count: with a limit of
            // 50 and 20 taken, the line reads "20人已赚,剩余30个".
            int differenceNum = Integer.valueOf(bean.getTask_num_limit()) - Integer.valueOf(bean.getTask_num());
            if (differenceNum < 0) {
                holder.threeTv.setText("0人已赚" + "," + "剩余" + bean.getTask_num() + "个");
            } else {
                holder.threeTv.setText(bean.getTask_num() + "人已赚" + "," + "剩余" + differenceNum + "个");
            }
            // Exactly "0" hides the platform badge and any other value shows it; the iOS badge
            // below follows the same rule.
            if (bean.getSupport_android().equals("0")) {
                holder.androidTv.setVisibility(View.GONE);
            } else {
                holder.androidTv.setVisibility(View.VISIBLE);
            }
            if (bean.getSupport_ios().equals("0")) {
                holder.iosTv.setVisibility(View.GONE);
            } else {
                holder.iosTv.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TaskDetailsActivity.class);
                    // Appending "" turns each field into a String extra for TaskDetailsActivity.
                    intent.putExtra("id", bean.getId() + "");
                    intent.putExtra("title", bean.getTask_name() + "");
                    intent.putExtra("text", bean.getTask_desc() + "");
                    context.startActivity(intent);
                }
            });
        } else if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            // The banner is rebuilt and its loop restarted on each header bind. With no URLs it is
            // removed from layout with GONE.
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
            // Runs whether the banner is shown or hidden.
            if (getBanner != null) {
                getBanner.getBannerCallback(titleViewHolder.banner);
            }
            // Labels and type ids are re-applied on every header bind, and each id reaches
            // TaskNumActivity as the "type_id" extra.
            bindType(titleViewHolder.zonghe_tv, "综合任务", "42");
            bindType(titleViewHolder.zhuce_xiazai_tv, "注册下载", "41");
            bindType(titleViewHolder.wangye_zhuce_tv, "网页注册", "40");
            bindType(titleViewHolder.kanjia_guanzhu_tv, "砍价关注", "39");
            bindType(titleViewHolder.renzheng_bangka_tv, "认证绑卡", "38");
            bindType(titleViewHolder.changdan_tv, "长单任务", "37");
            bindType(titleViewHolder.fatie_zhuantie_tv, "发帖转帖", "36");
            bindType(titleViewHolder.pinglun_dianzan_tv, "评论点赞", "35");
        }
    }

    /**
     * 任务分类入口：打开该分类的任务列表
     */
    private void bindType(TextView typeTv, String name, final String typeId) {
        // Setting the listener replaces any earlier one, so repeated header binds leave a single
        // handler per category. typeId is final so the anonymous listener can capture it.
        typeTv.setText(name);
        typeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaskNumActivity.class);
                intent.putExtra("type_id", typeId);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only TITEL_ITEM gets the header layout; every other type gets a task card.
        if (viewType == TITEL_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_task_list_title, viewGroup, false);
            viewHolder = new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_task_list, viewGroup, false);
            viewHolder = new MyViewHolder(view);
        }
        return viewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView bountyTv;
        TextView threeTv;
        TextView androidTv;
        TextView iosTv;

        public MyViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.title_tv);
            bountyTv = view.findViewById(R.id.bounty_tv);
            threeTv = view.findViewById(R.id.three_tv);
            androidTv = view.findViewById(R.id.android_tv);
            iosTv = view.findViewById(R.id.ios_tv);
        }
    }

    /**
     * Header holder. The eight category views are labelled and wired by bindType, not here.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        BannerViewPager<String, NetViewHolder> banner;
        private TextView zonghe_tv;
        private TextView zhuce_xiazai_tv;
        private TextView wangye_zhuce_tv;
        private TextView kanjia_guanzhu_tv;
        private TextView renzheng_bangka_tv;
        private TextView changdan_tv;
        private TextView fatie_zhuantie_tv;
        private TextView pinglun_dianzan_tv;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            zonghe_tv = itemView.findViewById(R.id.zonghe_tv);
            zhuce_xiazai_tv = itemView.findViewById(R.id.zhuce_xiazai_tv);
            wangye_zhuce_tv = itemView.findViewById(R.id.wangye_zhuce_tv);
            kanjia_guanzhu_tv = itemView.findViewById(R.id.kanjia_guanzhu_tv);
            renzheng_bangka_tv = itemView.findViewById(R.id.renzheng_bangka_tv);
            changdan_tv = itemView.findViewById(R.id.changdan_tv);
            fatie_zhuantie_tv = itemView.findViewById(R.id.fatie_zhuantie_tv);
            pinglun_dianzan_tv = itemView.findViewById(R.id.pinglun_dianzan_tv);
        }
    }

    /**
     * Acts as both page factory and page binder for the banner; createViewHolder returns a new
     * instance per page.
     */
    public class NetViewHolder implements ViewHolder<String>, HolderCreator<NetViewHolder> {

        @Override
        public NetViewHolder createViewHolder() {
            return new NetViewHolder();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_task_list_banner;
        }

        @Override
        public void onBind(View itemView, final String data, final int position, final int size) {
            final ImageView imageView = itemView.findViewById(R.id.banner_image);
            // Failed loads show back_iocn, and every page gets rounded corners.
            RequestOptions options = new RequestOptions().error(R.mipmap.back_iocn).skipMemoryCache(false).transforms(new RoundedCorners(30));
            Glide.with(context).load(data).apply(options).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigates only when the banner bean has an entry at this page index whose
                    // jump_status is "200" and whose Android URL is non-empty. position counts
                    // pages of urls, so urls and the bean's banner list must be in the same order.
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
     * Host hook for the header banner view.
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

    /**
     * The caller must refresh the list after replacing data.
     */
    public void setData(TaskListBean data) {
        this.data = data;
    }
}
