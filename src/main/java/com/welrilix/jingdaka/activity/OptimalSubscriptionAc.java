/*
 * Shows a subscription screen for one product, where the user builds a tag list and either
 * subscribes to those tags or schedules a timed push reminder. The product's name, content, image
 * and comma-separated tags come straight from intent extras, or from a goodsInfo request keyed by
 * sku and source when the screen was opened through a MobLink scene or with a pushJdGoodsDetail
 * extra. Tapping a tag in the four-column grid appends it to the input field. The subscribe button
 * turns the space-separated input into a comma list, posts it with the device's MobPush
 * registration id and then adds the same tags to MobPush locally. The remind button opens a
 * date-time picker and posts a hand-built push payload that carries the chosen time. Every request
 * goes to Config.UserUrl as a JSON body holding app_id, remote and a sign value computed by
 * JDKUtils.jsonToMD5.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.picker.DateTimePicker;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.OptimalDetailChangeBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.NotificationsUtils;
import com.welrilix.jingdaka.utils.SoftKeyboardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData writes to top_title_tv, recyclerView, icon, title and ed, so initView must already have
 * looked those views up.
 */
public class OptimalSubscriptionAc extends BaseActivity implements View.OnClickListener, SceneRestorable {
    private TextView top_title_tv, title;
    private ImageView back_iv, icon;
    private RecyclerView recyclerView;
    private EditText ed;
    private TextView subscrip_tv, remind_tv, remind_management_tv;
    /**
     * Both server branches of initData create this lazily before their request, and the plain
     * intent branch always replaces it; getDetailData's success callback assumes it is non-null.
     */
    private OptimalSubscriptionAdapter optimalSubscriptionAdapter;
    DateTimePicker dateTimePicker;

    /**
     * name, content and imageUrl are filled by initData or getDetailData and read again later,
     * when the picker callback builds the reminder payload.
     */
    private String name = "";
    private String content = "";
    private String imageUrl = "";
    /**
     * Comma-separated tag string; it is split into stringList for the grid.
     */
    private String tagList = "";
    /**
     * sku and source are set from intent extras or from scene params and are sent to goodsInfo;
     * sku is also written into the reminder's forward data.
     */
    private String sku = "";
    //推送的标签
    private String pushTags = "";
    private String source = "";
    private String pushJdGoodsDetail = "";
    /**
     * Starts as "" and is only replaced when the MobPush callback fires, so a subscribe or
     * reminder sent before then carries an empty registration id.
     */
    private String registrationId = "";
    String fallbackText = "";
    /**
     * Only onReturnSceneData sets this; initData takes the scene branch only if that call has
     * already happened.
     */
    boolean hasSceneData = false;
    String fallbackInfo = "";
    /**
     * The adapter holds this same list object through setData, so replacing the field means
     * setData has to be called again.
     */
    private List<String> stringList;

    @Override
    public int getLayout() {
        return R.layout.ac_optimal_subscription;
    }


