/*
 * An image loader for the Album picker that uses Glide for both overloads. An album file is loaded
 * through its path, so both cases share the same request options.
 */
package com.welrilix.jingdaka.weight;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welrilix.jingdaka.R;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * Album 相册的图片加载器（Glide）
 */
public class MediaLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        // Uses the file's path as the URL, so local files take the same Glide path as remote URLs.
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.back_iocn)
                .error(R.mipmap.back_iocn)
                .placeholder(R.drawable.logo);
        // Glide ties the request to the ImageView's context, so it follows that context's
        // lifecycle.
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }
}
