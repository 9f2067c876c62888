/*
 * Lets the user paste promotional text, sends it with a signature to the server's conversion
 * endpoint, and shows the returned text with its URLs made clickable. initView binds the views and
 * click handlers, and initData runs a conversion right away when the launching intent carries
 * "data". Both that path and the convert button set signData before they call getChainData,
 * because the request reads that field. The loading popup is shown before each request and closed
 * in the error callback or in the success callback's finally block. A successful reply also stores
 * shareImgUrl, which the two share buttons later load through Glide.
 */
package com.welrilix.jingdaka.activity;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MobShare;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The return type of getLayout and the initView/initData overrides come from BaseActivity, so the
 * order in which those are called is set there.
 */
public class TransFromAc extends BaseActivity implements View.OnClickListener {
    private TextView chain_lineReport, chain_end, content_tv, content_end_tv;
    private LinearLayout paste_content_ly, chain_content_ly, clear_content_ly, cope_content_ly, share_friend_ly, share_pyq_ly, start_link_ly;
    private ImageView back_iv;
    private TextView top_title_tv;
    private String signData = "";
    private String chainSignData = "";
    private String uid = "", wenan = "";
    private MyLoadingPopupView loadingPopupView;
    private BasePopupView popupView;
    private String shareImgUrl = "";
    private String shareContent = "";
    /**
     * shareImgUrl is replaced only by a code-0 reply. Until then it stays "".
     */
    private Boolean signType = true;

