/*
 * Shows real-time orders in three tabs, all, credited and invalid, each backed by a
 * RealTimeFragment that is created on first use and afterwards only shown or hidden in one
 * container. showTab hides every other page already created, recolors the three labels and adds
 * the chosen page if it does not exist yet. The all tab label also displays an order count
 * reported back by the pages through OrderSize.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.fragment.RealTimeFragment;
import com.welrilix.jingdaka.interface_all.OrderSize;

/**
 * 实时订单(代理): 全部 "0" / 入账 "1" / 失效 "2", 每页一个 RealTimeFragment
 */
public class RealTimeAc extends BaseActivity implements View.OnClickListener {

    private ImageView back_iv;
    private TextView top_title_tv;
    private TextView real_time_all_tv;
    private TextView real_time_credited_tv;
    private TextView real_time_invalid_tv;
    private FrameLayout show_fragment_fl; // 订单页容器

    /**
     * Index is the tab number 0, 1 or 2, the same value passed to the fragment as its type string;
     * entries stay null until their tab is first opened.
     */
    private RealTimeFragment[] fragments = new RealTimeFragment[3];
    /**
     * Same order as fragments, so one loop index serves both arrays.
     */
    private TextView[] tabs;

    @Override
    public int getLayout() {
        return R.layout.ac_real_time;
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        top_title_tv = findViewById(R.id.top_title_tv);
        real_time_all_tv = findViewById(R.id.real_time_all_tv);
        real_time_credited_tv = findViewById(R.id.real_time_credited_tv);
        real_time_invalid_tv = findViewById(R.id.real_time_invalid_tv);
        show_fragment_fl = findViewById(R.id.show_fragment_fl);
        tabs = new TextView[]{real_time_all_tv, real_time_credited_tv, real_time_invalid_tv};

        back_iv.setOnClickListener(this);
        real_time_all_tv.setOnClickListener(this);
        real_time_credited_tv.setOnClickListener(this);
        real_time_invalid_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        top_title_tv.setText("实时订单");
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.real_time_all_tv:
                showTab(0);
                break;
            case R.id.real_time_credited_tv:
                showTab(1);
                break;
            case R.id.real_time_invalid_tv:
                showTab(2);
                break;
        }
    }

    private void showTab(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Null entries are skipped because pages never opened have not been added to the
            // transaction's manager.
            if (fragments[i] != null && i != tab) {
                transaction.hide(fragments[i]);
            }
            tabs[i].setTextColor(getResources().getColor(i == tab ? R.color.yellow_one : R.color.black_four));
        }
        if (fragments[tab] == null) {
            // The tab index becomes the type string, e.g. tab 1 is created with "1".
            fragments[tab] = RealTimeFragment.newInstance(String.valueOf(tab));
            fragments[tab].getOrderSize(new OrderSize() {
                @SuppressLint("SetTextI18n")
                @Override
                public void getOrderSize(int size) {
                    // Every page created here reports into the first tab's label: size 0 shows 全部,
                    // size 5 shows 全部(5).
                    real_time_all_tv.setText(size == 0 ? "全部" : "全部(" + size + ")");
                }
            });
            // Added under the tags realTime0 to realTime2, once per page; later visits only show
            // it.
            transaction.add(R.id.show_fragment_fl, fragments[tab], "realTime" + tab);
        }
        transaction.show(fragments[tab]);
        transaction.commit();
    }
}
