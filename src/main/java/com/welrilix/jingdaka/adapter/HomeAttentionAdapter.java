/*
 * Builds the home attention list from an OptimalBean: one row per product plus one extra row at
 * the end. That last row is the keyword panel when there are no products, and a footer otherwise.
 * getItemCount and getItemViewType both rely on listSize and must stay in step. Product rows open
 * the detail screen with the item's sku and forward taps on the more icon by position. Keyword
 * taps go to SetWordOnClick. setData and setHasMore only store values, while setWordList also
 * refreshes.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.OptimalDetailChangeActivity;
import com.welrilix.jingdaka.bean.OptimalBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页“关注”：按订阅词推荐的商品；没有订阅词时显示推荐关键词供订阅
 */
public class HomeAttentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private Context context;
    private OptimalBean optimalData;
    private List<String> wordList = new ArrayList<>();
    private ShowMoreItem showMoreItem;
    private SetWordOnClick setWordOnClick;

    /**
     * View-type ids compared in getItemViewType and onCreateViewHolder; the three values must stay
     * distinct.
     */
    private int normalType = 0;
    // 底部FootView
    private int footType = 1;
    // 无订阅数据时的推荐关键词
    private int wordType = 2;
    // 上拉标识
    private boolean hasMore = false;

    public HomeAttentionAdapter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Counts products, treating a missing bean, data or list as zero.
     */
    private int listSize() {
        if (optimalData == null || optimalData.getData() == null || optimalData.getData().getList() == null) {
            return 0;
        }
        return optimalData.getData().getList().size();
    }

    @Override
    public int getItemCount() {
        // One more than the product count, for the trailing word or footer row; an empty list
        // still yields one row.
        return listSize() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 products give a count of 4, so position 3 is the footer. With 0 products the
        // count is 1 and position 0 is the word panel.
        if (position == getItemCount() - 1) {
            return listSize() == 0 ? wordType : footType;
        }
        return normalType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Only positions below listSize get the normal type, so this index lies within the
            // product list.
            final OptimalBean.DataBean.ListBean item = optimalData.getData().getList().get(position);
            myViewHolder.tag_tv.setText("#" + item.getTag());
            myViewHolder.title.setText(item.getName());
            Glide.with(context).load(item.getImage())
                    .apply(new RequestOptions().transforms(new RoundedCorners(8)))
                    .into(myViewHolder.show_iv);

            // Hidden with INVISIBLE rather than GONE so the row keeps its layout. A recycled
            // holder gets both views set back to VISIBLE when a price exists.
            if (StringUtils.isEmpty(item.getSell_price())) {
                myViewHolder.sellPrice.setVisibility(View.INVISIBLE);
                myViewHolder.moneySymbol.setVisibility(View.INVISIBLE);
            } else {
                myViewHolder.moneySymbol.setVisibility(View.VISIBLE);
                myViewHolder.sellPrice.setVisibility(View.VISIBLE);
                myViewHolder.sellPrice.setText(item.getSell_price());
            }
            if (StringUtils.isEmpty(item.getPrice())) {
                myViewHolder.price.setVisibility(View.INVISIBLE);
            } else {
                // The strike-through marks the original price shown beside the selling price.
                myViewHolder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                myViewHolder.price.setVisibility(View.VISIBLE);
                myViewHolder.price.setText("¥ " + item.getPrice());
            }

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OptimalDetailChangeActivity.class);
                    // Concatenation sends the sku as a String extra whatever type getSku returns.
                    intent.putExtra("sku", "" + item.getSku());
                    context.startActivity(intent);
                }
            });
            myViewHolder.more_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showMoreItem != null) {
                        // Passes the position captured at bind time.
                        showMoreItem.showMoreItemOnClick(position);
                    }
                }
            });
        } else if (holder instanceof WordHolder) {
            WordHolder wordHolder = (WordHolder) holder;
            wordHolder.word_hint_tv.setText("暂无订阅，点击关键词订阅感兴趣的商品");
            // A new TagAdapter over the current wordList is built on each bind, so the panel shows
            // the list from the last setWordList call.
            wordHolder.word_fly.setAdapter(new TagAdapter<String>(wordList) {
                @Override
                public View getView(FlowLayout parent, int position, String word) {
                    TextView tv = new TextView(context);
                    // Vertical padding is 20 pt converted to pixels; horizontal padding is twice
                    // that.
                    int padding = AdaptScreenUtils.pt2Px(20);
                    tv.setPadding(padding * 2, padding, padding * 2, padding);
                    tv.setTextColor(context.getResources().getColor(R.color.black_four));
                    tv.setBackground(context.getResources().getDrawable(R.drawable.blank_one));
                    tv.setText(word);
                    return tv;
                }
            });
            wordHolder.word_fly.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (setWordOnClick != null) {
                        // Looks up the word in wordList at click time, by the tag's position.
                        setWordOnClick.setWordOnClick(wordList.get(position));
                    }
                    // Returning true marks the tag click as handled.
                    return true;
                }
            });
        } else {
            FootHolder footHolder = (FootHolder) holder;
            // The footer text appears only when the caller has set hasMore and at least one
            // product exists; otherwise both footer views are GONE.
            if (hasMore && listSize() > 0) {
                footHolder.foot_rly.setVisibility(View.VISIBLE);
                footHolder.foot_tv.setVisibility(View.VISIBLE);
                footHolder.foot_tv.setText("暂无更多数据");
            } else {
                footHolder.foot_rly.setVisibility(View.GONE);
                footHolder.foot_tv.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than normal or word falls through to the footer layout.
        RecyclerView.ViewHolder holder;
        if (viewType == normalType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_attention, parent, false);
            holder = new MyViewHolder(view);
        } else if (viewType == wordType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_attention_word, parent, false);
            holder = new WordHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_attention_foot, parent, false);
            holder = new FootHolder(view);
        }
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView show_iv;
        private ImageView more_iv;
        TextView tag_tv;
        TextView title;
        TextView sellPrice;
        TextView price;
        TextView moneySymbol;

        public MyViewHolder(View itemView) {
            super(itemView);
            show_iv = (ImageView) itemView.findViewById(R.id.show_iv);
            more_iv = (ImageView) itemView.findViewById(R.id.more_iv);
            tag_tv = itemView.findViewById(R.id.tag_tv);
            title = itemView.findViewById(R.id.title);
            sellPrice = itemView.findViewById(R.id.sell_price);
            price = itemView.findViewById(R.id.price);
            moneySymbol = itemView.findViewById(R.id.money_fuhao_tv);
        }
    }

    public class WordHolder extends RecyclerView.ViewHolder {
        private TextView word_hint_tv;
        private TagFlowLayout word_fly;

        public WordHolder(View itemView) {
            super(itemView);
            word_hint_tv = (TextView) itemView.findViewById(R.id.word_hint_tv);
            word_fly = (TagFlowLayout) itemView.findViewById(R.id.word_fly);
        }
    }

    public class FootHolder extends RecyclerView.ViewHolder {
        private RelativeLayout foot_rly;
        private TextView foot_tv;

        public FootHolder(View itemView) {
            super(itemView);
            foot_rly = (RelativeLayout) itemView.findViewById(R.id.foot_rly);
            foot_tv = itemView.findViewById(R.id.foot_tv);
        }
    }

    public void setData(OptimalBean model) {
        this.optimalData = model;
    }

    /**
     * Read only when the footer row is bound, so the caller must refresh for a change to show.
     */
    public void setHasMore(boolean flag) {
        hasMore = flag;
    }

    /**
     * 推荐订阅关键词
     */
    public void setWordList(List<String> wordList) {
        // A null list is replaced by an empty one, so the word panel's adapter and tag lookups get
        // a list.
        this.wordList = wordList == null ? new ArrayList<String>() : wordList;
        // Unlike setData and setHasMore, this refreshes the whole list itself.
        notifyDataSetChanged();
    }

    public void setShowMoreItem(ShowMoreItem showMoreItem) {
        this.showMoreItem = showMoreItem;
    }

    public void setWordOnClick(SetWordOnClick setWordOnClick) {
        this.setWordOnClick = setWordOnClick;
    }

    public interface ShowMoreItem {
        /**
         * Receives the product position whose more icon was tapped.
         */
        void showMoreItemOnClick(int position);
    }

    public interface SetWordOnClick {
        /**
         * Receives the text of the tapped keyword.
         */
        void setWordOnClick(String tag);
    }
}
