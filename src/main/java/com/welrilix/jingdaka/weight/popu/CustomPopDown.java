/*
 * A drop-down menu under an anchor that lists eight fixed categories and highlights the one at
 * selectedPos. Each entry sets its text and color from the parallel NAMES and IDS arrays by index.
 * A tap closes the menu and then reports that entry's id and index to the listener.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.welrilix.jingdaka.R;

/**
 * 分类页顶部下拉菜单（HomeChangeActivity），当前分类高亮
 */
public class CustomPopDown extends PartShadowPopupView {

    /**
     * Index i here, in IDS, and in the items array built in n() must refer to the same category.
     */
    private static final String[] NAMES = {"服饰内衣", "母婴用品", "美妆护肤", "家居日用", "鞋靴箱包", "食品饮料", "文体车品", "数码电器"};
    /**
     * Ids are the index plus one as text, for example index 2 gives "3".
     */
    private static final String[] IDS = {"1", "2", "3", "4", "5", "6", "7", "8"};

    private SelectOnClick selectOnClick;
    /**
     * Index of the highlighted entry. A value outside 0–7 leaves every entry in the normal color.
     */
    private int selectedPos;

    private TextView fushi_ny_tv;
    private TextView muyin_yp_tv;
    private TextView meiz_hf_tv;
    private TextView jiaju_ry_tv;
    private TextView xiexue_xb_tv;
    private TextView shipin_yl_tv;
    private TextView wenti_cp_tv;
    private TextView shuma_dq_tv;

    public CustomPopDown(@NonNull Context context, int selectedPos) {
        super(context);
        this.selectedPos = selectedPos;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_custom_pop_down;
    }

    @Override
    protected void n() {
        super.n();
        fushi_ny_tv = findViewById(R.id.fushi_ny_tv);
        muyin_yp_tv = findViewById(R.id.muyin_yp_tv);
        meiz_hf_tv = findViewById(R.id.meiz_hf_tv);
        jiaju_ry_tv = findViewById(R.id.jiaju_ry_tv);
        xiexue_xb_tv = findViewById(R.id.xiexue_xb_tv);
        shipin_yl_tv = findViewById(R.id.shipin_yl_tv);
        wenti_cp_tv = findViewById(R.id.wenti_cp_tv);
        shuma_dq_tv = findViewById(R.id.shuma_dq_tv);
        // The order must match NAMES and IDS, because the loop pairs them by index.
        TextView[] items = {fushi_ny_tv, muyin_yp_tv, meiz_hf_tv, jiaju_ry_tv, xiexue_xb_tv, shipin_yl_tv, wenti_cp_tv, shuma_dq_tv};
        for (int i = 0; i < items.length; i++) {
            final int pos = i;
            items[i].setText(NAMES[i]);
            // Only the entry whose index equals selectedPos gets the highlight color, and all
            // others use the normal one.
            items[i].setTextColor(getResources().getColor(i == selectedPos ? R.color.yellow_one : R.color.black_four));
            items[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the callback runs, so the listener sees it already
                    // dismissed. For example, tapping index 2 calls selectOnClick("3", 2).
                    dismiss();
                    if (selectOnClick != null) {
                        selectOnClick.selectOnClick(IDS[pos], pos);
                    }
                }
            });
        }
    }

    public void setSelctOnClick(SelectOnClick selectOnClick) {
        this.selectOnClick = selectOnClick;
    }

    public interface SelectOnClick {
        void selectOnClick(String type, int pos);
    }
}
