/*
 * Callbacks for hiding or expanding the child items of a DataBean.
 */
package com.welrilix.jingdaka.adapter;

import com.welrilix.jingdaka.weight.singleShow.DataBean;

public interface ItemClickListener {
    void onHideChildren(DataBean menuData);//隐藏子类

    void onExpandChildren(DataBean menuData);//展开子类
}
