/*
 * Shows a side drawer of search filters and, on confirm, turns the checked buttons and price boxes
 * into values passed to one of two listeners. The string given to setShowTaobao picks the mode.
 * "showtao" shows showtao_lly and hides jd_rg, and any other value does the reverse. The same
 * string later picks which branch the confirm handler runs. In showtao mode the result is four
 * booleans and two int prices for ShowTaoCallBack; otherwise it is five strings for
 * DetermineCallBack.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.core.DrawerPopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.ToggleRadioButton;

public class CustomPopDrawerLayout extends DrawerPopupView implements CompoundButton.OnCheckedChangeListener {
    /**
     * Receives the five-string result when typeStr is not "showtao", so it must be set before the
     * confirm button is tapped in that mode.
     */
    private DetermineCallBack determine;
    /**
     * Receives the boolean and int result when typeStr is "showtao", so it must be set before a
     * confirm tap in that mode.
     */
    private ShowTaoCallBack showTaoCallBack;

    public void setDetermineCallBack(DetermineCallBack determineCallBack) {
        this.determine = determineCallBack;
    }

    public void setShowTaoCallBackCallBack(ShowTaoCallBack showTaoCallBackCallBack) {
        this.showTaoCallBack = showTaoCallBackCallBack;
    }

    private ToggleRadioButton ziying_rbtn;
    private ToggleRadioButton pop_rbtn;
    private ToggleRadioButton pingou_rbtn;
    private RadioButton quanbuyq_rbtn, zhikanyq_rbtn, quanbubk_rbtn, zhikanbk_rbtn;
    private TextView cancel_tv, determine_tv;
    private EditText zuidijia_edt, zuigaojia_edt;

    //淘宝版
    private ToggleRadioButton showtao_tianmao_rbtn;//是否只看天猫选择
    private ToggleRadioButton showtao_haiwai_rbtn; //是否只看海外购选择
    /**
     * Result strings from the last confirm in the non-showtao mode. typeStr starts empty, so
     * unless setShowTaobao is called the drawer runs in that mode.
     */
    private String type = "", isYQ = "", isBK = "", priceStar = "", priceEnd = "", typeStr = "";
    private LinearLayout showtao_lly;
    /**
     * Holds ziying_rbtn's state as onCheckedChanged sees it; it flips on every change reported for
     * that button.
     */
    private boolean ziyingFlag = false;
    /**
     * Result flags from the last showtao confirm, each copied from one button's checked state.
     */
    private boolean showtao_tianmao_type = false;
    private boolean showtao_haiwai_type = false;
    private boolean showtao_zhikanyq_rbtn_type = false;
    private boolean showtao_zhikanbk_type = false;
    private RadioGroup jd_rg;
    /**
     * Prices parsed in showtao mode; an empty box gives 0.
     */
    private int startNum = 0, endNum = 0;

    public CustomPopDrawerLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.search_custom_drawer_popup;
    }

    @Override
    protected void n() {
        super.n();
        ziying_rbtn = findViewById(R.id.ziying_rbtn);
        pop_rbtn = findViewById(R.id.pop_rbtn);
        pingou_rbtn = findViewById(R.id.pingou_rbtn);
        quanbuyq_rbtn = findViewById(R.id.quanbuyq_rbtn);
        zhikanyq_rbtn = findViewById(R.id.zhikanyq_rbtn);
        quanbubk_rbtn = findViewById(R.id.quanbubk_rbtn);
        zhikanbk_rbtn = findViewById(R.id.zhikanbk_rbtn);
        zuidijia_edt = findViewById(R.id.zuidijia_edt);
        zuigaojia_edt = findViewById(R.id.zuigaojia_edt);
        cancel_tv = findViewById(R.id.cancel_tv);
        determine_tv = findViewById(R.id.determine_tv);
        showtao_lly = findViewById(R.id.showtao_lly);
        jd_rg = findViewById(R.id.jd_rg);
        showtao_tianmao_rbtn = findViewById(R.id.showtao_tianmao_rbtn);
        showtao_haiwai_rbtn = findViewById(R.id.showtao_haiwai_rbtn);
        if (typeStr.equals("showtao")) {
            showtao_lly.setVisibility(VISIBLE);
            jd_rg.setVisibility(GONE);
        } else {
            showtao_lly.setVisibility(GONE);
            jd_rg.setVisibility(VISIBLE);

        }
        cancel_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only ziying_rbtn is registered here, so the toggle logic in onCheckedChanged runs for it
        // on each check change.
        ziying_rbtn.setOnCheckedChangeListener(this);
        zuidijia_edt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zuidijia_edt.setCursorVisible(true);
            }
        });

        determine_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the same typeStr used for visibility, so the shown group and the
                // reported values follow one mode.
                if (typeStr.equals("showtao")) {
                    if (showtao_tianmao_rbtn.isChecked()) {
                        showtao_tianmao_type = true;
                    } else {
                        showtao_tianmao_type = false;
                    }
                    if (showtao_haiwai_rbtn.isChecked()) {
                        showtao_haiwai_type = true;
                    } else {
                        showtao_haiwai_type = false;
                    }

                    if (zhikanyq_rbtn.isChecked()) {
                        showtao_zhikanyq_rbtn_type = true;
                    } else {
                        showtao_zhikanyq_rbtn_type = false;
                    }
                    if (zhikanbk_rbtn.isChecked()) {
                        showtao_zhikanbk_type = true;
                    } else {
                        showtao_zhikanbk_type = false;
                    }

                    // An empty price box gives 0. Otherwise the trimmed text may be at most 8
                    // characters, so the largest accepted value, 99999999, fits in an int. For
                    // example, "150" gives startNum 150. A 9-character entry shows a short toast
                    // and returns before dismiss(), which leaves the drawer open for correction.
                    if (StringUtils.isEmpty(zuidijia_edt.getText().toString())) {
                        startNum = 0;
                    } else {
                        if (zuidijia_edt.getText().toString().trim().length() > 8) {
                            JDKUtils.showShort(getContext(), "请输入正确价格");
                            return;
                        }
                        startNum = Integer.valueOf(zuidijia_edt.getText().toString());
                    }

                    // The highest price follows the same rule. A rejection here also returns
                    // before any callback, so no partial result is reported.
                    if (StringUtils.isEmpty(zuigaojia_edt.getText().toString())) {
                        endNum = 0;
                    } else {

                        if (zuigaojia_edt.getText().toString().trim().length() > 8) {
                            JDKUtils.showShort(getContext(), "请输入正确价格");
                            return;
                        }
                        endNum = Integer.valueOf(zuigaojia_edt.getText().toString());
                    }

                    // The haiwai flag goes first and tianmao second, matching the order in
                    // ShowTaoCallBack.
                    showTaoCallBack.determineShowTaoOnClick(showtao_haiwai_type, showtao_tianmao_type, showtao_zhikanyq_rbtn_type, showtao_zhikanbk_type, startNum, endNum);
                } else {
                    // Buttons are checked in priority order: ziying, pop, pingou. The first
                    // checked one sets type to "g", "p" or "1", and none checked gives an empty
                    // string.
                    if (ziying_rbtn.isChecked()) {
                        type = "g";
                    } else if (pop_rbtn.isChecked()) {
                        type = "p";
                    } else if (pingou_rbtn.isChecked()) {
                        type = "1";
                    } else {
                        type = "";
                    }

                    // Each only-show button maps to "1" when checked and to an empty string
                    // otherwise.
                    if (zhikanyq_rbtn.isChecked()) {
                        isYQ = "1";
                    } else {
                        isYQ = "";
                    }

                    if (zhikanbk_rbtn.isChecked()) {
                        isBK = "1";
                    } else {
                        isBK = "";
                    }

                    // In this mode prices pass through as raw text, unparsed and with no length
                    // check; an empty box becomes an empty string.
                    if (StringUtils.isEmpty(zuidijia_edt.getText().toString())) {
                        priceStar = "";
                    } else {
                        priceStar = zuidijia_edt.getText().toString();
                    }

                    if (StringUtils.isEmpty(zuigaojia_edt.getText().toString())) {
                        priceEnd = "";
                    } else {

                        priceEnd = zuigaojia_edt.getText().toString();
                    }
                    determine.determineOnClick(type, isYQ, isBK, priceStar, priceEnd);

                }
                // Reached only when neither price check returned early, so a reported filter
                // always closes the drawer.
                dismiss();
            }
        });
    }

    /**
     * Receives type ("g", "p", "1" or ""), isyq and isbk ("1" or ""), and the two raw price
     * strings.
     */
    public interface DetermineCallBack {
        void determineOnClick(String type, String isyq, String isbk, String priceStar, String priceEnd);
    }

    /**
     * Receives the four showtao flags, haiwai first, plus the parsed low and high prices.
     */
    public interface ShowTaoCallBack {
        void determineShowTaoOnClick(Boolean showtao_haiwai_type, Boolean showtao_tianmao_type, Boolean showtao_zhikanyq_rbtn, Boolean showtao_zhikanbk, int startNum, int endNum);
    }

    public interface RequestFocusCallBack {
        void setRequestFocus();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For ziying_rbtn the flag decides. If it was false, the button is forced checked, the
        // flag is set and pop_rbtn and pingou_rbtn are cleared. If it was true, the button is
        // forced unchecked and the flag is cleared. So a first change selects ziying alone, and
        // the next change unchecks it. The pop_rbtn and pingou_rbtn cases leave the tapped button
        // as the only checked one of the three.
        switch (buttonView.getId()) {
            case R.id.ziying_rbtn:
                if (ziyingFlag) {
                    ziying_rbtn.setChecked(false);
                    ziyingFlag = false;
                } else {
                    ziying_rbtn.setChecked(true);
                    ziyingFlag = true;
                    pop_rbtn.setChecked(false);
                    pingou_rbtn.setChecked(false);
                }
                break;
            case R.id.pop_rbtn:
                pop_rbtn.setChecked(true);
                ziying_rbtn.setChecked(false);
                pingou_rbtn.setChecked(false);
                break;
            case R.id.pingou_rbtn:
                pingou_rbtn.setChecked(true);
                pop_rbtn.setChecked(false);
                ziying_rbtn.setChecked(false);
                break;
        }
    }

    /**
     * Stores the mode string. "showtao" selects the showtao group and result type, and anything
     * else selects the other. Call it before the views are bound.
     */
    public void setShowTaobao(String typeStr) {
        this.typeStr = typeStr;
    }
}
