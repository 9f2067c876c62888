/*
 * Collects one or more order numbers in a growing list and submits them in one request. Each
 * adapter row reports its text through SaveEdit into orderNoMap, keyed by row position, and add_tv
 * appends a blank row. bind_tv joins the non-blank entries with commas, signs the fields with
 * JDKUtils.jsonToMD5, and calls getSubmitOrder to post them with the stored token to
 * Config.UserUrl. The loading popup is shown before posting and dismissed in both callbacks. Code
 * 0 closes the screen; any other code shows the server message and is passed to startLogin.
 */
package com.welrilix.jingdaka.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.SubmitOrderAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderAc extends BaseActivity implements SubmitOrderAdapter.SaveEditListener {

    private ImageView back_iv;
    private TextView top_title_tv;
    private RecyclerView mRecyclerRefreshLayout;
    private String uid = "";
    private String orderid = "";

    private SubmitOrderAdapter submitOrderAdapter;
    private List<String> stringList;
    private TextView add_tv, bind_tv;

    /**
     * Maps row position to typed order number. Row 0 gets an entry only once SaveEdit fires for
     * it, while added rows start as "".
     */
    Map<Integer, String> orderNoMap = new HashMap<>();//存订单号

    private BasePopupView popupView;
    private MyLoadingPopupView loadingPopupView;

    /**
     * The caller signs app_id, remote, uid and orderid only. The token is added here after
     * signing, so it is not part of the sign.
     */
    private void getSubmitOrder(String sign, String uid, String orderid) {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "orderadd");
        map.put("sign", sign);
        map.put("uid", "" + uid);
        map.put("orderid", "" + orderid);
        map.put("token", SPUtils.getInstance().getString("token"));

        // The map is serialised to a JSON object and sent with upJson as the request body.
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            // Parse errors are only printed. The finally block still dismisses the
                            // loading popup, so it cannot stay on screen.
                            JSONObject jsonObject = new JSONObject(body);
                            if (!TextUtils.isEmpty(body)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                // Any non-zero code shows the server's message and then hands the
                                // code to startLogin.
                                if (code != 0) {
                                    JDKUtils.showShort(SubmitOrderAc.this, msg);
                                    JDKUtils.startLogin(code, "main", SubmitOrderAc.this);
                                } else if (code == 0) {
                                    JDKUtils.showShort(SubmitOrderAc.this, "提交成功");
                                    // On success the screen closes, discarding the entered rows.
                                    SubmitOrderAc.this.finish();
                                }
                            } else {
                                JDKUtils.showShort(SubmitOrderAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            loadingPopupView.dismiss();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network or HTTP error only the popup is dismissed; this method
                        // shows no message of its own.
                        loadingPopupView.dismiss();
                    }
                });
    }

    @Override
    public void SaveEdit(int position, String s) {
        // Called by the adapter as a row's text changes, overwriting that position's earlier
        // value.
        orderNoMap.put(position, s);
    }

    @Override
    public void initData() {
        uid = SPUtils.getInstance().getString("uid");

        loadingPopupView = new MyLoadingPopupView(this);
        // Wraps the loading view in an XPopup that ignores the back key.
        popupView = new XPopup.Builder(this).dismissOnBackPressed(false).asCustom(loadingPopupView); //带加载框的对话框


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerRefreshLayout.setLayoutManager(linearLayoutManager);

        submitOrderAdapter = new SubmitOrderAdapter(SubmitOrderAc.this);
        stringList = new ArrayList<>();
        // Starts with one blank row so there is always a field for the first order number.
        stringList.add(0, "");
        submitOrderAdapter.setStringList(stringList);
        mRecyclerRefreshLayout.setAdapter(submitOrderAdapter);
        submitOrderAdapter.notifyDataSetChanged();

    }

    @Override
    public void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        mRecyclerRefreshLayout = (RecyclerView) findViewById(R.id.recyclerView);
        add_tv = (TextView) findViewById(R.id.add_tv);
        bind_tv = (TextView) findViewById(R.id.bind_tv);
        top_title_tv.setText("提交订单");
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends to the adapter's own list so the new row appears in place.
                stringList = submitOrderAdapter.getStringList();
                stringList.add("");
                // Example: with one row, the list grows to size 2 and key 1 is set to "" before
                // the row is inserted at position 1.
                orderNoMap.put(stringList.size() - 1, "");
                submitOrderAdapter.notifyItemInserted(stringList.size() - 1);
            }
        });

        bind_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder orderId = new StringBuilder();
                orderId.append("");
                // Submission needs row 0 to hold non-blank text. Otherwise orderId stays empty and
                // the prompt below is shown.
                if (orderNoMap.get(0) != null && !orderNoMap.get(0).trim().equals("")) {
                    for (int index = 0; index < orderNoMap.size(); index++) {
                        if (!StringUtils.isEmpty(orderNoMap.get(index))) {
                            // Example: rows "A", "" and "B" become map {0:A, 1:"", 2:B}. Index 0
                            // gives "A,", index 1 is skipped, and index 2 is last, giving "A,B".
                            orderId.append(orderNoMap.get(index));
                            if (index != orderNoMap.size() - 1) {
                                orderId.append(",");
                            }
                        }
                    }
                    orderid = orderId.toString();
                }
                // The check uses the local builder, so a stale orderid from an earlier attempt
                // does not count as input.
                if (StringUtils.isEmpty(orderId.toString())) {
                    JDKUtils.showShort(SubmitOrderAc.this, "请填写订单号");
                } else {
                    // Shown before the request; both callbacks in getSubmitOrder dismiss it.
                    loadingPopupView.show();
                    Map<String, Object> map = new HashMap<>();
                    map.put("app_id", "20000");
                    map.put("remote", "orderadd");
                    map.put("uid", "" + uid);
                    map.put("orderid", "" + orderid);

                    // The MD5 sign covers exactly these four fields; getSubmitOrder adds the sign
                    // and token afterwards.
                    String md5 = JDKUtils.jsonToMD5(map);
                    getSubmitOrder(md5, uid, orderid);
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.ac_submit_order;
    }
}
