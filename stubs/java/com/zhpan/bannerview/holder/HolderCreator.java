// Stand-in for zhpan BannerViewPager 2.x (com.zhpan.bannerview), not served by any registry: only the members the app calls.
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
