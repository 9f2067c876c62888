/*
 * Shows the goods of one order in a list. initData sets the title, shows the loading indicator,
 * configures the MinePullLoadMoreRecyclerView with a 40 pt top gap and with refresh and load-more
 * turned off, then posts a signed "orderGoods" request for the "order_id" extra. The response
 * callback chooses between the list and show_error_tv, fills OrderOptimaDetailAdapter, and hides
 * the loading indicator on both the success and the error path. initData uses views found in
 * initView, so initView has to run first.
 */
package com.welrilix.jingdaka.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.OrderOptimaDetailAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.OrderOptimaDetailBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderOptimaDetailAc extends BaseActivity{
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;

    private ImageView back_iv;
    private TextView top_title_tv;
    private TextView title_tv;
    private TextView show_error_tv;
    private OrderOptimaDetailAdapter orderOptimaDetailAdapter;

    @Override
    public void initData() {
        top_title_tv.setText("订单详情");
        showLoading();
        // Passed on unchanged, so a missing extra sends a null order.
        String orderNum = getIntent().getStringExtra("order_id");
        orderOptimaDetailAdapter = new OrderOptimaDetailAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Converts 40 pt to pixels; only the top gap is non-zero, so each item gets space above it
        // and none at the sides or bottom.
        int mSpace = AdaptScreenUtils.pt2Px(40);
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("top_space", mSpace);
        map.put("bottom_space", 0);
        map.put("left_space", 0);
        map.put("right_space", 0);
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(1, map, false));
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        // Pull-to-refresh and load-more are both disabled, so the list shows the single response
        // and is never reloaded.
        mRecyclerRefreshLayout.setIsRefresh(false);
        mRecyclerRefreshLayout.setPullRefreshEnable(false);
        mRecyclerRefreshLayout.setPushRefreshEnable(false);
        getOrderGoods(orderNum);
    }

    @Override
    public void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        mRecyclerRefreshLayout = (MinePullLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        show_error_tv=findViewById(R.id.show_error_tv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.ac_order_optima_detail;
    }

    //订单
    private void getOrderGoods(String orderid) {
        // The signed fields exclude token, which is added only to the sent body.
        final HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "orderGoods");
        map.put("order", orderid);

        // This is the request body: the same fields plus the MD5 sign of map and the stored token.
        final HashMap map2 = new HashMap();
        map2.put("app_id", "20000");
        map2.put("remote", "orderGoods");
        map2.put("sign", JDKUtils.jsonToMD5(map));
        map2.put("order", orderid);
        map2.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(map2);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        // The loading indicator must be hidden here as well, or it would stay on
                        // screen after a network failure.
                        super.onError(response);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String jsondata = response.body();
                            ILog.e("orderGoods:" + jsondata);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(jsondata);
                                // Code defaults to 0 when the key is missing, so such a reply is
                                // parsed as success. msg defaults to empty.
                                int code = 0;
                                String msg = "";
                                if (jsonObject.has("code")) {
                                    code = jsonObject.getInt("code");
                                }
                                if (jsonObject.has("msg")) {
                                    msg = jsonObject.get("msg").toString();
                                }

                                // A -1 code shows a toast only when msg is non-empty. Codes other
                                // than 0 and -1 change nothing on screen.
                                if (code == -1) {
                                    if (!StringUtils.isEmpty(msg)) {
                                        JDKUtils.showShort(OrderOptimaDetailAc.this, msg);
                                    }
                                } else if (code == 0) {
                                    // The whole body is parsed again by Gson into the bean; the
                                    // manual parse above served only to read code and msg.
                                    OrderOptimaDetailBean orderOptimalDetailBean = GsonUtils.fromJson(jsondata, OrderOptimaDetailBean.class);
                                    // A null or empty data list hides the list and shows the error
                                    // text instead.
                                    if(orderOptimalDetailBean.getData() != null && orderOptimalDetailBean.getData().size() != 0){
                                        show_error_tv.setVisibility(View.GONE);
                                        mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                    }else{
                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                        show_error_tv.setVisibility(View.VISIBLE);
                                    }
                                    // The adapter is filled and attached even when the data is
                                    // empty, with the list hidden in that case.
                                    orderOptimaDetailAdapter.setData(orderOptimalDetailBean);
                                    mRecyclerRefreshLayout.setAdapter(orderOptimaDetailAdapter);
                                    orderOptimaDetailAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }finally {
                            // Runs even when parsing throws, so the loading indicator never stays
                            // up after a response.
                            hideLoading();
                        }

                    }
                });
    }

}
