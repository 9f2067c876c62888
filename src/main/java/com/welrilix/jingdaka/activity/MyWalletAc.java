/*
 * Shows the user's wallet: the withdrawable, withdrawn and pending amounts, plus a paged list of
 * records in one of two tabs, all loaded from Config.UserUrl with remote "drawlist". Every load
 * builds the same parameter map, signs it with JDKUtils.jsonToMD5, then calls getWalletData, which
 * adds sign and token and posts the map as JSON. The reply updates the three amount labels. It
 * then either replaces (page 1) or extends (later pages) the bean held for the current type. The
 * fields type and pageOne are shared by the tab clicks, the scroll listener and onActivityResult,
 * so each load uses whichever tab and page were set last.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.MyWalletAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.MyWalletInfoBean;
import com.welrilix.jingdaka.bean.WalletLogBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletAc extends BaseActivity implements View.OnClickListener {
    private ImageView back_iv;
    private RelativeLayout show_all_rly, show_effective_rly;
    private ImageView show_round_one_iv, show_round_two_iv;
    private LinearLayout quer_lly;
    private TextView top_title_tv, all_one_tv, effective_one_tv, amount_tv, all_money, quer_tv, wallet_tv, show_error_tv;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private MyWalletAdapter myWalletAdapter;
    private WalletLogBean walletLogBean;
    private MyWalletInfoBean myWalletInfoBean;
    private MyLoadingPopupView loadingPopupView;
    private BasePopupView popupView;
    /**
     * Page number sent with each request. The tab handlers reset it to 1, and the scroll listener
     * increments it before requesting, so it stays advanced even when that page comes back empty.
     */
    private int pageOne = 1;
    /**
     * type picks both the server list and the bean: "1" is parsed into WalletLogBean and "2" into
     * MyWalletInfoBean, with "2" as the starting tab. uid is read from SPUtils in initData.
     */
    private String type = "2", uid = "";
    /**
     * Holds the server's raw integer string, in hundredths of the displayed unit. The wallet
     * button checks it and passes it on unchanged in its intent.
     */
    private String withdrawable = "";//可提现金额
    String totalWithdrawals = "";//已提现金额
    /**
     * The withdrawable amount after dividing by 100, e.g. "1250" becomes 12.5 before formatting.
     */
    double withdrawableMoney = 0.0;
    /**
     * The verify argument must be computed over the same app_id, remote, uid, type, page and size
     * values used here. sign and token are added only in this method, after the callers have
     * signed the map.
     */
    private void getWalletData(String verify, int pageone, String uid, String type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("sign", verify);
        hashMap.put("remote", "drawlist");
        hashMap.put("uid", "" + uid);
        hashMap.put("type", "" + type);
        hashMap.put("page", "" + pageone);
        hashMap.put("size", "10");
        hashMap.put("token", "" + SPUtils.getInstance().getString("token"));
        // Every value in the map is a string, so page and size go out as strings such as "1" and
        // "10".
        JSONObject jsonObject = new JSONObject(hashMap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String json = response.body();
                            ILog.e("json==" + json);
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Any non-zero code shows msg and replaces the list with
                            // show_error_tv. -99 also opens WXLoginActivity with request code 0,
                            // and its return reloads through onActivityResult.
                            if (code != 0) {
                                JDKUtils.showShort(MyWalletAc.this, "" + msg);
                                if (code == -99) {
                                    Intent intent = new Intent(MyWalletAc.this, WXLoginActivity.class);
                                    startActivityForResult(intent, 0);
                                }
                                recyclerView.setVisibility(View.GONE);
                                show_error_tv.setVisibility(View.VISIBLE);
                            } else if (code == 0) {
                                // All three amounts pass through Integer.valueOf, so each must be
                                // an integer string. For example, withdrawable "12345" becomes
                                // 123.45 before DoubleUtil.DFtwo formats it. The local named
                                // withdrawals actually holds income divided by 100 and feeds the
                                // pending text in quer_tv.
                                JSONObject data = jsonObject.getJSONObject("data");
                                withdrawable = data.getString("withdrawable");
                                totalWithdrawals = data.getString("withdrawals");
                                String balance = data.getString("income");
                                withdrawableMoney = Integer.valueOf(withdrawable);
                                withdrawableMoney = withdrawableMoney / 100;
                                double withdrawals = Integer.valueOf(balance);
                                withdrawals = withdrawals / 100;
                                amount_tv.setText(""+DoubleUtil.DFtwo(withdrawableMoney));
                                all_money.setText("累计提现" + DoubleUtil.DFtwo((double) Integer.valueOf(totalWithdrawals)/100) + "元");
                                quer_tv.setText("确认中" + DoubleUtil.DFtwo(withdrawals) + "元");
                                // The adapter gets the current type before either bean is handed
                                // to it.
                                myWalletAdapter.setType(type);
                                if (type.equals("1")) {
                                    WalletLogBean walletLogBean = GsonUtils.fromJson(json, WalletLogBean.class);
                                    // Pages above 1 append their rows to the list of the bean
                                    // stored from page 1, so that bean must already exist for this
                                    // type. An empty later page leaves the list as it was and only
                                    // shows a toast.
                                    if (pageone > 1) {
                                        if (walletLogBean.getData().getList() != null && walletLogBean.getData().getList().size() > 0) {
                                            for (int i = 0; i < walletLogBean.getData().getList().size(); i++) {
                                                MyWalletAc.this.walletLogBean.getData().getList().add(walletLogBean.getData().getList().get(i));
                                            }
                                            myWalletAdapter.notifyDataSetChanged();
                                        } else {
                                            JDKUtils.showShort(MyWalletAc.this, "暂无更多数据");
                                        }
                                    } else {
                                        // Page 1 replaces the stored bean and reattaches the
                                        // adapter. A null or empty list hides the RecyclerView and
                                        // shows show_error_tv instead.
                                        MyWalletAc.this.walletLogBean = walletLogBean;
                                        if (MyWalletAc.this.walletLogBean.getData().getList() == null || MyWalletAc.this.walletLogBean.getData().getList().size() == 0) {
                                            recyclerView.setVisibility(View.GONE);
                                            show_error_tv.setVisibility(View.VISIBLE);
                                        } else {
                                            show_error_tv.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                        myWalletAdapter.setWalletInfoData(MyWalletAc.this.walletLogBean);
                                        recyclerView.setAdapter(myWalletAdapter);
                                        myWalletAdapter.notifyDataSetChanged();
                                    }
                                } else if (type.equals("2")) {
                                    // Same paging logic for type "2" with MyWalletInfoBean. One
                                    // difference: an empty later page also makes show_error_tv
                                    // visible while the list stays shown.
                                    MyWalletInfoBean myWalletInfoBean = GsonUtils.fromJson(json, MyWalletInfoBean.class);
                                    if (pageone > 1) {
                                        if (myWalletInfoBean.getData().getList() != null && myWalletInfoBean.getData().getList().size() > 0) {
                                            for (int i = 0; i < myWalletInfoBean.getData().getList().size(); i++) {
                                                MyWalletAc.this.myWalletInfoBean.getData().getList().add(myWalletInfoBean.getData().getList().get(i));
                                            }
                                            myWalletAdapter.notifyDataSetChanged();
                                        } else {
                                            show_error_tv.setVisibility(View.VISIBLE);
                                            JDKUtils.showShort(MyWalletAc.this, "暂无更多数据");
                                        }
                                    } else {
                                        MyWalletAc.this.myWalletInfoBean = myWalletInfoBean;
                                        if (MyWalletAc.this.myWalletInfoBean.getData().getList() == null || MyWalletAc.this.myWalletInfoBean.getData().getList().size() == 0) {
                                            recyclerView.setVisibility(View.GONE);
                                            show_error_tv.setVisibility(View.VISIBLE);
                                        } else {
                                            show_error_tv.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                        myWalletAdapter.setData(MyWalletAc.this.myWalletInfoBean);
                                        recyclerView.setAdapter(myWalletAdapter);
                                        myWalletAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parse failures are only printed. The finally block below still
                            // dismisses the loading popup in that case.
                            e.printStackTrace();
                        } finally {
                            if (loadingPopupView.isShow()) {
                                loadingPopupView.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Uses the response body as the message, falling back to Config.ErrorText
                        // when it is null, and then dismisses the loading popup.
                        super.onError(response);
                        String msg = response.body();
                        if (msg == null) {
                            msg = Config.ErrorText;
                        }
                        JDKUtils.showShort(MyWalletAc.this, "" + msg);
                        if (loadingPopupView.isShow()) {
                            loadingPopupView.dismiss();
                        }
                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.ac_my_wallet;
    }

    @Override
    public void initData() {
        top_title_tv.setText("我的钱包");
        uid = SPUtils.getInstance().getString("uid");
        // The loading popup is created and shown before the first request, because both callbacks
        // call isShow and dismiss on it.
        loadingPopupView = new MyLoadingPopupView(this);
        popupView = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .asCustom(loadingPopupView);
        loadingPopupView.show();
        myWalletAdapter = new MyWalletAdapter(this);
        // Nested scrolling is disabled and a layout manager that refuses vertical scrolling is
        // installed. Together these make the RecyclerView lay out fully inside the
        // NestedScrollView, so the outer view does the scrolling and its bottom edge is what
        // triggers paging.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The first load uses type "2" and page 1. The "all" tab is highlighted below to match it.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", "20000");
        hashMap.put("remote", "drawlist");
        hashMap.put("uid", "" + uid);
        hashMap.put("type", "" + type);
        hashMap.put("page", "" + pageOne);
        hashMap.put("size", "10");
        String verify = JDKUtils.jsonToMD5(hashMap);
        getWalletData(verify, pageOne, uid, type);
        all_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
        show_round_one_iv.setVisibility(View.VISIBLE);
        if (nestedScrollView != null) {
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // reached the bottom: load the next page
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        // The bottom test is an exact match: with child height 2400 and viewport
                        // 1800, only scrollY 600 fires. Each time the view settles there again,
                        // another page is requested.
                        loadingPopupView.show();
                        ++pageOne;
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("app_id", "20000");
                        hashMap.put("remote", "drawlist");
                        hashMap.put("uid", "" + uid);
                        hashMap.put("type", "" + type);
                        hashMap.put("page", "" + pageOne);
                        hashMap.put("size", "10");
                        String verify = JDKUtils.jsonToMD5(hashMap);
                        getWalletData(verify, pageOne, uid, type);
                    }
                }
            });
        }
        nestedScrollView.scrollTo(0, 0);
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        top_title_tv = findViewById(R.id.top_title_tv);
        all_one_tv = findViewById(R.id.all_one_tv);
        effective_one_tv = findViewById(R.id.effective_one_tv);
        show_round_one_iv = findViewById(R.id.show_round_one_iv);
        show_round_two_iv = findViewById(R.id.show_round_two_iv);
        show_all_rly = findViewById(R.id.show_all_rly);
        show_effective_rly = findViewById(R.id.show_effective_rly);
        amount_tv = findViewById(R.id.amount_tv);
        quer_lly = findViewById(R.id.quer_lly);
        all_money = findViewById(R.id.all_money);
        quer_tv = findViewById(R.id.quer_tv);
        wallet_tv = findViewById(R.id.wallet_tv);
        recyclerView = findViewById(R.id.recyclerView);
        show_error_tv = findViewById(R.id.show_error_tv);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes sure MainActivity exists before this screen finishes.
                MainActivity.launchIfNoInstance(MyWalletAc.this);
                finish();
            }
        });
        quer_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JDKUtils.showShort(MyWalletAc.this, "客官莫急，手动确认收货后20天，系统将进行入账处理");
            }
        });
        show_all_rly.setOnClickListener(this);
        show_effective_rly.setOnClickListener(this);
        wallet_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Withdrawal is refused when withdrawable is empty or parses to 0. Otherwise a
                // user without AppUserInfo is sent to login with code -99. A user with no bound
                // mobile goes to MobileLoginActivity, and everyone else goes to WalletActivity.
                // Both activities get the raw withdrawable and withdrawals strings and request
                // code 0.
                if (StringUtils.isEmpty(withdrawable) || Integer.valueOf(withdrawable) == 0){
                    JDKUtils.showShort(MyWalletAc.this, "提现金额必须大于0元");
                    return;
                }
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                    JDKUtils.startLogin(-99, "", MyWalletAc.this);
                } else {
                    if (SPUtils.getInstance().getString("mobile") == null||StringUtils.isEmpty(SPUtils.getInstance().getString("mobile"))) {
                        JDKUtils.showShort(MyWalletAc.this,"请先绑定手机号");
                        Intent intent = new Intent(MyWalletAc.this, MobileLoginActivity.class);
                        intent.putExtra("withdrawable",withdrawable);
                        intent.putExtra("withdrawals",totalWithdrawals);
                        startActivityForResult(intent, 0);
                    }else {
                        Intent intent = new Intent(MyWalletAc.this, WalletActivity.class);
                        intent.putExtra("withdrawable",withdrawable);
                        intent.putExtra("withdrawals",totalWithdrawals);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is shared by the WXLoginActivity, MobileLoginActivity and WalletActivity
        // launches, so returning from any of them reloads, whatever the resultCode. The reload
        // uses the current type and pageOne, and a pageOne above 1 goes down the append path.
        if (requestCode == 0) {
            loadingPopupView.show();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("app_id", "20000");
            hashMap.put("remote", "drawlist");
            hashMap.put("uid", "" + uid);
            hashMap.put("type", "" + type);
            hashMap.put("page", "" + pageOne);
            hashMap.put("size", "10");
            String verify = JDKUtils.jsonToMD5(hashMap);
            getWalletData(verify, pageOne, uid, type);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, then MainActivity is launched only if
        // needed.
        super.onBackPressed();
        MainActivity.launchIfNoInstance(this);
    }

    @Override
    public void onClick(View view) {
        // Both tab indicators and labels are reset first, then only the clicked tab is highlighted
        // again.
        show_round_one_iv.setVisibility(View.INVISIBLE);
        show_round_two_iv.setVisibility(View.INVISIBLE);
        all_one_tv.setTextColor(getResources().getColor(R.color.black_four));
        effective_one_tv.setTextColor(getResources().getColor(R.color.black_four));
        switch (view.getId()) {
            case R.id.show_all_rly://显示全部
                all_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                show_round_one_iv.setVisibility(View.VISIBLE);
                // Switching to the "all" tab (type "2") empties the type "1" list kept in
                // walletLogBean, then requests page 1.
                if (walletLogBean != null && walletLogBean.getData() != null && walletLogBean.getData().getList() != null && walletLogBean.getData().getList().size() > 0) {
                    walletLogBean.getData().getList().clear();
                }
                loadingPopupView.show();
                type = "2";
                pageOne = 1;
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("app_id", "20000");
                hashMap.put("remote", "drawlist");
                hashMap.put("uid", "" + uid);
                hashMap.put("type", "" + type);
                hashMap.put("page", "" + pageOne);
                hashMap.put("size", "10");
                String verify = JDKUtils.jsonToMD5(hashMap);
                getWalletData(verify, pageOne, uid, type);
                break;
            case R.id.show_effective_rly:
                loadingPopupView.show();
                type = "1";
                pageOne = 1;
                // Switching to type "1" empties the type "2" list kept in myWalletInfoBean before
                // requesting page 1.
                if (myWalletInfoBean != null && myWalletInfoBean.getData() != null && myWalletInfoBean.getData().getList() != null && myWalletInfoBean.getData().getList().size() > 0) {
                    myWalletInfoBean.getData().getList().clear();
                }
                effective_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                show_round_two_iv.setVisibility(View.VISIBLE);
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("app_id", "20000");
                hashMap2.put("remote", "drawlist");
                hashMap2.put("uid", "" + uid);
                hashMap2.put("type", "" + type);
                hashMap2.put("page", "" + pageOne);
                hashMap2.put("size", "10");
                String verify2 = JDKUtils.jsonToMD5(hashMap2);
                getWalletData(verify2, pageOne, uid, type);
                break;
        }
    }
}
