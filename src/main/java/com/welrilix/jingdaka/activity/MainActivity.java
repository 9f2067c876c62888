/*
 * Hosts the two main tabs, home and mine, as fragments in one container and switches them with
 * show and hide so each keeps its state. On start it loads app configuration from the server,
 * caches the raw response and a version flag in SPUtils, and refreshes the home title once the
 * answer arrives. It asks for privacy consent until Config.AUDIT_FLAG holds "1", and after consent
 * offers a popup for clipboard text when the screen comes to the foreground. A static reference to
 * the running instance lets other screens check whether this screen exists and open it if not.
 */
package com.welrilix.jingdaka.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.fragment.MineFragment;
import com.welrilix.jingdaka.fragment.NewHomeFrg;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.popu.HomePop;
import com.welrilix.jingdaka.weight.popu.ShowAuditPopupView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 主页: 首页(NewHomeFrg) / 我的(MineFragment) 两个标签.
 * 启动时拉取 app 配置(remote "checkVersion"), 整个响应存 SP "checkVersionData",
 * 并据 app_version.versionCode 设置 Config.IS_JDK_SHOW_ONLINE_VERSION_SP.
 * extra "showTabType" = "JD" 落在首页(其第一页即京东).
 * 未同意隐私政策(Config.AUDIT_FLAG 不为 "1")时弹出 ShowAuditPopupView;
 * 已同意后, 回到前台时剪切板有内容且本次未弹过(Config.IS_COPY)则弹出 HomePop.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initView and cleared in onDestroy; read only through the static helpers below.
     */
    private static MainActivity instance;

    private FrameLayout main_container_fl; // 标签页容器
    private TextView main_home_tv;
    private TextView main_mine_tv;
    private NewHomeFrg newHomeFrg;
    private MineFragment mineFragment;

    /**
     * 主页是否已存在
     */
    public static boolean isFirstInstance() {
        // True while a MainActivity has run initView and has not yet been destroyed.
        return instance != null;
    }

    /**
     * 详情页等关闭时调用: 没有主页(如从推送/链接直接打开)则打开主页
     */
    public static void launchIfNoInstance(Activity activity) {
        if (instance == null) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
    }

    /**
     * Same as launchIfNoInstance.
     */
    public static void v(Activity activity) {
        launchIfNoInstance(activity);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Registers this screen for the static helpers before any other setup.
        instance = this;
        main_container_fl = findViewById(R.id.main_container_fl);
        main_home_tv = findViewById(R.id.main_home_tv);
        main_mine_tv = findViewById(R.id.main_mine_tv);
        main_home_tv.setOnClickListener(this);
        main_mine_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        FragmentManager manager = getSupportFragmentManager();
        // After a restart the FragmentManager restores the fragments it already holds under these
        // tags; reusing them keeps a second pair from being added to the container. New ones are
        // created only when either is missing.
        newHomeFrg = (NewHomeFrg) manager.findFragmentByTag("home");
        mineFragment = (MineFragment) manager.findFragmentByTag("mine");
        if (newHomeFrg == null || mineFragment == null) {
            newHomeFrg = new NewHomeFrg();
            mineFragment = new MineFragment();
            manager.beginTransaction()
                    .add(R.id.main_container_fl, newHomeFrg, "home")
                    .add(R.id.main_container_fl, mineFragment, "mine")
                    .commit();
        }
        // Must run after both fragment fields are set, since showTab shows one and hides the
        // other.
        showTab(0);
        getCheckVersion();
        // Any value other than "1", including an unset key, shows the consent popup, which cannot
        // be closed by back or by touching outside it.
        if (!"1".equals(SPUtils.getInstance().getString(Config.AUDIT_FLAG))) {
            new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                    .asCustom(new ShowAuditPopupView(this)).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String copy = JDKUtils.getCopy(this);
        // The popup needs consent, non-empty clipboard text and Config.IS_COPY still false;
        // setting the flag before showing means later resumes skip it while the flag stays true.
        if ("1".equals(SPUtils.getInstance().getString(Config.AUDIT_FLAG)) && !Config.IS_COPY && !TextUtils.isEmpty(copy)) {
            Config.IS_COPY = true;
            new XPopup.Builder(this).asCustom(new HomePop(this, this).setText(copy)).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home_tv:
                showTab(0);
                break;
            case R.id.main_mine_tv:
                showTab(1);
                break;
        }
    }

    /**
     * Tab 0 shows home and hides mine, any other value does the reverse; the matching label is
     * selected and colored yellow_one, the other black_four.
     */
    private void showTab(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tab == 0) {
            transaction.show(newHomeFrg).hide(mineFragment);
        } else {
            transaction.show(mineFragment).hide(newHomeFrg);
        }
        transaction.commit();
        main_home_tv.setSelected(tab == 0);
        main_mine_tv.setSelected(tab == 1);
        main_home_tv.setTextColor(getResources().getColor(tab == 0 ? R.color.yellow_one : R.color.black_four));
        main_mine_tv.setTextColor(getResources().getColor(tab == 1 ? R.color.yellow_one : R.color.black_four));
    }

    /**
     * app 配置与版本信息
     */
    private void getCheckVersion() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "checkVersion");

        // The sent body carries only the two signed fields plus sign, with no token.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", "20000");
        paramsMap.put("remote", "checkVersion");
        paramsMap.put("sign", JDKUtils.jsonToMD5(map));
        JSONObject jsonObject = new JSONObject(paramsMap);

        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        ILog.e("checkVersion:" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            // Only codes 0 and 20001 are used; for any other code nothing is
                            // stored and the previously cached values stay.
                            if (code != 0 && code != 20001) return;
                            // The whole response body is cached as text under checkVersionData.
                            SPUtils.getInstance().put("checkVersionData", result);
                            // A missing data, app_version or versionCode throws JSONException and
                            // skips the flag and title update, although the body is already
                            // cached. Example: installed 12 with online 12 stores true, installed
                            // 13 with online 12 stores false.
                            int versionCode = json.getJSONObject("data").getJSONObject("app_version").getInt("versionCode");
                            // 线上版本不低于本机版本时显示正常态, 否则(审核中的新版本)显示隐藏态
                            SPUtils.getInstance().put(Config.IS_JDK_SHOW_ONLINE_VERSION_SP, AppUtils.getAppVersionCode() <= versionCode);
                            // The fragment's view may not exist yet when the reply arrives, so
                            // setTitle is called only once its view has been created.
                            if (newHomeFrg != null && newHomeFrg.getView() != null) {
                                newHomeFrg.setTitle();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only its own registration, so a newer instance created before this one is
        // destroyed stays visible to the helpers.
        if (instance == this) {
            instance = null;
        }
    }
}
