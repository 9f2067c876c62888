/*
 * Lets a signed-in user view, add and remove subscription keyword tags, keeping a server list and
 * the push SDK's device tags in step. On start it asks MobPush for the device registration id,
 * shows a loading popup and loads the user's subscribed tags; that list becomes both
 * subscriptionTags and the data of the subscription adapter, so later appends and removals on it
 * change the visible rows. While the user types, a throttled suggestion request fills a second
 * list, which is shown in place of the subscribed list. The add button, the keyboard search action
 * and a suggestion's follow button all validate a word, append it and send a subscribe request; a
 * row's delete button sends an unsubscribe request. Each request carries an MD5 sign from
 * JDKUtils.jsonToMD5, and only after the server accepts are the tags added to or deleted from
 * MobPush.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅管理
 */
public class SubscriptionManagementAc extends BaseActivity implements View.OnClickListener {

    private TextView top_title_tv;
    private EditText edSearch;
    private ImageView back_iv;
    private TextView add_tv;
    private RecyclerView recyclerView;
    private RecyclerView associated_words_recly;
    /**
     * data_ll holds the subscribed list and associated_words_recly the suggestions; the listeners
     * below toggle them so that usually only one is visible.
     */
    private LinearLayout data_ll;

    /**
     * Once getSubscribeList succeeds, its data list is the same object as subscriptionTags, so
     * adding to subscriptionTags changes this adapter's item count before any notify call.
     */
    private SubscriptionAdapter subscriptionAdapter;
    /**
     * Created in associatedWords(), which initData calls last; stringList is only filled from a
     * network callback, so the touch listener's non-null check on stringList means this adapter
     * already exists.
     */
    AssociatedWordsAdapter associatedWordsAdapter;

    /**
     * Shown before each server request and dismissed in the request's finally block or onError;
     * popupView is the XPopup wrapper that lets it be shown.
     */
    private MyLoadingPopupView loadingPopupView;
    private BasePopupView popupView;
    /**
     * Stays empty until the MobPush callback delivers the id; addTagData and setAttention refuse
     * to subscribe while it is empty.
     */
    private String registrationId = "";//推送设备标识
    /**
     * Suggestion rows: the typed text first, then each returned keyword. The same object is handed
     * to the suggestion adapter, so clearing it empties that adapter's data.
     */
    private List<String> stringList;
    /**
     * Every word submitted by addTagData or setAttention in this session is appended here.
     */
    List<String> addedTags;//获取已经关注的标签
    /**
     * Null until the first successful list response; addTagData does nothing at all while it is
     * null.
     */
    List<String> subscriptionTags;//获取订阅列表

