/*
 * Shows a prompt screen in one of two modes, chosen by the "isDetailError" intent extra. In error
 * mode with a non-empty "site" extra, it swaps in an expired-or-unsupported message and hides the
 * no-coupon row. Otherwise it reads a parcelled OptimalDetailChangeBean and a position, then at
 * once posts a signed "addfeedback" request for that bean's sku and source. The click handlers
 * reuse the same bean and position to open the coupon-check screen or the subscription screen, and
 * do nothing when the bean is missing. initData writes into the views that initView looks up, so
 * initView has to run first.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.OptimalDetailChangeBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimalDetailPromptAc extends BaseActivity implements View.OnClickListener {
    private ImageView back_iv;
    private TextView top_title_tv;

    private TextView chaquan_tv;
    private TextView subscrip_tv;
    private TextView determine_tv;
    private TextView content_tv;

    private LinearLayout wuquan_lly;//无券状态

    /**
     * True selects error mode, in which optimalDetailBean is never read from the intent and stays
     * null.
     */
    private boolean isDetailError;
    private OptimalDetailChangeBean optimalDetailBean = null;

    /**
     * Index into both the bidconfig list and the strings extracted from the content; it is 0 when
     * the "pos" extra is absent.
     */
    private int pos = 0;
    /**
     * Set only in error mode when the extra is non-empty; otherwise it keeps its empty default.
     */
    private String site="";

    @Override
    public void initData() {
        top_title_tv.setText("提示");
        if(getIntent() != null) {
            isDetailError = getIntent().getBooleanExtra("isDetailError", false);
            if(isDetailError){
                // In error mode with a missing or empty site, the layout's own text and visibility
                // are left unchanged.
                if(!StringUtils.isEmpty(getIntent().getStringExtra("site"))){
                    site=getIntent().getStringExtra("site");
                    content_tv.setText("您查找的内容已过期或不支持推广");
                    wuquan_lly.setVisibility(View.GONE);
                }
            }else {
                optimalDetailBean = getIntent().getParcelableExtra("parcelable");
                pos = getIntent().getIntExtra("pos", 0);
                // The feedback request is sent only when both the bean and its data are present;
                // the numeric source is sent as a string.
                if(optimalDetailBean != null){
                    if(optimalDetailBean.getData() != null){
                        getAddfeedbackData(optimalDetailBean.getData().getSku(),String.valueOf(optimalDetailBean.getData().getSource()));
                    }
                }
            }
        }
    }

    @Override
    public void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        chaquan_tv = (TextView) findViewById(R.id.chaquan_tv);
        subscrip_tv = (TextView) findViewById(R.id.subscrip_tv);
        determine_tv = (TextView) findViewById(R.id.determine_tv);
        content_tv = (TextView) findViewById(R.id.content_tv);
        wuquan_lly = (LinearLayout) findViewById(R.id.wuquan_lly);

        back_iv.setOnClickListener(this);
        chaquan_tv.setOnClickListener(this);
        subscrip_tv.setOnClickListener(this);
        determine_tv.setOnClickListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.ac_optimal_detai_promptl;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
            case R.id.determine_tv:
                finish();
                break;
            case R.id.chaquan_tv: {
                // Missing bean, data, bid list or list entry at pos makes this button do nothing.
                if(optimalDetailBean == null || optimalDetailBean.getData() == null
                        || optimalDetailBean.getData().getBidconfig() == null || optimalDetailBean.getData().getBidconfig().get(pos) == null){
                    break;
                }

                // An empty skuId at pos stops here with a short "data is empty" toast.
                if(StringUtils.isEmpty(optimalDetailBean.getData().getBidconfig().get(pos).getSkuId())){
                    JDKUtils.showShort(this,"获取数据为空");
                    return;
                }
                    // The pos-th string extracted from the content is compared with each entry's
                    // bid, and the first match's skuId is sent as "sku". For example, with
                    // extracted ["a","b"], pos 1 and bids ["x","b"], entry 1 matches and its skuId
                    // is passed. A null or empty extraction opens nothing.
                    List<String> stringList = JDKUtils.extractMessageByRegular(optimalDetailBean.getData().getContent());
                    if(stringList != null && stringList.size() != 0){
                        for (int i = 0; i < optimalDetailBean.getData().getBidconfig().size(); i++){
                            String bidstr = stringList.get(pos);
                            String bid = optimalDetailBean.getData().getBidconfig().get(i).getBid();
                            if(bidstr.equals(bid)){
                                String sku = optimalDetailBean.getData().getBidconfig().get(i).getSkuId();
                                Intent intent = new Intent(this, CheckCouponsAc.class);
                                intent.putExtra("sku", "" + sku);
                                startActivity(intent);
                                // This break leaves only the for loop, so at most one coupon
                                // screen is started per click.
                                break;
                            }
                        }
                    }
            }
            break;
            case R.id.subscrip_tv: {
                if(optimalDetailBean == null || optimalDetailBean.getData() == null){
                    return;
                }
                Intent intent = new Intent(this, OptimalSubscriptionAc.class);
                // The "" + prefix turns a null field into the text "null", and turns the tag list
                // into its string form.
                intent.putExtra("name", "" + optimalDetailBean.getData().getName());
                intent.putExtra("content", "" + optimalDetailBean.getData().getContent());
                intent.putExtra("image", "" + optimalDetailBean.getData().getImage());
                intent.putExtra("tagList", "" + optimalDetailBean.getData().getTagList());
                intent.putExtra("sku", "" + optimalDetailBean.getData().getSku());
                startActivity(intent);
            }
            break;
        }
    }
    /**
     * Posts a feedback record for the given sku and source as the stored uid. The reply is only
     * checked for a nonzero code.
     */
    private void getAddfeedbackData(String str,String source) {
        // Holds only the fields that are signed, so sign and token are not part of the signature
        // input.
        final HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "addfeedback");
        map.put("uid", SPUtils.getInstance().getString("uid"));
        map.put("sku", str);
        map.put("source", source);
        map.put("content", "系统纠错处理");

        // Repeats the signed fields and adds the MD5 sign of map plus the stored token; this is
        // the body actually sent.
        final HashMap map2 = new HashMap();
        map2.put("app_id", "20000");
        map2.put("remote", "addfeedback");
        map2.put("uid", SPUtils.getInstance().getString("uid"));
        map2.put("sku", str);
        map2.put("source", source);
        map2.put("content", "系统纠错处理");
        map2.put("sign", JDKUtils.jsonToMD5(map));
        map2.put("token", SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(map2);
        // Tagging with the activity gives OkGo a key to cancel this request by tag.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    // Failures get only the library's default handling; the user sees nothing.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String jsondata = response.body();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(jsondata);
                            // getString and getInt throw JSONException when a key is missing, so
                            // such a reply is only logged by the catch.
                            String msg = jsonObject.getString("msg");
                            int code = jsonObject.getInt("code");
                            // Any nonzero code shows the server message and hands the code to
                            // JDKUtils.startLogin.
                            if (code != 0) {
                                JDKUtils.showShort(OptimalDetailPromptAc.this,msg+"");
                                JDKUtils.startLogin(code,"",OptimalDetailPromptAc.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
