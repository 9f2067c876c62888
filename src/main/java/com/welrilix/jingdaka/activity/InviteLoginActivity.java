/*
 * Lets a user enter or paste an invitation code, look up the inviter, confirm the binding in a
 * popup, and hand the resulting token back to the caller. initData reads the "uid" extra, and
 * confirm sends a signed "invitecode" request to Config.UserUrl. When that returns code 0, a
 * CustomPopupThree shows the inviter's nickname and image, and its click sends a signed
 * "bindInvitation" request. On bind success the token goes to Config.AppToken and SPUtils storage,
 * and the activity finishes with RESULT_OK carrying uid and token.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.CustomPopupThree;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen whose layout is ac_invitelogin; BaseActivity is expected to call getLayout, initData and
 * initView, and all taps route through onClick.
 */
public class InviteLoginActivity extends BaseActivity implements View.OnClickListener {

    TextView titleView;
    ImageView headView;
    TextView confirmView;
    TextView customerView;
    TextView copyView;
    EditText inviteCodeInput;
    ImageView backView;

    /**
     * Replaced in initData by the "uid" extra, which can be null; every later use appends "", so a
     * null uid is sent as the text "null".
     */
    String userId = "";
    String token = "";
    /**
     * Kept as a field so the bind callback can dismiss it; it is assigned only after an
     * "invitecode" lookup returns code 0.
     */
    CustomPopupThree popup = null;

    @Override
    public void initData() {
        // The uid comes only from the launching intent and is echoed back in the result.
        userId = getIntent().getStringExtra("uid");
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.title_tv);
        customerView = findViewById(R.id.customer_rl);
        copyView = findViewById(R.id.copy_tv);
        headView = findViewById(R.id.head_iv);
        backView = findViewById(R.id.back_iv);
        confirmView = findViewById(R.id.confirm_tv);
        inviteCodeInput = findViewById(R.id.inviteCode_et);

