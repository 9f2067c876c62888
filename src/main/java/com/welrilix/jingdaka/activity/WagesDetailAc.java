/*
 * Shows one task's funding details: a header filled from the webFundsInfo reply, and a paged list
 * of takers from webFundsTakeList. Its actions import rows through WagesImportDataAc, apply one
 * batch price, submit every held row, edit or delete single rows, and share an invite image built
 * from a downloaded QR bitmap. Every request posts JSON to Config.UserUrl with app_id, remote,
 * token and a sign, which JDKUtils.jsonToMD5 computes over a separate map that leaves out the
 * token. webFundStakeListBean and pageOne are the shared list state: deletes, imports and
 * refreshes clear them and reload page 1. Submitting needs the batch-price step first.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.WagesListAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.WebFundStakeListBean;
import com.welrilix.jingdaka.bean.WebFundsTakeUserUpdateBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MobShare;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose five clickable views (back, import, share, batch price, submit) all route through
 * the single onClick switch registered in initView.
 */
public class WagesDetailAc extends BaseActivity implements View.OnClickListener {
    private ImageView back_iv;
    private TextView top_title_tv;
    private TextView top_right_tv;
    private TextView all_expenditure_tv;
    private TextView danjia_tv;
    private TextView person_num_tv;
    private TextView task_label_tv;
    private TextView task_msg_tv;
    private TextView task_mark_tv;
    /**
     * Load-more list; its own refresh gestures are switched off in initData, so it only drives
     * paging through onLoadMore.
     */
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private TextView share_danjia_tv;
    private TextView piliang_danjia_tv;
    private TextView tijiao_shenhe_tv;
    /**
     * Outer refresh control that reloads page 1; it is enabled only while the app bar is fully
     * expanded.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;//刷新
    private AppBarLayout appbar;
    /**
     * Task id as text from the launching Intent; the share and import actions parse it with
     * Integer.valueOf, so those actions need it to hold digits.
     */
    private String taskId = "";
    /**
     * Set from task_name in the info reply and used as the share image title; it stays empty if
     * sharing happens before that reply.
     */
    private String task_name = "";
    /**
     * Last page requested for the list: load-more increments it before sending, a failed load-more
     * steps it back, and every reload resets it to 1.
     */
    private int pageOne = 1;
    /**
     * Batch unit price as formatted text from the info reply; while it is empty the batch-price
     * button does nothing.
     */
    private String allDanjia = "";
    /**
     * Holds the page-1 reply; later pages are appended into its list, and deletes, imports and
     * refreshes clear that list before reloading.
     */
    private WebFundStakeListBean webFundStakeListBean;
    private WagesListAdapter adapter;
    /**
     * Set by the batch-price button and required by submit; only a successful batch submit clears
     * it again.
     */
    private boolean isPldanjia;

