// Stand-in for Alibaba Baichuan (com.alibaba.baichuan), not served by any registry (service not rebuilt): only the members the app calls.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
