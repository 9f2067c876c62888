/*
 * Shows two task tabs, type "1" (task id "100") and type "2" (task id "101"). Each tab has a list
 * of task rows, a reward total with a progress bar, and one action button whose label and
 * behaviour follow the server's enroll state. onResume resets to tab "1" and starts getTaskRedList
 * and getTaskInfo side by side. Their OkGo callbacks fill the shared fields inviteTaskData,
 * taskDetailsBean, NewTaskEnroll and VIPTaskEnroll, which onClick and the MyAdapter listeners read
 * to allow or block tab switching, sign-up, submission and withdrawal. Every request posts a JSON
 * body to Config.UserUrl with a sign computed from the same fields minus sign and token.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.InviteTaskRed;
import com.welrilix.jingdaka.bean.TaskDetailsBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.NotificationsUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.popu.CustomPopupFour;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;
import com.welrilix.jingdaka.weight.popu.ShowBottomPopupView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Three roles are combined here. View.OnClickListener handles the header and bottom views
 * registered in initView, SceneRestorable delivers scene parameters to onReturnSceneData, and
 * PermissionCallbacks receives the EasyPermissions results forwarded from
 * onRequestPermissionsResult.
 */
public class UserTaskAc extends BaseActivity implements View.OnClickListener, SceneRestorable, EasyPermissions.PermissionCallbacks {
    private ImageView back_iv, share_iv;
    private TextView title_one_tv, title_two_tv, submit_audit_tv, bar_money_text_1, bar_money_text_4, br_end_tv_1, br_end_tv_4;
    private TextView money_tv, task_title__two_tv, withdraw_tv, last_tv;
    /**
     * Selected tab, "1" or "2". titleChange reads it for highlighting, the submit and tab-two
     * handlers read it for gating, the getTaskInfo callback reads it to pick which enroll field to
     * write, and the row gif listener reads it for routing. onResume puts it back to "1" every
     * time the screen comes to the foreground.
     */
    private String taskTitleType = "1";
    private RecyclerView recyclerView;
    /**
     * Created once in initData and reused. Each successful list response hands it new data and
     * re-attaches it with setAdapter, so rows are rebound from scratch on every load.
     */
    private MyAdapter myAdapter;
    private RelativeLayout bar_rely;
    private NestedScrollView nestedScrollView;
    private LinearLayout all_lly;
    private MyLoadingPopupView loadingPopupView;
    private TextView bar_tv;
    /**
     * Created lazily on the first share tap that passes the permission and notification checks,
     * then shown again on later taps instead of being rebuilt.
     */
    ShowBottomPopupView sharePopup;

    /**
     * Parsed result of the last successful taskinfo response. The tab handlers set it to null
     * before requesting the other tab's info, so it never mixes the two task ids for long.
     */
    private TaskDetailsBean taskDetailsBean;
    /**
     * Enroll state of task "100" as the server reports it ("0" to "4"). "0" lets the submit button
     * start a sign-up. A successful apply moves it to "1" locally, without waiting for a new
     * taskinfo response.
     */
    private String NewTaskEnroll = "0";
    /**
     * Enroll state of task "101". "0" means sign-up, "1" means signed up and ready to submit, and
     * "2" is set locally after a successful submit. Higher values only produce toasts in onClick.
     */
    private String VIPTaskEnroll = "0";

    /**
     * While true, the next successful list response scrolls the NestedScrollView to the top, but
     * only once the RecyclerView reports a width above 50 px. Otherwise the flag stays true and a
     * later load tries again.
     */
    private Boolean firstInScroll = true;
    /**
     * Guards the one-time capture of barTextOffset and barWidth. That capture happens in the first
     * list response with token_valid 1, and whatever widths the views report at that moment are
     * kept for the life of the activity.
     */
    private Boolean firstInBar = true;
    /**
     * Last parsed task list. MyAdapter.setData receives this same object, so clearing its list in
     * a tab handler also changes what the adapter reads. onClick uses it to require every row to
     * be complete before switching to tab two, submitting, or opening the wallet.
     */
    InviteTaskRed inviteTaskData;
    /**
     * Half of bar_money_text_4's width minus 10 px. It shifts the amount and count labels back
     * from the bar tip, so they sit over the end of the filled part instead of starting at it.
     */
    int barTextOffset = 0;
    /**
     * Full width of bar_rely, used as the width of a fully filled bar and divided by the task
     * count to get the width of one task segment.
     */
    int barWidth = 0;

    /**
     * Short share link. It stays empty until the shorturl request succeeds, and the share handler
     * sends that request only while it is empty. The popup gets the value current at tap time, so
     * the first tap passes the empty string because its request has only just been sent.
     */
    String shortUrl = "";

    @Override
    public int getLayout() {
        return R.layout.ac_user_task;
    }


    /**
     * Builds the adapter once and configures recyclerView, so it relies on initView having already
     * bound that view.
     */
    @Override
    public void initData() {
        if (myAdapter == null) {
            myAdapter = new MyAdapter(UserTaskAc.this);
        }
        // Vertical scrolling of the list itself is switched off. All rows are laid out at full
        // height and the surrounding NestedScrollView does the scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(UserTaskAc.this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //listView的间隔  间隔负责Recyclerview布局的间隔，并不负责Recyclerview内item的布局修改，若需要更改item，请前往对应的item布局文件更改。
        Map<String, Integer> space_valueMap = new HashMap<>();
        // The map gives SpacesItemDecoration a 20 top spacing and zero on the other sides.
        space_valueMap.put("top_space", 20);
        space_valueMap.put("bottom_space", 0);
        space_valueMap.put("left_space", 0);
        space_valueMap.put("right_space", 0);
        recyclerView.addItemDecoration(new SpacesItemDecoration(1, space_valueMap, false));
    }

    /**
     * Binds views by id and registers this activity as click listener on the two tabs, the back
     * and share icons, the submit button and the withdraw text. The bar and money views stay
     * non-clickable and are only written by the list callback.
     */
    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        title_one_tv = findViewById(R.id.title_one_tv);
        title_two_tv = findViewById(R.id.title_two_tv);
        money_tv = findViewById(R.id.money_tv);
        share_iv = findViewById(R.id.share_iv);
        submit_audit_tv = findViewById(R.id.submit_audit_tv);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setFocusable(false);
        bar_tv = findViewById(R.id.bar_tv);
        bar_rely = findViewById(R.id.bar_rely);
        nestedScrollView = findViewById(R.id.nestedScrollView);

        bar_money_text_1 = findViewById(R.id.bar_money_text_1);
        bar_money_text_4 = findViewById(R.id.bar_money_text_4);
        task_title__two_tv = findViewById(R.id.task_title__two_tv);

        withdraw_tv = findViewById(R.id.withdraw_tv);

        br_end_tv_1 = findViewById(R.id.br_end_tv_1);
        br_end_tv_4 = findViewById(R.id.br_end_tv_4);

        all_lly = findViewById(R.id.all_lly);
        last_tv = findViewById(R.id.last_tv);

