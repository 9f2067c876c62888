// Stand-in for MZBannerView (com.zhouwei.mzbanner), not served by any registry: only the members the app calls.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    /** Builds the page view. */
    View createView(Context context);

    /** Binds the item at the real position to the page view. */
    void onBind(Context context, int position, T data);
}
