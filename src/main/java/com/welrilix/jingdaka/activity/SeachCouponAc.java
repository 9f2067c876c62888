/*
 * Runs a single-item coupon search for text the user types or pastes, then opens CheckCouponsAc
 * with the first result's sku. initView binds the views and routes all taps to onClick. initData
 * uses those views, so it must run after initView; it then either searches the "data" intent extra
 * at once or brings up the keyboard. searchData shows the shared loading popup, hashes the request
 * fields with getjsonMd5, and passes that hash to getData, which posts the same fields with sign
 * and token. Both network callbacks close the popup. The uid field, read in initData, feeds both
 * parameter maps.
 */
package com.welrilix.jingdaka.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.HomeItemBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//查券
public class SeachCouponAc extends BaseActivity implements View.OnClickListener {


    private String signData = "";
    private String chainSignData = "";
    /**
     * Stays empty until initData reads it from preferences; getjsonMd5 and getData both copy it
     * into their maps.
     */
    private String uid = "";

    /**
     * Holds the text of the latest query; it is overwritten from the input field before each
     * search.
     */
    private String wenan = ""; //查询内容
    //加载弹窗
    private MyLoadingPopupView loadingPopupView;

    private TextView chain_lineReport, chain_end;//链接转换
    private EditText content_ed;//输入框
    private TextView content_end_tv;//自动输出框
    private LinearLayout paste_content_ly, chain_content_ly, clear_content_ly, cope_content_ly, share_friend_ly, share_pyq_ly, start_link_ly;//一键粘贴，转换链接，删除，复制链接，分享给朋友，分享朋友圈，开始采集
    private ImageView back_iv;//返回按钮
    private TextView top_title_tv;//标题
    private LinearLayout lly;
    private String shareImgUrl = "";//分享商品图片
    private String shareContent = "";//分享文案


    @Override
    public int getLayout() {
        return R.layout.ac_seach_coupon;
    }

