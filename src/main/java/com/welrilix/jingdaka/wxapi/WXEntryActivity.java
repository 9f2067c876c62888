/*
 * Receives WeChat results for this app, forwards them to subscribers through EventBus, and then
 * closes. Each launch or new intent is handed to the SDK's handleIntent with this activity as the
 * handler. A login result writes the code to SPUtils key wxcode and posts a MessageWrapLogin of
 * "1" on success or "0" otherwise. A successful share posts MessageWrap("WX_CALL_BACK"), and
 * failed or cancelled shares post nothing.
 */
package com.welrilix.jingdaka.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.MessageWrapLogin;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页(微信 SDK 按 包名.wxapi.WXEntryActivity 调起):
 * 授权登录成功时把 code 存入 SP "wxcode" 并发 MessageWrapLogin("1")，失败发 "0"；分享返回发 MessageWrap("WX_CALL_BACK")。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate. onNewIntent uses it and assumes onCreate has already run.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Config.WX_APPID, true);
        // The SDK reads the WeChat result from the launch intent and calls onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
        // The activity has no UI of its own. It closes right away and returns control to the
        // screen that started the WeChat call.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the latest intent instead of the one the activity was created
        // with.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    /**
     * Left empty, so requests that start in WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login results are cast to SendAuth.Resp. The cast would fail for other response
        // types.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The code is stored before the event is posted, so a subscriber reacting to "1"
                // can read wxcode at once.
                SPUtils.getInstance().put("wxcode", ((SendAuth.Resp) resp).code);
                EventBus.getDefault().post(MessageWrapLogin.getInstance("1"));
            } else {
                EventBus.getDefault().post(MessageWrapLogin.getInstance("0"));
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(MessageWrap.getInstance("WX_CALL_BACK"));
        }
        // Also closes the activity when onResp runs outside onCreate or onNewIntent.
        finish();
    }
}