        back_iv.setOnClickListener(this);
        title_one_tv.setOnClickListener(this);
        title_two_tv.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        submit_audit_tv.setOnClickListener(this);
        withdraw_tv.setOnClickListener(this);

    }

    /**
     * The system back press runs the default handling and then MainActivity.v, the same pair of
     * steps the back icon runs in onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.v(UserTaskAc.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same behaviour as onBackPressed, with finish called directly.
            case R.id.back_iv:
                finish();
                MainActivity.v(UserTaskAc.this);
                break;
            // Switches to tab one with no login check. It shows the loader, highlights the tab,
            // clears the rows of the previous tab, resets the button label to "报名", then requests
            // the type "1" list and the info for task "100". Both requests run side by side, and
            // the first to finish dismisses the loader in its finally block.
            case R.id.title_one_tv:
                firstInScroll = true;
                loadingPopupView.show();
                this.taskTitleType = "1";
                titleChange();
                // The clear only runs when a previous list exists and is non-empty. Since the
                // adapter shares this list, the rows of the old tab stop being counted by the
                // completion checks until the new response replaces inviteTaskData.
                if (inviteTaskData != null) {
                    if (inviteTaskData.getData().getList().size() > 0) {
                        inviteTaskData.getData().getList().clear();
                    }
                }
                submit_audit_tv.setText("报名");

                getTaskRedList("1");
                if (taskDetailsBean != null) {
                    taskDetailsBean = null;
                }
                getTaskInfo("100");
                break;
            // Tab two needs stored AppUserInfo, otherwise JDKUtils.startLogin is called with -99.
            // When coming from tab one it needs a loaded list with no row whose complete flag is
            // "0". Example: rows flagged "1","0","1" stop at the second row with a toast, and a
            // null inviteTaskData stops with Config.ErrorText.
            case R.id.title_two_tv:
                String data = SPUtils.getInstance().getString("AppUserInfo");
                if (!StringUtils.isEmpty(data)) {
                    // The row check applies only while tab one is selected. Tapping tab two while
                    // already on it skips straight to the VIP check and reloads.
                    if (taskTitleType.equals("1")) {
                        if (inviteTaskData == null) {
                            JDKUtils.showShort(UserTaskAc.this, Config.ErrorText);
                            return;
                        }
                        if (inviteTaskData.getData() != null && inviteTaskData.getData().getList() != null) {
                            if (inviteTaskData.getData().getList().size() > 0) {
                                for (int i = 0; i < inviteTaskData.getData().getList().size(); i++) {
                                    if (inviteTaskData.getData().getList().get(i).getComplete().equals("0")) {
                                        JDKUtils.showShort(UserTaskAc.this, "请先完成新人任务");
                                        return;
                                    }
                                }
                            }
                        }

                    }

                    // Users whose is_agent is not "1" get a two-button popup and the tab is not
                    // switched. The right button opens UpgradeVIPAc and the left button only
                    // dismisses. If parsing gives null, the code falls through and switches tabs.
                    AppUserInfoBean bean = GsonUtils.fromJson(data, AppUserInfoBean.class);
                    if (bean != null) {
                        if (!bean.getData().getIs_agent().equals("1")) {
                            CustomPopupFour popupTwo = new CustomPopupFour(UserTaskAc.this);
                            String title = "";
                            String content = "该任务需要VIP会员完成";
                            String LeftText = "取消";
                            String rightText = "好的";
                            popupTwo.setText(title, content, LeftText, rightText);
                            popupTwo.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {
                                @Override
                                public void setPopText1OnClick() {
                                    popupTwo.dismiss();
                                }
                            });

                            popupTwo.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {
                                @Override
                                public void setPopText2OnClick() {
                                    startActivity(new Intent(UserTaskAc.this, UpgradeVIPAc.class));
                                    popupTwo.dismiss();
                                }
                            });
                            // Touching outside does not close the popup, so the user has to pick
                            // one of its two buttons.
                            new XPopup.Builder(UserTaskAc.this).dismissOnTouchOutside(false).asCustom(popupTwo).show();
                            return;
                        }
                    }

                    // Same reset sequence as tab one, but for task "101" and list type "2". The
                    // info request is sent before the list request, but both run side by side so
                    // their callbacks can arrive in either order.
                    firstInScroll = true;
                    loadingPopupView.show();
                    this.taskTitleType = "2";
                    titleChange();
                    if (inviteTaskData != null) {
                        if (inviteTaskData.getData().getList().size() > 0) {
                            inviteTaskData.getData().getList().clear();
                        }
                    }
                    submit_audit_tv.setText("报名");
                    if (taskDetailsBean != null) {
                        taskDetailsBean = null;
                    }
                    getTaskInfo("101");
                    getTaskRedList("2");
                } else {
                    JDKUtils.startLogin(-99, "", UserTaskAc.this);
                }
                break;
            // Without stored AppUserInfo this opens WXLoginActivity directly with a toast, unlike
            // the tab-two and share handlers, which go through JDKUtils.startLogin. Otherwise the
            // action depends on the selected tab and that tab's enroll state.
            case R.id.submit_audit_tv:
                String AppUserInfo = SPUtils.getInstance().getString("AppUserInfo");
                if (StringUtils.isEmpty(AppUserInfo)) {
                    JDKUtils.showShort(UserTaskAc.this, "请先登录");
                    Intent intent = new Intent(UserTaskAc.this, WXLoginActivity.class);
                    startActivity(intent);
                } else {
                    if (taskTitleType.equals("1")) {
                        // Tab one, state "0": sign-up for task "100" is allowed only when the list
                        // is loaded and no row has complete "0". States "1" and "2" give the same
                        // in-review toast, and "3" and "4" give their own toasts.
                        if (NewTaskEnroll.equals("0")) {
                            if (inviteTaskData == null) {
                                JDKUtils.showShort(UserTaskAc.this, Config.ErrorText);
                                return;
                            }
                            if (inviteTaskData.getData() != null && inviteTaskData.getData().getList() != null) {
                                if (inviteTaskData.getData().getList().size() > 0) {
                                    for (int i = 0; i < inviteTaskData.getData().getList().size(); i++) {
                                        if (inviteTaskData.getData().getList().get(i).getComplete().equals("0")) {
                                            JDKUtils.showShort(UserTaskAc.this, "请先完成任务");
                                            return;
                                        }
                                    }
                                }
                            }
                            loadingPopupView.show();
                            // The signed map holds exactly the fields baoMingTaskData puts in the
                            // body, minus sign and token. Any change to these keys or values has
                            // to be made in both places, or the sign no longer matches the body.
                            Map<String, String> map = new HashMap<>();
                            map.put("app_id", "20000");
                            map.put("remote", "taskapply");
                            map.put("id", "100");
                            map.put("uid", "" + SPUtils.getInstance().getString("uid"));
                            String sign = JDKUtils.jsonToMD5(map);
                            baoMingTaskData(sign, "100");
                        } else if (NewTaskEnroll.equals("1")) {
                            JDKUtils.showShort(UserTaskAc.this, "任务审核中");
                        } else if (NewTaskEnroll.equals("2")) {
                            JDKUtils.showShort(UserTaskAc.this, "任务审核中");
                        } else if (NewTaskEnroll.equals("3")) {
                            JDKUtils.showShort(UserTaskAc.this, "任务已完成");
                        } else if (NewTaskEnroll.equals("4")) {
                            JDKUtils.showShort(UserTaskAc.this, "任务已拒绝");
                        }
                    } else if (taskTitleType.equals("2")) {
                        // Tab two, state "0": signs up for task "101" without checking rows,
                        // because the tasks are done after sign-up.
                        if (VIPTaskEnroll.equals("0")) {
                            loadingPopupView.show();
                            Map<String, String> map = new HashMap<>();
                            map.put("app_id", "20000");
                            map.put("remote", "taskapply");
                            map.put("id", "101");
                            map.put("uid", "" + SPUtils.getInstance().getString("uid"));
                            String sign = JDKUtils.jsonToMD5(map);
                            baoMingTaskData(sign, "101");
                        } else if (VIPTaskEnroll.equals("1")) {
                            //提交数据
                            if (inviteTaskData != null && inviteTaskData.getData() != null && inviteTaskData.getData().getList() != null) {
                                // State "1" means signed up. Every loaded row must be complete
                                // before submitting. If no list is loaded the check is skipped
                                // entirely and the submit goes ahead.
                                if (inviteTaskData.getData().getList().size() > 0) {
                                    for (int i = 0; i < inviteTaskData.getData().getList().size(); i++) {
                                        if (inviteTaskData.getData().getList().get(i).getComplete().equals("0")) {
                                            JDKUtils.showShort(UserTaskAc.this, "请先完成任务");
                                            return;
                                        }
                                    }
                                }
                            }

                            loadingPopupView.show();
                            Map<String, String> map = new HashMap<>();
                            map.put("app_id", "20000");
                            map.put("remote", "tasksubmit");
                            map.put("id", "101");
                            map.put("uid", "" + SPUtils.getInstance().getString("uid"));
                            // The same info_more string goes into the signed map and, through
                            // taskSubmitData, into the body, so the two literals must stay
                            // identical.
                            map.put("info_more", "{\"156\":\"1\"}");
                            String sign = JDKUtils.jsonToMD5(map);
                            taskSubmitData(sign, "{\"156\":\"1\"}", "101");
                        } else if (VIPTaskEnroll.equals("2")) {
                            JDKUtils.showShort(UserTaskAc.this, "任务审核中");
                        } else if (VIPTaskEnroll.equals("3")) {
                            JDKUtils.showShort(UserTaskAc.this, "任务已完成");
                        } else if (VIPTaskEnroll.equals("4")) {
                            JDKUtils.showShort(UserTaskAc.this, "任务已拒绝");
                        }
                    }
                }

                break;
            // Sharing needs a stored user and JDKUtils.getPERMS returning true; if it returns
            // false, this handler does nothing further. With notifications disabled, a confirm
            // dialog asks the user to enable them through JDKUtils.requestNotify instead of
            // sharing.
            case R.id.share_iv:
                String AppUserInfo2 = SPUtils.getInstance().getString("AppUserInfo");
                if (StringUtils.isEmpty(AppUserInfo2)) {
                    JDKUtils.startLogin(-99, "", UserTaskAc.this);
                } else {
                    if (JDKUtils.getPERMS(UserTaskAc.this)) {
                        boolean r = NotificationsUtils.isNotificationEnabled(UserTaskAc.this);
                        if (r) {//有通知权限

                            AppUserInfoBean bean = GsonUtils.fromJson(AppUserInfo2, AppUserInfoBean.class);
                            // The long link joins Config.WebHost with the user's invitation code.
                            // The shorturl request, signed over this same URL, is sent only while
                            // no short link is cached.
                            String United = Config.WebHost + "/usertasks?invitation_code=" + bean.getData().getInvitation_code();
                            if (StringUtils.isEmpty(shortUrl)) {
                                getShareLinkData(getStareUrlMd5(United), United);
                            }

                            // XPopup.Builder.asCustom binds the popup's settings once, on
                            // creation. dismissOnBackPressed(false) keeps the back key from
                            // closing it, and later taps only call show.
                            if (sharePopup == null) {
                                sharePopup = new ShowBottomPopupView(UserTaskAc.this, UserTaskAc.this);
                                new XPopup.Builder(UserTaskAc.this)
                                        .dismissOnBackPressed(false)//按返回键时不关闭弹窗
                                        .asCustom(sharePopup);
                                sharePopup.show();
                            } else {
                                sharePopup.show();
                            }
                            String UnionParams = "/pages/userTasks/index?invitation_code=" + bean.getData().getInvitation_code();
                            // setData runs after show on every tap, so the popup gets the
                            // invitation-code mini-page path, the agent host and the current
                            // shortUrl. JDKUtils.captureAllBitmap is evaluated again on each tap.
                            sharePopup.setData(loadingPopupView, "", "userTask", "", JDKUtils.captureAllBitmap(UserTaskAc.this, 110), United, "超级红包 超级补贴", "火速来领", "" + bean.getData().getAgent_host(), "", "", UnionParams, "" + shortUrl, "", "", "");
                        } else {
                            ///没有通知权限
                            new XPopup.Builder(UserTaskAc.this)
                                    .dismissOnTouchOutside(false)
                                    .asConfirm("", "佣金实时提醒，请开启通知", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Confirming only starts the notification request. The
                                            // user has to tap share again afterwards to reach the
                                            // popup.
                                            JDKUtils.requestNotify(UserTaskAc.this);
                                        }
                                    })
                                    .show();
                        }
                    }
                }
                break;
            // Opens MyWalletAc only when a list is loaded and no row has complete "0". An empty
            // list passes the check and opens the wallet, and an unloaded list does nothing.
            case R.id.withdraw_tv:
                if (inviteTaskData != null && inviteTaskData.getData() != null && inviteTaskData.getData().getList() != null) {
                    for (int i = 0; i < inviteTaskData.getData().getList().size(); i++) {
                        if (inviteTaskData.getData().getList().get(i).getComplete().equals("0")) {
                            JDKUtils.showShort(UserTaskAc.this, "您还有任务没有完成哦");
                            return;
                        }
                    }
                    startActivity(new Intent(UserTaskAc.this, MyWalletAc.class));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only permanently denied permissions lead anywhere: a dialog pointing to app settings with
     * Config.PermissionsStr as its rationale. Denials that can still be asked again are ignored.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        String PermissionsStr = Config.PermissionsStr;
        if (EasyPermissions.somePermissionPermanentlyDenied(UserTaskAc.this, perms)) {
            new AppSettingsDialog.Builder(UserTaskAc.this).setRationale(PermissionsStr).setTitle("需要权限").build().show();
        }
    }

    /**
     * Nothing resumes after a grant; the user repeats the share tap.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, UserTaskAc.this);
    }


    /**
     * Runs on every return to the foreground, for example back from UpgradeVIPAc or a task screen.
     * Any tab-two selection is dropped and both tab-one requests are sent again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The loader is created once and kept. Back does not dismiss it, so only the request
        // callbacks close it. Every click path and callback that calls loadingPopupView relies on
        // this having run first.
        if (loadingPopupView == null) {
            loadingPopupView = new MyLoadingPopupView(UserTaskAc.this);
            new XPopup.Builder(UserTaskAc.this).dismissOnBackPressed(false).asCustom(loadingPopupView);
        }
        loadingPopupView.show();

        // Reloads the animated share icon on each resume.
        JDKUtils.loadGIF(UserTaskAc.this, R.mipmap.task_8, share_iv);

        this.taskTitleType = "1";
        titleChange();
        getTaskRedList(taskTitleType);

        firstInScroll = true;
        getTaskInfo("100");


    }

    /**
     * Highlights title_one_tv with the red_six background when taskTitleType is "1". Any other
     * value highlights title_two_tv, and the other tab gets a cleared background and red text.
     */
    @SuppressLint("ResourceAsColor")
    private void titleChange() {
        if (taskTitleType.equals("1")) {
            title_two_tv.setBackground(null);
            title_two_tv.setTextColor(getResources().getColor(R.color.red_16));

            title_one_tv.setBackground(getResources().getDrawable(R.drawable.red_six));
            title_one_tv.setTextColor(getResources().getColor(R.color.white));
        } else {
            title_one_tv.setBackground(null);
            title_one_tv.setTextColor(getResources().getColor(R.color.red_16));
            title_two_tv.setBackground(getResources().getDrawable(R.drawable.red_six));
            title_two_tv.setTextColor(getResources().getColor(R.color.white));

        }
    }

    /**
     * Copies scene parameters into string pairs, with each value stringified, and shows the
     * loader, creating it first if onResume has not. This builder does not set
     * dismissOnBackPressed(false). Nothing here dismisses the loader; only the finally blocks of
     * the request callbacks do.
     */
    @Override
    public void onReturnSceneData(Scene scene) {
        if (scene != null) {
            Map<String, String> v2map = new HashMap<>();
            Map<String, ?> params = scene.getParams();
            if (params != null) {
                for (Map.Entry<String, ?> p : params.entrySet()) {
                    v2map.put("" + p.getKey(), "" + p.getValue());
                }
                if (loadingPopupView == null) {
                    loadingPopupView = new MyLoadingPopupView(UserTaskAc.this);
                    new XPopup.Builder(UserTaskAc.this).asCustom(loadingPopupView);
                }
                if (!loadingPopupView.isShow()) {
                    loadingPopupView.show();
                }

            }
        }
    }
    /* ---------------------网络请求----------------------------------- */

    /**
     * 获取任务列表
     *
     * @param taskType 1新人任务 2 VIP任务
     */
    @SuppressLint("NewApi")
    private void getTaskRedList(String taskType) {

        // The signed map has the same four fields as the body built next; the body adds sign and
        // token. Any field added to one map must be added to the other.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "userTask");
        map.put("task_type", taskType);

        map.put("uid", "" + SPUtils.getInstance().getString("uid"));
        String sign = JDKUtils.jsonToMD5(map);

        Map<String, String> mapR = new HashMap<>();
        mapR.put("app_id", "20000");
        mapR.put("remote", "userTask");
        mapR.put("sign", sign);
        mapR.put("uid", "" + SPUtils.getInstance().getString("uid"));
        mapR.put("task_type", taskType);
        mapR.put("token", "" + SPUtils.getInstance().getString("token"));

        // The map is posted as a JSON body. tag(this) groups the request under this activity so
        // OkGo can cancel it by tag.
        JSONObject jsonObject = new JSONObject(mapR);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (loadingPopupView.isShow()) {
                            loadingPopupView.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = (String) response.body();

                        try {
                            // getInt and getString throw JSONException when code, msg or status is
                            // missing. A body without status is therefore dropped before the code
                            // is checked, and the finally block still dismisses the loader.
                            final JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            String status = jsonObject.getString("status");
                            if (code != 0) {
                                // Only code -99 leads anywhere, to WXLoginActivity for result with
                                // request code 0. Other nonzero codes are silent.
                                if (code == -99) {
                                    Intent intent = new Intent(UserTaskAc.this, WXLoginActivity.class);
                                    startActivityForResult(intent, 0);
                                }
                            } else {
                                if (code == 0) {
                                    // The Gson result replaces the shared list object. Rows with
                                    // task id "0" are removed as the loop walks the list, so they
                                    // are left out of rendering and of the totals below.
                                    inviteTaskData = GsonUtils.fromJson(json, InviteTaskRed.class);
                                    for (int i = 0; i < inviteTaskData.getData().getList().size(); i++) {
                                        if (inviteTaskData.getData().getList().get(i).getTask_id().equals("0")) {
                                            inviteTaskData.getData().getList().remove(i);
                                        }
                                    }
                                    recyclerView.setFocusable(false);
                                    // The adapter gets the new object and the tab type this
                                    // request was made for, not the tab selected now. setAdapter
                                    // then forces a full rebind.
                                    myAdapter.setData(inviteTaskData);
                                    myAdapter.setTaskType(taskType);
                                    recyclerView.setAdapter(myAdapter);
                                    recyclerView.setFocusable(false);

                                    //设置最后天数文本

                                    if (taskType.equals("2")) {
                                        // Days left for the VIP task, counted from
                                        // registrationtime in seconds over a 30-day window. The
                                        // current time in milliseconds loses its last three digits
                                        // to become seconds. Example: 129600 s elapsed divided by
                                        // 86400 gives 1.5, rounded up to 2, and 30 - 2 shows 28. A
                                        // result of zero or less shows 0.
                                        if (inviteTaskData.getData().getRegistrationtime() != null && !StringUtils.isEmpty(inviteTaskData.getData().getRegistrationtime())) {
                                            long now = TimeUtils.getNowMills();
                                            String timeLong = String.valueOf(now);
                                            if (timeLong.length() > 3) {
                                                String timestampStr = timeLong.substring(0, timeLong.length() - 3);
                                                long timeStamp = Integer.valueOf(timestampStr);
                                                long noWTime = timeStamp - Integer.valueOf(inviteTaskData.getData().getRegistrationtime());
                                                int taskAllTime = 30;
                                                double div = DoubleUtil.div(noWTime, 60 * 60 * 24);
                                                int i = (int) Math.ceil(div);
                                                int tian = taskAllTime - i;
                                                if (tian > 0) {
                                                    last_tv.setText("剩余天数：" + tian);
                                                } else {
                                                    last_tv.setText("剩余天数：0");
                                                }
                                            }
                                            last_tv.setVisibility(View.VISIBLE);
                                        } else {
                                            last_tv.setVisibility(View.GONE);
                                        }
                                    } else {
                                        last_tv.setVisibility(View.GONE);
                                    }
                                    // token_valid picks the mode. 0 shows the sum of all rewards
                                    // as what can be earned. 1 shows the earned amount with a
                                    // progress bar. Any other value leaves money_tv, the title and
                                    // the bar untouched.
                                    int token_valid = Integer.valueOf(inviteTaskData.getData().getToken_valid()); //  0 任务赚取  1已赚取
                                    if (token_valid == 0) {
                                        //设置 任务赚取总额 和显示
                                        task_title__two_tv.setText("任务赚取总额");
                                        // Adds every row with a non-empty reward. The regex strips
                                        // digits and the dot to leave the fractional part.
                                        // Example: 12.5 leaves "5", length 1, so "12.50" is shown,
                                        // and 12.0 shows "12.00". Longer fractions go through
                                        // DoubleUtil.DFtwo with a "0" appended.
                                        Double totalAll = 0.0;
                                        for (int i = 0; i < inviteTaskData.getData().getList().size(); i++) {
                                            if (inviteTaskData.getData().getList().get(i).getReward() != null && !StringUtils.isEmpty(inviteTaskData.getData().getList().get(i).getReward())) {
                                                totalAll = DoubleUtil.add(Double.valueOf(inviteTaskData.getData().getList().get(i).getReward()), totalAll);
                                            }
                                        }
                                        String strA = String.valueOf(totalAll);
                                        String str = strA.replaceAll("\\d+\\.", "");//取. 后字符串
                                        if(str.length()<2){
                                            money_tv.setText(totalAll+"0");
                                        }else {
                                            money_tv.setText(DoubleUtil.DFtwo(totalAll) + "0");
                                        }


                                        // In this mode the bar's start label shows zero amount and
                                        // zero count, and the end label shows the full total. The
                                        // bar width itself is not changed here.
                                        bar_money_text_1.setText("¥ 0");
                                        bar_money_text_1.setVisibility(View.VISIBLE);
                                        br_end_tv_1.setVisibility(View.VISIBLE);
                                        br_end_tv_1.setText("0个");

                                        bar_money_text_4.setVisibility(View.VISIBLE);
                                        bar_money_text_4.setText("￥" + totalAll);
                                        br_end_tv_4.setVisibility(View.VISIBLE);

                                    } else if (token_valid == 1) {
                                        //设置已赚总额
                                        task_title__two_tv.setText("已赚取总额");
                                        // Widths are read only once, on the first token_valid 1
                                        // response, and reused for every later bar layout.
                                        if (firstInBar) {
                                            barTextOffset = (bar_money_text_4.getWidth() / 2) - 10;
                                            barWidth = bar_rely.getWidth();
                                            firstInBar = false;
                                        }
                                        // ylTotal and finishedLong count only rows that have a
                                        // non-empty reward and complete "1"; a complete row with
                                        // an empty reward is counted in neither. kyTotal adds
                                        // every non-empty reward, whether complete or not.
                                        Double ylTotal = 0.0;
                                        int taskTotal = inviteTaskData.getData().getList().size();
                                        int finishedLong = 0;

                                        for (int i = 0; i < taskTotal; i++) {
                                            if (inviteTaskData.getData().getList().get(i).getReward() != null && !StringUtils.isEmpty(inviteTaskData.getData().getList().get(i).getReward())) {
                                                if (inviteTaskData.getData().getList().get(i).getComplete().equals("1")) {
                                                    finishedLong++;
                                                    ylTotal = DoubleUtil.add(Double.valueOf(inviteTaskData.getData().getList().get(i).getReward()), ylTotal);
                                                }
                                            }
                                        }
                                        Double kyTotal = 0.0;
                                        for (int i = 0; i < taskTotal; i++) {
                                            if (inviteTaskData.getData().getList().get(i).getReward() != null && !StringUtils.isEmpty(inviteTaskData.getData().getList().get(i).getReward())) {
                                                kyTotal = DoubleUtil.add(Double.valueOf(inviteTaskData.getData().getList().get(i).getReward()), kyTotal);
                                            }
                                        }
                                        String strQ = String.valueOf(ylTotal);
                                        String strW = strQ.replaceAll("\\d+\\.","");//取. 后字符串
                                        if(strW.length()<2){
                                            money_tv.setText(ylTotal+"0");
                                        }else{
                                            money_tv.setText(DoubleUtil.DFtwo(ylTotal) + "0");
                                        }

                                        //bar处理
                                        int barWWW = taskTotal == 0 ? 0 : barWidth / taskTotal;

                                        // The segment width is barWidth divided by taskTotal in
                                        // integers. Example: 1000 / 12 gives 83, so 5 finished
                                        // rows give a 415 px bar and the remainder is dropped.
                                        // With nothing finished, the bar collapses to zero width
                                        // with the start label at the left edge and task_bar_1
                                        // behind it.
                                        if (finishedLong == 0) { //还未完成任何任务
                                            ViewGroup.LayoutParams barFParmas = bar_tv.getLayoutParams();
                                            barFParmas.width = 0;
                                            bar_tv.setLayoutParams(barFParmas);

                                            RelativeLayout.LayoutParams moneyOneParams = (RelativeLayout.LayoutParams) bar_money_text_1.getLayoutParams();
                                            moneyOneParams.leftMargin = 0;
                                            bar_money_text_1.setLayoutParams(moneyOneParams);
                                            bar_money_text_1.setText("¥0");
                                            bar_money_text_1.setVisibility(View.VISIBLE);
                                            bar_money_text_1.setBackground(getDrawable(R.mipmap.task_bar_1));

                                            RelativeLayout.LayoutParams moneyOneEndParams = (RelativeLayout.LayoutParams) br_end_tv_1.getLayoutParams();
                                            moneyOneEndParams.leftMargin = -0;
                                            br_end_tv_1.setVisibility(View.VISIBLE);
                                            br_end_tv_1.setText("0个");

                                            bar_money_text_4.setVisibility(View.VISIBLE);
                                            bar_money_text_4.setText("¥ " + kyTotal);
                                            br_end_tv_4.setVisibility(View.VISIBLE);

                                        } else {
                                            // finishedLong never exceeds taskTotal, so the modulo
                                            // equals finishedLong except when everything is
                                            // finished, where it is 0. Example with 10 tasks: 9
                                            // finished takes this branch, 10 takes the full-bar
                                            // branch, and 5 takes the last branch.
                                            if (finishedLong % taskTotal >= 8) { // 完成了8个及以上
                                                ViewGroup.LayoutParams barFParmas = bar_tv.getLayoutParams();
                                                barFParmas.width = barWWW * finishedLong;
                                                bar_tv.setLayoutParams(barFParmas);

                                                RelativeLayout.LayoutParams moneyOneParams = (RelativeLayout.LayoutParams) bar_money_text_1.getLayoutParams();
                                                // The amount label starts two offsets before the bar
                                                // tip and the count label one offset before it.
                                                // Example: offset 40 and bar 415 place them at 335
                                                // and 375. The end labels are hidden in this branch.
                                                moneyOneParams.leftMargin = barFParmas.width - (barTextOffset * 2);
                                                bar_money_text_1.setVisibility(View.VISIBLE);
                                                bar_money_text_1.setLayoutParams(moneyOneParams);
                                                bar_money_text_1.setText("¥ " + ylTotal);
                                                bar_money_text_1.setBackground(getDrawable(R.mipmap.task_bar_3));
                                                RelativeLayout.LayoutParams moneyOneEndParams = (RelativeLayout.LayoutParams) br_end_tv_1.getLayoutParams();
                                                moneyOneEndParams.leftMargin = (barFParmas.width - barTextOffset);
                                                br_end_tv_1.setLayoutParams(moneyOneEndParams);
                                                br_end_tv_1.setVisibility(View.VISIBLE);
                                                br_end_tv_1.setText(finishedLong + "个");

                                                bar_money_text_4.setVisibility(View.GONE);
                                                br_end_tv_4.setVisibility(View.GONE);

                                            } else if (finishedLong % taskTotal == 0) { // 完成任务完毕
                                                // All finished: the bar spans barWidth, the moving
                                                // labels are made invisible so they still keep their
                                                // space, and only the end label with kyTotal stays.
                                                ViewGroup.LayoutParams barFParmas = bar_tv.getLayoutParams();
                                                barFParmas.width = barWidth;
                                                bar_tv.setLayoutParams(barFParmas);

                                                bar_money_text_1.setVisibility(View.INVISIBLE);

                                                bar_money_text_4.setVisibility(View.VISIBLE);
                                                bar_money_text_4.setText("¥ " + kyTotal);

                                                br_end_tv_1.setVisibility(View.INVISIBLE);
                                                br_end_tv_4.setVisibility(View.VISIBLE);

                                            } else if (finishedLong % taskTotal < 8) {  //可金额显示的位置

                                                // Fewer than eight finished. The labels use the same
                                                // margins as the eight-or-more branch, but the end
                                                // label and its count stay visible. Between 4 and 7
                                                // finished the amount label uses task_bar_2, and
                                                // from 1 to 3 it uses task_bar_1.
                                                ViewGroup.LayoutParams barFParmas = bar_tv.getLayoutParams();
                                                barFParmas.width = barWWW * finishedLong;
                                                bar_tv.setLayoutParams(barFParmas);

                                                RelativeLayout.LayoutParams moneyOneParams = (RelativeLayout.LayoutParams) bar_money_text_1.getLayoutParams();
                                                moneyOneParams.leftMargin = (barFParmas.width) - (barTextOffset * 2);
                                                bar_money_text_1.setVisibility(View.VISIBLE);
                                                bar_money_text_1.setLayoutParams(moneyOneParams);
                                                bar_money_text_1.setText("¥ " + ylTotal);

                                                if ((finishedLong % taskTotal) < 8 && (finishedLong % taskTotal) > 3) {
                                                    bar_money_text_1.setBackground(getDrawable(R.mipmap.task_bar_2));
                                                } else {
                                                    bar_money_text_1.setBackground(getDrawable(R.mipmap.task_bar_1));
                                                }

                                                bar_money_text_4.setVisibility(View.VISIBLE);
                                                bar_money_text_4.setText("¥ " + kyTotal);

                                                RelativeLayout.LayoutParams moneyOneEndParams = (RelativeLayout.LayoutParams) br_end_tv_1.getLayoutParams();
                                                moneyOneEndParams.leftMargin = (barFParmas.width - barTextOffset);
                                                br_end_tv_1.setLayoutParams(moneyOneEndParams);
                                                br_end_tv_1.setVisibility(View.VISIBLE);
                                                br_end_tv_1.setText(finishedLong + "个");

                                                br_end_tv_4.setVisibility(View.VISIBLE);

                                            }
                                        }

                                    }
                                    // Scrolls to the top only when the list has real width,
                                    // meaning it has been laid out. Until then the flag stays true
                                    // and the next load tries again.
                                    if (firstInScroll) {
                                        if (recyclerView.getWidth() > 50) {
                                            nestedScrollView.scrollTo(0, 0);
                                            firstInScroll = false;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Each list callback closes the loader when it ends, even if the
                            // taskinfo request sent alongside it is still running.
                            if (loadingPopupView.isShow()) {
                                loadingPopupView.dismiss();
                            }
                        }
                    }
                });


    }


    /**
     * 报名新人任务/VIP任务
     *
     * @param sign
     */
    private void baoMingTaskData(String sign, String taskId) {
        // The body is the signed fields plus sign and token; taskId is "100" or "101". The
        // HttpParams object is filled but the request posts the JSON object.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "taskapply");
        map.put("sign", "" + sign);
        map.put("id", "" + taskId);
        map.put("uid", "" + SPUtils.getInstance().getString("uid"));
        map.put("token", SPUtils.getInstance().getString("token"));

        HttpParams params = new HttpParams();
        params.put(map);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (loadingPopupView.isShow()) {
                            loadingPopupView.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = (String) response.body();
                        ILog.e("taskapply===" + json);
                        try {
                            final JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Every nonzero code goes to JDKUtils.startLogin with that code, the
                            // helper the other handlers call with -99.
                            if (code != 0) {//全局处理
                                JDKUtils.startLogin(code, "", UserTaskAc.this);
                            } else {
                                if (code == 0) {
                                    // Success changes state locally, with no new taskinfo request.
                                    // Task "100" becomes "1" with the in-review label. Task "101"
                                    // becomes "1" with the "提交审核" label, so the next submit tap
                                    // goes to the tasksubmit branch.
                                    if (taskId.equals("100")) {
                                        NewTaskEnroll = "1";
                                        submit_audit_tv.setText("任务审核中");
                                    } else if (taskId.equals("101")) {
                                        VIPTaskEnroll = "1";
                                        submit_audit_tv.setText("提交审核");
                                    }
                                    JDKUtils.showShort(UserTaskAc.this, "报名成功");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (loadingPopupView.isShow()) {
                                loadingPopupView.dismiss();
                            }
                        }
                    }
                });
    }

    /**
     * 提交已完成任务
     *
     * @param sign
     */
    private void taskSubmitData(String sign, String jsonStr, String taskId) {
        // Same request pattern as baoMingTaskData, with the extra info_more string that the caller
        // also signed.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "tasksubmit");
        map.put("sign", "" + sign);
        map.put("id", "" + taskId);
        map.put("uid", "" + SPUtils.getInstance().getString("uid"));
        map.put("info_more", "" + jsonStr);
        map.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (loadingPopupView.isShow()) {
                            loadingPopupView.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = (String) response.body();
                        ILog.e("tasksubmit===" + json);
                        try {
                            final JSONObject jsonObject = new JSONObject(json);
                            if (!TextUtils.isEmpty(json)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                // Failures show the server's msg instead of redirecting to login.
                                if (code != 0) {
                                    JDKUtils.showShort(UserTaskAc.this, "" + msg);
                                } else {
                                    if (code == 0) {
                                        // Only task "101" moves VIPTaskEnroll to "2", where a
                                        // later submit tap only toasts. The in-review label is set
                                        // for any task id.
                                        if (taskId.equals("101")) {
                                            VIPTaskEnroll = "2";
                                        }
                                        submit_audit_tv.setText("任务审核中");
                                        JDKUtils.showShort(UserTaskAc.this, "提交成功");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (loadingPopupView.isShow()) {
                                loadingPopupView.dismiss();
                            }
                        }
                    }
                });
    }

    /**
     * 查询用户当前任务订单
     *
     * @param sign
     * @param uid
     */

    private void getTaskInfo(String sign, String uid, String taskId) {
        // page "1" and size "10" are sent in the body and were signed by the one-argument
        // overload, so the sign covers them too. onError adds nothing to the default handling, so
        // the button keeps its current label.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "taskinfo");
        map.put("sign", sign);
        map.put("task_id", "" + taskId);
        map.put("page", "1");
        map.put("size", "10");
        map.put("uid", "" + uid);
        map.put("token", SPUtils.getInstance().getString("token"));

        HttpParams params = new HttpParams();
        params.put(map);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = (String) response.body();
                        ILog.e("taskinfo==" + json);
                        try {
                            final JSONObject jsonObject = new JSONObject(json);
                            if (!TextUtils.isEmpty(json)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                // On a nonzero code, the selected tab's state goes back to "0"
                                // only when no uid was sent. A logged-in failure keeps the earlier
                                // state and label.
                                if (code != 0) {
                                    if (StringUtils.isEmpty(uid)) {
                                        submit_audit_tv.setText("报名");
                                        if (taskTitleType.equals("1")) {
                                            NewTaskEnroll = "0";
                                        } else if (taskTitleType.equals("2")) {
                                            VIPTaskEnroll = "0";
                                        }
                                    }
                                } else {
                                    if (code == 0) {
                                        // The tab is read when the response arrives, not when the
                                        // request was sent. A tab switch while the request is in
                                        // flight writes this task's enroll value into the newly
                                        // selected tab's field.
                                        taskDetailsBean = GsonUtils.fromJson(json, TaskDetailsBean.class);
                                        String enroll = taskDetailsBean.getData().getEnroll();
                                        // Tab one shows "1" and "2" both as in review.
                                        if (taskTitleType.equals("1")) {

                                            if (enroll.equals("0")) {
                                                submit_audit_tv.setText("报名");
                                            } else if (enroll.equals("1")) {
                                                submit_audit_tv.setText("任务审核中");
                                            } else if (enroll.equals("2")) {
                                                submit_audit_tv.setText("任务审核中");
                                            } else if (enroll.equals("3")) {
                                                submit_audit_tv.setText("已完成");
                                            } else if (enroll.equals("4")) {
                                                submit_audit_tv.setText("已拒绝");
                                            }
                                            NewTaskEnroll = enroll;
                                        } else if (taskTitleType.equals("2")) {
                                            // Tab two shows "1" as the submit label, matching the
                                            // tasksubmit branch in onClick. Values outside "0" to
                                            // "4" leave the label alone but are still stored.
                                            if (enroll.equals("0")) {
                                                submit_audit_tv.setText("报名");
                                            } else if (enroll.equals("1")) {
                                                submit_audit_tv.setText("提交审核");
                                            } else if (enroll.equals("2")) {
                                                submit_audit_tv.setText("任务审核中");
                                            } else if (enroll.equals("3")) {
                                                submit_audit_tv.setText("已完成");
                                            } else if (enroll.equals("4")) {
                                                submit_audit_tv.setText("已拒绝");
                                            }
                                            VIPTaskEnroll = enroll;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (loadingPopupView.isShow()) {
                                loadingPopupView.dismiss();
                            }
                        }
                    }
                });
    }

    //查询用户当前订单
    private void getTaskInfo(String taskId) {
        // Entry point used by the tab handlers and onResume. It signs the same fields the body
        // carries and reads uid from SPUtils again for the body.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "taskinfo");
        map.put("task_id", "" + taskId);
        map.put("page", "1");
        map.put("size", "10");
        map.put("uid", "" + SPUtils.getInstance().getString("uid"));
        String sign = JDKUtils.jsonToMD5(map);
        getTaskInfo(sign, "" + SPUtils.getInstance().getString("uid"), taskId);
    }

    /**
     * 获取短链
     *
     * @param strMd5
     * @param theUrl
     */
    public void getShareLinkData(String strMd5, String theUrl) {
        // Posts the long URL with the sign from getStareUrlMd5. No loader is shown. On success the
        // short link is stored in shortUrl and in the static Config.DETAIL_LINK, where code
        // outside this activity can read it.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "shorturl");
        map.put("sign", "" + strMd5);
        map.put("url_long", "" + theUrl);
        map.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = (String) response.body();

                        try {
                            final JSONObject jsonObject = new JSONObject(json);
                            if (!TextUtils.isEmpty(json)) {
                                int code = jsonObject.getInt("code");
                                // Any other code, or an error, leaves shortUrl empty, so the next
                                // share tap requests it again.
                                if (code == 0) {
                                    JSONObject dataO = jsonObject.getJSONObject("data");
                                    shortUrl = dataO.getString("url_short");
                                    Config.DETAIL_LINK = shortUrl;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Signs app_id, remote and url_long, the body fields of getShareLinkData minus sign and token.
     * The same URL must be passed to both methods.
     */
    public String getStareUrlMd5(String urlLong) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "shorturl");
        map.put("url_long", urlLong);
        String sign = JDKUtils.jsonToMD5(map);

        return sign;
    }

    /**
     * An inner class, so its click listeners can reach the activity's fields and methods, such as
     * taskTitleType, loadingPopupView and getTaskRedList. setData must be called before the
     * adapter is attached, which getTaskRedList does.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private Context context;
        /**
         * The same object the activity keeps in inviteTaskData, not a copy, so clearing that list
         * also changes what this adapter shows.
         */
        private InviteTaskRed inviteTaskRed;
        /**
         * The tab this data was loaded for. It picks the description and icon rules, and the
         * action-button routing. The gif routing uses the activity's taskTitleType instead.
         */
        private String taskType;

        public MyAdapter(Context context) {
            this.context = context;
        }

        /**
         * Holds the row's icon, name, reward, description, action text, gif and icon container,
         * looked up once per inflated view.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView leftIv;
            TextView taskNameTv, rewardTv, descTv, actionTv;

            ImageView gifIv;
            RelativeLayout iconLayout;

            public MyViewHolder(View itemView) {
                super(itemView);
                leftIv = itemView.findViewById(R.id.left_iv);
                taskNameTv = itemView.findViewById(R.id.one_tv);
                rewardTv = itemView.findViewById(R.id.two_tv);
                descTv = itemView.findViewById(R.id.three_tv);
                actionTv = itemView.findViewById(R.id.four_tv);
                gifIv = itemView.findViewById(R.id.carry_out_iv);
                iconLayout = itemView.findViewById(R.id.rly);
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows. getData() itself must be non-null.
            return inviteTaskRed.getData().getList() == null ? 0 : inviteTaskRed.getData().getList().size();
        }

        public void setData(InviteTaskRed inviteTaskRed) {
            this.inviteTaskRed = inviteTaskRed;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        @NonNull
        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates one row with no parent passed.
            View view = LayoutInflater.from(context).inflate(R.layout.invite_user_task_item, null);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The row is captured at bind time, so the click listeners below act on the task bound
            // to this holder, not on a later position.
            final InviteTaskRed.DataBean.ListBean item = inviteTaskRed.getData().getList().get(position);
            holder.taskNameTv.setText(item.getTask_name());

            // 奖励
            if (item.getReward() != null &&  !StringUtils.isEmpty(item.getReward()) ) {
                // Example: reward "3" renders as "¥ 3.00元". An empty or null reward clears the
                // text.
                double dd = Double.valueOf(item.getReward());
                DecimalFormat df = new DecimalFormat("0.00");
                holder.rewardTv.setText( "¥ "+ df.format(dd) +"元");
            } else {
                holder.rewardTv.setText("");
            }


            // 任务描述
            if (taskType.equals("1")) {
                // Tab one: task 7 adds completion_fans progress while incomplete, showing "0/0"
                // when that is empty.
                if (item.getTask_id().equals("7")) {
                    if (item.getComplete().equals("1")) {
                        holder.descTv.setText(item.getTask_desc());
                    } else {
                        if (StringUtils.isEmpty(item.getCompletion_fans())) {
                            holder.descTv.setText(item.getTask_desc() + "  完成度: 0/0");
                        } else {
                            holder.descTv.setText(item.getTask_desc() + "  完成度: " + item.getCompletion_fans());
                        }
                    }
                } else if (item.getTask_id().equals("10")) {
                    // Tab one, task 10: while incomplete it shows only the completion text,
                    // without the description.
                    if (item.getComplete().equals("1")) {
                        holder.descTv.setText(item.getTask_desc());
                    } else {
                        holder.descTv.setText(" 完成度: " + item.getCompletion());
                    }
                } else {
                    holder.descTv.setText(item.getTask_desc());
                }

            } else if (taskType.equals("2")) {
                // Tab two, task 7 follows the same rule as tab one's task 7.
                if (item.getTask_id().equals("7")) {
                    if (item.getComplete().equals("1")) {
                        holder.descTv.setText(item.getTask_desc());
                    } else {
                        if (StringUtils.isEmpty(item.getCompletion_fans())) {
                            holder.descTv.setText(item.getTask_desc() + "  完成度: 0/0");
                        } else {
                            holder.descTv.setText(item.getTask_desc() + "  完成度: " + item.getCompletion_fans());
                        }
                    }

                } else if (item.getTask_id().equals("6")) {
                    // Task 6 shows fans and activation progress only when both values are
                    // non-empty; otherwise both are shown as "0/0".
                    if (item.getComplete().equals("1")) {
                        holder.descTv.setText(item.getTask_desc());
                    } else {
                        if (item.getCompletion_fans() != null && item.getCompletion_withdraw() != null
                                && !StringUtils.isEmpty(item.getCompletion_fans()) && !StringUtils.isEmpty(item.getCompletion_withdraw())) {
                            holder.descTv.setText(item.getTask_desc() + "  粉丝: " + item.getCompletion_fans() + "  激活人数: " + item.getCompletion_withdraw());
                        } else {
                            holder.descTv.setText(item.getTask_desc() + "  粉丝： 0/0  激活人数： 0/0");
                        }
                    }
                } else if (item.getTask_id().equals("8") || item.getTask_id().equals("9")) {
                    // Tasks 8, 9 and 3 append the completion value while incomplete, or "0/0" when
                    // it is empty.
                    if (item.getComplete().equals("1")) {
                        holder.descTv.setText(item.getTask_desc());
                    } else {
                        if (StringUtils.isEmpty(item.getCompletion())) {
                            holder.descTv.setText(item.getTask_desc() + "  完成度: 0/0");
                        } else {
                            holder.descTv.setText(item.getTask_desc() + "  完成度: " + item.getCompletion());
                        }
                    }
                } else if (item.getTask_id().equals("3")) {
                    if (item.getComplete().equals("1")) {
                        holder.descTv.setText(item.getTask_desc());
                    } else {
                        if (StringUtils.isEmpty(item.getCompletion())) {
                            holder.descTv.setText(item.getTask_desc() + "  完成度: 0/0");
                        } else {
                            holder.descTv.setText(item.getTask_desc() + "  完成度: " + item.getCompletion());
                        }
                    }
                } else {
                    holder.descTv.setText(item.getTask_desc());
                }
            }

            // Complete rows grey the reward and show the action text; incomplete rows show the
            // animated gif instead. Holders are recycled, so a complete flag other than "0" or "1"
            // keeps the previous row's visibility.
            if (item.getComplete().equals("1")) {

                holder.rewardTv.setTextColor(context.getResources().getColor(R.color.silver3));
                holder.gifIv.setVisibility(View.GONE);
                holder.actionTv.setVisibility(View.VISIBLE);
            } else if (item.getComplete().equals("0")) {
                holder.gifIv.setVisibility(View.VISIBLE);
                JDKUtils.loadGIF(context, R.mipmap.task9, holder.gifIv);
                holder.actionTv.setVisibility(View.GONE);
            }

            //设置左icon图标
            if (this.taskType.equals("1")) {
                // Tab one icons are keyed by task id and task "0" hides the icon area. Ids with no
                // branch keep whatever icon the recycled holder already had.
                if (item.getTask_id().equals("0")) {
                    holder.iconLayout.setVisibility(View.GONE);
                } else if (item.getTask_id().equals("1")) {
                    holder.leftIv.setImageResource(R.mipmap.xinren_hb);  //新人红包
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("2")) {
                    holder.leftIv.setImageResource(R.mipmap.gaunzhu_hb);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("3")) {
                    holder.leftIv.setImageResource(R.mipmap.tixian_hb);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("4")) {
                    holder.leftIv.setImageResource(R.mipmap.meiri_hb);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("5")) {
                    holder.leftIv.setImageResource(R.mipmap.kouling_hb);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("6")) {
                    holder.leftIv.setImageResource(R.mipmap.dingyue_rw);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("7")) {
                    holder.leftIv.setImageResource(R.mipmap.fenxiang_rw);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("8")) {
                    holder.leftIv.setImageResource(R.mipmap.shougou_rw);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("9")) {
                    holder.leftIv.setImageResource(R.mipmap.lingqufanli);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("10")) {
                    holder.leftIv.setImageResource(R.mipmap.zhuanxiang_hb);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("11")) {
                    holder.leftIv.setImageResource(R.mipmap.jinqun_rw);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                }
            } else if (this.taskType.equals("2")) {
                // Tab two has no icon branch for ids 7, 10 or 11.
                if (item.getTask_id().equals("1")) {
                    holder.leftIv.setImageResource(R.mipmap.xinren_rw);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("2")) {
                    holder.leftIv.setImageResource(R.mipmap.jinqun_rw);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("3")) {
                    holder.leftIv.setImageResource(R.mipmap.jianqun_rw);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("4")) {
                    holder.leftIv.setImageResource(R.mipmap.kaidanyoujiang);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("5")) {
                    holder.leftIv.setImageResource(R.mipmap.fensi_rw_1);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("6")) {
                    holder.leftIv.setImageResource(R.mipmap.fensi_rw_2);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("8")) {
                    holder.leftIv.setImageResource(R.mipmap.dingdan_rw_1);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else if (item.getTask_id().equals("9")) {
                    holder.leftIv.setImageResource(R.mipmap.dingdan_rw_2);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                }
            }

            // actionTv is shown only on complete rows, so this routes taps on finished tasks.
            // Without a stored user it opens WXLoginActivity, otherwise it routes by task id under
            // the adapter's taskType.
            holder.actionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                        JDKUtils.showShort(UserTaskAc.this, "请先登录");
                        Intent intent = new Intent(UserTaskAc.this, WXLoginActivity.class);
                        startActivity(intent);
                    } else {
                        if (taskType.equals("1")) {
                            if (item.getTask_id().equals("1")) { //新人任务
                                Intent intent = new Intent(UserTaskAc.this, TaskEnvelopeAc.class);
                                startActivity(intent);
                            } else if (item.getTask_id().equals("2")) {
                                Intent intent = new Intent(UserTaskAc.this, TaskEnvelopeAc.class);
                                startActivity(intent);
                            } else if (item.getTask_id().equals("3")) {
                                Intent intent = new Intent(UserTaskAc.this, TaskEnvelopeAc.class);
                                startActivity(intent);
                            } else if (item.getTask_id().equals("4")) {
                                Intent intent = new Intent(UserTaskAc.this, EveryDayRedEnvelopeAc.class);
                                startActivity(intent);
                            } else if (item.getTask_id().equals("5")) {
                                Intent intent = new Intent(UserTaskAc.this, PasswordEnvelopeAc.class);
                                startActivity(intent);
                            } else if (item.getTask_id().equals("6")) {
                                Intent intent = new Intent(UserTaskAc.this, SubscriptionManagementAc.class);
                                startActivity(intent);
                            } else if (item.getTask_id().equals("7")) {
                                Intent intent = new Intent(UserTaskAc.this, InviteNewPerpAc.class);
                                startActivity(intent);
                            } else if (item.getTask_id().equals("8")) {
                                // Task 8 asks for confirmation first. The right button finishes
                                // this screen and opens MainActivity with showTabType "JD".
                                CustomPopupFour popup = new CustomPopupFour(UserTaskAc.this);
                                popup.setText("", "请在首页选择任意商品下单", "取消", "好的");
                                popup.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {
                                    @Override
                                    public void setPopText1OnClick() {
                                        popup.dismiss();
                                    }
                                });
                                popup.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {
                                    @Override
                                    public void setPopText2OnClick() {
                                        popup.dismiss();
                                        finish();
                                        Intent intent = new Intent(UserTaskAc.this, MainActivity.class);
                                        // NEW_TASK with CLEAR_TASK empties the back stack, so
                                        // MainActivity becomes the only activity and back does not
                                        // return here.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("showTabType", "JD");
                                        startActivity(intent);
                                    }
                                });
                                new XPopup.Builder(UserTaskAc.this).dismissOnTouchOutside(false).asCustom(popup).show();
                            } else if (item.getTask_id().equals("9")) {
                                Intent intent = new Intent(UserTaskAc.this, MyOrderAc.class);
                                startActivity(intent);
                            } else if (item.getTask_id().equals("10")) {
                                Intent intent = new Intent(UserTaskAc.this, EveryDayRedEnvelopeAc.class);
                                startActivity(intent);
                            } else if (item.getTask_id().equals("11")) {
                                // On top of the adapter's type, this branch also requires the
                                // activity's selected tab to be "1" before opening
                                // TaskDetailsActivity with id "98".
                                if (taskTitleType.equals("1")) {
                                    Intent intent = new Intent(context, TaskDetailsActivity.class);
                                    intent.putExtra("id", "98");
                                    context.startActivity(intent);
                                }
                            }
                        } else if (taskType.equals("2")) {
                            // Confirming switches to tab one, but only the list is reloaded, not
                            // getTaskInfo("100"). NewTaskEnroll keeps whatever an earlier taskinfo
                            // response set, while the label is reset to "报名".
                            if (item.getTask_id().equals("1")) {
                                //新人任务
                                new XPopup.Builder(context).asConfirm("", "请先完成新人任务", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        firstInScroll = true;
                                        loadingPopupView.show();
                                        taskTitleType = "1";
                                        titleChange();
                                        if (inviteTaskData != null) {
                                            if (inviteTaskData.getData().getList().size() > 0) {
                                                inviteTaskData.getData().getList().clear();
                                            }
                                        }
                                        submit_audit_tv.setText("报名");
                                        getTaskRedList(taskTitleType);
                                    }
                                }).show();
                            } else if (item.getTask_id().equals("2")) {
                                // Task 2 toasts and opens CustomerActivity.
                                JDKUtils.showShort(UserTaskAc.this, "请联系客服");
                                Intent intent = new Intent(UserTaskAc.this, CustomerActivity.class);
                                startActivity(intent);
                            } else if (item.getTask_id().equals("3")) {
                                // Task 3 popup: the left button opens ShareMaterialAc with
                                // typeFlag "true", and the right button opens CustomerActivity
                                // with a toast.
                                CustomPopupFour popup = new CustomPopupFour(UserTaskAc.this);
                                popup.setText("", "示例优选", "去分享", "已完成");
                                popup.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {
                                    @Override
                                    public void setPopText1OnClick() {
                                        popup.dismiss();
                                        Intent intent = new Intent(UserTaskAc.this, ShareMaterialAc.class);
                                        intent.putExtra("typeFlag", "true");
                                        startActivity(intent);
                                    }
                                });
                                popup.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {
                                    @Override
                                    public void setPopText2OnClick() {
                                        JDKUtils.showShort(UserTaskAc.this, "请联系客服更新数据");
                                        Intent intent = new Intent(UserTaskAc.this, CustomerActivity.class);
                                        startActivity(intent);
                                        popup.dismiss();

                                    }
                                });
                                new XPopup.Builder(UserTaskAc.this).dismissOnTouchOutside(false).asCustom(popup).show();
                            } else if (item.getTask_id().equals("4")) {
                                // Tasks 4, 8 and 9 on tab two finish this screen and restart
                                // MainActivity in a cleared task on the "JD" tab.
                                finish();
                                Intent intent = new Intent(UserTaskAc.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("showTabType", "JD");
                                startActivity(intent);
                            } else if (item.getTask_id().equals("5")) {
                                // Tasks 5 and 6 both open InviteNewPerpAc.
                                Intent intent = new Intent(UserTaskAc.this, InviteNewPerpAc.class);
                                startActivity(intent);
                            } else if (item.getTask_id().equals("6")) {
                                Intent intent = new Intent(UserTaskAc.this, InviteNewPerpAc.class);
                                startActivity(intent);
                            } else if (item.getTask_id().equals("8")) {
                                finish();
                                Intent intent = new Intent(UserTaskAc.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("showTabType", "JD");
                                startActivity(intent);
                            } else if (item.getTask_id().equals("9")) {
                                finish();
                                Intent intent = new Intent(UserTaskAc.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("showTabType", "JD");
                                startActivity(intent);
                            }
                        }
                    }

                }
            });

            // The gif is shown on incomplete rows. On tab two while VIPTaskEnroll is "0", it
            // offers the 30-day sign-up popup instead of routing. Otherwise it routes by task id
            // like the action listener, but keyed on the activity's taskTitleType.
            holder.gifIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                        JDKUtils.showShort(UserTaskAc.this, "请先登录");
                        Intent intent = new Intent(UserTaskAc.this, WXLoginActivity.class);
                        startActivity(intent);
                    } else {
                        if (taskTitleType.equals("2") && VIPTaskEnroll.equals("0")) {
                            CustomPopupFour popup = new CustomPopupFour(UserTaskAc.this);
                            popup.setText("", "报名后请在30天内完成", "取消", "现在报名");
                            popup.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {
                                @Override
                                public void setPopText1OnClick() {
                                    popup.dismiss();
                                }
                            });
                            popup.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {
                                @Override
                                public void setPopText2OnClick() {
                                    popup.dismiss();
                                    loadingPopupView.show();
                                    Map<String, String> map = new HashMap<>();
                                    map.put("app_id", "20000");
                                    map.put("remote", "taskapply");
                                    map.put("id", "101");
                                    map.put("uid", "" + SPUtils.getInstance().getString("uid"));
                                    // Builds the same signed map as the submit button's tab-two
                                    // sign-up, so both paths send an identical apply request for
                                    // "101".
                                    String sign = JDKUtils.jsonToMD5(map);
                                    baoMingTaskData(sign, "101");
                                }
                            });
                            new XPopup.Builder(UserTaskAc.this).dismissOnTouchOutside(false).asCustom(popup).show();
                        } else {


                            // Tab one routing matches the action listener's, except that task 11
                            // opens TaskDetailsActivity with no extra tab check.
                            if (taskTitleType.equals("1")) {
                                if (item.getTask_id().equals("1")) { //新人任务
                                    Intent intent = new Intent(UserTaskAc.this, TaskEnvelopeAc.class);
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("2")) {
                                    Intent intent = new Intent(UserTaskAc.this, TaskEnvelopeAc.class);
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("3")) {
                                    Intent intent = new Intent(UserTaskAc.this, TaskEnvelopeAc.class);
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("4")) {
                                    Intent intent = new Intent(UserTaskAc.this, EveryDayRedEnvelopeAc.class);
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("5")) {
                                    Intent intent = new Intent(UserTaskAc.this, PasswordEnvelopeAc.class);
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("6")) {
                                    Intent intent = new Intent(UserTaskAc.this, SubscriptionManagementAc.class);
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("7")) {
                                    Intent intent = new Intent(UserTaskAc.this, InviteNewPerpAc.class);
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("8")) {
                                    CustomPopupFour popup = new CustomPopupFour(UserTaskAc.this);
                                    popup.setText("", "请在首页选择任意商品下单", "取消", "好的");
                                    popup.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {
                                        @Override
                                        public void setPopText1OnClick() {
                                            popup.dismiss();
                                        }
                                    });
                                    popup.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {
                                        @Override
                                        public void setPopText2OnClick() {
                                            popup.dismiss();
                                            finish();
                                            Intent intent = new Intent(UserTaskAc.this, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.putExtra("showTabType", "JD");
                                            startActivity(intent);
                                        }
                                    });
                                    new XPopup.Builder(UserTaskAc.this).dismissOnTouchOutside(false).asCustom(popup).show();
                                } else if (item.getTask_id().equals("9")) {
                                    Intent intent = new Intent(UserTaskAc.this, MyOrderAc.class);
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("10")) {
                                    Intent intent = new Intent(UserTaskAc.this, EveryDayRedEnvelopeAc.class);
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("11")) {
                                    Intent intent = new Intent(context, TaskDetailsActivity.class);
                                    intent.putExtra("id", "98");
                                    context.startActivity(intent);
                                }
                            } else if (taskTitleType.equals("2")) {
                                // Tab two routing matches the action listener's tab-two branch,
                                // including the confirm that switches back to tab one and reloads
                                // only the list.
                                if (item.getTask_id().equals("1")) {
                                    //新人任务
                                    new XPopup.Builder(context).asConfirm("", "请先完成新人任务", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            firstInScroll = true;
                                            loadingPopupView.show();
                                            taskTitleType = "1";
                                            titleChange();
                                            if (inviteTaskData != null) {
                                                if (inviteTaskData.getData().getList().size() > 0) {
                                                    inviteTaskData.getData().getList().clear();
                                                }
                                            }
                                            submit_audit_tv.setText("报名");
                                            getTaskRedList(taskTitleType);
                                        }
                                    }).show();
                                } else if (item.getTask_id().equals("2")) {
                                    JDKUtils.showShort(UserTaskAc.this, "请联系客服");
                                    Intent intent = new Intent(UserTaskAc.this, CustomerActivity.class);
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("3")) {
                                    CustomPopupFour popup = new CustomPopupFour(UserTaskAc.this);
                                    popup.setText("", "示例优选", "去分享", "已完成");
                                    popup.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {
                                        @Override
                                        public void setPopText1OnClick() {
                                            popup.dismiss();
                                            Intent intent = new Intent(UserTaskAc.this, ShareMaterialAc.class);
                                            intent.putExtra("typeFlag", "true");
                                            startActivity(intent);
                                        }
                                    });
                                    popup.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {
                                        @Override
                                        public void setPopText2OnClick() {
                                            JDKUtils.showShort(UserTaskAc.this, "请联系客服更新数据");
                                            Intent intent = new Intent(UserTaskAc.this, CustomerActivity.class);
                                            startActivity(intent);
                                            popup.dismiss();

                                        }
                                    });
                                    new XPopup.Builder(UserTaskAc.this).dismissOnTouchOutside(false).asCustom(popup).show();
                                } else if (item.getTask_id().equals("4")) {
                                    finish();
                                    Intent intent = new Intent(UserTaskAc.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("showTabType", "JD");
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("5")) {
                                    Intent intent = new Intent(UserTaskAc.this, InviteNewPerpAc.class);
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("6")) {
                                    Intent intent = new Intent(UserTaskAc.this, InviteNewPerpAc.class);
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("8")) {
                                    finish();
                                    Intent intent = new Intent(UserTaskAc.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("showTabType", "JD");
                                    startActivity(intent);
                                } else if (item.getTask_id().equals("9")) {
                                    finish();
                                    Intent intent = new Intent(UserTaskAc.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("showTabType", "JD");
                                    startActivity(intent);
                                }
                            }
                        }


                    }

                }
            });
        }
    }

}
