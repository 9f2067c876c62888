/*
 * Shows a paged list of tasks for one task type, fetched from the server as signed JSON POST
 * requests. The type id comes from the launching intent at first and from a popup selector later.
 * Pull-to-refresh reloads page 1, and load-more asks for the next page. The listeners, the popup
 * callback and the response handler share pageNum, typeId, mTaskListBean and numTaskAdapter.
 * initView must bind the views before initData runs, because initData uses top_tv, select_tv and
 * the list view.
 */
package com.welrilix.jingdaka.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.NumTaskAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.TaskListBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.CustomPartShadowPopupView;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表
 */
public class TaskNumActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Pull-to-refresh list that also carries the load-more footer; it is hidden when a page-1
     * response has no tasks.
     */
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;

    /**
     * Accumulated task data: a page-1 response replaces it, and later pages append to its list
     * before the adapter is notified.
     */
    private TaskListBean mTaskListBean;
    private NumTaskAdapter numTaskAdapter;
    private TextView top_tv, select_tv;
    private LinearLayout bar_lly;
    private TextView set_tv;
    private LinearLayout select_ly;
    private ImageView jiaobiao_iv;
    private RelativeLayout top_rl;
    private ImageView back_iv;
    /**
     * Shown in place of the list when page 1 comes back empty.
     */
    private TextView show_error_tv;

    @Override
    public int getLayout() {
        return R.layout.ac_task_num;
    }

    @Override
    public void initData() {

        // May be null if the intent lacks the extra; the request then sends the text "null", since
        // "" + null yields that.
        typeId = getIntent().getStringExtra("type_id");
        // Hidden again in the request's finally block or in onError.
        showLoading();
        if (typeId != null && !StringUtils.isEmpty(typeId)) {
            selectType(typeId);
        }
        // The request is sent before the list is configured; the adapter itself is only created
        // when the first page-1 response arrives.
        getTaskListData(pageNum, typeId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");

        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Emptied before the refetch; the page-1 response then replaces mTaskListBean as a
                // whole.
                if (mTaskListBean != null && mTaskListBean.getData().getList().size() > 0)
                    mTaskListBean.getData().getList().clear();
                pageNum = 1;
                getTaskListData(pageNum, typeId);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; onError steps it back if this page fails.
                pageNum++;
                mRecyclerRefreshLayout.startLoadImg();
                getTaskListData(pageNum, typeId);
            }
        });

    }

    /**
     * 1-based page number of the most recently requested page.
     */
    int pageNum = 1;
    int pageOffset = 0;
    /**
     * Current filter used by refresh and load-more; the method parameters of the same name shadow
     * it.
     */
    String typeId = "";

    /**
     * Builds two maps: map holds the signed fields, and body repeats them and adds sign and token.
     * For page 2 and type 41, both maps carry page "2", type_id "41" and size "10", and sign is
     * JDKUtils.jsonToMD5 of map.
     */
    private void getTaskListData(int page, String typeId) {

        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "tasklist");
        map.put("page", "" + page);
        map.put("type_id", "" + typeId);
        map.put("size", "10");

        Map<String, String> body = new HashMap<>();
        body.put("app_id", "20000");
        body.put("remote", "tasklist");
        // The sign covers map only, so any field added to body without also going into map is left
        // out of the signature.
        body.put("sign", JDKUtils.jsonToMD5(map));
        body.put("type_id", "" + typeId);
        body.put("page", "" + page);
        body.put("size", "10");
        body.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(body);

        // Tagging with the activity lets OkGo cancel this screen's requests by tag.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        String jsonData = response.body();
                        try {
                            JSONObject resultObject = new JSONObject(jsonData);

                            if (TextUtils.isEmpty(jsonData)) {
                                JDKUtils.showShort(TaskNumActivity.this, Config.ErrorText);
                                return;
                            }
                            // getInt and getString throw JSONException when a key is missing; the
                            // catch below swallows it, and finally still stops the loaders.
                            int code = resultObject.getInt("code");
                            String msg = resultObject.getString("msg");
                            // The value is discarded, but a response without "status" still throws
                            // here and skips the data handling.
                            resultObject.getString("status");
                            if (code == 0) {
                                if (code == 0) {
                                    //成功
                                    TaskListBean gsonBean = GsonUtils.fromJson(jsonData, TaskListBean.class);
                                    // Pages after the first assume that an earlier page-1 response
                                    // already set mTaskListBean.
                                    if (page > 1) {
                                        if (gsonBean.getData().getList() != null && gsonBean.getData().getList().size() > 0) {
                                            for (int i = 0; i < gsonBean.getData().getList().size(); i++) {
                                                mTaskListBean.getData().getList().add(gsonBean.getData().getList().get(i));
                                            }
                                            numTaskAdapter.notifyDataSetChanged();
                                        } else {
                                            JDKUtils.showShort(TaskNumActivity.this, "暂无更多数据");
                                        }
                                    } else {
                                        mTaskListBean = gsonBean;
                                        //刷新的逻辑
                                        if (numTaskAdapter != null) {
                                            numTaskAdapter.setData(mTaskListBean);
                                        } else {
                                            numTaskAdapter = new NumTaskAdapter(TaskNumActivity.this, mTaskListBean);
                                            mRecyclerRefreshLayout.setAdapter(numTaskAdapter);
                                        }

                                        // Switches between the list and the empty-state text
                                        // according to the page-1 result.
                                        if (mTaskListBean == null || mTaskListBean.getData().getList().size() == 0) {
                                            mRecyclerRefreshLayout.setVisibility(View.GONE);
                                            show_error_tv.setVisibility(View.VISIBLE);
                                        } else {
                                            mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                            show_error_tv.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                // A non-zero code shows the server message, and the code is passed
                                // to JDKUtils.startLogin.
                                JDKUtils.showShort(TaskNumActivity.this, "获取数据失败," + msg);
                                JDKUtils.startLogin(code, "", TaskNumActivity.this);
                            }


                        } catch (JSONException ev) {
                            ev.printStackTrace();
                        } finally {
                            // Runs for success, error codes and parse failures alike, so the
                            // spinner and the refresh or load-more indicator always stop.
                            hideLoading();
                            mRecyclerRefreshLayout.setPullLoadMoreCompleted();

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String error = response.body();
                        JDKUtils.showShort(TaskNumActivity.this, "" + error);
                        // Steps back only when no later action has changed pageNum. Example:
                        // load-more moves from 2 to 3 and fails, so pageNum goes back to 2 and the
                        // next load-more asks for 3 again. If a refresh has meanwhile reset
                        // pageNum to 1, the value is left alone.
                        if (page > 1 && pageNum == page) {
                            pageNum--;
                        }
                        hideLoading();
                        mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    }
                });
    }

    boolean needsRefresh = true;

    /**
     * 根据类型设置标题
     */
    private void selectType(String typeId) {
        // Maps a type id to the same label on both the header and the selector; an unknown id
        // leaves both texts unchanged.
        if (typeId.equals("42")) {
            top_tv.setText("综合任务");
            select_tv.setText("综合任务");
        } else if (typeId.equals("41")) {
            top_tv.setText("注册下载");
            select_tv.setText("注册下载");

        } else if (typeId.equals("40")) {
            top_tv.setText("网页注册");
            select_tv.setText("网页注册");

        } else if (typeId.equals("39")) {
            top_tv.setText("砍价关注");
            select_tv.setText("砍价关注");

        } else if (typeId.equals("38")) {
            top_tv.setText("认证绑卡");
            select_tv.setText("认证绑卡");

        } else if (typeId.equals("37")) {
            top_tv.setText("长单任务");
            select_tv.setText("长单任务");

        } else if (typeId.equals("37")) {
            top_tv.setText("长单任务");
            select_tv.setText("长单任务");

        } else if (typeId.equals("36")) {
            top_tv.setText("发帖转帖");
            select_tv.setText("发帖转帖");

        } else if (typeId.equals("35")) {
            top_tv.setText("评论点赞");
            select_tv.setText("评论点赞");
        }
    }

    @Override
    public void initView() {
        // Binds every view field; the request callbacks and selectType depend on these being set.
        mRecyclerRefreshLayout = (com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        top_tv = findViewById(R.id.top_tv);
        select_tv = findViewById(R.id.select_tv);
        bar_lly = findViewById(R.id.bar_lly);
        set_tv = findViewById(R.id.set_tv);
        select_ly = findViewById(R.id.select_ly);
        jiaobiao_iv = findViewById(R.id.jiaobiao_iv);
        top_rl = findViewById(R.id.top_rl);
        back_iv = findViewById(R.id.back_iv);
        show_error_tv = findViewById(R.id.show_error_tv);

        // Only the selector and the back arrow react to clicks.
        select_ly.setOnClickListener(this);
        back_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.select_ly:

                // A fresh popup is built on each tap and anchored under set_tv.
                CustomPartShadowPopupView popupView = new CustomPartShadowPopupView(this);
                BasePopupView basePopupView = new XPopup.Builder(this)
                        .atView(set_tv)
                        .asCustom(popupView);
                // A pick resets paging, relabels the header and reloads the list for the chosen
                // type.
                popupView.setSelctOnClick(new CustomPartShadowPopupView.SelectOnClick() {
                    @Override
                    public void selectOnClick(String typeId) {
                        showLoading();
                        selectType(typeId);
                        jiaobiao_iv.setImageResource(R.mipmap.jiaobiao);
                        needsRefresh = true;
                        if (mTaskListBean != null && mTaskListBean.getData().getList().size() > 0)
                            mTaskListBean.getData().getList().clear();
                        // 记住所选类型，供后续刷新和加载更多使用
                        TaskNumActivity.this.typeId = typeId;
                        // A new type always starts again from the first page.
                        pageNum = 1;
                        getTaskListData(pageNum, typeId);
                    }
                }, "1");
                // Shown only after the callback is attached, so every pick reaches the handler.
                basePopupView.show();

                break;

        }
    }
}
