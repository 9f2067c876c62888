/*
 * Callback through which a list page hands its total item count to the page hosting it.
 */
package com.welrilix.jingdaka.interface_all;

/**
 * 列表页把数据总数回传给宿主页面（显示在标签上）
 */
public interface OrderSize {
    void getOrderSize(int size);
}