        // The title view gets no listener, and the head view has one but no matching case, so its
        // taps fall to default and do nothing.
        customerView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        headView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        backView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                // Appending "" turns the Editable into a String; only a truly empty field is
                // rejected, so spaces alone pass through.
                if (TextUtils.isEmpty(inviteCodeInput.getText() + "")) {
                    JDKUtils.showShort(this, "邀请码不能为空");
                } else {
                    // The sign covers exactly these four fields without "sign" itself;
                    // getInvitecodeData rebuilds the same four and adds the sign, so keys and
                    // values must stay identical in both places.
                    Map<String, String> map = new HashMap<>();
                    map.put("app_id", "20000");
                    map.put("remote", "invitecode");
                    map.put("uid", userId + "");
                    map.put("invitecode", inviteCodeInput.getText() + "");
                    String sign = JDKUtils.jsonToMD5(map);
                    getInvitecodeData(sign);
                }
                break;
            case R.id.copy_tv:
                // Fills the input with clipboard text from JDKUtils.getCopy, replacing whatever
                // was typed.
                if (TextUtils.isEmpty(JDKUtils.getCopy(this))) {
                    JDKUtils.showShort(this, "暂无要粘贴内容");
                } else {
                    inviteCodeInput.setText(JDKUtils.getCopy(this));
                }
                break;
            case R.id.customer_rl:
                Intent customerTntent = new Intent(this, CustomerActivity.class);
                startActivity(customerTntent);
                break;
            case R.id.back_iv:
                // Closes the screen without calling setResult.
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.ac_invitelogin;
    }

    private void getInvitecodeData(String sign) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", sign + "");
        map.put("remote", "invitecode");
        map.put("uid", userId + "");
        map.put("invitecode", inviteCodeInput.getText() + "");
        new HttpParams().put(map);
        // The map is sent as a JSON body through upJson; every value is a String.
        JSONObject jsonObj = new JSONObject(map);
        // Tagging the request with the activity groups it under this screen in OkGo.
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl).tag(this);
        request.upJson(jsonObj).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String str = response.body();
                try {
                    // The body is parsed before the emptiness check, so parse errors and missing
                    // keys all end in the catch below, which only prints the stack trace.
                    JSONObject jsonobj = new JSONObject(str);
                    if (!TextUtils.isEmpty(str)) {
                        int code = jsonobj.getInt("code");
                        String msg = jsonobj.getString("msg");
                        String status = jsonobj.getString("status");
                        // Any non-zero code shows the server's msg and passes the code to
                        // JDKUtils.startLogin with "main".
                        if (code != 0) {
                            JDKUtils.showShort(InviteLoginActivity.this, msg + "");
                            JDKUtils.startLogin(code, "main", InviteLoginActivity.this);
                        } else if (code == 0) {
                            JSONObject dataObj = jsonobj.getJSONObject("data");
                            String nickName = dataObj.getString("nickname");
                            String bindImg = dataObj.getString("img_url");
                            // The popup shows the inviter's "nickname" and "img_url" from the data
                            // object.
                            popup = new CustomPopupThree(InviteLoginActivity.this, nickName, bindImg);
                            popup.setPopuOnClick(new CustomPopupThree.SetPopuOnClick() {
                                @Override
                                public void setPopuOnClick() {
                                    // The bind request names its code field "invitation_code", not
                                    // "invitecode", and reads the current input text again when
                                    // the popup is tapped.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("app_id", "20000");
                                    map.put("remote", "bindInvitation");
                                    map.put("uid", userId + "");
                                    map.put("invitation_code", inviteCodeInput.getText() + "");
                                    String sign = JDKUtils.jsonToMD5(map);
                                    getBindUserData(sign);
                                }
                            });
                            // dismissOnTouchOutside(false) keeps the popup open until it is closed
                            // by its own controls or by a successful bind.
                            BasePopupView popupView = new XPopup.Builder(InviteLoginActivity.this)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(popup);
                            popupView.show();
                        }

                    } else {
                        JDKUtils.showShort(InviteLoginActivity.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The error body can be null; appending "" then shows the text "null".
                String errorResult = response.body();
                JDKUtils.showShort(InviteLoginActivity.this, errorResult + "");
            }
        });
    }

    /**
     * Sends the signed "bindInvitation" request and, on code 0, stores the token and ends the
     * screen with a result.
     */
    private void getBindUserData(String sign) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("sign", sign + "");
        map.put("remote", "bindInvitation");
        map.put("uid", userId + "");
        map.put("invitation_code", inviteCodeInput.getText() + "");
        new HttpParams().put(map);
        JSONObject jsonObj = new JSONObject(map);
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl).tag(this);
        request.upJson(jsonObj).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String str = response.body();
                try {
                    JSONObject jsonobj = new JSONObject(str);
                    if (!TextUtils.isEmpty(str)) {
                        int code = jsonobj.getInt("code");
                        String msg = jsonobj.getString("msg");
                        String status = jsonobj.getString("status");
                        if (code != 0) {
                            // On failure the popup stays open, so the user can tap again to retry.
                            JDKUtils.showShort(InviteLoginActivity.this, msg + "");
                        } else if (code == 0) {
                            JSONObject dataObj = jsonobj.getJSONObject("data");
                            // The token is held in three places: this field, the global
                            // Config.AppToken, and SPUtils storage under "token".
                            token = dataObj.getString("token");
                            Config.AppToken = token;
                            SPUtils.getInstance().put("token", Config.AppToken);
                            // popup is non-null here because this request is only triggered from
                            // the popup's own click.
                            popup.dismiss();
                            // The launching intent is reused as the result, so its original extras
                            // return too, with uid and token overwritten.
                            Intent intent = getIntent();
                            Bundle bundle = intent.getExtras();
                            bundle.putString("uid", userId);
                            bundle.putString("token", token);
                            intent.putExtras(bundle);
                            // setResult must come before finish for the caller to receive
                            // RESULT_OK.
                            setResult(RESULT_OK, intent);
                            InviteLoginActivity.this.finish();
                        }

                    } else {
                        JDKUtils.showShort(InviteLoginActivity.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String errorResult = response.body();
                JDKUtils.showShort(InviteLoginActivity.this, errorResult + "");
            }
        });
    }

}
