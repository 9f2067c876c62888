/*
 * Takes text from the clipboard, sends it to the server's "transfer" call, and shows the returned
 * text for copying or for sharing with an image through MobShare; it can also open the first web
 * address found in the input in a Kepler web view. Clicking the chain button computes the
 * signature into signData, shows the loading popup and calls getChainData, which reads that field
 * rather than a parameter. A successful reply writes data.wenan into content_end_tv and data.pic
 * into shareImgUrl, and the copy and share buttons use both. The popup stays up until the reply or
 * an error dismisses it.
 */
package com.welrilix.jingdaka.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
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
import com.welrilix.jingdaka.base.BaseFragment;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MobShare;
import com.welrilix.jingdaka.weight.popu.MyLoadingPopupView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class TransFromFragment extends BaseFragment implements View.OnClickListener {

    private TextView chain_lineReport, chain_end, content_tv, content_end_tv, top_tv;
    private LinearLayout paste_content_ly, chain_content_ly, clear_content_ly,
            cope_content_ly, share_friend_ly,
            share_pyq_ly, start_link_ly;

    /**
     * Set in onClick just before getChainData, which reads this field; calling getChainData
     * without setting it first sends a stale or empty sign.
     */
    private String signData = "";
    private String chainSignData = "";
    /**
     * uid is read once in initData; wenan holds the input text of the latest chain request.
     */
    private String uid = "", wenan = "";
    /**
     * flag must equal "lineReport" for the request to be built and for the reply to be shown; both
     * tab clicks set it to that value.
     */
    private String flag = "", shareImgUrl = "", shareContent = "";
    private MyLoadingPopupView loadingPopupView;
    private Boolean signType = true;
    /**
     * Passed as is to each Kepler web view opening.
     */
    KeplerAttachParameter attachParameter = new KeplerAttachParameter();

    private BasePopupView popupView;

    @Override
    public void initData() {
        flag = "lineReport";
        uid = SPUtils.getInstance().getString("uid");
        loadingPopupView = new MyLoadingPopupView(mActivity);
        // Back press does not dismiss this popup, so it covers the screen until the request
        // callback dismisses it.
        popupView = new XPopup
                .Builder(mActivity)
                .dismissOnBackPressed(false)//是否点击返回键关闭
                .asCustom(loadingPopupView);
    }

    @Override
    public void initView(View view) {
        chain_lineReport = (TextView) view.findViewById(R.id.chain_lineReport);
        chain_end = (TextView) view.findViewById(R.id.chain_end);
        content_tv = (TextView) view.findViewById(R.id.content_tv);
        content_end_tv = (TextView) view.findViewById(R.id.content_end_tv);
        paste_content_ly = (LinearLayout) view.findViewById(R.id.paste_content_ly);
        chain_content_ly = (LinearLayout) view.findViewById(R.id.chain_content_ly);
        clear_content_ly = (LinearLayout) view.findViewById(R.id.clear_content_ly);
        cope_content_ly = (LinearLayout) view.findViewById(R.id.cope_content_ly);
        share_friend_ly = (LinearLayout) view.findViewById(R.id.share_friend_ly);
        share_pyq_ly = (LinearLayout) view.findViewById(R.id.share_pyq_ly);
        start_link_ly = (LinearLayout) view.findViewById(R.id.start_link_ly);
        top_tv = (TextView) view.findViewById(R.id.top_tv);
        chain_lineReport.setOnClickListener(this);
        chain_end.setOnClickListener(this);
        paste_content_ly.setOnClickListener(this);
        chain_content_ly.setOnClickListener(this);
        clear_content_ly.setOnClickListener(this);
        cope_content_ly.setOnClickListener(this);
        share_friend_ly.setOnClickListener(this);
        share_pyq_ly.setOnClickListener(this);
        start_link_ly.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chain_lineReport:
                flag = "lineReport";
                // The chosen tab turns red and the other black; both tabs set the same flag.
                chain_lineReport.setTextColor(getResources().getColor(R.color.red_four));
                chain_end.setTextColor(getResources().getColor(R.color.black_one));
                break;
            case R.id.chain_end:
                flag = "lineReport";
                chain_end.setTextColor(getResources().getColor(R.color.red_four));
                chain_lineReport.setTextColor(getResources().getColor(R.color.black_one));
                break;
            case R.id.paste_content_ly://粘贴
                //读取到剪切板内容不为空就展示出来
                if (!TextUtils.isEmpty(JDKUtils.getCopy(getContext()))) {
                    content_tv.setText(JDKUtils.getCopy(getContext()));
                } else {
                    JDKUtils.showShort(getActivity(), "暂无要粘贴内容");
                }
                break;
            case R.id.chain_content_ly://转链
                // The signature covers app_id, remote, uid and wenan, and the popup is shown
                // before the asynchronous call so it covers the wait.
                wenan = content_tv.getText().toString();
                if (!TextUtils.isEmpty(wenan)) {
                    popupView.show();
                    if (flag.equals("lineReport")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("app_id", "20000");
                        map.put("remote", "transfer");
                        map.put("uid", "" + uid);
                        map.put("wenan", "" + wenan);
                        signData = JDKUtils.jsonToMD5(map);
                        getChainData(uid, wenan, "lineReport");
                    }
                } else {
                    JDKUtils.showShort(getActivity(), "暂无要转链内容");
                }
                break;
            case R.id.clear_content_ly://清空
                content_tv.setText("");
                content_end_tv.setText("");
                break;
            case R.id.cope_content_ly://复制
                // Only the converted result is copied, never the raw input.
                if (!TextUtils.isEmpty(content_end_tv.getText().toString())) {
                    JDKUtils.copy(getContext(), content_end_tv.getText().toString());
                    JDKUtils.showShort(getActivity(), "复制成功");
                } else {
                    JDKUtils.showShort(getActivity(), "暂无要复制内容");
                }
                break;
            case R.id.share_friend_ly://分享给好友
                if (!TextUtils.isEmpty(content_end_tv.getText())) {
                    JDKUtils.copy(getContext(), content_end_tv.getText().toString());
                    JDKUtils.showShort(getActivity(), "复制成功");
                    // The text is copied first; the share runs later, only when Glide has the
                    // image at shareImgUrl as a bitmap.
                    Glide.with(getActivity()).asBitmap().load(shareImgUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    MobShare.shareWX(getActivity(),
                                            resource, "", "京大咖", "京大咖");
                                }

                            });

                } else {
                    JDKUtils.showShort(getActivity(), "复制内容是空");
                }
                break;
            case R.id.share_pyq_ly://分享朋友圈
                if (!TextUtils.isEmpty(content_end_tv.getText())) {
                    JDKUtils.copy(getContext(), content_end_tv.getText().toString());
                    JDKUtils.showShort(getActivity(), "复制成功");
                    Glide.with(getActivity()).asBitmap().load(shareImgUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    MobShare.shareWXMoments(getActivity(),
                                            resource, "", "京大咖", "京大咖");
                                }

                            });

                } else {
                    JDKUtils.showShort(getActivity(), "复制内容是空");
                }
                break;
            case R.id.start_link_ly:
                // Prefixing "" turns the CharSequence into a String; only the first match of
                // Patterns.WEB_URL is used, so input with two addresses opens the first.
                if (!TextUtils.isEmpty("" + content_tv.getText())) {
                    String s = "" + content_tv.getText();

                    Matcher mMatcher = Patterns.WEB_URL.matcher(s);// 匹配正则  从字符串中获取可能匹配的url
                    matchNext:
                    if (mMatcher.find()) {
                        KeplerApiManager.getWebViewService().openAppWebViewPage(mActivity,
                                "" + mMatcher.group(), attachParameter,
                                JDKUtils.startJDAction(getContext(), "JDUri", mMatcher.group()));
                        // The labelled break only leaves the if; the switch still ends at the
                        // break below.
                        break matchNext;
                    } else {
                        JDKUtils.showShort(getActivity(), "请输入网络连接");
                    }
                } else {
                    JDKUtils.showShort(getActivity(), "请输入连接数据");
                }
                break;
        }
    }

    /**
     * 转链接口
     */
    private void getChainData(String sign_data, String wenan, final String type) {
        // The first argument fills "uid"; sign, remote and wenan are added only for the
        // "lineReport" type, and the token goes into the body unsigned.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        if (type.equals("lineReport")) {
            map.put("sign", "" + signData);
            map.put("remote", "transfer");
            map.put("wenan", "" + wenan);
        }
        map.put("uid", "" + sign_data);
        map.put("token", SPUtils.getInstance().getString("token"));
        HttpParams params = new HttpParams();
        params.put(map);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String data = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (TextUtils.isEmpty(data)) {
                                JDKUtils.showShort(getActivity(), Config.ErrorText);
                                return;
                            }
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Code -1 means the item cannot be promoted; 0 shows the converted
                            // text and stores the image address; any other code goes to
                            // JDKUtils.startLogin with a generic error.
                            if (code != -1) {
                                if (code == 0) {
                                    if (flag.equals("lineReport")) {
                                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                        content_end_tv.setText(jsonObjectData.getString("wenan"));
                                        shareImgUrl = jsonObjectData.getString("pic");
                                    }
                                } else {
                                    if (code != 0) {
                                        JDKUtils.startLogin(code, "main", getActivity());
                                        JDKUtils.showShort(getActivity(), Config.ErrorText);
                                    }
                                }
                            } else {
                                JDKUtils.showShort(getActivity(), "您输入的商品已过期或者不支持推广");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Dismissing in finally closes the popup after every success outcome,
                            // including early returns and parse errors; onError closes it too.
                            popupView.dismiss();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        popupView.dismiss();
                        String data = response.body();
                        JDKUtils.showShort(getActivity(), "" + data);
                    }
                });
    }

    @Override
    public int setLayout() {
        return R.layout.fg_transfrom;
    }
}