    @Override
    public int getLayout() {
        return R.layout.ac_wages_detail;
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        top_right_tv = (TextView) findViewById(R.id.top_right_tv);
        all_expenditure_tv = (TextView) findViewById(R.id.all_expenditure_tv);
        danjia_tv = (TextView) findViewById(R.id.danjia_tv);
        person_num_tv = (TextView) findViewById(R.id.person_num_tv);
        task_label_tv = (TextView) findViewById(R.id.task_label_tv);
        task_msg_tv = (TextView) findViewById(R.id.task_msg_tv);
        task_mark_tv = (TextView) findViewById(R.id.task_mark_tv);
        mRecyclerRefreshLayout = findViewById(R.id.recyclerView);
        share_danjia_tv = (TextView) findViewById(R.id.share_danjia_tv);
        piliang_danjia_tv = findViewById(R.id.piliang_danjia_tv);
        tijiao_shenhe_tv = findViewById(R.id.tijiao_shenhe_tv);
        mSwipeRefreshLayout = findViewById(R.id.refreshLayout);
        appbar = findViewById(R.id.appbar);


        top_right_tv.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        share_danjia_tv.setOnClickListener(this);
        piliang_danjia_tv.setOnClickListener(this);
        tijiao_shenhe_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        top_title_tv.setText("工资详情");
        top_right_tv.setText("导入数据");
        // Read as a String extra; when it is empty, the initial info and list requests below are
        // skipped.
        taskId = getIntent().getStringExtra("taskId");

        adapter = new WagesListAdapter(this, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        // The inner view's swipe and pull refresh are turned off here, leaving load-more as its
        // only gesture while refresh comes from mSwipeRefreshLayout.
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setSwipeRefreshEnable(false);
        mRecyclerRefreshLayout.setRefreshing(false);
        mRecyclerRefreshLayout.setPullRefreshEnable(false);
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // pageOne is advanced before the request; if that page fails, onError in
                // getWebFundsTakeList steps it back, e.g. a failed page 3 returns pageOne to 2 so
                // the next load-more asks for page 3 again.
                mRecyclerRefreshLayout.startLoadImg();
                pageOne = pageOne + 1;
                getWebFundsTakeList(pageOne, 10, taskId);
            }

            @Override
            public void onRefresh() {
                // Same reset as the outer refresh listener, but the adapter is not notified before
                // page 1 arrives.
                if (webFundStakeListBean != null && webFundStakeListBean.getData().getList() != null && webFundStakeListBean.getData().getList().size() > 0) {
                    webFundStakeListBean.getData().getList().clear();
                }
                pageOne = 1;
                getWebFundsTakeList(pageOne, 10, taskId);
            }
        });


        if (!StringUtils.isEmpty(taskId)) {
            // One loading indicator covers both requests; only the list callback hides it, so it
            // stays up until the list answers, whatever the info request does.
            showLoading();
            getWebFundsInfo(taskId);
            getWebFundsTakeList(1, 10, taskId);
        }

        // The adapter reports a row position; that row's id in the held list is sent for deletion,
        // and nothing is sent before the first list reply has arrived.
        adapter.setDeleteOnClick(new WagesListAdapter.DeleteOnClick() {
            @Override
            public void setDeleteOnClick(int deletePosition) {
                if (webFundStakeListBean != null) {
                    showLoading();
                    webDelFundsTakeUser(webFundStakeListBean.getData().getList().get(deletePosition).getId());
                }
            }
        });
        // Row edits from the adapter are sent as given with type false.
        adapter.setReviseOnClick(new WagesListAdapter.ReviseOnClick() {
            @Override
            public void setReviseOnClick(int updateType, List<WebFundsTakeUserUpdateBean> updateData) {
                showLoading();
                webFundsTakeUserUpdate(updateData, false);
            }

        });


        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears and notifies first so the old rows disappear while page 1 is fetched; the
                // list callback stops the spinner on success and on error.
                if (webFundStakeListBean != null && webFundStakeListBean.getData().getList() != null && webFundStakeListBean.getData().getList().size() > 0) {
                    webFundStakeListBean.getData().getList().clear();
                    adapter.notifyDataSetChanged();
                }
                pageOne = 1;
                getWebFundsTakeList(pageOne, 10, taskId);
            }
        });


        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded; any negative offset, meaning
                // partly collapsed, disables the refresh gesture, so pulling down can only start a
                // refresh once the header is fully shown.
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

    }


    /**
     * Fetches the task header. The sign is computed from map alone, so map and paramsMap carry the
     * same fields and values apart from sign and token; the token is sent but never signed.
     */
    private void getWebFundsInfo(String task_id) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "webFundsInfo");
        map.put("task_id", task_id);


        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("remote", "webFundsInfo");
        paramsMap.put("sign", JDKUtils.jsonToMD5(map));
        paramsMap.put("task_id", task_id);
        paramsMap.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(paramsMap);

        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        ILog.e("webFundsInfo:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            String strSttr = jsonObject.getString("msg");
                            if (code == 0) {
                                try {
                                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                    // amounts and price are each passed with 100.0 to
                                    // DoubleUtil.div, and the result goes through DoubleUtil.DFtwo
                                    // before display.
                                    all_expenditure_tv.setText("总支出: " + DoubleUtil.DFtwo(DoubleUtil.div(Double.parseDouble(dataJsonObject.get("amounts").toString()), 100.0)));
                                    // Kept for the batch-price action. A missing key makes get
                                    // throw inside this inner try, which stops filling the
                                    // remaining views; if amounts is missing, allDanjia and
                                    // task_name keep their old values.
                                    allDanjia = DoubleUtil.DFtwo(DoubleUtil.div(Double.parseDouble(dataJsonObject.get("price").toString()), 100.0));
                                    danjia_tv.setText("单价: " + allDanjia);
                                    person_num_tv.setText("上限人数: " + dataJsonObject.get("task_num_limit").toString());
                                    task_label_tv.setText("任务标签: " + dataJsonObject.get("tag_name").toString());
                                    task_msg_tv.setText("任务介绍: " + dataJsonObject.get("task_desc").toString());
                                    task_mark_tv.setText("任务备注: " + dataJsonObject.get("remark").toString());
                                    task_name = dataJsonObject.get("task_name").toString();
                                } catch (Exception e) {
                                }
                            } else {
                                // A non-zero code shows the server message when there is one, then
                                // hands the code to JDKUtils.startLogin with the tag main; the
                                // other request callbacks repeat this pattern.
                                if (!StringUtils.isEmpty(strSttr)) {
                                    JDKUtils.showShort(WagesDetailAc.this, strSttr);
                                }
                                JDKUtils.startLogin(code, "main", WagesDetailAc.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }


    //获取任务出资人列表
    private void getWebFundsTakeList(int page, int size, String task_id) {
        // Requests one page of rows; page and size are both signed and sent, and the reply handler
        // picks append or replace from page.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "webFundsTakeList");
        map.put("task_id", task_id);
        map.put("page", page);
        map.put("size", size);

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("remote", "webFundsTakeList");
        paramsMap.put("sign", JDKUtils.jsonToMD5(map));
        paramsMap.put("token", SPUtils.getInstance().getString("token"));
        paramsMap.put("task_id", task_id);
        paramsMap.put("page", page);
        paramsMap.put("size", size);

        JSONObject jsonObject = new JSONObject(paramsMap);

        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        ILog.e("webFundsTakeList:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {
                                try {
                                    // Parsed a second time, as a bean through Gson; the first
                                    // parse only reads code and msg.
                                    WebFundStakeListBean webFundStakeList = GsonUtils.fromJson(result, WebFundStakeListBean.class);
                                    // Pages after the first append to the rows already held; page
                                    // 1 replaces the whole bean and rebinds the adapter.
                                    if (page > 1) {
                                        if (webFundStakeList.getData().getList() != null && webFundStakeList.getData().getList().size() > 0) {
                                            for (int i = 0; i < webFundStakeList.getData().getList().size(); i++) {
                                                webFundStakeListBean.getData().getList().add(webFundStakeList.getData().getList().get(i));
                                            }
                                            ((SimpleItemAnimator) mRecyclerRefreshLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
                                            // Change animations are disabled just before, so
                                            // notifying the full range after an append does not
                                            // animate every existing row.
                                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                        } else {
                                            // An empty later page shows the no-more-data toast
                                            // only when no rows are held at all.
                                            if (webFundStakeListBean.getData().getList() == null || webFundStakeListBean.getData().getList().size() == 0) {
                                                JDKUtils.showShort(WagesDetailAc.this, "暂无更多数据");
                                            }
                                        }
                                    } else {
                                        // The bean is replaced, its list is handed to the adapter,
                                        // and the adapter is set on the view again before a full
                                        // refresh.
                                        webFundStakeListBean = webFundStakeList;
                                        adapter.setData(webFundStakeListBean.getData().getList());
                                        mRecyclerRefreshLayout.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                }

                            } else {
                                if (!StringUtils.isEmpty(msg)) {
                                    JDKUtils.showShort(WagesDetailAc.this, msg);
                                }
                                JDKUtils.startLogin(code, "main", WagesDetailAc.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs for every reply, whether it parses or not: it ends the
                            // load-more footer, stops the outer spinner, and hides the loading
                            // shown by the initial load, an import return or a delete.
                            mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Rolls back only the page that load-more advanced; if a refresh has
                        // meanwhile reset pageOne to 1, pageOne no longer equals page and is left
                        // alone. Example: pageOne 4 and page 4 fails, so pageOne becomes 3.
                        if (page > 1 && pageOne == page) {
                            pageOne = page - 1;
                        }
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        hideLoading();
                    }

                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                ActivityUtils.finishActivity(this);
                break;
            case R.id.top_right_tv:
                //导入数据
                Intent intent = new Intent(WagesDetailAc.this, WagesImportDataAc.class);
                // The import screen receives the id as an Integer under task_id and is started
                // with request code 100, which onActivityResult answers with a reload.
                intent.putExtra("task_id", Integer.valueOf(taskId));
                ActivityUtils.startActivityForResult(this, intent, 100);
                break;
            case R.id.share_danjia_tv:
                //分享邀请二维码
                showLoading();
                webFundsInviteQrCode(Integer.valueOf(taskId));
                break;
            // Batch mode starts only once the info reply has set allDanjia; the adapter is then
            // given true and that price, and all rows are redrawn.
            case R.id.piliang_danjia_tv:
                //批量单价设置
                if (!StringUtils.isEmpty(allDanjia)) {
                    isPldanjia = true;
                    adapter.setDanjiaData(true, allDanjia);
                    adapter.notifyDataSetChanged();
                }
                break;
            // Submit builds one update entry per held row; without the batch step it only shows a
            // prompt.
            case R.id.tijiao_shenhe_tv:
                //提交审核
                if (isPldanjia) {
                    showLoading();
                    List<WebFundsTakeUserUpdateBean> webFundsTakeUserUpdateBeanList = new ArrayList<>();
                    WebFundsTakeUserUpdateBean webFundsTakeUserUpdateBean;
                    if (webFundStakeListBean != null) {
                        for (int i = 0; i < webFundStakeListBean.getData().getList().size(); i++) {
                            webFundsTakeUserUpdateBean = new WebFundsTakeUserUpdateBean();
                            // money is text that may hold a decimal. It is parsed as a Double,
                            // truncated with intValue and boxed again, so 12.7 becomes 12 and -3.9
                            // becomes -3; empty text sends 0, and non-numeric text throws here.
                            webFundsTakeUserUpdateBean.setMoney(StringUtils.isEmpty(webFundStakeListBean.getData().getList().get(i).getMoney())?0:Integer.valueOf(String.valueOf(Double.valueOf(webFundStakeListBean.getData().getList().get(i).getMoney()).intValue())));
                            // money_settlement follows the same rule: empty text becomes 0, and
                            // anything else is truncated toward zero.
                            webFundsTakeUserUpdateBean.setMoney_settlement(StringUtils.isEmpty(webFundStakeListBean.getData().getList().get(i).getMoney_settlement())?0:Integer.valueOf(String.valueOf(Double.valueOf(webFundStakeListBean.getData().getList().get(i).getMoney_settlement()).intValue())));
                            webFundsTakeUserUpdateBean.setTask_mark(webFundStakeListBean.getData().getList().get(i).getTask_mark());
                            webFundsTakeUserUpdateBean.setTake_id(webFundStakeListBean.getData().getList().get(i).getId());
                            webFundsTakeUserUpdateBeanList.add(webFundsTakeUserUpdateBean);
                        }
                        // type true marks a batch submit, so only its success turns batch mode
                        // off.
                        webFundsTakeUserUpdate(webFundsTakeUserUpdateBeanList, true);
                    }

                } else {
                    JDKUtils.showShort(WagesDetailAc.this, "请操作批量单价");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Last rendered share image, kept so onDestroy can recycle it.
     */
    Bitmap sharePic = null;

    /**
     * Renders the share layout off-screen. The QR bitmap and the two text lines go into a freshly
     * inflated wages_pop_share view, JDKUtils.getViewBitmapTWo turns that view into a bitmap, the
     * bitmap is added to the system image store, and it is then handed to MobShare.shareWX.
     */
    private void makeSharePic(Bitmap bitmap, String text, String text_one) {
        // Makes sure the image directory exists under Config.filePath; mkdirs also creates any
        // missing parent folders.
        String imagePath = Config.filePath + File.separator + "demoapp" + File.separator + "image";
        File appDir = new File(imagePath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.wages_pop_share, null, false);
        ScrollView srll = layout.findViewById(R.id.srll);


        ImageView erweima_img = layout.findViewById(R.id.erweima_img);
        erweima_img.setImageBitmap(bitmap);
        TextView title_tv = layout.findViewById(R.id.title_tv);
        title_tv.setText(text);
        TextView context_tv = layout.findViewById(R.id.context_tv);
        context_tv.setText(text_one);


        sharePic = JDKUtils.getViewBitmapTWo(layout);

        // insertImage titles the entry with the current time in milliseconds and returns its
        // content URI as text, or null when the insert fails. Only a non-null result is resolved
        // to a file path and passed to JDKUtils.updatePhotoMedia.
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), sharePic, System.currentTimeMillis() + "", null);
        if (url != null) {
            File file = new File(JDKUtils.getRealPathFromURI(Uri.parse(url), this));
            JDKUtils.updatePhotoMedia(file, WagesDetailAc.this);
        }
        // Sharing still runs after a failed gallery insert, as long as a bitmap was produced.
        if (sharePic != null) {
            MobShare.shareWX(WagesDetailAc.this, sharePic, "", "DemoApp", "DemoApp");
        }
    }

    //删除出资人
    private void webDelFundsTakeUser(int take_id) {
        // Deletes one row by its id; the sign covers app_id, remote and take_id, and take_id is
        // sent as an int.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "webDelFundsTakeUser");
        map.put("take_id", take_id);

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("remote", "webDelFundsTakeUser");
        paramsMap.put("sign", JDKUtils.jsonToMD5(map));
        paramsMap.put("token", SPUtils.getInstance().getString("token"));
        paramsMap.put("take_id", take_id);

        JSONObject jsonObject = new JSONObject(paramsMap);

        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        ILog.e("webDelFundsTakeUser:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // msg is optional here and read only when present; the other callbacks
                            // use getString, which throws when msg is missing.
                            String msg = null;
                            if (jsonObject.has("msg")) {
                                msg = jsonObject.get("msg").toString();
                            }
                            if (code == 0) {
                                // A successful delete drops all held rows and reloads page 1
                                // rather than removing a single row, so positions again follow the
                                // server order.
                                if (webFundStakeListBean != null && webFundStakeListBean.getData() != null && webFundStakeListBean.getData().getList() != null) {
                                    webFundStakeListBean.getData().getList().clear();
                                }
                                pageOne = 1;
                                getWebFundsTakeList(pageOne, 10, taskId);
                                JDKUtils.showShort(WagesDetailAc.this, "删除成功");

                            } else {
                                if (!StringUtils.isEmpty(msg)) {
                                    JDKUtils.showShort(WagesDetailAc.this, msg);
                                }
                                JDKUtils.startLogin(code, "main", WagesDetailAc.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                    }

                });
    }

    //获取邀请二维码
    private void webFundsInviteQrCode(int task_id) {
        // Asks for the invite QR of the task; task_id arrives as an int parsed from taskId in
        // onClick.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "webFundsInviteQrCode");
        map.put("task_id", task_id);

        HashMap<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("remote", "webFundsInviteQrCode");
        paramsMap.put("sign", JDKUtils.jsonToMD5(map));
        paramsMap.put("token", SPUtils.getInstance().getString("token"));
        paramsMap.put("task_id", task_id);

        JSONObject jsonObject = new JSONObject(paramsMap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        ILog.e("webFundsInviteQrCode：" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            String str = jsonObject.getString("msg");
                            if (code == 0) {
                                // Glide downloads the QR image as a Bitmap. The creator line is
                                // built from the nickname in the AppUserInfo JSON stored in
                                // SPUtils, and the title comes from task_name.
                                JSONObject data = jsonObject.getJSONObject("data");
                                Glide.with(WagesDetailAc.this)
                                        .asBitmap()
                                        .load(data.getString("wx_qr_url"))
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                if (data.has("wx_qr_url")) {
                                                    AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);
                                                    makeSharePic(resource, task_name, "创建人：" + appUserInfoBean.getData().getNickname());
                                                }
                                            }
                                        });
                            } else {
                                if (!StringUtils.isEmpty(str)) {
                                    JDKUtils.showShort(WagesDetailAc.this, str);
                                }
                                JDKUtils.startLogin(code, "main", WagesDetailAc.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Loading is hidden as soon as this reply is handled, while the image
                            // download and sharing continue afterwards.
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                    }
                });
    }

    //更新出资人价格
    private void webFundsTakeUserUpdate(List<WebFundsTakeUserUpdateBean> webFundsTakeUserUpdateBeanList, boolean type) {
        // The list sign has two levels. Each row's four fields are hashed on their own, each hash
        // is stored under its integer index, and that index map is hashed into list_md5. For
        // example, two rows with hashes h0 and h1 give the map {0: h0, 1: h1}, so row order
        // changes the sign.
        String list_md5 = "";
        if (webFundsTakeUserUpdateBeanList != null && webFundsTakeUserUpdateBeanList.size() > 0) {
            HashMap<Object, Object> updateMap = new HashMap<>();
            for (int i = 0; i < webFundsTakeUserUpdateBeanList.size(); i++) {
                HashMap<Object, Object> tempMap = new HashMap<>();
                tempMap.put("money", webFundsTakeUserUpdateBeanList.get(i).getMoney());
                tempMap.put("money_settlement", webFundsTakeUserUpdateBeanList.get(i).getMoney_settlement());
                tempMap.put("take_id", webFundsTakeUserUpdateBeanList.get(i).getTake_id());
                tempMap.put("task_mark", webFundsTakeUserUpdateBeanList.get(i).getTask_mark());
                updateMap.put(i, JDKUtils.jsonToMD5(tempMap));
            }
            list_md5 = JDKUtils.jsonToMD5(updateMap);
        }

        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "webFundsTakeUserUpdate");
        map.put("list", list_md5);


        // The body carries the rows themselves as a JSON array, with the same four keys per row
        // and in the same order as the indexes hashed above.
        JSONArray listJsonArray = new JSONArray();
        JSONObject listJsonObject;
        for (int i = 0; i < webFundsTakeUserUpdateBeanList.size(); i++) {
            listJsonObject = new JSONObject();
            try {
                listJsonObject.put("money", webFundsTakeUserUpdateBeanList.get(i).getMoney());
                listJsonObject.put("money_settlement", webFundsTakeUserUpdateBeanList.get(i).getMoney_settlement());
                listJsonObject.put("take_id", webFundsTakeUserUpdateBeanList.get(i).getTake_id());
                listJsonObject.put("task_mark", webFundsTakeUserUpdateBeanList.get(i).getTask_mark());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listJsonArray.put(listJsonObject);
        }


        HashMap<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("remote", "webFundsTakeUserUpdate");
        // sign comes from map, which holds list_md5 rather than the array that is sent under list.
        paramsMap.put("sign", JDKUtils.jsonToMD5(map));
        paramsMap.put("token", SPUtils.getInstance().getString("token"));
        paramsMap.put("list", listJsonArray);

        JSONObject jsonObject = new JSONObject(paramsMap);
        // 只记录列表内容，不记录 token
        ILog.e(listJsonArray.toString());

        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        ILog.e("webFundsTakeUserUpdate:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {
                                JDKUtils.showShort(WagesDetailAc.this, msg);
                                // Only a batch submit turns batch mode off and passes false with
                                // allDanjia back to the adapter; after a single-row edit the
                                // adapter state stays as it was.
                                if (type) {
                                    isPldanjia = false;
                                    adapter.setDanjiaData(false, allDanjia);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (!StringUtils.isEmpty(msg)) {
                                    JDKUtils.showShort(WagesDetailAc.this, msg);
                                }
                                JDKUtils.startLogin(code, "main", WagesDetailAc.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 100 is the request code used when opening the import screen; a RESULT_OK return
            // clears the held rows and reloads page 1, and the list callback hides the loading
            // shown here.
            case 100:
                if (resultCode == RESULT_OK) {
                    showLoading();
                    if (webFundStakeListBean != null && webFundStakeListBean.getData() != null && webFundStakeListBean.getData().getList() != null) {
                        webFundStakeListBean.getData().getList().clear();
                    }
                    pageOne = 1;
                    getWebFundsTakeList(pageOne, 10, taskId);
                }
                break;

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the pixel memory of the last share image when the screen is destroyed; the
        // bitmap must not be drawn after this.
        if (sharePic != null) {
            sharePic.recycle();
        }
    }
}
