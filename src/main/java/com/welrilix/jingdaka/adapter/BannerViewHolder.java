/*
 * Supplies each banner slide's view. createView inflates the slide layout and keeps its image
 * view, then onBind loads the slide's URL into that view with Glide, showing the same fallback
 * image while loading and on error.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welrilix.jingdaka.R;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * 商品详情页图片轮播
 */
public class BannerViewHolder implements MZViewHolder<String> {

    /**
     * Assigned in createView and written in onBind, so createView must run first for this holder.
     */
    private ImageView banner_image_iv;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_view_holder, null);
        banner_image_iv = (ImageView) view.findViewById(R.id.banner_image_iv);
        return view;
    }

    @Override
    public void onBind(Context context, int position, String url) {
        RequestOptions options = new RequestOptions().error(R.mipmap.back_iocn).placeholder(R.mipmap.back_iocn);
        Glide.with(context).load(url).apply(options).into(banner_image_iv);
    }
}
