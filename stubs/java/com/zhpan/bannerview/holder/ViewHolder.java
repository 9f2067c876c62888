// Stand-in for zhpan BannerViewPager 2.x (com.zhpan.bannerview), not served by any registry: only the members the app calls.
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {
    int getLayoutId();

    void onBind(View itemView, T data, int position, int size);
}