    @Override
    public void initData() {

        top_title_tv.setText("订阅");
        SoftKeyboardUtils.hideSoftKeyboard2(this);
        // The registration id arrives asynchronously; initData carries on without waiting for it.
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String regId) {
                registrationId = regId;
            }
        });

        // Starting with an empty list means a missing or empty tag string gives an empty grid
        // rather than a null adapter list.
        stringList = new ArrayList<>();
        if (hasSceneData) {
            showLoading();
            // Four spans laid out vertically, so tags fill rows of four.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            if (optimalSubscriptionAdapter == null) {
                optimalSubscriptionAdapter = new OptimalSubscriptionAdapter(OptimalSubscriptionAc.this);
            }
            // The signed map repeats the request fields except sign itself, so getDetailData
            // receives the signature of its own four other fields.
            HashMap<Object, Object> sigMap = new HashMap<>();
            sigMap.put("app_id", "20000");
            sigMap.put("remote", "goodsInfo");
            sigMap.put("sku", sku);
            sigMap.put("source", source);
            String sign = JDKUtils.jsonToMD5(sigMap);
            // The views stay empty until this request succeeds; its callback fills the title, icon
            // and grid and attaches the adapter.
            getDetailData(sign, sku, source);
            // This block only writes a log line when the stored user info, uid or token is empty;
            // it does not stop the screen.
            if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))
                    || SPUtils.getInstance().getString("uid") == null
                    || StringUtils.isEmpty(SPUtils.getInstance().getString("uid"))
                    || SPUtils.getInstance().getString("token") == null
                    || StringUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                ILog.e("最后提交全部==true");
            }
        } else {
            name = getIntent().getStringExtra("name");
            content = getIntent().getStringExtra("content");
            imageUrl = getIntent().getStringExtra("image");
            tagList = getIntent().getStringExtra("tagList");
            sku = getIntent().getStringExtra("sku");
            source = getIntent().getStringExtra("source");
            pushJdGoodsDetail = getIntent().getStringExtra("pushJdGoodsDetail");
            // With a pushJdGoodsDetail extra, sku and source come from the intent extras read just
            // above, and the data is loaded from the server as in the scene branch.
            if (pushJdGoodsDetail != null && !StringUtils.isEmpty(pushJdGoodsDetail)) {
                showLoading();
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                if (optimalSubscriptionAdapter == null) {
                    optimalSubscriptionAdapter = new OptimalSubscriptionAdapter(OptimalSubscriptionAc.this);
                }
                HashMap<Object, Object> sigMap = new HashMap<>();
                sigMap.put("app_id", "20000");
                sigMap.put("remote", "goodsInfo");
                sigMap.put("sku", sku);
                sigMap.put("source", source);
                String sign = JDKUtils.jsonToMD5(sigMap);
                getDetailData(sign, sku, source);
                StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"));


            } else {

                // Plain intent branch: every value needed is already in the extras, so the image,
                // title and grid are filled at once with no request.
                Glide.with(this).load(imageUrl).apply(new RequestOptions().transforms(new RoundedCorners(8))).into(icon);
                title.setText(name);
                if (!StringUtils.isEmpty(tagList)) {
                    // For example, tagList "phone,case,cable" gives the three-item list [phone,
                    // case, cable]; an empty tagList leaves stringList as the empty list.
                    stringList = ArrayUtils.asArrayList(tagList.split(","));
                }

                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                optimalSubscriptionAdapter = new OptimalSubscriptionAdapter(OptimalSubscriptionAc.this);
                optimalSubscriptionAdapter.setData(stringList);
                recyclerView.setAdapter(optimalSubscriptionAdapter);
            }
        }
        // Two different keyboard utilities are both called so that the soft keyboard is hidden
        // once setup is done.
        SoftKeyboardUtils.hideKeyboard(this, ed);
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Posts a goodsInfo lookup for sku and source and, on code 0, copies the returned name,
     * content, image and tags into the shared fields and onto the screen.
     */
    private void getDetailData(String sign, String sku, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "goodsInfo");
        params.put("sku", sku);
        params.put("source", source);
        params.put("sign", sign);
        HttpParams httpParams = new HttpParams();
        httpParams.put(params);
        // The JSON body is built from the params map, so it carries app_id, remote, sku, source
        // and sign.
        JSONObject jsonObject = new JSONObject(params);
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                // A transport failure clears the loading state and shows the raw response body,
                // which may be empty.
                hideLoading();
                String body = response.body();
                JDKUtils.showShort(OptimalSubscriptionAc.this, "" + body);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = null;
                try {
                    // The body is parsed before its emptiness is checked, so an empty or non-JSON
                    // body throws JSONException, which is caught and printed; the finally block
                    // still hides loading.
                    jsonObject = new JSONObject(body);
                    if (!TextUtils.isEmpty(body)) {
                        String msg = jsonObject.getString("msg");
                        int code = jsonObject.getInt("code");
                        // A non-zero code only shows the server's msg; the views keep whatever
                        // they had before.
                        if (code != 0) {
                            JDKUtils.showShort(OptimalSubscriptionAc.this, "" + msg);
                        } else {
                            if (code == 0) {
                                OptimalDetailChangeBean changeBean = GsonUtils.fromJson(body, OptimalDetailChangeBean.class);
                                // These assignments replace the values from the intent, so a
                                // reminder set later uses the server's name, content and image.
                                name = changeBean.getData().getName();
                                content = changeBean.getData().getContent();
                                imageUrl = changeBean.getData().getImage();
                                Glide.with(OptimalSubscriptionAc.this)
                                        .load(changeBean.getData().getImage())
                                        .apply(new RequestOptions().transforms(new RoundedCorners(8)))
                                        .into(icon);
                                title.setText(changeBean.getData().getName());
                                String tagList = changeBean.getData().getTagList();
                                // If the server sends no tags, stringList keeps its previous
                                // contents rather than being cleared.
                                if (!StringUtils.isEmpty(tagList)) {
                                    String[] split = tagList.split(",");
                                    stringList = ArrayUtils.asArrayList(split);
                                }
                                optimalSubscriptionAdapter.setData(stringList);
                                // In both server branches this is the first time the adapter is
                                // attached to the RecyclerView.
                                recyclerView.setAdapter(optimalSubscriptionAdapter);
                                optimalSubscriptionAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        JDKUtils.showShort(OptimalSubscriptionAc.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, a non-zero code or a parse error alike, so the loading
                    // indicator is always dismissed once a response arrives.
                    hideLoading();
                }
            }
        });

    }

    // MARK: - 通过用户Id设置推送标签
    private void setSubscribeTag(String sign, String registrationId, String taglist) {
        // Posts the user's tag subscription. The caller passes a sign computed over app_id,
        // remote, uid, registrationId and taglist; token is added to the body here but is not one
        // of the signed fields.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "SubscribeTag");
        params.put("sign", sign);
        // Concatenating with "" turns a missing uid into the text "null" rather than a null value.
        params.put("uid", "" + SPUtils.getInstance().getString("uid"));
        params.put("token", SPUtils.getInstance().getString("token"));
        params.put("registrationId", registrationId);
        params.put("taglist", taglist);
        JSONObject jsonObject = new JSONObject(params);
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    String body = response.body();
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(body);
                    if (!TextUtils.isEmpty(body)) {
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        // A non-zero code shows the message and also passes the code to
                        // JDKUtils.startLogin.
                        if (code != 0) {
                            JDKUtils.showShort(OptimalSubscriptionAc.this, "获取数据失败," + msg);
                            JDKUtils.startLogin(code, "", OptimalSubscriptionAc.this);
                        } else {
                            if (code == 0) {

                                // The same tags are registered with MobPush on the device, for
                                // example "phone,case" gives addTags([phone, case]) and a single
                                // "phone" gives addTags([phone]).
                                if (taglist.contains(",")) {
                                    List<String> list = Arrays.asList(taglist.split(","));
                                    MobPush.addTags((String[]) list.toArray(new String[list.size()]));
                                } else {
                                    MobPush.addTags(new String[]{taglist});
                                }
                                // After a successful subscription the input is cleared and the
                                // screen closes, opening MainActivity through launchIfNoInstance.
                                ed.setText("");
                                JDKUtils.showShort(OptimalSubscriptionAc.this, "提交成功");
                                OptimalSubscriptionAc.this.finish();
                                MainActivity.launchIfNoInstance(OptimalSubscriptionAc.this);
                            }
                        }

                    } else {
                        JDKUtils.showShort(OptimalSubscriptionAc.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // hideLoading is posted through runOnUiThread so it runs on the main thread
                    // whatever thread this callback is on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a scheduled push request for the current user through the mobpush remote; extra is the
     * complete push payload as a JSON string.
     */
    private void setTagPush(String uid, String extra) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "mobpush");
        params.put("uid", uid);
        params.put("name", "/v3/push");
        params.put("extra", extra);
        // The signature covers app_id, remote, uid, name and extra; token goes only into finalMap,
        // which is the map actually sent.
        String sign = JDKUtils.jsonToMD5(params);
        Map<String, String> finalMap = new HashMap<>();
        finalMap.put("app_id", "20000");
        finalMap.put("remote", "mobpush");
        finalMap.put("sign", sign);
        finalMap.put("uid", uid);
        finalMap.put("token", SPUtils.getInstance().getString("token"));
        finalMap.put("name", "/v3/push");
        finalMap.put("extra", extra);
        JSONObject jsonObject = new JSONObject(finalMap);
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String body = response.body();

                JSONObject jsonObject = null;
                try {
                    ILog.e("mobpush==" + body);

                    jsonObject = new JSONObject(body);
                    if (!TextUtils.isEmpty(body)) {
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        if (code != 0) {
                            JDKUtils.showShort(OptimalSubscriptionAc.this, "获取数据失败," + msg);
                            JDKUtils.startLogin(code, "", OptimalSubscriptionAc.this);
                        } else {
                            if (code == 0) {
                                // Success needs both the outer code 0 and data.status 200; a
                                // response without data, status or error throws JSONException,
                                // which is caught, and loading is still hidden.
                                JSONObject data = jsonObject.getJSONObject("data");
                                int status = data.getInt("status");
                                String error = data.getString("error");
                                if (status == 200) {
                                    JDKUtils.showShort(OptimalSubscriptionAc.this, "定时成功");

                                } else {
                                    // A non-200 status with an empty error string shows no message
                                    // at all.
                                    if (!StringUtils.isEmpty(error)) {
                                        JDKUtils.showShort(OptimalSubscriptionAc.this, error);
                                    }
                                }
                            }
                        }

                    } else {
                        JDKUtils.showShort(OptimalSubscriptionAc.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    hideLoading();
                }
            }
        });
    }


    /**
     * Inner, non-static adapter, so its click handlers write straight into the activity's ed
     * field. setData stores the caller's list itself, not a copy.
     */
    private class OptimalSubscriptionAdapter extends RecyclerView.Adapter<OptimalSubscriptionAdapter.MyViewHolder> {
        private List<String> stringList;
        private Context context;

        public OptimalSubscriptionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Before setData is called the list is null, and the grid reports zero items.
            return stringList == null ? 0 : stringList.size();
        }

        public void setData(List<String> productItemsBeans) {
            this.stringList = productItemsBeans;
        }

        @Override
        public void onBindViewHolder(@NonNull OptimalSubscriptionAdapter.MyViewHolder holder, int position) {
            String tag = stringList.get(position);
            holder.one_tv.setText(tag);
            holder.one_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field takes the tag alone; otherwise the tag is appended with a
                    // space on each side, for example "phone" then "case" gives "phone case ".
                    String s_ed = ed.getText().toString();
                    if (StringUtils.isEmpty(s_ed)) {
                        ed.setText(tag);
                    } else {
                        // This is a substring test, so with "phone case " already typed, tapping a
                        // tag "case" or "pho" adds nothing.
                        if (!s_ed.contains(tag)) {
                            ed.setText(s_ed + " " + tag + " ");
                        }
                    }
                    // Moves the cursor to the end so the user can keep typing after the inserted
                    // tags.
                    ed.setSelection(ed.getText().toString().length());


                }
            });


        }

        @NonNull
        @Override
        public OptimalSubscriptionAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Each cell is inflated from item_optimal_subscription; its one_tv shows the tag text
            // and takes the click.
            View view = LayoutInflater.from(context).inflate(R.layout.item_optimal_subscription, null);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView one_tv;

            public MyViewHolder(View itemView) {
                super(itemView);
                one_tv = itemView.findViewById(R.id.one_tv);
            }
        }
    }

    /**
     * Looks up every view used by the class and routes the back, subscribe, remind and management
     * taps to onClick.
     */
    @Override
    public void initView() {
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        back_iv = (ImageView) findViewById(R.id.back_iv);

        ed = (EditText) findViewById(R.id.ed);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        subscrip_tv = (TextView) findViewById(R.id.subscrip_tv);
        remind_tv = (TextView) findViewById(R.id.remind_tv);
        remind_management_tv = (TextView) findViewById(R.id.remind_management_tv);

        title = (TextView) findViewById(R.id.title);
        icon = (ImageView) findViewById(R.id.icon);

        back_iv.setOnClickListener(this);
        subscrip_tv.setOnClickListener(this);
        remind_tv.setOnClickListener(this);
        remind_management_tv.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only forwards to super, so coming back from WXLoginActivity does not resend the
        // subscription; the user has to tap subscribe again.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unlike the back_iv path, super.onBackPressed does the finishing here, before
        // MainActivity is started if no instance exists.
        MainActivity.launchIfNoInstance(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                MainActivity.launchIfNoInstance(this);
                break;
            // Opening the management screen needs stored AppUserInfo; otherwise
            // JDKUtils.startLogin is called with -99 and "main".
            case R.id.remind_management_tv:
                if (!StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                    startActivity(new Intent(this, SubscriptionManagementAc.class));
                } else {
                    JDKUtils.startLogin(-99, "main", this);
                }
                break;
            case R.id.remind_tv:
                // A reminder is only offered when notifications are enabled; otherwise a confirm
                // dialog that cannot be dismissed by an outside tap leads to
                // JDKUtils.requestNotify.
                if (NotificationsUtils.isNotificationEnabled(this)) {
                    onYearMonthDayTimePicker(this);
                } else {
                    new XPopup.Builder(this).dismissOnTouchOutside(false)
                            .asConfirm("", "您还没有开通消息通知哦,请在设置里开通"
                                    , new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            JDKUtils.requestNotify(OptimalSubscriptionAc.this);
                                        }
                                    }).show();
                }
                break;
            case R.id.subscrip_tv:
                if (NotificationsUtils.isNotificationEnabled(this)) {
                    // Empty input shows the "请填入相关标签" hint and sends nothing.
                    if (!StringUtils.isEmpty(ed.getText().toString())) {
                        StringBuilder taglist = new StringBuilder();
                        String s_ed = ed.getText().toString();
                        if (StringUtils.isEmpty(s_ed)) {
                            JDKUtils.showShort(this, "订阅内容不能为空");
                        } else {
                            // Without stored AppUserInfo the WeChat login screen starts with
                            // request code 0 instead of the request.
                            if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                                startActivityForResult(new Intent(OptimalSubscriptionAc.this, WXLoginActivity.class), 0);
                            } else {
                                showLoading();
                                // Space-separated input becomes a comma list, for example "phone
                                // case  cable " splits into [phone, case, "", cable] (trailing
                                // empties are dropped by split) and gives "phone,case,cable".
                                if (s_ed.contains(" ")) {
                                    List<String> list = Arrays.asList(s_ed.split(" "));
                                    if (list != null && list.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            // Empty pieces from repeated spaces are skipped; since
                                            // split drops trailing empties, the last piece is
                                            // never empty and no trailing comma appears.
                                            if (!StringUtils.isEmpty(list.get(i))) {
                                                taglist.append(list.get(i).replaceAll(" ", ""));
                                                if (i != list.size() - 1) {
                                                    taglist.append(",");
                                                }
                                            }
                                        }
                                    }
                                    ILog.e("=======aaaa========" + taglist.toString());
                                    // These signed fields must match, field for field, the values
                                    // passed to setSubscribeTag, apart from token.
                                    HashMap<Object, Object> params = new HashMap<>();
                                    params.put("app_id", "20000");
                                    params.put("remote", "SubscribeTag");
                                    params.put("uid", "" + SPUtils.getInstance().getString("uid"));
                                    params.put("registrationId", registrationId);
                                    params.put("taglist", "" + taglist.toString());
                                    String sign = JDKUtils.jsonToMD5(params);

                                    setSubscribeTag(sign, registrationId, "" + taglist.toString());
                                } else {
                                    // Input without any space is sent whole as a single tag;
                                    // commas the user typed stay in it and later split it into
                                    // several MobPush tags.
                                    taglist.append(s_ed);
                                    ILog.e("=======bbbb========" + taglist.toString());
                                    HashMap<Object, Object> params = new HashMap<>();
                                    params.put("app_id", "20000");
                                    params.put("remote", "SubscribeTag");
                                    params.put("uid", "" + SPUtils.getInstance().getString("uid"));
                                    params.put("registrationId", registrationId);
                                    params.put("taglist", "" + taglist.toString());
                                    String sign = JDKUtils.jsonToMD5(params);
                                    setSubscribeTag(sign, registrationId, "" + taglist.toString());
                                }
                            }
                        }
                    } else {
                        JDKUtils.showShort(this, "请填入相关标签");
                    }

                } else {
                    new XPopup.Builder(this).dismissOnTouchOutside(false)
                            .asConfirm("", "您还没有开通消息通知哦,请在设置里开通"
                                    , new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            JDKUtils.requestNotify(OptimalSubscriptionAc.this);
                                        }
                                    }).show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Receives MobLink scene parameters, stores sku and source, and sets hasSceneData so that
     * initData loads the product from the server.
     */
    @Override
    public void onReturnSceneData(Scene scene) {
        if (scene != null) {

            // The flag is set even when the scene has no params, in which case sku and source keep
            // their earlier values.
            hasSceneData = true;
            Map<String, Object> linkData = scene.getParams();
            HashMap<String, String> sceneParams = new HashMap<>();
            if (scene.getParams() != null) {
                Set<Map.Entry<String, Object>> entrySet = linkData.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    String key1 = entry.getKey();
                    Object value1 = entry.getValue();
                    // Every value is stored as text; a null value becomes the string "null".
                    sceneParams.put("" + key1, "" + value1);
                }
                try {
                    // A missing sku key makes get return null, so toString throws; the exception
                    // is caught and sku keeps its earlier value. source is handled the same way
                    // below.
                    sku = sceneParams.get("sku").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    source = sceneParams.get("source").toString();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

    }

    /**
     * Builds and shows the reminder picker; the picked time, if it is more than ten minutes ahead,
     * becomes taskTime in the push payload sent through setTagPush.
     */
    @SuppressLint("ResourceAsColor")
    public void onYearMonthDayTimePicker(final Activity activity) {
        dateTimePicker = new DateTimePicker(this, 3);
        dateTimePicker.setActionButtonTop(false);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to match the picker's 1-to-12 months.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Selectable dates run from January 1 of the current year to the 28th of the current month
        // five years on.
        dateTimePicker.setDateRangeStart(year, 1, 1);
        dateTimePicker.setDateRangeEnd(year + 5, month, 28);
        // Midnight is moved to hour one, so at 00:30 the picker starts on 01:30 of today.
        if (hour == 0) {
            hour = hour + 1;
        }

        dateTimePicker.setSelectedItem(year, month, day, hour, minute);
        dateTimePicker.setCanLinkage(false);
        dateTimePicker.setTitleText("请选择");
        dateTimePicker.setSelectedTextColor(getResources().getColor(R.color.yellow_one));
        dateTimePicker.setWeightEnable(true);
        dateTimePicker.setGravity(Gravity.CENTER);

        LineConfig config = new LineConfig();
        config.setColor(getResources().getColor(R.color.yellow_one));//线颜色
        config.setAlpha(120);//线透明度
        config.setVisible(true);
        dateTimePicker.setLineConfig(config);
        dateTimePicker.setOuterLabelEnable(true);

        dateTimePicker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                ILog.e(Long.valueOf(TimeUtils.string2Millis(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + "00")));
                // The picked values are joined as "yyyy-MM-dd HH:mm:00", which matches the utility
                // library's default "yyyy-MM-dd HH:mm:ss" pattern.
                Long time = TimeUtils.string2Millis(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + "00");
                Long currentTimeValue = TimeUtils.getNowMills();
                // The limit is strict and the seconds are always zero: at 14:00:00 a pick of 14:10
                // is exactly 600000 ms ahead and is rejected, while 14:11 is accepted.
                if (time > currentTimeValue) {
                    // the reminder must be at least 10 minutes ahead
                    if (time - currentTimeValue > 10 * 60 * 1000L) {
                        showLoading();
                        // Whitespace is stripped from the fields themselves, so the shared name
                        // and content stay stripped after this callback.
                        name = name.replaceAll(" ", "");
                        name = name.replaceAll("\n", "");
                        name = name.replaceAll("\r", "");

                        content = content.replaceAll(" ", "");
                        content = content.replaceAll("\n", "");
                        content = content.replaceAll("\r", "");
                        // For each string the helper returns, the text wrapped in double braces is
                        // removed, for example if it returns "p", "Sale{{p}}now" becomes
                        // "Salenow".
                        List<String> stringList = JDKUtils.extractMessageByRegular(content);
                        if (stringList != null && stringList.size() > 0) {
                            for (int i = 0; i < stringList.size(); i++) {
                                if (content.contains("{{" + stringList.get(i) + "}}")) {
                                    content = content.replace("{{" + stringList.get(i) + "}}", "");

                                }
                            }
                        }


                        // The payload is built by hand; every variable part goes through
                        // JSONObject.quote, so quotes and backslashes in the name, content, image,
                        // sku or registration id are escaped, and a null one is written as the
                        // text "null".
                        String extra = "{"
                                + "\"source\":\"webapi\","
                                + "\"pushTarget\":{"
                                + "\"target\":4," +
                                "\"rids\":[" +
                                JSONObject.quote(String.valueOf(registrationId)) +
                                "]" +
                                "}," +
                                "\"pushNotify\":{"
                                + "\"plats\":[1],"
                                + "\"title\":" + JSONObject.quote("开抢提醒:  " + "" + name.replaceAll("\n", "").replaceAll(" ", "")) + ","
                                + "\"content\":" + JSONObject.quote(content.replaceAll("\n", "").replaceAll(" ", "")) + ","
                                + "\"type\":1," +
                                "\"androidNotify\":{" +
                                "\"content\":[" + JSONObject.quote(String.valueOf(imageUrl)) + "]," +
                                "\"style\":2" +
                                "}," +
                                "\"taskCron\":1," +
                                "\"taskTime\":" + time +
                                "},"
                                + "\"pushForward\":{"
                                + "\"nextType\":2,"
                                + "\"scheme\":\"jingdaka://JdkPushViewController\","
                                + "\"schemeDataList\":["
                                + "{\"key\":\"page\",\"value\":\"goodsInfo\"},"
                                + "{\"key\":\"site\",\"value\":\"1\"},"
                                + "{\"key\":\"source\",\"value\":\"1\"},"
                                + "{\"key\":\"sku\",\"value\":" + JSONObject.quote(String.valueOf(sku)) + "}"
                                + "]"
                                + "}"
                                + "}";

                        // The stored uid is sent as is; setTagPush signs it together with the
                        // payload.
                        setTagPush(SPUtils.getInstance().getString("uid"), extra);

                    } else {
                        // The same hint is shown whether the time is in the past or less than ten
                        // minutes ahead.
                        JDKUtils.showShort(OptimalSubscriptionAc.this, "请设置10分钟以后的时间");
                    }
                } else {
                    JDKUtils.showShort(OptimalSubscriptionAc.this, "请设置10分钟以后的时间");
                }
            }
        });
        // Nothing is sent until the user confirms a time in the picker.
        dateTimePicker.show();
    }
}