    @Override
    public void initData() {
        top_title_tv.setText("万能转链");
        uid = SPUtils.getInstance().getString("uid");
        content_tv.setText(getIntent().getStringExtra("data"));
        loadingPopupView = new MyLoadingPopupView(this);
        // dismissOnBackPressed(false) stops the back key from closing the loading popup. Only the
        // request callbacks close it.
        popupView = new XPopup.Builder(this).dismissOnBackPressed(false).asCustom(loadingPopupView);
        // This only runs when the intent has non-empty "data". Otherwise content_tv just shows the
        // extra (or nothing) and no request is sent.
        if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("data"))) {
            popupView.show();
            HashMap<String, String> map = new HashMap<>();
            map.put("app_id", "20000");
            map.put("remote", "transfer");
            map.put("uid", "" + uid);
            map.put("wenan", "" + getIntent().getStringExtra("data"));
            // The signature covers app_id, remote, uid and wenan, the same values getChainData
            // sends next to it. The token is added later and is not part of the signature.
            signData = JDKUtils.jsonToMD5(map);
            getChainData(uid, getIntent().getStringExtra("data"), "lineReport");
        }
    }

    @Override
    public void initView() {

        chain_lineReport = findViewById(R.id.chain_lineReport);
        chain_end = findViewById(R.id.chain_end);
        content_tv = findViewById(R.id.content_tv);
        content_end_tv = findViewById(R.id.content_end_tv);
        paste_content_ly = findViewById(R.id.paste_content_ly);
        chain_content_ly = findViewById(R.id.chain_content_ly);
        clear_content_ly = findViewById(R.id.clear_content_ly);
        cope_content_ly = findViewById(R.id.cope_content_ly);
        share_friend_ly = findViewById(R.id.share_friend_ly);
        share_pyq_ly = findViewById(R.id.share_pyq_ly);
        start_link_ly = findViewById(R.id.start_link_ly);
        back_iv = findViewById(R.id.back_iv);
        top_title_tv = findViewById(R.id.top_title_tv);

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
    }

    /**
     * A single instance is created here and passed to every openAppWebViewPage call, from the
     * clickable spans and from start_link_ly.
     */
    KeplerAttachParameter attachParameter = new KeplerAttachParameter();

    /**
     * 转链
     */
    private void getChainData(String uid, String wenan, String type) {
        // Only the "lineReport" type adds sign, remote and wenan. Any other type sends just
        // app_id, uid and token.
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        if (type.equals("lineReport")) {
            map.put("sign", "" + signData);
            map.put("remote", "transfer");
            map.put("wenan", "" + wenan);
        }
        map.put("uid", "" + uid);
        map.put("token", SPUtils.getInstance().getString("token"));
        HttpParams httpParams = new HttpParams();
        httpParams.put(map);
        JSONObject jsonObject = new JSONObject(map);
        // The JSON body is built from the same map. tag(this) ties the request to the activity so
        // OkGo can cancel it by tag.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (popupView.isShow())
                            popupView.dismiss();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String data = response.body();
                        ILog.e("=====" + data);
                        try {
                            JSONObject obj = new JSONObject(data);
                            int code = obj.getInt("code");
                            String msg = obj.getString("msg");
                            // The return still runs the finally block, so the popup closes in this
                            // case too.
                            if (code == -1) {
                                JDKUtils.showShort(TransFromAc.this, "您输入的商品已过期或者不支持推广");
                                return;
                            }
                            if (code == 0) {
                                JSONObject jsonArray = obj.getJSONObject("data");
                                String wenanTemp = jsonArray.getString("wenan");
                                shareImgUrl = jsonArray.getString("pic");
                                // The text shown comes from the reply's "wenan", not from the
                                // input. Every URL in it is turned into a tappable span.
                                content_end_tv.setText(getClickableSpan(wenanTemp));
                                content_end_tv.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                if (code != 0) {
                                    // Any code other than 0 and -1 goes to JDKUtils.startLogin
                                    // with that code and then shows the server's msg.
                                    JDKUtils.startLogin(code, "main", TransFromAc.this);
                                    JDKUtils.showShort(TransFromAc.this, msg);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (popupView.isShow())
                                popupView.dismiss();
                        }

                    }
                });
    }

    /**
     * Builds a copy of content and adds spans to it for each URL that JDKUtils.getUrlStrInString
     * reports. A null list gives back the plain text.
     */
    private SpannableStringBuilder getClickableSpan(String content) {
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder("" + content);
        ArrayList<String> pathList = JDKUtils.getUrlStrInString(content);
        if (pathList != null) {
            for (int k = 0; k < pathList.size(); k++) {
                final String url = pathList.get(k).toString();
                List<Integer> indexs = new ArrayList<>();
                int index = content.indexOf("" + url);
                indexs.add(index);
                // Each search starts one past the previous hit, so overlapping occurrences are
                // counted too.
                while (index != -1) {
                    index = content.indexOf("" + url, index + 1);
                    indexs.add(index);
                }
              // Only indexs.get(0), the first occurrence, gets the click span. With a 10-character
              // URL found at index 4, the span covers offsets 4 to 14.
              stylesBuilder.setSpan(new NoLineClickSpan(){
                  @Override
                  public void onClick(View view)
                  {
                      // Each span captures its own final url. A tap opens that URL in the SDK web
                      // view, along with the action built by JDKUtils.startJDAction.
                      KeplerApiManager.getWebViewService().openAppWebViewPage(TransFromAc.this, url + "", attachParameter, JDKUtils.startJDAction(TransFromAc.this, "JDUri", url));
                  }
              }, indexs.get(0), indexs.get(0) + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The colour span uses the same start and end as the click span, so both cover
                // exactly the same characters.
                stylesBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_eight)), //改变颜色
                        indexs.get(0), indexs.get(0) + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //如果正则匹配含有不同链接，循环下边的
            }
        }
        return stylesBuilder;
    }
    /**
     * Subclasses only have to supply onClick. Drawing is shared here.
     */
    public abstract class NoLineClickSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Uses the paint's link colour and turns off the underline that ClickableSpan would
            // normally draw.
            textPaint.setColor(textPaint.linkColor);
            textPaint.setUnderlineText(false);
        }
        @Override
        public abstract void onClick(View view);
    }


    @Override
    public int getLayout() {
        return R.layout.ac_transfrom;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // These two tabs only swap which label is red and which is black. No other state
            // changes.
            case R.id.chain_lineReport:
                chain_lineReport.setTextColor(getResources().getColor(R.color.red_four));
                chain_end.setTextColor(getResources().getColor(R.color.black_one));
                break;
            case R.id.chain_end:
                chain_end.setTextColor(getResources().getColor(R.color.red_four));
                chain_lineReport.setTextColor(getResources().getColor(R.color.black_one));
                break;
            case R.id.paste_content_ly:
                // The clipboard is read once for the empty check and read again for the text that
                // gets shown.
                String cope = JDKUtils.getCopy(this);
                if (TextUtils.isEmpty(cope)) {
                    JDKUtils.showShort(this, "暂无要粘贴内容");
                    break;
                }
                content_tv.setText(JDKUtils.getCopy(this));
                break;
            case R.id.chain_content_ly:
                // The convert button uses whatever content_tv holds now. The uid comes from
                // SharedPreferences as read in initData.
                wenan = content_tv.getText().toString();
                if (!TextUtils.isEmpty(wenan)) {
                    popupView.show();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("app_id", "20000");
                    map.put("remote", "transfer");
                    map.put("uid", "" + uid);
                    map.put("wenan", "" + wenan);
                    signData = JDKUtils.jsonToMD5(map);
                    getChainData(uid, wenan, "lineReport");
                } else {
                    JDKUtils.showShort(this, "暂无要转链内容");
                }

                break;
            case R.id.clear_content_ly:
                // Clears only the two text views. shareImgUrl and signData keep their last values.
                content_tv.setText("");
                content_end_tv.setText("");
                break;
            case R.id.cope_content_ly:
                // The copy action works on the converted result, not on the input.
                if (!TextUtils.isEmpty(content_end_tv.getText().toString())) {
                    JDKUtils.copy(this, content_end_tv.getText().toString());
                    JDKUtils.showShort(this, "复制成功");
                } else {
                    JDKUtils.showShort(this, "暂无要复制内容");
                }
                break;
            case R.id.share_friend_ly:
                // The converted text goes to the clipboard before the image loads, so it can be
                // pasted alongside the shared picture.
                if(TextUtils.isEmpty(content_end_tv.getText())){
                    JDKUtils.showShort(this,"复制内容不能为空");
                    return;
                }
                JDKUtils.copy(this,content_end_tv.getText().toString());
                JDKUtils.showShort(this,"复制成功");
                // The share is sent only when Glide delivers the bitmap. If the load fails,
                // SimpleTarget's default failure handling runs and nothing is shared.
                Glide.with(this)
                        .asBitmap()
                        .load(shareImgUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                MobShare.shareWX(TransFromAc.this, resource, "", "京大咖", "京大咖");

                            }
                        });
                break;
            case R.id.share_pyq_ly:
                // This is the same flow as share_friend_ly, except it calls
                // MobShare.shareWXMoments.
                if(TextUtils.isEmpty(content_end_tv.getText())){
                    JDKUtils.showShort(this,"复制内容不能为空");
                    return;
                }
                JDKUtils.copy(this,content_end_tv.getText().toString());
                JDKUtils.showShort(this,"复制成功");
                Glide.with(this)
                        .asBitmap()
                        .load(shareImgUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                MobShare.shareWXMoments(TransFromAc.this, resource, "", "京大咖", "京大咖");

                            }
                        });
                break;
            case R.id.start_link_ly:
                // The "" + concatenation turns the CharSequence into a String before the emptiness
                // check.
                if (!StringUtils.isEmpty("" + content_end_tv.getText())) {
                    String temp=""+ content_end_tv.getText();
                    // Patterns.WEB_URL finds the first URL-like run in the result text. Only that
                    // first match is opened, even when the text has several.
                    Matcher matcher = Patterns.WEB_URL.matcher(temp);
                    if (matcher.find()) {
                        // matcher.group() is read after a successful find(), so it holds that
                        // first match.
                        KeplerApiManager.getWebViewService().openAppWebViewPage(this, "" + matcher.group(), attachParameter, JDKUtils.startJDAction(this, "JDUri", matcher.group()));
                    } else {
                        JDKUtils.showShort(this, "请输入网络连接");
                    }
                } else {
                    JDKUtils.showShort(this, "请输入连接数据");
                }
                break;
            case R.id.back_iv:
                // Closing the activity drops the screen state. Any request still in flight is not
                // cancelled here.
                finish();
                break;
        }
    }
}
