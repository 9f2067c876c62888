/*
 * A drop-down filter built on XPopup's PartShadowPopupView that offers eight task categories. Each
 * label is bound to a type id from "42" down to "35". A click dismisses the popup and passes that
 * id to the SelectOnClick callback set through setSelctOnClick.
 */
package com.welrilix.jingdaka.weight;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.welrilix.jingdaka.R;

/**
 * 任务分类下拉选择（TaskNumActivity 顶部筛选）
 */
public class CustomPartShadowPopupView extends PartShadowPopupView {

    private SelectOnClick selectOnClick;
    /**
     * Default "1". setSelctOnClick overwrites it, and no shown code reads it back.
     */
    private String type = "1";

    private TextView zonghe_tv;
    private TextView zhuce_xiazai_tv;
    private TextView wangye_zhuce_tv;
    private TextView kanjia_guanzhu_tv;
    private TextView renzheng_bangka_tv;
    private TextView changdan_tv;
    private TextView fatie_zhuantie_tv;
    private TextView pinglun_dianzan_tv;

    public CustomPartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_custom_part_shadow;
    }

    @Override
    protected void n() {
        // The parent's n() runs first, then the views of the layout are looked up.
        super.n();
        zonghe_tv = findViewById(R.id.zonghe_tv);
        zhuce_xiazai_tv = findViewById(R.id.zhuce_xiazai_tv);
        wangye_zhuce_tv = findViewById(R.id.wangye_zhuce_tv);
        kanjia_guanzhu_tv = findViewById(R.id.kanjia_guanzhu_tv);
        renzheng_bangka_tv = findViewById(R.id.renzheng_bangka_tv);
        changdan_tv = findViewById(R.id.changdan_tv);
        fatie_zhuantie_tv = findViewById(R.id.fatie_zhuantie_tv);
        pinglun_dianzan_tv = findViewById(R.id.pinglun_dianzan_tv);

        // The label text is set in code and overrides any text in the layout. Each label maps to a
        // fixed id, for example "综合任务" to "42".
        bind(zonghe_tv, "综合任务", "42");
        bind(zhuce_xiazai_tv, "注册下载", "41");
        bind(wangye_zhuce_tv, "网页注册", "40");
        bind(kanjia_guanzhu_tv, "砍价关注", "39");
        bind(renzheng_bangka_tv, "认证绑卡", "38");
        bind(changdan_tv, "长单任务", "37");
        bind(fatie_zhuantie_tv, "发帖转帖", "36");
        bind(pinglun_dianzan_tv, "评论点赞", "35");
    }

    /**
     * The typeId is captured in the click listener, so each view reports its own id.
     */
    private void bind(TextView textView, String name, final String typeId) {
        textView.setText(name);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs. With no callback set, a click
                // only closes the popup.
                dismiss();
                if (selectOnClick != null) {
                    selectOnClick.selectOnClick(typeId);
                }
            }
        });
    }

    /**
     * @param type 弹窗类型，目前只有 "1"：任务分类
     */
    public void setSelctOnClick(SelectOnClick selectOnClick, String type) {
        // The callback can be set or replaced at any time. A click uses whichever callback is set
        // at that moment.
        this.selectOnClick = selectOnClick;
        this.type = type;
    }

    /**
     * The callback receives the numeric type id as a string, never the label text.
     */
    public interface SelectOnClick {
        void selectOnClick(String typeId);
    }
}