    @Override
    public int getLayout() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.ac_subscription_management;
    }

    @Override
    public void initView() {
        // Only the back and add views get click listeners here; the search field's listeners are
        // attached in initData.
        top_title_tv = findViewById(R.id.top_title_tv);
        edSearch = findViewById(R.id.ed);
        back_iv = findViewById(R.id.back_iv);
        add_tv = findViewById(R.id.add_tv);
        recyclerView = findViewById(R.id.recyclerView);
        associated_words_recly = findViewById(R.id.associated_words_recly);
        data_ll = findViewById(R.id.data_ll);

        back_iv.setOnClickListener(this);
        add_tv.setOnClickListener(this);
    }

    /***
     * 联想词
     */
    private long newTime;
    /**
     * Set when the activity object is created, so a keystroke less than 500 ms after that is not
     * sent for suggestions.
     */
    private long oldTime = TimeUtils.getNowMills();
    /**
     * Gate for suggestion requests: set true whenever the search field is touched, set false after
     * a suggestion row is picked.
     */
    private boolean firstType = true;

    /**
     * Sets up the suggestion list and the text watcher that decides, on each edit, whether to show
     * the subscribed list or fetch suggestions.
     */
    private void associatedWords() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        associated_words_recly.setLayoutManager(linearLayoutManager);
        associatedWordsAdapter = new AssociatedWordsAdapter(SubscriptionManagementAc.this);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or spaces-only input brings back the subscribed list and hides
                // suggestions, with no request.
                if (s.toString().trim().isEmpty()) {
                    data_ll.setVisibility(View.VISIBLE);
                    associated_words_recly.setVisibility(View.GONE);
                } else {
                    if (firstType) {
                        newTime = TimeUtils.getNowMills();
                        // Throttle: with oldTime 10000 an edit at 10600 passes (600 > 500), sends
                        // a request and moves oldTime to 10600; an edit at 10900 (300) is dropped,
                        // so the last characters typed inside the window are only queried by a
                        // later edit.
                        if (newTime - oldTime > 500) {
                            oldTime = newTime;
                            data_ll.setVisibility(View.GONE);
                            associated_words_recly.setVisibility(View.VISIBLE);
                            getAssociatedWords(s.toString());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result triggers a reload, and only while no list has been loaded yet;
        // the request code is not checked, and the login screen is the one started for result
        // here.
        if (resultCode == RESULT_OK) {
            if (subscriptionTags == null) {
                // The sign covers app_id, remote and uid only; getSubscribeList adds the sign and
                // token to the body it sends.
                Map<String, String> pairs1 = new HashMap<>();
                pairs1.put("app_id", "20000");
                pairs1.put("remote", "SubscribeList");
                pairs1.put("uid", SPUtils.getInstance().getString("uid") + "");
                final String md5 = JDKUtils.jsonToMD5(pairs1);
                getSubscribeList(md5);
            }
        }
    }

    /**
     * 联想词接口
     *
     * @param txt
     */
    public void getAssociatedWords(String txt) {
        // The word is URI-encoded into the query; the response is read as {"return": int,
        // "result": [{"kw": ...}]}, and the request is tagged with this activity.
        OkGo.<String>post("http://japi.jingtuitui.com/api/assoc_word?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&word=" + Uri.encode(txt))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            if (!TextUtils.isEmpty(body)) {
                                JSONObject jsonObject = new JSONObject(body);
                                int returnValue = jsonObject.getInt("return");
                                // Read before the return code is checked, so a missing result
                                // array throws JSONException, which the catch below only logs.
                                JSONArray resultArray = jsonObject.getJSONArray("result");
                                if (returnValue == 0) {//查询成功
                                    if (returnValue == 0) {
                                        // An empty result array leaves the previous suggestions on
                                        // screen unchanged.
                                        if (resultArray.length() > 0) {
                                            if (stringList == null) {
                                                stringList = new ArrayList<>();
                                            } else {
                                                stringList.clear();
                                            }
                                            // The typed text goes first so it can be followed as
                                            // is: typing "abc" with keywords "x" and "y" gives
                                            // rows ["abc", "x", "y"].
                                            stringList.add(txt);
                                            for (int i = 0; i < resultArray.length(); i++) {
                                                JSONObject jsonObj = (JSONObject) resultArray.get(i);
                                                stringList.add("" + jsonObj.getString("kw"));
                                            }
                                            associatedWordsAdapter.setData(stringList);
                                            // Setting the adapter again on each response makes the
                                            // list rebind all rows from the new data.
                                            associated_words_recly.setAdapter(associatedWordsAdapter);
                                        }
                                    }
                                }
                            } else {
                                // An empty body shows the shared error text from Config.
                                JDKUtils.showShort(SubscriptionManagementAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        // The raw error body is shown; string concatenation turns a null body into
                        // the text "null".
                        JDKUtils.showShort(SubscriptionManagementAc.this, "" + body);
                    }

                });
    }

    @Override
    public void initData() {
        // Sets the title, starts the registration id lookup, shows the loading popup, requests the
        // subscribed list and attaches the search-field listeners.
        top_title_tv.setText("订阅管理");
        // The id arrives asynchronously; until it does, registrationId keeps its empty initial
        // value.
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String s) {
                registrationId = s;
            }
        });
        loadingPopupView = new MyLoadingPopupView(this);
        // dismissOnBackPressed(false) keeps the popup up on Back, so it stays until the list
        // request ends.
        popupView = new XPopup.Builder(this).dismissOnBackPressed(false).asCustom(loadingPopupView);
        loadingPopupView.show();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Created with no data; it is attached to recyclerView only when the list response
        // succeeds.
        subscriptionAdapter = new SubscriptionAdapter(this);


        // Same sign inputs as in onActivityResult: app_id, remote and uid.
        Map<String, String> pairs1 = new HashMap<>();
        pairs1.put("app_id", "20000");
        pairs1.put("remote", "SubscribeList");
        pairs1.put("uid", SPUtils.getInstance().getString("uid") + "");
        final String md5 = JDKUtils.jsonToMD5(pairs1);
        getSubscribeList(md5);

        /***触摸edittext获取焦点时*/
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch switches to the suggestion view, re-enables suggestion requests and
                // empties the current suggestions; returning false lets the EditText still handle
                // focus and the cursor.
                data_ll.setVisibility(View.GONE);
                associated_words_recly.setVisibility(android.view.View.VISIBLE);
                firstType = true;
                //清空数据
                if (stringList != null) {
                    if (stringList.size() > 0) {
                        stringList.clear();
                        associatedWordsAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });

        /**
         * 点击软键盘搜索事件
         */
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event means the action came from the soft keyboard's action button rather
                // than a key press; key events fall through and nothing happens.
                if (event == null) {
                    //点击软键盘收起时做相关操作
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 判断当前是否为输入模式
                    if (manager.isActive()) {
                        //关闭软键盘
                        manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Spaces are removed only for this check, which just shows a toast; addTagData
                    // runs in both branches and checks the unmodified text itself.
                    if (StringUtils.isEmpty(edSearch.getText().toString().replace(" ", ""))) {
                        JDKUtils.showShort(SubscriptionManagementAc.this, "请输入搜索内容");
                    } else {
                        associated_words_recly.setVisibility(View.GONE);
                        data_ll.setVisibility(View.VISIBLE);
                    }
                    addTagData();
                }
                return false;
            }
        });

        // Attaches the text watcher after the other listeners; the suggestion adapter is created
        // here.
        associatedWords();
    }

    /**
     * 获取关注列表
     *
     * @param sign
     */
    private void getSubscribeList(String sign) {

        // Body sent as JSON: the signed fields plus sign and the stored token, posted to the user
        // server URL from Config.
        Map<String, String> pairs = new HashMap<>();
        pairs.put("app_id", "20000");
        pairs.put("remote", "SubscribeList");
        pairs.put("sign", sign);
        pairs.put("uid", SPUtils.getInstance().getString("uid") + "");
        pairs.put("token", SPUtils.getInstance().getString("token"));
        JSONObject object = new JSONObject(pairs);

        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(object)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (!TextUtils.isEmpty(body)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                // Any non-zero code is treated as a session problem: show the
                                // message, then open LoginAc for result, and onActivityResult
                                // reloads the list on success. The finally block still dismisses
                                // the popup after this return.
                                if (code != 0) {
                                    JDKUtils.showShort(SubscriptionManagementAc.this, "获取数据失败," + msg);
                                    Intent intent = new Intent(SubscriptionManagementAc.this, LoginAc.class);
                                    startActivityForResult(intent, 1);
                                    return;
                                }
                                if (code == 0) {
                                    JSONArray data = jsonObject.getJSONArray("data");//已经关注的
                                    List<String> list2 = new ArrayList<>();
                                    for (int i = 0; i < data.length(); i++) {
                                        // Each entry is stringified, so a numeric element in data
                                        // becomes its text form.
                                        list2.add("" + data.get(i));
                                    }
                                    // setTags replaces subscriptionTags with a new list that then
                                    // also serves as the adapter's data.
                                    subscriptionAdapter.setData(setTags(list2));
                                    recyclerView.setAdapter(subscriptionAdapter);
                                    // Focuses the search field once the list is shown.
                                    edSearch.requestFocus();
                                }
                            } else {
                                JDKUtils.showShort(SubscriptionManagementAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs for success, failure codes and parse errors, so the popup never
                            // stays up after a response arrives.
                            if (loadingPopupView.isShow()) {
                                loadingPopupView.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        JDKUtils.showShort(SubscriptionManagementAc.this, "" + body);
                        if (loadingPopupView.isShow()) {
                            loadingPopupView.dismiss();
                        }
                    }

                });
    }

    //获取已关注列表
    private List<String> setTags(List<String> tags) {
        // Always assigns a new non-null list, even for null or empty input, so any successful
        // response makes addTagData usable; the returned list is the field itself, not a copy.
        subscriptionTags = new ArrayList<>();//已关注
        if (tags != null) {
            if (tags.size() > 0) {
                for (int i = 0; i < tags.size(); i++) {
                    subscriptionTags.add(tags.get(i));
                }
            }
        }
        return subscriptionTags;
    }


    /**
     * Rows for subscribed tags, each with a delete button; its own stringList field hides the
     * activity's suggestion list of the same name.
     */
    private class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.MyViewHolder> {
        private Context context;
        private List<String> stringList;

        public SubscriptionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return stringList == null ? 0 : stringList.size();
        }

        public void setData(List<String> data) {
            stringList = data;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
            String item = stringList.get(position);

            // Rows whose tag is one of these fixed names have their content hidden, but they still
            // count toward getItemCount and keep their position.
            if (item.equals("local_day_optimization") || item.equals("local_red_envelopes_1")
                    || item.equals("local_red_envelopes_2") || item.equals("local_red_envelopes_3")
                    || item.equals("local_red_envelopes_4") || item.equals("每日一爆")
                    || item.equals("local_day_optimization")
            ) {
                holder.show_rly.setVisibility(View.GONE);
            } else {
                holder.show_rly.setVisibility(View.VISIBLE);
            }

            holder.title_tv.setText(item);

            // position is captured when the row is bound; after a removal, setSubscribeDelTag's
            // notifyItemRangeChanged rebinds the later rows so their listeners get their new
            // positions.
            holder.delet_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires a non-empty list and a position other than the list size before
                    // sending a request.
                    if (stringList.size() > 0 && position != stringList.size()) {
                        loadingPopupView.show();
                        Map<String, String> pairs = new HashMap<>();
                        pairs.put("app_id", "20000");
                        pairs.put("remote", "SubscribeTagDel");
                        pairs.put("uid", SPUtils.getInstance().getString("uid") + "");
                        pairs.put("registrationId", registrationId);
                        pairs.put("taglist", stringList.get(position));
                        // Sign inputs are app_id, remote, uid, registrationId and the tag;
                        // setSubscribeDelTag adds sign and token to the body.
                        final String md5 = JDKUtils.jsonToMD5(pairs);
                        setSubscribeDelTag(md5, registrationId, stringList.get(position), stringList, position);
                    }
                }
            });

        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the subscribed-tag row layout.
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_subscription_management, null);
            return new MyViewHolder(inflate);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView title_tv;
            private TextView delet_tv;
            private RelativeLayout show_rly;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                title_tv = itemView.findViewById(R.id.title_tv);
                delet_tv = itemView.findViewById(R.id.delet_tv);
                show_rly = itemView.findViewById(R.id.show_rly);
            }
        }
    }

    /**
     * 设置订阅标签
     *
     * @param taglist
     */
    private void setSubscribeTag(String sign, String registrationId, String taglist) {

        Map<String, String> pairs = new HashMap<>();
        pairs.put("app_id", "20000");
        pairs.put("remote", "SubscribeTag");
        pairs.put("sign", sign);
        pairs.put("uid", SPUtils.getInstance().getString("uid") + "");
        pairs.put("token", SPUtils.getInstance().getString("token"));
        pairs.put("registrationId", registrationId);
        pairs.put("taglist", taglist);
        JSONObject object = new JSONObject(pairs);

        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(object)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (!TextUtils.isEmpty(body)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                if (code != 0) {
                                    JDKUtils.showShort(SubscriptionManagementAc.this, "获取数据失败," + msg);
                                    // JDKUtils.startLogin receives the code and "main" and decides
                                    // what to open from them.
                                    JDKUtils.startLogin(code, "main", SubscriptionManagementAc.this);
                                    return;
                                }
                                if (code == 0) {
                                    // The push SDK tag is added only after the server accepts the
                                    // subscription.
                                    MobPush.addTags(new String[]{taglist});
                                    // With one or no tags the whole list is refreshed; otherwise
                                    // only the last index is notified, e.g. 3 tags notify index 2,
                                    // where the caller appended the new tag.
                                    if (subscriptionTags.size() <= 1) {
                                        subscriptionAdapter.notifyDataSetChanged();
                                    } else {
                                        subscriptionAdapter.notifyItemChanged(subscriptionTags.size() - 1);
                                    }
                                    // The toast tells the user the new subscription shows up after
                                    // refreshing the home screen.
                                    JDKUtils.showShort(SubscriptionManagementAc.this, "关注成功，在首页刷新可看到关注内容");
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

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        JDKUtils.showShort(SubscriptionManagementAc.this, "" + body);
                        if (loadingPopupView.isShow()) {
                            loadingPopupView.dismiss();
                        }
                    }

                });
    }

    //关注联想词
    private void setAttention(List<String> attentionList, String datasBean) {
        if (StringUtils.isEmpty(registrationId)) {
            JDKUtils.showShort(SubscriptionManagementAc.this, "获取设备标识为空");
        } else {
            if (attentionList != null) {
                String tags = datasBean;
                if (StringUtils.isEmpty(tags)) {
                    JDKUtils.showShort(SubscriptionManagementAc.this, "添加标签不能为空");
                } else {
                    if (tags.length() > 10) {
                        JDKUtils.showShort(SubscriptionManagementAc.this, "最长不超过10个字");
                    } else {
                        if (tags.contains(",") || tags.contains("，")) {
                            JDKUtils.showShort(SubscriptionManagementAc.this, "禁止传入中英文逗号");
                        } else {
                            if (attentionList != null) {
                                if (attentionList.size() > 0) {
                                    for (int i = 0; i < attentionList.size(); i++) {
                                        if (attentionList.get(i).equals(tags)) {
                                            JDKUtils.showShort(SubscriptionManagementAc.this, "该词已订阅");
                                            return;
                                        }
                                    }
                                }
                            }
                            // Clearing the field fires afterTextChanged with empty text, which
                            // switches back to the subscribed list.
                            edSearch.setText("");
                            if (addedTags != null) {
                                addedTags.add(tags);
                            } else {
                                addedTags = new ArrayList<>();
                                addedTags.add(tags);
                            }
                            // The list is already non-null here, so the append goes into the
                            // caller's list; with subscriptionTags passed in, that is the
                            // adapter's data.
                            if (attentionList != null) {

                            } else {
                                attentionList = new ArrayList<>();
                            }
                            attentionList.add(tags);
                            // Shown here and dismissed by setSubscribeTag's callbacks.
                            loadingPopupView.show();
                            Map<String, String> pairs1 = new HashMap<>();
                            pairs1.put("app_id", "20000");
                            pairs1.put("remote", "SubscribeTag");
                            pairs1.put("uid", SPUtils.getInstance().getString("uid") + "");
                            pairs1.put("registrationId", registrationId);
                            pairs1.put("taglist", tags);

                            final String md5 = JDKUtils.jsonToMD5(pairs1);
                            setSubscribeTag(md5, registrationId, tags);
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加订阅
     */
    private void addTagData() {
        // Subscribes the word typed in the search field. Validation order and limits match
        // setAttention; while subscriptionTags is null nothing happens and no toast is shown.
        if (StringUtils.isEmpty(registrationId)) {
            JDKUtils.showShort(SubscriptionManagementAc.this, "获取设备标识为空");
        } else {
            if (subscriptionTags != null) {
                String tags = edSearch.getText().toString();
                if (StringUtils.isEmpty(tags)) {
                    JDKUtils.showShort(SubscriptionManagementAc.this, "添加标签不能为空");
                } else {
                    if (tags.length() > 10) {
                        JDKUtils.showShort(SubscriptionManagementAc.this, "最长不超过10个字");
                    } else {
                        if (tags.contains(",") || tags.contains("，")) {
                            JDKUtils.showShort(SubscriptionManagementAc.this, "禁止传入中英文逗号");
                        } else {
                            if (subscriptionTags != null) {
                                if (subscriptionTags.size() > 0) {
                                    for (int i = 0; i < subscriptionTags.size(); i++) {
                                        if (subscriptionTags.get(i).equals(tags)) {
                                            JDKUtils.showShort(SubscriptionManagementAc.this, "该词已订阅");
                                            return;
                                        }
                                    }
                                }
                            }
                            edSearch.setText("");
                            if (addedTags != null) {
                                addedTags.add(tags);
                            } else {
                                addedTags = new ArrayList<>();
                                addedTags.add(tags);
                            }
                            if (subscriptionTags != null) {

                            } else {
                                subscriptionTags = new ArrayList<>();
                            }
                            // Because subscriptionTags is the adapter's list, the new row is
                            // already counted when setSubscribeTag's success handler calls notify.
                            subscriptionTags.add(tags);
                            loadingPopupView.show();
                            Map<String, String> pairs1 = new HashMap<>();
                            pairs1.put("app_id", "20000");
                            pairs1.put("remote", "SubscribeTag");
                            pairs1.put("uid", SPUtils.getInstance().getString("uid") + "");
                            pairs1.put("registrationId", registrationId);
                            pairs1.put("taglist", tags);

                            // Sign inputs: app_id, remote, uid, registrationId and the tag;
                            // setSubscribeTag adds sign and token.
                            final String md5 = JDKUtils.jsonToMD5(pairs1);
                            setSubscribeTag(md5, registrationId, tags);
                        }
                    }
                }
            }
        }
    }


    /**
     * 删除订阅标签
     *
     * @param taglist
     */
    private void setSubscribeDelTag(String sign, String registrationId, String taglist, List<String> attentionList, int position) {

        Map<String, String> pairs = new HashMap<>();
        pairs.put("app_id", "20000");
        pairs.put("remote", "SubscribeTagDel");
        pairs.put("sign", sign);
        pairs.put("uid", SPUtils.getInstance().getString("uid") + "");
        pairs.put("token", SPUtils.getInstance().getString("token"));
        pairs.put("registrationId", registrationId);
        pairs.put("taglist", taglist);
        JSONObject object = new JSONObject(pairs);

        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(object)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (!TextUtils.isEmpty(body)) {
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                if (code != 0) {
                                    JDKUtils.showShort(SubscriptionManagementAc.this, "获取数据失败," + msg);
                                    JDKUtils.startLogin(code, "main", SubscriptionManagementAc.this);
                                    return;
                                }
                                if (code == 0) {
                                    // The push SDK tag is deleted only after the server confirms.
                                    MobPush.deleteTags(new String[]{taglist});
                                    // Removal happens before the range count is computed, so with
                                    // 5 rows and position 1 the list has 4 left and rows 1 to 3
                                    // are rebound (count 4 - 1 = 3).
                                    subscriptionAdapter.stringList.remove(position);
                                    subscriptionAdapter.notifyItemRemoved(position);
                                    subscriptionAdapter.notifyItemRangeChanged(position, attentionList.size() - position);
                                }
                            } else {
                                JDKUtils.showShort(SubscriptionManagementAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (loadingPopupView.isShow()) {
                                loadingPopupView.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        JDKUtils.showShort(SubscriptionManagementAc.this, "" + body);
                        if (loadingPopupView.isShow()) {
                            loadingPopupView.dismiss();
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; add runs the same subscription path as the keyboard search
        // action.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.add_tv:
                addTagData();
                break;
            default:
                break;
        }
    }


    /***联想词适配器***/
    private class AssociatedWordsAdapter extends RecyclerView.Adapter<AssociatedWordsAdapter.MyViewHolder> {

        private Context context;
        private List<String> strings;

        public AssociatedWordsAdapter(Context context) {
            this.context = context;
        }

        private void setData(List<String> dataList) {
            this.strings = dataList;
        }

        @Override
        public int getItemCount() {
            return strings == null ? 0 : strings.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Every row, including the first one holding the typed text, can be followed.
            String s = strings.get(position);
            holder.title_tv.setText(s);
            // INVISIBLE rather than GONE keeps the delete button's space in the row layout.
            holder.delet_tv.setVisibility(View.INVISIBLE);
            holder.attention_tv.setVisibility(View.VISIBLE);

            holder.show_rly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText runs while firstType is still true, so the watcher handles this
                    // change under the usual throttle; firstType is cleared afterwards and blocks
                    // requests for later edits until the field is touched again.
                    edSearch.setText(strings.get(position));
                    edSearch.setSelection(strings.get(position).length());//将光标移至文字末尾
                    // Net effect of these three lines: suggestions hidden, subscribed list shown.
                    data_ll.setVisibility(View.GONE);
                    associated_words_recly.setVisibility(View.GONE);
                    data_ll.setVisibility(View.VISIBLE);
                    firstType = false;
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 判断当前是否为输入模式
                    if (manager.isActive()) {
                        //关闭软键盘
                        manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });

            holder.attention_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关注该联想词，已订阅时给出提示
                    setAttention(subscriptionTags, strings.get(position).toString());
                }
            });
        }

        @NonNull
        @Override
        public AssociatedWordsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the suggestion row layout, which has its own follow button.
            View view = LayoutInflater.from(context).inflate(R.layout.tag_flow_item, null);
            return new AssociatedWordsAdapter.MyViewHolder(view);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView title_tv;
            private TextView delet_tv;
            private RelativeLayout show_rly;
            private TextView attention_tv;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                title_tv = itemView.findViewById(R.id.title_tv);
                delet_tv = itemView.findViewById(R.id.delet_tv);
                show_rly = itemView.findViewById(R.id.show_rly);
                // attention_tv exists only in the suggestion row layout, so this holder is
                // separate from the subscription adapter's.
                attention_tv = itemView.findViewById(R.id.attention_tv);
            }
        }

    }


    @Override
    protected void onDestroy() {
        // Delegates to the base class; nothing else is torn down here.
        super.onDestroy();
    }
}
