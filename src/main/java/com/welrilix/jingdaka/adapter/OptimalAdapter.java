/*
 * Fills a RecyclerView with OptimalBean list items in one of three layouts, chosen by a single
 * adapter-wide type that applies to every row. A full bind loads images with Glide, sets text and
 * wires taps to callback interfaces supplied by the host. The expanded row is tracked as the
 * single position in opened; tapping the expand icon triggers payload rebinds through the
 * three-argument onBindViewHolder, which swaps the short text for a full text. Links in the full
 * text open through the Kepler web-view service. setDatas and setType must be called before the
 * list is laid out.
 */
package com.welrilix.jingdaka.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.OptimalBean;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.List;

public class OptimalAdapter extends RecyclerView.Adapter<OptimalAdapter.OptimalViewHolder> {
    Context context;
    Activity activity;
    /**
     * The same value is returned for every position: 0 selects fg_optimal, 1 selects
     * fg_optimal_item_two and 2 selects fg_optimal_three.
     */
    int viewType;
    List<OptimalBean.DataBean.ListBean> items;
    private OpenAppAction mOpenAppAction;
    /**
     * Holds the content of the most recently bound type-0 row.
     */
    String currentContent = "";
    String content = "";
    /**
     * Holds the URL of the most recent link tapped in an expanded row's text.
     */
    String clickedUrl = "";
    /**
     * Adapter position of the one expanded row, or -1 when no row is expanded.
     */
    private int opened = -1;
    ShareOnClick shareListener;
    StartJDOnClick startJDListener;
    StartAcOnClick startAcListener;
    ShowMoreOnClick showMoreListener;
    /**
     * One attach-parameter object is shared by every link tap.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    public OptimalAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Only stores the reference; items stays null until this is called.
     */
    public void setDatas(List<OptimalBean.DataBean.ListBean> items) {
        this.items = items;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShareOnClickListener(ShareOnClick onClick) {
        this.shareListener = onClick;
    }

    public void setStartJDOnClickListener(StartJDOnClick onClick) {
        this.startJDListener = onClick;
    }

    public void setStartAcOnClickListener(StartAcOnClick onClick) {
        this.startAcListener = onClick;
    }

    public void setShowMoreOnClickListener(ShowMoreOnClick onClick) {
        this.showMoreListener = onClick;
    }

    /**
     * Every row gets this type, so changing it switches the layout of all rows; holders created
     * under the old type number are not reused for the new one.
     */
    public void setType(int type) {
        this.viewType = type;
    }
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @NonNull
    @Override
    public OptimalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (this.viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.fg_optimal, parent, false);
            OptimalViewHolder holder = new OptimalViewHolder(view);
            return holder;
        } else if (this.viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.fg_optimal_item_two, parent, false);
            OptimalViewHolder holder = new OptimalViewHolder(view);
            return holder;
        } else if (this.viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.fg_optimal_three, parent, false);
            OptimalViewHolder holder = new OptimalViewHolder(view);
            return holder;
        }
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull OptimalViewHolder holder, final int position) {
        // A plain drawable request used only as the error fallback for type 0, which loads
        // back_iocn.
        RequestBuilder<Drawable> errorRequest = Glide.with(context).asDrawable();
        if (viewType == 0) {
            // RoundedCorners takes its radius in pixels, here 5.
            Glide.with(context).load(items.get(position).getImage())
                    .apply(new RequestOptions().transforms(new RoundedCorners(5)))
                    .error(errorRequest.load(R.mipmap.back_iocn))
                    .into(holder.iconIv);
            holder.contentTv.setText(items.get(position).getName());
            currentContent = items.get(position).getContent();
            holder.nextTv.setText(items.get(position).getContent());
            // Tapping an already expanded row sets opened to -1 and rebinds that row with a
            // payload, which collapses it. Tapping another row expands it and collapses the
            // previous one. For example, with opened at 2, a tap on row 5 rebinds row 2 collapsed
            // and row 5 expanded. Every one of these rebinds carries a payload, so they take the
            // partial path.
            holder.showMoreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current position for tracking, while the callbacks use
                    // position, which is fixed when the row is bound.
                    if (opened == holder.getAdapterPosition()) {
                        opened = -1;
                        notifyItemChanged(holder.getAdapterPosition(), "3");
                    } else {
                        int oldPosition = opened;
                        opened = holder.getAdapterPosition();
                        // Before expanding, rows whose typeFlag is not 1 also report position,
                        // true, 1 and an empty tag to the host's show-more callback.
                        if (items.get(position).getTypeFlag() != 1) {
                            showMoreListener.setShowMoreOnClick(position, true, 1, "");
                        }
                        notifyItemChanged(oldPosition, "0");
                        notifyItemChanged(opened, "1");
                    }
                }
            });
            holder.shareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows whose typeFlag is not 1 go through the show-more callback with the
                    // "shareType" tag instead of sharing directly.
                    if (items.get(position).getTypeFlag() != 1) {
                        showMoreListener.setShowMoreOnClick(position, true, 1, "shareType");
                    } else {
                        shareListener.setShareOnClick(position);
                    }

                }
            });
            holder.shareOtherIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This second share icon always calls the share callback directly, whatever
                    // the typeFlag.
                    shareListener.setShareOnClick(position);
                }
            });
        }
        if (viewType == 1) {
            holder.titleTv.setText(items.get(position).getName());
            holder.nextTv.setText(items.get(position).getContent());
            // The same toggle as type 0, but every payload is an empty string. Because an empty
            // string is still a non-null payload, these rebinds also take the partial path.
            holder.showMoreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opened == holder.getAdapterPosition()) {
                        opened = -1;
                        notifyItemChanged(holder.getAdapterPosition(), "");
                    } else {
                        if (items.get(position).getTypeFlag() != 1) {
                            showMoreListener.setShowMoreOnClick(position, true, 1, "");
                        }

                        int oldPosition = opened;
                        opened = holder.getAdapterPosition();
                        notifyItemChanged(oldPosition, "");
                        notifyItemChanged(opened, "");
                    }
                }
            });

            holder.shareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(position).getTypeFlag() != 1) {
                        showMoreListener.setShowMoreOnClick(position, true, 1, "shareType");
                    } else {
                        shareListener.setShareOnClick(position);
                    }

                }
            });

            holder.shareOtherIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareListener.setShareOnClick(position);
                }
            });
        }
        // Type 2 has no expand state: it shows a 25-pixel rounded image, with back_iocn as both
        // placeholder and error image, and the whole row reports its position to the start
        // callback.
        if (viewType == 2) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.back_iocn)
                    .error(R.mipmap.back_iocn)
                    .transforms(new RoundedCorners(25));
            Glide.with(context).load(items.get(position).getImage()).apply(options).into(holder.imageView);
            holder.optimalThreeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAcListener.setStartAcOnClick(position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OptimalViewHolder holder, final int position, List list) {
        if (list.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // A row counts as expanded only when its position equals opened; every other row
            // rebound with a payload is collapsed.
            if (position == opened) {
                String content = items.get(position).getContent();
                holder.buttonTv.setText(content);
                holder.buttonTv.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence text = holder.buttonTv.getText();
                // The rewrite runs only when the TextView holds its text as a Spannable. Each
                // URLSpan is then replaced by a MyURLSpan with the same start and end, so a tap
                // goes to the web-view call in MyURLSpan instead of the default URL handling.
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable spannable = (Spannable) text;
                    URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                    spannableStringBuilder.clearSpans();//should clear old spans
                    for (URLSpan i : urlSpans) {
                        MyURLSpan myURLSpan = new MyURLSpan(i.getURL());
                        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end joins the
                        // span, while text inserted at its start does not.
                        spannableStringBuilder.setSpan(myURLSpan, spannable.getSpanStart(i), spannable.getSpanEnd(i), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.buttonTv.setText(spannableStringBuilder);
                }
                // Expanded state: hides the short text and the share icon, shows the full text and
                // msg_ly, and turns the arrow up. The else branch reverses each of these.
                holder.nextTv.setVisibility(View.GONE);
                holder.buttonTv.setVisibility(View.VISIBLE);
                holder.shareIv.setVisibility(View.GONE);
                holder.showMoreIv.setImageResource(R.mipmap.show_more_up);
                holder.msgLayout.setVisibility(View.VISIBLE);

            } else {
                holder.nextTv.setVisibility(View.VISIBLE);
                holder.buttonTv.setVisibility(View.GONE);
                holder.shareIv.setVisibility(View.VISIBLE);
                holder.showMoreIv.setImageResource(R.mipmap.show_more);
                holder.msgLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // items must already be non-null, set by setDatas, before the RecyclerView asks for the
        // count.
        return items.size();
    }

    /**
     * Looks up every id in whichever layout was inflated; findViewById returns null for an id the
     * layout lacks, so each view type touches only the fields its layout has.
     */
    class OptimalViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv, showMoreIv, shareIv,shareOtherIv, imageView;
        TextView contentTv, buttonTv, nextTv, titleTv,placeholderTv,placeholderTv2;
        LinearLayout layout, optimalThreeLayout;
        RelativeLayout startLayout,msgLayout;

        public OptimalViewHolder(View itemView) {
            super(itemView);

            iconIv = itemView.findViewById(R.id.icon);
            shareOtherIv = itemView.findViewById(R.id.share_other_iv);
            showMoreIv = itemView.findViewById(R.id.show_more_iv);
            shareIv = itemView.findViewById(R.id.share_iv);
            layout = itemView.findViewById(R.id.layout);
            startLayout = itemView.findViewById(R.id.start_rl);
            contentTv = itemView.findViewById(R.id.content);
            buttonTv = itemView.findViewById(R.id.button_tv);
            msgLayout = itemView.findViewById(R.id.msg_ly);
            nextTv = itemView.findViewById(R.id.next_tv);
            imageView = itemView.findViewById(R.id.iv);
            optimalThreeLayout = itemView.findViewById(R.id.optimal_three_ly);
            titleTv = itemView.findViewById(R.id.title_tv);
        }
    }

    public interface ShowMoreOnClick {
        /**
         * Receives the row position, a flag, a number and a tag string; the adapter always passes
         * true and 1, with either an empty tag or "shareType".
         */
        void setShowMoreOnClick(int id, boolean flag, int i, String str);
    }

    public interface StartAcOnClick {
        void setStartAcOnClick(int id);
    }

    public interface StartJDOnClick {
        void setStartJDOnClick(int id);
    }

    public interface ShareOnClick {
        void setShareOnClick(int id);
    }

    /**
     * Replaces the default URL span so that a tap stays inside the app's web view.
     */
    private class MyURLSpan extends ClickableSpan {

        private String url;

        public MyURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // The URL is recorded before the page opens; "" + url turns a null URL into the text
            // "null".
            clickedUrl = url;
            KeplerApiManager.getWebViewService().openAppWebViewPage(context,
                    "" + url, mKeplerAttachParameter, JDKUtils.startJDAction(context, "JDUri", url));
        }
    }
}
