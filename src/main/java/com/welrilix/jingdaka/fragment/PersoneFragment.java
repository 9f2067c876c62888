/*
 * Personal-center screen: initData reads the saved WeChat login JSON for a token, signs a
 * getAppUserInfo request and calls getData, which posts it and fills the avatar, nickname,
 * verification badge and share fields from the reply. onResume restores the badge from the
 * "attestType" preference that getData writes. Clicks open other screens, show popups, log out, or
 * set a flag and fetch again, so the same reply can also show an update toast or a navigation
 * dialog. The callbacks share the token, the signature, the decoded user bean and three boolean
 * flags.
 */
package com.welrilix.jingdaka.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.CustomerActivity;
import com.welrilix.jingdaka.activity.MyTeamActivity;
import com.welrilix.jingdaka.activity.PubWebActivity;
import com.welrilix.jingdaka.activity.WXLoginActivity;
import com.welrilix.jingdaka.activity.WalletActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.AppWxLoginBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.ShareUtils;
import com.welrilix.jingdaka.weight.CustomPopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 个人中心
 */

public class PersoneFragment extends BaseFragment implements View.OnClickListener{

    private ImageView my_round;
    private TextView my_login_name;
    private RelativeLayout my_company_relative,my_account_relativeLayout,customer_rl,tuichu_denglu_rl,
            my_relative_invest,my_relative_understand, update_user_info_rl,my_company_collectText,my_team_ry;
    private TextView tuichu_denglu_tv,certification_tv;
    /**
     * token comes from the login JSON; signUserData is the value sent as "sign" and is replaced
     * either by a fresh local signature or by one taken from a failed reply.
     */
    private String token="",getWXInfo="",signUserData="",iconUrl="";
    private AppWxLoginBean mAppWxLoginBean;
    private AppUserInfoBean mAppUserInfoBean;
    /**
     * signWXType allows a single re-request after a "FAILD" status and is never set back to true;
     * upDataType asks for a success toast; startUrlType marks a pending order-management dialog.
     */
    private Boolean signWXType=true,upDataType=false,startUrlType=false;
    /**
     * These stay null until getData first succeeds, since only its success branch assigns them
     * from share_info.
     */
    private String webUrl,title,description, imageUrl;
    /**
     * One field serves both the agent-address popup and the order-management popup, so each click
     * handler dismisses whichever instance was created last.
     */
    CustomPopup customPopup;

    @Override
    public int setLayout() {
        return R.layout.fg_persone;
    }