    /**
     * Sets the title, reads uid, focuses the input, and creates the loading popup. It then chooses
     * between an immediate search and showing the keyboard.
     */
    @Override
    public void initData() {
        top_title_tv.setText("单品查券");
        uid = SPUtils.getInstance().getString("uid");
        content_ed.setCursorVisible(true);
        content_ed.requestFocus();
        // The popup is created only once and reused, so repeated calls keep the same instance that
        // searchData and the callbacks check with isShow.
        if (loadingPopupView == null) {
            loadingPopupView = new MyLoadingPopupView(SeachCouponAc.this);
        }
        // Registers the popup with dismissOnBackPressed(false), so the back key does not close it
        // while a search runs; only getData's callbacks dismiss it.
        new XPopup.Builder(SeachCouponAc.this)
                .dismissOnBackPressed(false)
                .asCustom(loadingPopupView);
        // A non-empty "data" extra is put into the field and searched straight away. A missing or
        // empty extra leads to the keyboard branch instead.
        if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("data"))) {
            content_ed.setText(getIntent().getStringExtra("data"));
            wenan = content_ed.getText().toString();
            // Puts the cursor after the last character; for the text "abc" the selection index is
            // 3.
            content_ed.setSelection(wenan.length());
            if (!TextUtils.isEmpty(wenan)) {

                searchData(wenan);
            }
        } else {
            // Waits 500 ms and then toggles the soft keyboard from the Timer's own thread. The
            // field was focused earlier in this method.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 500);
        }

    }

    /**
     * Finds every view and sets this activity as the click listener. Each view field is null until
     * this runs.
     */
    @Override
    public void initView() {
        chain_lineReport = (TextView) findViewById(R.id.chain_lineReport);
        chain_end = (TextView) findViewById(R.id.chain_end);
        content_ed = (EditText) findViewById(R.id.content_ed);
        content_end_tv = (TextView) findViewById(R.id.content_end_tv);
        paste_content_ly = (LinearLayout) findViewById(R.id.paste_content_ly);
        chain_content_ly = (LinearLayout) findViewById(R.id.chain_content_ly);
        clear_content_ly = (LinearLayout) findViewById(R.id.clear_content_ly);
        cope_content_ly = (LinearLayout) findViewById(R.id.cope_content_ly);
        share_friend_ly = (LinearLayout) findViewById(R.id.share_friend_ly);
        share_pyq_ly = (LinearLayout) findViewById(R.id.share_pyq_ly);
        start_link_ly = (LinearLayout) findViewById(R.id.start_link_ly);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        lly = (LinearLayout) findViewById(R.id.lly);

        chain_lineReport.setOnClickListener(this);
        chain_end.setOnClickListener(this);
        paste_content_ly.setOnClickListener(this);
        chain_content_ly.setOnClickListener(this);
        clear_content_ly.setOnClickListener(this);
        cope_content_ly.setOnClickListener(this);
        share_friend_ly.setOnClickListener(this);
        share_pyq_ly.setOnClickListener(this);
        start_link_ly.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        lly.setOnClickListener(this);


    }

    /**
     * Dispatches taps by view id; ids without a case do nothing here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The two tabs only swap text colours: the tapped one turns red_four and the other
            // turns black_one. No other state changes.
            case R.id.chain_lineReport://链接转换
                chain_lineReport.setTextColor(getResources().getColor(R.color.red_four));
                chain_end.setTextColor(getResources().getColor(R.color.black_one));
                break;
            case R.id.chain_end:
                chain_end.setTextColor(getResources().getColor(R.color.red_four));
                chain_lineReport.setTextColor(getResources().getColor(R.color.black_one));

                break;
            // Fills the field from the clipboard and moves the cursor to the end, or shows a toast
            // when the clipboard is empty. The clipboard is cleared in both branches afterwards.
            case R.id.paste_content_ly:
                String copy = JDKUtils.getCopy(this);
                if (TextUtils.isEmpty(copy)) {
                    JDKUtils.showShort(this, "暂无要粘贴内容");
                } else {
                    content_ed.setText(copy);
                    content_ed.setSelection(copy.length());
                }
                ClipboardUtils.copyText("");
                break;

            // Tapping this layout toggles the keyboard and gives focus back to the input field.
            case R.id.lly:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                content_ed.requestFocus();
                break;
            // Takes the current field text as the query; empty text only shows a prompt. The
            // clipboard is cleared whether or not a search starts.
            case R.id.chain_content_ly:
                wenan = content_ed.getText().toString();
                if (!TextUtils.isEmpty(wenan)) {

                    searchData(wenan);
                } else {
                    JDKUtils.showShort(this, "请输入查询内容");
                }


                ClipboardUtils.copyText("");//粘贴清空复制的文案

                break;

            // Empties the input field, the output view and the clipboard together.
            case R.id.clear_content_ly:
                content_ed.setText("");
                content_end_tv.setText("");
                ClipboardUtils.copyText("");
                break;
            // Copies the output view's text only when it is non-empty; otherwise it shows a toast.
            case R.id.cope_content_ly:
                if (TextUtils.isEmpty(content_end_tv.getText().toString())) {
                    JDKUtils.showShort(this, "暂无要复制内容");
                } else {
                    JDKUtils.copy(this, content_end_tv.getText().toString());
                    JDKUtils.showShort(this, "复制成功");
                }

                break;

            case R.id.back_iv:
                finish();
                break;

        }
    }



    /**
     * 签名
     */
    private String getjsonMd5(int page, String key, String source, String pricefrom, String priceto, String owner, String sortName, String sort, String isCoupon,
                              String isPG, String
                                      isHot, String
                                      pingouPriceStart, String pingouPriceEnd) {

        // Builds the same fields that getData posts, without sign and token, so the hash covers
        // the values that are sent. If either map changes, the other needs the same change.
        HashMap<String, String> param = new HashMap<>();
        param.put("app_id", "20000");
        param.put("remote", "search");
        // Appending "" makes the value a String; a null uid would become the text "null".
        param.put("uid", uid + "");
        param.put("size", "10");

        param.put("page", page + "");
        param.put("source", source + "");
        if (source.equals("3")) {
            boolean istrue = key.contains("u.jd.com") || key.contains("item.jd.com") || key.contains("item.m.jd.com") || key.contains("jingfen.jd.com") || key.contains("re.jd.com") || key.contains("wqitem.jd.com")
                    || key.contains("wqitem.jd.hk");
            if (istrue) {
                List<String> urlStrInString = JDKUtils.getUrlStrInString(key);
                if (urlStrInString != null && urlStrInString.size() > 0) {
                    key = urlStrInString.get(0);
                    param.put("key", key + "");
                } else {
                    param.put("key", key + "");
                }
            } else {
                param.put("key", key + "");
            }

        } else {

            param.put("key", key + "");
        }

        param.put("pricefrom", pricefrom + "");
        param.put("priceto", priceto + "");
        param.put("owner", owner + "");
        param.put("sortName", sortName + "");
        param.put("sort", sort + "");
        param.put("isCoupon", isCoupon + "");
        param.put("isPG", isPG + "");
        param.put("isHot ", isHot + "");
        param.put("pingouPriceStart", pingouPriceStart + "");
        param.put("pingouPriceEnd", pingouPriceEnd + "");


        // Returns JDKUtils' MD5 of the map, which searchData passes on to getData as the sign
        // value.
        return JDKUtils.jsonToMD5(param);
    }

    /**
     * 获取数据搜索
     */
    private void getData(String sign, int page, String key, String source, String pricefrom, String priceto, String owner, String sortName, String sort, String isCoupon,
                         String isPG, String isHot,
                         String pingouPriceStart, String pingouPriceEnd
    ) {

        // Repeats the key handling and field values of getjsonMd5, then adds the sign and the
        // stored token.
        HashMap<String, String> param = new HashMap<>();
        param.put("app_id", "20000");
        param.put("sign", sign);
        param.put("remote", "search");
        param.put("uid", uid + "");
        param.put("size", "10");

        param.put("page", page + "");
        param.put("source", source + "");

        if (source.equals("3")) {
            boolean istrue = key.contains("u.jd.com") || key.contains("item.jd.com") || key.contains("item.m.jd.com") || key.contains("jingfen.jd.com") || key.contains("re.jd.com") || key.contains("wqitem.jd.com")
                    || key.contains("wqitem.jd.hk");
            if (istrue) {
                List<String> urlStrInString = JDKUtils.getUrlStrInString(key);
                if (urlStrInString != null && urlStrInString.size() > 0) {
                    key = urlStrInString.get(0);
                    param.put("key", key + "");
                } else {
                    param.put("key", key + "");
                }
            } else {
                param.put("key", key + "");
            }

        } else {

            param.put("key", key + "");
        }
        param.put("pricefrom", pricefrom + "");
        param.put("priceto", priceto + "");
        param.put("owner", owner + "");
        param.put("sortName", sortName + "");
        param.put("sort", sort + "");
        param.put("isCoupon", isCoupon + "");
        param.put("isPG", isPG + "");
        param.put("isHot ", isHot + "");
        param.put("pingouPriceStart", pingouPriceStart + "");
        param.put("pingouPriceEnd", pingouPriceEnd + "");
        // The token is read from preferences when the request is built, so a login that updates it
        // takes effect on the next search.
        param.put("token", SPUtils.getInstance().getString("token") + "");
        JSONObject jsonObject = new JSONObject(param);
        // Posts the map as a JSON body to Config.UserUrl, with the request tagged by this
        // activity.
        OkGo.<String>post(Config.UserUrl)

                .tag(this)

                .upJson(jsonObject)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {


                        String body = response.body();

                        try {
                            // The body is parsed before the emptiness check. A parse failure falls
                            // to the JSONException handler, and the finally block still closes the
                            // popup.
                            JSONObject jsonObject = new JSONObject(body);
                            if (!TextUtils.isEmpty(body)) {
                                jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                // The code decides the outcome. With 0, the data is parsed into
                                // HomeItemBean; -1 shows the server message; -99 starts the login
                                // flow and shows the message; -10001 and every other code show
                                // "查询为空".
                                int code = jsonObject.getInt("code");

                                if (code == 0) {
                                    if (code == 0) {
                                        HomeItemBean homeItemBean = GsonUtils.fromJson(body, HomeItemBean.class);
                                        // A null or empty list counts as no result. Otherwise only
                                        // the first item is used, even though up to 10 are
                                        // requested.
                                        if (homeItemBean.getData().getList() == null || homeItemBean.getData().getList().isEmpty()) {
                                            JDKUtils.showShort(SeachCouponAc.this, "查询为空");
                                        } else {
                                            Intent intent = new Intent(SeachCouponAc.this, CheckCouponsAc.class);
                                            // Appending "" turns the sku into a String extra named
                                            // "sku", which CheckCouponsAc receives.
                                            intent.putExtra("sku", homeItemBean.getData().getList().get(0).getSku()+"");
                                            startActivity(intent);
                                        }

                                    }
                                } else if (code == -1) {
                                    JDKUtils.showShort(SeachCouponAc.this, msg + "");
                                } else if (code == -10001) {
                                    JDKUtils.showShort(SeachCouponAc.this, "查询为空");
                                } else if (code == -99) {
                                    JDKUtils.startLogin(code, "", SeachCouponAc.this);
                                    JDKUtils.showShort(SeachCouponAc.this, msg + "");
                                } else {
                                    JDKUtils.showShort(SeachCouponAc.this, "查询为空");
                                }
                            } else {
                                JDKUtils.showShort(SeachCouponAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            // The failure is only printed; the user sees no toast in this case.
                            e.printStackTrace();
                        } finally {

                            // Runs after every outcome of the success callback, so the popup
                            // opened in searchData always closes.
                            if (loadingPopupView.isShow()) {
                                loadingPopupView.dismiss();
                            }
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (loadingPopupView.isShow()) {
                            loadingPopupView.dismiss();
                        }
                    }
                });


    }

    /**
     * 搜索
     */
    private void searchData(String wenan) {
        // Showing the popup only when it is hidden avoids a second show call if a search starts
        // while another is pending.
        if (!loadingPopupView.isShow()) {
            loadingPopupView.show();
        }
        // Always asks for page 1 with source "3" and empty filters. The returned hash goes to
        // getData as its sign, together with identical arguments.
        String json = getjsonMd5(1, wenan + "", "3", "", "", "", "", "", "", "", "", "", "");
        getData(json, 1, wenan + "", "3", "", "", "", "", "", "", "", "", "", ""
        );
    }

}
