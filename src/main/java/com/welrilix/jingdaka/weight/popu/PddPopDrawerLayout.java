/*
 * A side drawer popup that collects search filters (one store type, a coupon-only flag, a
 * brand-only flag and a price range) and hands them to a PddSearchCallBack when determine_tv is
 * tapped. The six store-type toggles all report to onCheckedChanged, which unchecks the rest so at
 * most one stays checked. The confirm handler reads the checked states and both price fields into
 * the fields below and validates the prices. It then calls the callback and dismisses. Invalid
 * input instead shows a toast and leaves the drawer open, and cancel_tv dismisses without calling
 * back.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.core.DrawerPopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.ToggleRadioButton;

public class PddPopDrawerLayout extends DrawerPopupView implements RadioButton.OnCheckedChangeListener{

    public PddPopDrawerLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.search_pdd_custom_drawer_popup; //设置布局文件
    }

    /**
     * Store-type toggles. onCheckedChanged keeps only the tapped one checked, and the confirm
     * handler maps them, in this order, to shangPuType 1 to 6.
     */
    private ToggleRadioButton geRen_rbtn,qiYe_rbtn,qiJiangDian_rbtn,
            zhunaMaiD_rbtn,zhuangYingD_rbtn,puTongD_rbtn;
    /**
     * Coupon and brand option pairs. Only zhikanyq_rbtn and zhikanbk_rbtn are read, so checking
     * either of the other two simply yields false.
     */
    private RadioButton quanbuyq_rbtn,zhikanyq_rbtn,quanbubk_rbtn,zhikanbk_rbtn;
    private EditText zuidijia_edt,zuigaojia_edt;
    private TextView cancel_tv,determine_tv;

    private int shangPuType=0;          //0为不选；1为个人； 2为企业；3为旗舰店 ；  4为专拿卖店；  5为专营店；  6为普通店
    private boolean youQuanType=false;  //true为有劵，false为无此筛选
    private boolean pinPanType=false;   //true为品牌，false为普通
    private int startNum=0;             //搜索起始价
    private int endNum=0;               //搜索最大价

    @Override
    protected void n() {
        // The views found below are used without null checks, so every id must be present in the
        // layout returned by getImplLayoutId.
        super.n();
        //初始化View
        geRen_rbtn= (ToggleRadioButton) findViewById(R.id.geRen_rbtn);
        qiYe_rbtn= (ToggleRadioButton) findViewById(R.id.qiYe_rbtn);
        qiJiangDian_rbtn= (ToggleRadioButton) findViewById(R.id.qiJiangDian_rbtn);
        zhunaMaiD_rbtn= (ToggleRadioButton) findViewById(R.id.zhunaMaiD_rbtn);
        zhuangYingD_rbtn= (ToggleRadioButton) findViewById(R.id.zhuangYingD_rbtn);
        puTongD_rbtn= (ToggleRadioButton) findViewById(R.id.puTongD_rbtn);

        quanbuyq_rbtn= (RadioButton) findViewById(R.id.quanbuyq_rbtn);
        zhikanyq_rbtn= (RadioButton) findViewById(R.id.zhikanyq_rbtn);
        quanbubk_rbtn= (RadioButton) findViewById(R.id.quanbubk_rbtn);
        zhikanbk_rbtn= (RadioButton) findViewById(R.id.zhikanbk_rbtn);

        zuidijia_edt= (EditText) findViewById(R.id.zuidijia_edt);
        zuigaojia_edt= (EditText) findViewById(R.id.zuigaojia_edt);

        cancel_tv= (TextView) findViewById(R.id.cancel_tv);
        determine_tv= (TextView) findViewById(R.id.determine_tv);


        // The four coupon and brand RadioButtons get no listener here; their state is only read
        // when confirming.
        geRen_rbtn.setOnCheckedChangeListener(this);
        qiYe_rbtn.setOnCheckedChangeListener(this);
        qiJiangDian_rbtn.setOnCheckedChangeListener(this);
        zhunaMaiD_rbtn.setOnCheckedChangeListener(this);
        zhuangYingD_rbtn.setOnCheckedChangeListener(this);
        puTongD_rbtn.setOnCheckedChangeListener(this);




        cancel_tv.setOnClickListener(new OnClickListener() {//取消
            @Override
            public void onClick(View v) {//隐藏弹窗
                dismiss();
            }
        });

        zuidijia_edt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                zuidijia_edt.setCursorVisible(true);//设置光标可见
            }
        });

        //确定
        determine_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //店铺类型
                if(geRen_rbtn.isChecked()){
                    shangPuType=1;
                }else if(qiYe_rbtn.isChecked()){
                    shangPuType=2;
                }else if(qiJiangDian_rbtn.isChecked()){
                    shangPuType=3;
                }else if(zhunaMaiD_rbtn.isChecked()){
                    shangPuType=4;
                }else if(zhuangYingD_rbtn.isChecked()){
                    shangPuType=5;
                }else if(puTongD_rbtn.isChecked()){
                    shangPuType=6;
                }

                //优惠卷筛选
                if(zhikanyq_rbtn.isChecked()){
                    youQuanType=true;
                }else {
                    youQuanType=false;
                }

                //品牌店铺筛选
                if(zhikanbk_rbtn.isChecked()){
                    pinPanType=true;
                }else {
                    pinPanType=false;
                }

                // Text longer than 8 characters after trimming is rejected before parsing, which
                // keeps the value below 100,000,000 and so inside int range. For example,
                // "123456789" shows the toast and returns without calling back or dismissing.
                if(StringUtils.isEmpty(zuidijia_edt.getText().toString())){
                    //'起始价格为空,设置默认值'
                    startNum=0;
                }else if(zuidijia_edt.getText().toString().trim().length()>8){
                    //'输入最小值过长,提示并中止'
                    JDKUtils.showShort(getContext(),"请输入正确价格");
                    return;
                }else {
                    //设置起始价格
                    startNum= Integer.valueOf(zuidijia_edt.getText().toString());
                }

                // The maximum price follows the same rules as the minimum: empty becomes 0, and
                // more than 8 characters is rejected.
                if(StringUtils.isEmpty(zuigaojia_edt.getText().toString())){
                    //最大价格为空,设置默认值
                    endNum=0;
                }else if(zuigaojia_edt.getText().toString().trim().length()>8){
                    //'输入最大值过长,提示并中止'
                    JDKUtils.showShort(getContext(),"请输入正确价格");
                    return;
                }else {
                    //设置最大价格
                    endNum= Integer.valueOf(zuigaojia_edt.getText().toString());
                }

                // The order check runs only when the maximum field has text, so an empty maximum
                // (endNum 0) never fails it. For example, 50 with an empty maximum passes with end
                // 0, while 100 to 50 shows the toast and keeps the drawer open.
                if(!StringUtils.isEmpty(zuigaojia_edt.getText().toString()) && startNum>endNum){
                    //起始价格需要小于最大价格
                    JDKUtils.showShort(getContext(),"起始价格需要小于最大价格");
                    return ;
                }
                // pddSearchCallBack is called directly, so setPddSearchCallBack must have been
                // called before confirm is tapped.
                pddSearchCallBack.determinePddOnClick(shangPuType,youQuanType,pinPanType,startNum,endNum);
                dismiss();
            }
        });
    }

    /**
     * Unchecks all six store-type toggles; onCheckedChanged calls it before re-checking the tapped
     * one.
     */
    private void setRubtnCheck() {
        geRen_rbtn.setChecked(false);
        qiYe_rbtn.setChecked(false);
        qiJiangDian_rbtn.setChecked(false);
        zhunaMaiD_rbtn.setChecked(false);
        zhuangYingD_rbtn.setChecked(false);
        puTongD_rbtn.setChecked(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Unchecking the other toggles in setRubtnCheck fires this listener again with false.
        // Returning early ignores those calls, so only a newly checked toggle triggers the reset.
        if (!b) {
            return;
        }
        // Clears all six first, then re-checks the one that fired, so only the tapped toggle ends
        // up checked.
        setRubtnCheck();
        switch (compoundButton.getId()){
            case R.id.geRen_rbtn:
                geRen_rbtn.setChecked(true);
                break;

            case R.id.qiYe_rbtn:
                qiYe_rbtn.setChecked(true);

                break;

            case R.id.qiJiangDian_rbtn:
                qiJiangDian_rbtn.setChecked(true);

                break;

            case R.id.zhunaMaiD_rbtn:
                zhunaMaiD_rbtn.setChecked(true);

                break;

            case R.id.zhuangYingD_rbtn:
                zhuangYingD_rbtn.setChecked(true);

                break;

            case R.id.puTongD_rbtn:
                puTongD_rbtn.setChecked(true);

                break;
        }
    }

    public interface PddSearchCallBack{
        /**
         * Receives, in order, the store type 0 to 6, the coupon-only and brand-only flags, and the
         * start and end prices, where 0 stands for an empty price field.
         */
        void determinePddOnClick(int type, Boolean summaryType1,Boolean summaryType2,int start, int end);
    }

    private PddSearchCallBack pddSearchCallBack;

    public void setPddSearchCallBack(PddSearchCallBack pddSearchCallBack){
        this.pddSearchCallBack=pddSearchCallBack;
    }
}
