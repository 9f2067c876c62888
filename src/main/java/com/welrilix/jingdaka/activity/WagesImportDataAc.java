/*
 * Lets a user search user records through the webSearchFundsUser call by nickname, phone number or
 * a past project, then send chosen rows with their amounts to one task as a single import request.
 * On start it fetches the past-project list, which fills the history dropdown. The search button
 * or a dropdown pick calls webSearchFundsUser, whose result becomes webSearchFundsUserBean and the
 * adapter's data. The bottom import button, or a per-row import callback from the adapter, builds
 * WebFundsTakeUserUpdateBean rows and passes them to webFundsTakeUserImport. Every request posts a
 * JSON body to Config.UserUrl with app_id, remote, token and a sign computed by JDKUtils.jsonToMD5
 * over a separate map that leaves out the token. An import that accepts at least one row returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.WagesHistoryAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.WebCompanyTaskBean;
import com.welrilix.jingdaka.bean.WebFundsTakeUserUpdateBean;
import com.welrilix.jingdaka.bean.WebSearchFundsUserBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.CustomPopup;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set in initView as the click listener of all six controls, so onClick dispatches on the view id.
 */
public class WagesImportDataAc extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private WagesHistoryAdapter adapter;
    private TextView all_select_tv;//全选
    private TextView import_tv;//导入
    private EditText search_edit;
    private TextView search_tv;
    /**
     * Each dropdown is built on its first tap and then reused, so it keeps the entries it was
     * created with.
     */
    BasePopupView labelPopup, historyPopup;
    private TextView label_one;
    private ImageView back_iv;
    private TextView top_title_tv;
    private LinearLayout label_select_one, history_select_one;
    /**
     * Task names from webHistoryFunds, in server order; position i here matches
     * companyTaskBean.getData().get(i), which is how selectedHistoryIndex maps a picked name back
     * to a task_id.
     */
    List<String> historyNames = new ArrayList<>();
    /**
     * Index of the last pick in the history dropdown; the search button reads it only while
     * history_one shows something other than the default text.
     */
    int selectedHistoryIndex;
    private TextView history_one;
    /**
     * Target task read from the launching intent's task_id extra (0 when absent) and sent with
     * every import.
     */
    private int taskId;

    @Override
    public int getLayout() {
        return R.layout.ac_wages_import_data;
    }

    @Override
    public void initView() {
        label_select_one = findViewById(R.id.label_select_one);
        history_select_one = findViewById(R.id.history_select_one);
        search_edit = findViewById(R.id.search_edit);
        search_tv = findViewById(R.id.search_tv);
        back_iv = findViewById(R.id.back_iv);
        all_select_tv = findViewById(R.id.all_select_tv);
        import_tv = findViewById(R.id.import_tv);
        top_title_tv = findViewById(R.id.top_title_tv);
        history_one = findViewById(R.id.history_one);
        recyclerView = findViewById(R.id.recyclerView);
        label_one = findViewById(R.id.label_one);
        back_iv.setOnClickListener(this);
        search_tv.setOnClickListener(this);
        label_select_one.setOnClickListener(this);
        history_select_one.setOnClickListener(this);
        all_select_tv.setOnClickListener(this);
        import_tv.setOnClickListener(this);

    }

    /**
     * Latest search result; the import button reads each row's check flag and amount strings from
     * here, and a new search clears this list before its request is made.
     */
    private WebSearchFundsUserBean webSearchFundsUserBean;

    @Override
    public void initData() {
        top_title_tv.setText("导入数据");
        taskId = getIntent().getIntExtra("task_id", 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 20pt is converted to pixels and used as the top gap of every row; the other three sides
        // get 0.
        int i = AdaptScreenUtils.pt2Px(20);
        HashMap<String, Integer> data = new HashMap<>();
        data.put("top_space", i);
        data.put("bottom_space", 0);
        data.put("left_space", 0);
        data.put("right_space", 0);
        recyclerView.addItemDecoration(new SpacesItemDecoration(1, data, false));
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is attached to the RecyclerView only after the first successful search, in
        // webSearchFundsUser.
        adapter = new WagesHistoryAdapter(this);
        // The loading view stays up until webHistoryFunds hides it, either in its success finally
        // block or in onError.
        showLoading();
        webHistoryFunds();
        //导入按钮点击
        adapter.setImportOnClick(new WagesHistoryAdapter.ImportOnClick() {
            @Override
            public void setImportOnClick(int index, Double money, Double money_settlement, int id, String task_mark) {
                // Per-row import: it runs only after a search has returned at least one row, and
                // sends just that one row. The amounts the adapter passes in go out as given; only
                // the bulk import path checks them against REGEX_MONEY.
                if (webSearchFundsUserBean != null && webSearchFundsUserBean.getData() != null && webSearchFundsUserBean.getData().size() > 0) {
                    showLoading();
                    List<WebFundsTakeUserUpdateBean> webFundsTakeUserUpdateBeans = new ArrayList<>();
                    WebFundsTakeUserUpdateBean webFundsTakeUserUpdateBean = new WebFundsTakeUserUpdateBean();
                    // Amounts are scaled by 100 and cast to int, so 12.34 goes out as 1234; the
                    // cast drops any fraction left after scaling.
                    webFundsTakeUserUpdateBean.setMoney((int) DoubleUtil.mul(money, 100.0));
                    webFundsTakeUserUpdateBean.setMoney_settlement((int) DoubleUtil.mul(money_settlement, 100.0));
                    webFundsTakeUserUpdateBean.setTask_mark(task_mark);
                    // The row id is stored through setTask_id and later sent under the key uid.
                    webFundsTakeUserUpdateBean.setTask_id(id);
                    webFundsTakeUserUpdateBeans.add(webFundsTakeUserUpdateBean);
                    webFundsTakeUserImport(webFundsTakeUserUpdateBeans, taskId);
                }
            }
        });
    }

    //历史项目以及任务
    WebCompanyTaskBean companyTaskBean = null;

    /**
     * Loads the past projects; on code 0 each task name is appended to historyNames in the order
     * of companyTaskBean's data, which the history dropdown and selectedHistoryIndex rely on.
     */
    private void webHistoryFunds() {
        //签名
        HashMap<Object, Object> paramsSign = new HashMap<>();
        // The sign map holds only app_id and remote; the token is added to the body separately and
        // is not covered by the sign.
        paramsSign.put("app_id", "20000");
        paramsSign.put("remote", "webHistoryFunds");
        HashMap<Object, Object> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "webHistoryFunds");
        params.put("sign", JDKUtils.jsonToMD5(paramsSign));
        params.put("token", SPUtils.getInstance().getString("token"));
        JSONObject data = new JSONObject(params);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(data)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseString = response.body();
                        ILog.e("webHistoryFunds:" + responseString);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseString);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Only code 0 counts as success; any other code shows msg and hands
                            // the code to JDKUtils.startLogin.
                            if (code == 0) {
                                companyTaskBean = GsonUtils.fromJson(responseString, WebCompanyTaskBean.class);
                                if (companyTaskBean != null && companyTaskBean.getData() != null) {
                                    // Names are appended to historyNames rather than replacing it;
                                    // initData is the only caller, so the list is filled once.
                                    for (int i = 0; i < companyTaskBean.getData().size(); i++) {
                                        historyNames.add(companyTaskBean.getData().get(i).getTask_name());
                                    }
                                }
                            } else {
                                hideLoading();
                                JDKUtils.showShort(WagesImportDataAc.this, msg);
                                JDKUtils.startLogin(code, "main", WagesImportDataAc.this);
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks code or msg, ends here; the
                            // finally block still hides the loading view.
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        // Transport failures show Config.ErrorText instead of a server message.
                        JDKUtils.showShort(WagesImportDataAc.this, Config.ErrorText);
                    }
                });
    }

    /**
     * Sends the given rows to task taskId. Callers pass a non-empty list; the sign covers app_id,
     * remote, task_id and a digest of the list, while the body carries the rows themselves as a
     * JSON array.
     */
    private void webFundsTakeUserImport(List<WebFundsTakeUserUpdateBean> webFundsTakeUserUpdateBeans, int taskId) {
        //签名list
        String list = "";
        // The list digest has two levels: each row's uid, money, money_settlement and task_mark
        // map goes through jsonToMD5, the results are keyed by row index 0..n-1, and that map goes
        // through jsonToMD5 again. With no rows, list stays the empty string.
        if (webFundsTakeUserUpdateBeans != null && webFundsTakeUserUpdateBeans.size() > 0) {
            HashMap<Object, Object> webFundsTakeUserUpdateBeanHashMap = new HashMap<>();
            for (int i = 0; i < webFundsTakeUserUpdateBeans.size(); i++) {
                HashMap<Object, Object> webFundsTakeUserUpdateBeanMap = new HashMap<>();
                webFundsTakeUserUpdateBeanMap.put("uid", webFundsTakeUserUpdateBeans.get(i).getTask_id());
                webFundsTakeUserUpdateBeanMap.put("money", webFundsTakeUserUpdateBeans.get(i).getMoney());
                webFundsTakeUserUpdateBeanMap.put("money_settlement", webFundsTakeUserUpdateBeans.get(i).getMoney_settlement());
                webFundsTakeUserUpdateBeanMap.put("task_mark", webFundsTakeUserUpdateBeans.get(i).getTask_mark());
                webFundsTakeUserUpdateBeanHashMap.put(i, JDKUtils.jsonToMD5(webFundsTakeUserUpdateBeanMap));
            }
            list = JDKUtils.jsonToMD5(webFundsTakeUserUpdateBeanHashMap);
        }
        //签名
        HashMap<Object, Object> paramsSign = new HashMap<>();
        paramsSign.put("app_id", "20000");
        paramsSign.put("remote", "webFundsTakeUserImport");
        paramsSign.put("list", list);
        paramsSign.put("task_id", taskId);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "webFundsTakeUserImport");
        params.put("token", SPUtils.getInstance().getString("token"));
        params.put("task_id", taskId);
        // Body rows use the same four keys and values as the signed per-row maps, in the same
        // order, so array index i matches key i in the digest map.
        JSONArray webFundsTakeUserUpdateBeanJSONArray=new JSONArray();
        for (int i = 0; i < webFundsTakeUserUpdateBeans.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid",webFundsTakeUserUpdateBeans.get(i).getTask_id());
                jsonObject.put("money",webFundsTakeUserUpdateBeans.get(i).getMoney());
                jsonObject.put("money_settlement",webFundsTakeUserUpdateBeans.get(i).getMoney_settlement());
                jsonObject.put("task_mark",webFundsTakeUserUpdateBeans.get(i).getTask_mark());
            } catch (JSONException e) {
                // A failed put leaves that row's object partly filled, and it is still added to
                // the array.
                e.printStackTrace();
            }
            webFundsTakeUserUpdateBeanJSONArray.put(jsonObject);
        }

        params.put("list", webFundsTakeUserUpdateBeanJSONArray);
        // The sign is computed only at this point, after list and task_id are already in
        // paramsSign.
        params.put("sign", JDKUtils.jsonToMD5(paramsSign));
        JSONObject data = new JSONObject(params);
        ILog.e(data.toString());

        OkGo.<String>post(Config.UserUrl)
                .tag(WagesImportDataAc.this)
                .upJson(data)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseString = response.body();
                        ILog.e("webFundsTakeUserImport:" + responseString);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseString);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // On code 0 the response must contain a data object; the two counts
                            // default to 0 when their keys are missing.
                            if (code == 0) {
                                StringBuilder stringBuilder = new StringBuilder();
                                JSONObject data = jsonObject.getJSONObject("data");
                                //成功人数
                                int success_total_num = 0;
                                if (data.has("success_total_num")) {
                                    success_total_num = data.getInt("success_total_num");
                                }
                                //失败人数
                                int fail_total_num = 0;
                                if (data.has("fail_total_num")) {
                                    fail_total_num = data.getInt("fail_total_num");
                                }
                                // The nick_name values of failed users are joined with no
                                // separator, and entries without nick_name are skipped.
                                if (data.has("fail_err_msg")) {
                                    if (data.getJSONArray("fail_err_msg").length() > 0) {
                                        for (int j = 0; j < data.getJSONArray("fail_err_msg").length(); j++) {
                                            JSONObject jsonObject1 = data.getJSONArray("fail_err_msg").getJSONObject(j);
                                            if (jsonObject1.has("nick_name")) {
                                                stringBuilder.append(jsonObject1.get("nick_name").toString());
                                            }
                                        }
                                    }
                                }
                                final CustomPopup popup = new CustomPopup(WagesImportDataAc.this, "确定");
                                // Example: with success_total_num 3 and fail_total_num 1, the
                                // dialog shows 3 plus the failed names; with fail_total_num 0 it
                                // shows only the count, even if fail_err_msg listed names.
                                if (fail_total_num > 0) {
                                    popup.setShowData("成功导入：" + success_total_num + "条数据\n异常用户：" + stringBuilder.toString());
                                } else {
                                    popup.setShowData("成功导入：" + success_total_num + "条数据");
                                }

                                // Tapping outside does not close this dialog; what happens next is
                                // decided in the button handler below.
                                new XPopup.Builder(WagesImportDataAc.this).dismissOnTouchOutside(false).asCustom(popup).show();
                                // Copied into a local variable so the anonymous listener can read
                                // it.
                                int finalSuccess_total_num = success_total_num;
                                popup.setPopuOnClick(new CustomPopup.SetPopuOnClick() {
                                    @Override
                                    public void setPopuOnClick() {
                                        popup.dismiss();
                                        // Only when at least one row was imported does the screen
                                        // return RESULT_OK with its launching intent and close;
                                        // with zero successes the user stays on the screen.
                                        if (finalSuccess_total_num > 0) {
                                            Intent intent = getIntent();
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                hideLoading();
                                JDKUtils.showShort(WagesImportDataAc.this, msg);
                                JDKUtils.startLogin(code, "main", WagesImportDataAc.this);
                            }
                        } catch (JSONException e) {
                            // A missing data object or a wrong field type lands here, so no dialog
                            // is shown; the finally block hides the loading view.
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        JDKUtils.showShort(WagesImportDataAc.this, Config.ErrorText);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.import_tv:
                // The adapter's check flag is tested first; all_select_tv sets it through
                // setIsCheck(true).
                if (!adapter.getIsCheck()) {
                    JDKUtils.showShort(WagesImportDataAc.this, "请选择数据");
                    return;
                }
                // If no search has returned rows, the button does nothing and shows no message.
                if (webSearchFundsUserBean != null && webSearchFundsUserBean.getData() != null && webSearchFundsUserBean.getData().size() > 0) {
                    List<WebFundsTakeUserUpdateBean> webFundsTakeUserUpdateBeans = new ArrayList<>();
                    for (int i = 0; i < webSearchFundsUserBean.getData().size(); i++) {
                        if (webSearchFundsUserBean.getData().get(i).getIsCheck()) {
                            // Each checked row needs a dakuan amount that matches
                            // Config.REGEX_MONEY; money_settlement may be null but must match too
                            // if present. The first row that fails stops the whole import, so no
                            // rows are sent.
                            if (webSearchFundsUserBean.getData().get(i).getDakuanMoney() == null || !RegexUtils.isMatch(Config.REGEX_MONEY, webSearchFundsUserBean.getData().get(i).getDakuanMoney())
                                    || (webSearchFundsUserBean.getData().get(i).getMoney_settlement() != null && !RegexUtils.isMatch(Config.REGEX_MONEY, webSearchFundsUserBean.getData().get(i).getMoney_settlement()))) {
                                JDKUtils.showShort(WagesImportDataAc.this, "请输入金额");
                                return;
                            }
                            WebFundsTakeUserUpdateBean webFundsTakeUserUpdateBean = new WebFundsTakeUserUpdateBean();
                            webFundsTakeUserUpdateBean.setMoney((int) DoubleUtil.mul(Double.valueOf(webSearchFundsUserBean.getData().get(i).getDakuanMoney()), 100.0));
                            // A null settlement is sent as 0 and a null task_mark as an empty
                            // string.
                            webFundsTakeUserUpdateBean.setMoney_settlement(webSearchFundsUserBean.getData().get(i).getMoney_settlement() == null ? 0 : (int) DoubleUtil.mul(Double.valueOf(webSearchFundsUserBean.getData().get(i).getMoney_settlement()).doubleValue(), 100.0));
                            webFundsTakeUserUpdateBean.setTask_mark(webSearchFundsUserBean.getData().get(i).getTask_mark() == null ? "" : webSearchFundsUserBean.getData().get(i).getTask_mark());
                            webFundsTakeUserUpdateBean.setTask_id(webSearchFundsUserBean.getData().get(i).getId());
                            webFundsTakeUserUpdateBeans.add(webFundsTakeUserUpdateBean);
                        }
                    }
                    // If no row in the data is checked, the same prompt is shown and no request is
                    // made.
                    if (webFundsTakeUserUpdateBeans.size() > 0) {
                        showLoading();
                        webFundsTakeUserImport(webFundsTakeUserUpdateBeans, taskId);
                    } else {
                        JDKUtils.showShort(WagesImportDataAc.this, "请选择数据");
                    }
                }
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.search_tv:
                String search_type = "";
                String search_key = "";
                // A typed key takes priority over a history pick. search_type is "0" for the
                // nickname label, "1" for the phone label and "2" for a history task id; any other
                // label text leaves it empty.
                search_key = search_edit.getText().toString().trim();
                if (!StringUtils.isEmpty(search_key)) {
                    if (label_one.getText().toString().equals("昵称")) {
                        search_type = "0";
                    } else if (label_one.getText().toString().equals("手机号")) {
                        // With the phone label, the key must pass RegexUtils.isMobileSimple;
                        // otherwise the search stops with a format message.
                        boolean mobileSimple = RegexUtils.isMobileSimple(search_edit.getText().toString().trim());//是否为手机号
                        if (mobileSimple) {
                            search_type = "1";
                        } else {
                            JDKUtils.showShort(WagesImportDataAc.this, "手机号格式不正确");
                            return;
                        }
                    }
                } else {
                    // With an empty box, any history_one text other than the default 历史项目 means a
                    // project was picked, so that project's task_id at selectedHistoryIndex is
                    // searched with type "2".
                    if (!history_one.getText().toString().trim().equals("历史项目")) {
                        search_key = String.valueOf(companyTaskBean.getData().get(selectedHistoryIndex).getTask_id());
                        search_type = "2";
                    } else if (history_one.getText().toString().trim().equals("历史项目") && StringUtils.isEmpty(search_edit.getText().toString().trim())) {
                        JDKUtils.showShort(WagesImportDataAc.this, "请输入内容，或选择历史项目");
                        return;
                    }
                }
                showLoading();
                // Old results are cleared before the request is sent; the adapter gets the new
                // list only when the response arrives.
                if (webSearchFundsUserBean != null && webSearchFundsUserBean.getData() != null && webSearchFundsUserBean.getData().size() > 0) {
                    webSearchFundsUserBean.getData().clear();
                }
                ILog.e("==" + search_type + "==" + search_key);
                webSearchFundsUser(search_type, search_key);
                break;
            case R.id.all_select_tv:
                //全选
                adapter.setIsCheck(true);
                // Redraws every row after the adapter's select-all flag is set.
                adapter.notifyDataSetChanged();
                break;
            case R.id.label_select_one:
                // Picking an entry only changes label_one, and the search button reads that text
                // to choose the search type.
                if (labelPopup == null) {
                    labelPopup = new XPopup.Builder(WagesImportDataAc.this)
                            .atView(label_select_one)
                            .popupPosition(PopupPosition.Bottom)
                            .asAttachList(new String[]{"昵称", "手机号"},
                                    null,
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            label_one.setText(text);
                                        }
                                    })
                            .show();
                } else {
                    labelPopup.show();
                }
                break;
            case R.id.history_select_one:
                // The dropdown opens only after webHistoryFunds has returned names; until then the
                // tap does nothing.
                if (historyNames.size() > 0) {
                    if (historyPopup == null) {
                        historyPopup = new XPopup.Builder(WagesImportDataAc.this)
                                .atView(history_select_one)
                                .popupPosition(PopupPosition.Bottom)
                                .popupWidth(history_select_one.getWidth())
                                .popupHeight(ScreenUtils.getScreenWidth())
                                .asAttachList(
                                        historyNames.toArray(new String[historyNames.size()]),
                                        null,
                                        new OnSelectListener() {
                                            @Override
                                            public void onSelect(int position, String text) {
                                                // Picking a project searches it at once with type
                                                // "2", without pressing the search button; the index
                                                // is also kept for later presses of the search
                                                // button.
                                                selectedHistoryIndex = position;
                                                history_one.setText(text);
                                                showLoading();
                                                if (webSearchFundsUserBean != null && webSearchFundsUserBean.getData() != null && webSearchFundsUserBean.getData().size() > 0) {
                                                    webSearchFundsUserBean.getData().clear();
                                                }
                                                webSearchFundsUser("2", String.valueOf(companyTaskBean.getData().get(selectedHistoryIndex).getTask_id()));
                                            }
                                        })
                                .show();
                    } else {
                        historyPopup.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs a search with the given type and key. On code 0 the parsed result replaces
     * webSearchFundsUserBean and becomes the adapter's data, and the adapter is set on the
     * RecyclerView, which is what first makes the list visible.
     */
    private void webSearchFundsUser(String search_type, String search_key) {
        //签名
        HashMap<Object, Object> paramsSign = new HashMap<>();
        paramsSign.put("app_id", "20000");
        paramsSign.put("remote", "webSearchFundsUser");
        // Both search fields are signed here and also sent in the body.
        paramsSign.put("search_type", search_type);
        paramsSign.put("search_key", search_key);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "webSearchFundsUser");
        params.put("sign", JDKUtils.jsonToMD5(paramsSign));
        params.put("token", SPUtils.getInstance().getString("token"));
        params.put("search_type", search_type);
        params.put("search_key", search_key);
        JSONObject data = new JSONObject(params);
        ILog.e("==" + data.toString());
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(data)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseString = response.body();
                        ILog.e("webSearchFundsUser:" + responseString);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseString);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {
                                webSearchFundsUserBean = GsonUtils.fromJson(responseString, WebSearchFundsUserBean.class);
                                adapter.setData(webSearchFundsUserBean.getData());
                                // setAdapter is called on every successful search, which
                                // reattaches the same adapter instance each time.
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                hideLoading();
                                JDKUtils.showShort(WagesImportDataAc.this, msg);
                                JDKUtils.startLogin(code, "main", WagesImportDataAc.this);
                            }
                        } catch (JSONException e) {
                            // A malformed body leaves the earlier result list, already cleared by
                            // the caller, in place and only hides the loading view.
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        // A transport failure leaves the cleared list as it is and shows
                        // Config.ErrorText.
                        JDKUtils.showShort(WagesImportDataAc.this, Config.ErrorText);
                    }
                });
    }
}