    @Override
    public void initView(View mView) {
        my_round=mView.findViewById(R.id.my_round);
        my_login_name=mView.findViewById(R.id.my_login_name);
        tuichu_denglu_tv=mView.findViewById(R.id.tuichu_denglu_tv);
        my_account_relativeLayout=mView.findViewById(R.id.my_account_relativeLayout);
        my_team_ry=mView.findViewById(R.id.my_team_ry);
        my_company_collectText=mView.findViewById(R.id.my_company_collectText);
        my_company_relative=mView.findViewById(R.id.my_company_relative);
        my_relative_invest=mView.findViewById(R.id.my_relative_invest);
        my_relative_understand=mView.findViewById(R.id.my_relative_understand);
        update_user_info_rl=mView.findViewById(R.id.update_user_info_rl);
        customer_rl=mView.findViewById(R.id.customer_rl);
        tuichu_denglu_rl=mView.findViewById(R.id.tuichu_denglu_rl);
        certification_tv=mView.findViewById(R.id.certification_tv);

        my_account_relativeLayout.setOnClickListener(this);
        my_company_collectText.setOnClickListener(this);
        my_company_relative.setOnClickListener(this);
        my_relative_invest.setOnClickListener(this);
        my_relative_understand.setOnClickListener(this);
        update_user_info_rl.setOnClickListener(this);
        customer_rl.setOnClickListener(this);
        tuichu_denglu_rl.setOnClickListener(this);
        tuichu_denglu_tv.setOnClickListener(this);
        my_team_ry.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Prefixing "" turns a null preference into the string "null"; a value other than "true"
        // or "false", such as after logout clears preferences, leaves the badge as the layout
        // defines it.
        String attestType=""+ SPUtils.getInstance().getString("attestType","");
        if (attestType.equals("true")){
            certification_tv.setText("已认证");
            certification_tv.setBackgroundResource(R.mipmap.person_bg_true);
        }else if (attestType.equals("false")){
            certification_tv.setText("未认证");
            certification_tv.setBackgroundResource(R.mipmap.person_bg_false);
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void initData() {
        // Expects an earlier login to have stored the "WXJson" response; the token read from it
        // goes into every request this screen sends.
        getWXInfo= SPUtils.getInstance().getString("WXJson");
        iconUrl=SPUtils.getInstance().getString("iconurl");
        mAppWxLoginBean= GsonUtils.fromJson(getWXInfo,AppWxLoginBean.class);
        token=mAppWxLoginBean.getData().getToken();

        // The signature covers app_id, remote and token only; getData sends it as "sign" next to
        // those same three values.
        Map signParams = new HashMap<>();
        signParams.put("app_id", "20000");
        signParams.put("remote", "getAppUserInfo");
        signParams.put("token",""+token);
        signUserData= JDKUtils.jsonToMD5(signParams);
        getData();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.my_account_relativeLayout://我要推广:直接弹出微信分享的图标
                   // Uses whatever share fields the last successful fetch stored.
                   ShareUtils.shareWeb((Activity) getContext(), webUrl, title, description,  imageUrl, R.mipmap.logo, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.customer_rl://在线客服
                Intent mCsIntent=new Intent(getContext(), CustomerActivity.class);
                // The nickname extra is only added once user info has loaded; otherwise the
                // customer screen opens without it.
                if (mAppUserInfoBean!=null) mCsIntent.putExtra("name",mAppUserInfoBean.getData().getNick_name());
                startActivity(mCsIntent);
                break;
            case R.id.my_company_collectText://项目收藏
                // Without a loaded bean there is no redirect URL, so the click is ignored.
                if (mAppUserInfoBean==null) break;
                Intent pwIntent=new Intent(getContext(), PubWebActivity.class);
                pwIntent.putExtra("type","personFrType");//personFrType--跳到我的收藏:跳项目收藏界面
                pwIntent.putExtra("urlData",""+mAppUserInfoBean.getData().getRedirect_url());//跳项目收藏界面url
                pwIntent.putExtra("webUrl",""+webUrl);
                pwIntent.putExtra("title",""+title);
                pwIntent.putExtra("description",""+description);
                pwIntent.putExtra("imageUrl",""+imageUrl);
                startActivity(pwIntent);
                break;
            case R.id.my_company_relative://弹框显示代理地址，点击复制
                if (mAppUserInfoBean==null) break;
                customPopup = new CustomPopup(getContext(),"复制");
                customPopup.setPopuOnClick(new CustomPopup.SetPopuOnClick() {
                    @Override
                    public void setPopuOnClick() {
                        if (mAppUserInfoBean.getData().getAgent_host()!=null){
                            JDKUtils.copyData(getContext(),"http://"+mAppUserInfoBean.getData().getAgent_host());
                            ToastUtils.showShort("复制成功");
                        }else {
                            ToastUtils.showShort("无数据复制");
                        }
                        customPopup.dismiss();
                    }
                });
                customPopup.setShowData("http://"+mAppUserInfoBean.getData().getAgent_host());
                XPopup.get(getContext()).asCustom(customPopup).dismissOnTouchOutside(false).show();
                break;
            case R.id.my_team_ry://我的团队
                Intent mtIntent=new Intent(getContext(), MyTeamActivity.class);
                startActivity(mtIntent);
                break;
            case R.id.my_relative_understand://我的钱包
                Intent wIntent=new Intent(getContext(), WalletActivity.class);
                startActivity(wIntent);
                break;
            case R.id.my_relative_invest://项目带单管理
                // The flag must be set before fetching, because the success branch of getData only
                // shows the order-management dialog while it is true.
                startUrlType=true;
                Map startUrl = new HashMap<>();
                startUrl.put("app_id", "20000");
                startUrl.put("remote", "getAppUserInfo");
                startUrl.put("token",""+token);
                signUserData= JDKUtils.jsonToMD5(startUrl);
                getData();

                break;
            case R.id.tuichu_denglu_tv://退出登录
                //清空所有存储的信息，重新获取
                SPUtils.getInstance().clear();

                // Preferences were already cleared above, so the login screen opened next finds no
                // saved token.
                ActivityUtils.finishAllActivitiesExceptNewest();//finish()所有Activity，最顶部的保持即可
                //最后进入全新的登录界面
                Intent mLIntent=new Intent(getContext(), WXLoginActivity.class);
                startActivity(mLIntent);
                //结束个人中心的Activity
                getActivity().finish();
                // Finishing the host activity ends the screen holding this fragment; the toast
                // still shows, since it does not depend on the fragment.
                ToastUtils.showShort("退出登陆成功");

                break;
            case R.id.update_user_info_rl://更新用户信息
                // Setting this before the fetch makes the success branch show "更新成功" once and
                // reset it.
                upDataType=true;
                Map upPam = new HashMap<>();
                upPam.put("app_id", "20000");
                upPam.put("remote", "getAppUserInfo");
                upPam.put("token",""+token);
                signUserData= JDKUtils.jsonToMD5(upPam);
                getData();//执行获取用户信息接口

                break;
        }


    }


    //getAppUserInfo
    private void getData() {

        // Posts the four values as a JSON body to Config.UserUrl and handles the reply on the
        // callback; tagging the request with this fragment lets OkGo find it by tag.
        Map mPayMap = new HashMap<>();
        mPayMap.put("app_id", "20000");
        mPayMap.put("sign",""+signUserData);
        mPayMap.put("remote", "getAppUserInfo");
        mPayMap.put("token",""+token);
        HttpParams httpParams = new HttpParams();
        httpParams.put(mPayMap);
        JSONObject mObject = new JSONObject(mPayMap);
        PostRequest<String> request = OkGo.<String>post(Config.UserUrl).tag(this);//上传json的消息实体
        request.upJson(mObject)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String datas=response.body();
                        try {
                            JSONObject mObject = new JSONObject(datas);
                            String statusText = mObject.getString("status");
                            int codeCodes = mObject.getInt("codes");
                            String msgText = mObject.getString("msg");


                            // A non-zero codes value ends handling here: the message is shown and
                            // JDKUtils.startLogin gets the code and activity, so neither the retry
                            // nor the UI update below runs.
                            if (codeCodes!=0){
                                ToastUtils.showShort(""+msgText);
                                JDKUtils.startLogin(codeCodes,getActivity());
                                return;
                            }

                            if (!TextUtils.isEmpty(datas)){

                                // "FAILD" with codes 0 means the signature was rejected, and the
                                // server's message is expected to end with a usable one.
                                if (statusText.equals("FAILD")) {
                                    //从msg末尾取新的签名字符串，再重新请求一次
                                    if (msgText.length()>32){
                                        // Takes the last 32 characters and drops spaces, e.g. a
                                        // 40-character msg gives substring(8, 40); a msg of 32
                                        // characters or fewer leaves the old signature, but the
                                        // retry still runs.
                                        signUserData=msgText.substring(msgText.length()-32,msgText.length()).replaceAll(" ","");
                                    }

                                    // Guards against endless recursion: only the first "FAILD" in
                                    // this fragment's life re-requests, and later failures stop
                                    // here.
                                    if (signWXType) {
                                        signWXType = false;
                                        getData();
                                    }
                                } else {
                                    // The raw JSON is decoded and also kept under "AppUserInfo" so
                                    // other screens can read it without a request.
                                    mAppUserInfoBean = GsonUtils.fromJson(datas, AppUserInfoBean.class);
                                    //保存用户信息
                                    SPUtils.getInstance().put("AppUserInfo",datas);

                                    RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false);

                                    // The avatar URL comes from the "iconurl" preference read in
                                    // initData, not from this reply.
                                    JDKUtils.loadCirclePic(context,iconUrl,my_round);
                                    my_login_name.setText(mAppUserInfoBean.getData().getNick_name());

                                    // These fields feed the promote share and the extras passed to
                                    // the favourites web screen.
                                    webUrl=mAppUserInfoBean.getData().getShare_info().getShare_url();
                                    title=mAppUserInfoBean.getData().getShare_info().getShare_title();
                                    description=mAppUserInfoBean.getData().getShare_info().getShare_content();
                                    imageUrl=mAppUserInfoBean.getData().getShare_info().getImg_url();

                                    //是否认证：false-未认证，true-已认证;需要保存未认证
                                    int is_verify=mAppUserInfoBean.getData().getIs_verify();
                                    // Only is_verify == 1 counts as verified; any other value,
                                    // e.g. 0 or 2, saves "false" for onResume to show.
                                    if (is_verify==1){
                                        SPUtils.getInstance().put("attestType","true");
                                        certification_tv.setText("已认证");
                                        certification_tv.setBackgroundResource(R.mipmap.person_bg_true);
                                    }else {
                                        SPUtils.getInstance().put("attestType","false");
                                        certification_tv.setText("未认证");
                                        certification_tv.setBackgroundResource(R.mipmap.person_bg_false);
                                    }

                                    // The toast appears only for fetches started by the
                                    // update-info row, not for the first load or the
                                    // order-management fetch.
                                    if (upDataType){
                                        ToastUtils.showShort("更新成功");
                                        upDataType=false;
                                    }

                                    //点击项目带单管理后，开启第三方任务时只跳转一次
                                    int open_third_task = mAppUserInfoBean.getData().getOpen_third_task();
                                    // Both conditions are needed; if open_third_task is not 1 the
                                    // flag stays true, so a later successful fetch reporting 1
                                    // still shows this dialog.
                                    if (startUrlType&&open_third_task==1){

                                        customPopup = new CustomPopup(getContext(),"知道了");
                                        customPopup.setPopuOnClick(new CustomPopup.SetPopuOnClick() {
                                            @Override
                                            public void setPopuOnClick() {
                                                Intent pIntent=new Intent(getContext(), PubWebActivity.class);
                                                pIntent.putExtra("type","personFrUrlType");
                                                // The host and the form username and password are
                                                // read when the button is pressed, from whichever
                                                // bean the latest fetch stored.
                                                pIntent.putExtra("urlData",""+mAppUserInfoBean.getData().getOrder_admin_info().getOrder_admin_host());

                                                //跳转时带上用户名和密码
                                                pIntent.putExtra("username",""+mAppUserInfoBean.getData().getOrder_admin_info().getForm_info().getParams().getUsername());
                                                pIntent.putExtra("password",""+mAppUserInfoBean.getData().getOrder_admin_info().getForm_info().getParams().getPassword());

                                                startActivity(pIntent);

                                                // Clearing the flag after navigating makes the
                                                // dialog open only once per click on the
                                                // order-management row.
                                                customPopup.dismiss();

                                                //关闭标记，只执行一次
                                                startUrlType=false;
                                            }
                                        });
                                        customPopup.setShowData("钱会打到申请时绑定的微信，里面的支付宝可以随便写。");

                                        XPopup.get(getContext()).asCustom(customPopup)
                                                .dismissOnTouchOutside(false)
                                                .show();
                                    }


                                }
                            }else {
                                // Shows the shared error text from Config when the body is empty.
                                ToastUtils.showShort(Config.ErrorText);
                            }

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network or HTTP failures show the raw response body as the toast text.
                        ToastUtils.showShort(""+response.body());
                    }
                });

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK instance for this fragment's context, the one ShareUtils used for
        // the promote share.
        UMShareAPI.get(getContext()).release();
    }
}
