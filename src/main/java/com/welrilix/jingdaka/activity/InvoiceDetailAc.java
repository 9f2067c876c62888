/*
 * Shows the details of one invoice record, fetched from the server by its integer id. initData
 * reads the "id" extra, shows the loading indicator and calls getInvoicingInfo, which posts a
 * signed JSON request to Config.UserUrl. On response code 0 the body is parsed into
 * InvoiceDetailBean and written into the text views bound in initView; any other code shows the
 * server message and passes the code to JDKUtils.startLogin. getCompanyInfo builds the same
 * request shape for the "companyInfo" remote, and on code 0 it only hides the loading indicator.
 */
package com.welrilix.jingdaka.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.InvoiceDetailBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceDetailAc extends BaseActivity {

    /**
     * Every view field is bound once in initView and then written only from the invoicingInfo
     * success callback, so binding has to finish before a response arrives.
     */
    private ImageView back_iv;
    private TextView top_title_tv;
    private TextView suoshu_kehu_tv;
    private TextView is_kuaidi_tv;
    private TextView kd_name_tv;
    private TextView kd_tel_tv;
    private TextView kd_adress_tv;
    private TextView comy_name_tv;
    private TextView comy_title_tv;
    private TextView fp_taitou_tv;
    private TextView nashuiren_num_tv;
    private TextView adress_tv;
    private TextView tel_tv;
    private TextView kaihuhang_tv;
    private TextView zhuangHu_tv;
    private TextView kp_gelei_tv;
    private TextView kp_dalei_tv;
    private TextView kp_xiaolei_tv;
    private TextView kp_money_tv;
    private TextView project_name_tv;
    private TextView project_money_tv;
    private TextView huikuang_tv;
    private TextView gaipiao_zong_tv;
    private TextView zongErBiLi_tv;
    private TextView start_time_tv;
    private TextView end_time_tv;
    private TextView company_baojia_tv;
    private TextView mark_tv;
    /**
     * Holds the express contact views (name, phone, address); it is hidden when the express flag
     * is anything other than "1".
     */
    private LinearLayout kuaidi_lly;
    private TextView is_huikuan_tv;
    private TextView tag_tv;
    private TextView attachment_tv;

    @Override
    public int getLayout() {
        return R.layout.ac_invoice_detail;
    }

    @Override
    public void initView() {
        // Each id looked up here has to exist in ac_invoice_detail, otherwise findViewById yields
        // null and the later setText in the callback throws.
        back_iv = (ImageView) findViewById(R.id.back_iv);
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);

        top_title_tv.setText("开票详情");

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        suoshu_kehu_tv = (TextView) findViewById(R.id.suoshu_kehu_tv);
        is_kuaidi_tv = (TextView) findViewById(R.id.is_kuaidi_tv);
        kd_name_tv = (TextView) findViewById(R.id.kd_name_tv);
        kd_tel_tv = (TextView) findViewById(R.id.kd_tel_tv);
        kd_adress_tv = (TextView) findViewById(R.id.kd_adress_tv);
        comy_name_tv = (TextView) findViewById(R.id.comy_name_tv);
        comy_title_tv = (TextView) findViewById(R.id.comy_title_tv);
        fp_taitou_tv = (TextView) findViewById(R.id.fp_taitou_tv);
        nashuiren_num_tv = (TextView) findViewById(R.id.nashuiren_num_tv);
        adress_tv = (TextView) findViewById(R.id.adress_tv);
        tel_tv = (TextView) findViewById(R.id.tel_tv);
        kaihuhang_tv = (TextView) findViewById(R.id.kaihuhang_tv);
        zhuangHu_tv = (TextView) findViewById(R.id.zhuangHu_tv);
        kp_gelei_tv = (TextView) findViewById(R.id.kp_gelei_tv);
        kp_dalei_tv = (TextView) findViewById(R.id.kp_dalei_tv);
        kp_xiaolei_tv = (TextView) findViewById(R.id.kp_xiaolei_tv);
        kp_money_tv = (TextView) findViewById(R.id.kp_money_tv);
        project_name_tv = (TextView) findViewById(R.id.project_name_tv);
        project_money_tv = (TextView) findViewById(R.id.project_money_tv);
        huikuang_tv = (TextView) findViewById(R.id.huikuang_tv);
        gaipiao_zong_tv = (TextView) findViewById(R.id.gaipiao_zong_tv);
        zongErBiLi_tv = (TextView) findViewById(R.id.zongErBiLi_tv);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        company_baojia_tv = (TextView) findViewById(R.id.company_baojia_tv);
        mark_tv = (TextView) findViewById(R.id.mark_tv);
        kuaidi_lly = (LinearLayout) findViewById(R.id.kuaidi_lly);
        is_huikuan_tv = (TextView) findViewById(R.id.is_huikuan_tv);
        tag_tv = (TextView) findViewById(R.id.tag_tv);
        attachment_tv = (TextView) findViewById(R.id.attachment_tv);
    }


    @Override
    public void initData() {

        // getIntExtra falls back to 0 when no "id" extra was passed, so a request with id 0 is
        // still sent in that case.
        if (getIntent() != null) {
            showLoading();
            getInvoicingInfo(getIntent().getIntExtra("id", 0));
        }

    }


    /**
     * 获取公司信息
     */
    private void getCompanyInfo(String id) {
        ILog.e("id:" + id);
        // jsmMap holds only the signed fields (app_id, remote, id), while map is the body actually
        // sent, so the sign covers these three values but not the token.
        HashMap<Object, Object> jsmMap = new HashMap<>();
        jsmMap.put("app_id", 20000);
        jsmMap.put("remote", "companyInfo");
        jsmMap.put("id", id);

        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", 20000);
        map.put("remote", "companyInfo");
        map.put("token", SPUtils.getInstance().getString("token"));

        // Adding the sign before id in map does not matter, because jsmMap already contains id, so
        // the digest includes it.
        String md5 = JDKUtils.jsonToMD5(jsmMap);
        map.put("sign", md5);
        map.put("id", id);

        JSONObject jsonObject = new JSONObject(map);

        // tag(this) ties the request to this activity, so OkGo can cancel it by that tag.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        ILog.e("companyInfo==" + body);
                        try {
                            JSONObject json = new JSONObject(body);
                            // A body without "code" keeps -1 and therefore takes the default
                            // branch below.
                            int code = -1;
                            String msg = "";
                            if (json.has("code")) {
                                code = json.getInt("code");
                            }
                            if (json.has("msg")) {
                                msg = json.get("msg").toString();
                            }

                            // For code 0 nothing is shown here; the finally block still hides the
                            // loading indicator.
                            switch (code) {
                                case 0:

                                    break;

                                default:
                                    hideLoading();

                                    if (!StringUtils.isEmpty(msg)) {
                                        JDKUtils.showShort(InvoiceDetailAc.this, msg);
                                    }
                                    // The code and the "main" label are passed on unchecked, so
                                    // JDKUtils.startLogin decides which codes lead to the login
                                    // screen.
                                    JDKUtils.startLogin(code, "main", InvoiceDetailAc.this);
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // hideLoading runs on every path, including after a JSONException, so
                            // the default branch ends up calling it twice.
                            hideLoading();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Defers entirely to the StringCallback base handling; no message is shown
                        // here.
                        super.onError(response);

                    }
                });


    }

    /**
     * 获取开票信息
     */
    private void getInvoicingInfo(int id){
        ILog.e("id:" + id);
        // Same request layout as getCompanyInfo but with remote "invoicingInfo" and an int id: the
        // sign is the digest JDKUtils.jsonToMD5 returns for app_id, remote and id, and the token
        // travels unsigned.
        HashMap<Object, Object> jsmMap = new HashMap<>();
        jsmMap.put("app_id", 20000);
        jsmMap.put("remote", "invoicingInfo");
        jsmMap.put("id", id);

        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", 20000);
        map.put("remote", "invoicingInfo");
        map.put("token", SPUtils.getInstance().getString("token"));

        String md5 = JDKUtils.jsonToMD5(jsmMap);
        map.put("sign", md5);
        map.put("id", id);

        JSONObject jsonObject = new JSONObject(map);

        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        ILog.e("invoicingInfo==" + body);
                        try {
                            JSONObject json = new JSONObject(body);
                            int code = -1;
                            // msg starts as null rather than "", and StringUtils.isEmpty treats
                            // both as empty, so a missing "msg" produces no toast.
                            String msg = null;
                            if (json.has("code")) {
                                code = json.getInt("code");
                            }
                            if (json.has("msg")) {
                                msg = json.get("msg").toString();
                            }

                            switch (code) {
                                case 0:

                                    //赋值
                                    InvoiceDetailBean invoiceDetailBean = GsonUtils.fromJson(body, InvoiceDetailBean.class);

                                    //所属客户名
                                    suoshu_kehu_tv.setText("所属客户: " + invoiceDetailBean.getData().getCustomer().getName());

                                    //是否快递
                                    if (invoiceDetailBean.getData().getExpress().equals("1")) {
                                        is_kuaidi_tv.setText("是否快递: 是");
                                        kd_name_tv.setText("姓名: " + invoiceDetailBean.getData().getContacts().getName());
                                        kd_adress_tv.setText("地址: " + invoiceDetailBean.getData().getContacts().getAddress());
                                        kd_tel_tv.setText("电话: " + invoiceDetailBean.getData().getContacts().getTel());

                                    } else {
                                        is_kuaidi_tv.setText("是否快递:  否");
                                        kuaidi_lly.setVisibility(View.GONE);
                                    }

                                    //公司名称
                                    comy_name_tv.setText("公司名称: " + invoiceDetailBean.getData().getCustomer().getName());
                                    //公司简称
                                    comy_title_tv.setText("公司简称: " + invoiceDetailBean.getData().getCustomer().getName_short());
                                    //发票抬头
                                    fp_taitou_tv.setText("发票抬头: " + invoiceDetailBean.getData().getCustomer().getCompany_title());
                                    //纳税人识别号
                                    nashuiren_num_tv.setText("纳税人识别号: " + invoiceDetailBean.getData().getCustomer().getTaxpayer_number());
                                    //地址
                                    adress_tv.setText("地址: " + invoiceDetailBean.getData().getCustomer().getAddress());
                                    //电话
                                    tel_tv.setText("电话: " + invoiceDetailBean.getData().getCustomer().getTel());
                                    //开户行
                                    kaihuhang_tv.setText("开户行: " +invoiceDetailBean.getData().getCustomer().getBank_name());
                                    //账户
                                    zhuangHu_tv.setText("账号: " + invoiceDetailBean.getData().getCustomer().getBank_numbers());

                                    //开票各类
                                    if (invoiceDetailBean.getData().getBill_type().equals("1")) {
                                        kp_gelei_tv.setText("开票各类: 专票");
                                    } else if (invoiceDetailBean.getData().getBill_type().equals("2")) {
                                        kp_gelei_tv.setText("开票各类: 普票");
                                    }
                                    //开票内容大类
                                    kp_dalei_tv.setText("开票内容大类: " + invoiceDetailBean.getData().getBill_category_big());
                                    //开票内容小类
                                    kp_xiaolei_tv.setText("开票内容小类: " + invoiceDetailBean.getData().getCategory_tiny().getName());
                                    //开票金额
                                    kp_money_tv.setText("开票金额: " + DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(invoiceDetailBean.getData().getBill_money()), 100.0)));
                                    //项目名称
                                    project_name_tv.setText("项目名称: " + invoiceDetailBean.getData().getProject_name());
                                    //项目总金额
                                    project_money_tv.setText("项目总金额: " + DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(invoiceDetailBean.getData().getProject_total_money()), 100.0)));

                                    //回款方式
                                    huikuang_tv.setText("回款方式: " + invoiceDetailBean.getData().getProject_payment_type().substring(1,invoiceDetailBean.getData().getProject_payment_type().length()));


                                    //该票是项目的总笔款
                                    if (invoiceDetailBean.getData().getProject_payment_proportion().equals("c100")) {
                                        gaipiao_zong_tv.setText("该票是总项目的: 全部项目款");
                                    } else if (invoiceDetailBean.getData().getProject_payment_proportion().equals("c1")) {
                                        gaipiao_zong_tv.setText("该票是总项目的: 首款");
                                    } else if (invoiceDetailBean.getData().getProject_payment_proportion().equals("c2")) {
                                        gaipiao_zong_tv.setText("该票是总项目的: 中款");
                                    } else if (invoiceDetailBean.getData().getProject_payment_proportion().equals("c3")) {
                                        gaipiao_zong_tv.setText("该票是总项目的: 尾款");
                                    }

                                    //该笔款占总额比例
                                    if (invoiceDetailBean.getData().getProject_payment_percent().equals("c30")) {
                                        zongErBiLi_tv.setText("该笔款占总额比例: 30%");

                                    } else if (invoiceDetailBean.getData().getProject_payment_percent().equals("c40")) {
                                        zongErBiLi_tv.setText("该笔款占总额比例: 40%");

                                    } else if (invoiceDetailBean.getData().getProject_payment_percent().equals("c50")) {
                                        zongErBiLi_tv.setText("该笔款占总额比例: 50%");

                                    } else {
                                        zongErBiLi_tv.setText("该笔款占总额比例: " + invoiceDetailBean.getData().getProject_payment_percent().substring(1,invoiceDetailBean.getData().getProject_payment_percent().length()) + "%");
                                    }

                                    // The format uses the device's default time zone, so the same
                                    // timestamp can show a different day on devices in other
                                    // zones.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    //开始时间
                                    start_time_tv.setText("开始时间: " + TimeUtils.millis2String(Long.valueOf(invoiceDetailBean.getData().getProject_start_time() + "000"), sdf));
                                    //结束时间
                                    end_time_tv.setText("结束时间: " + TimeUtils.millis2String(Long.valueOf(invoiceDetailBean.getData().getProject_end_time() + "000"), sdf));
                                    //备注
                                    mark_tv.setText("备注: " + invoiceDetailBean.getData().getProject_mark());

                                    //是否回款
                                    if (invoiceDetailBean.getData().getProject_settlement().equals("1")) {
                                        is_huikuan_tv.setText("是否回款: 是");
                                    } else {
                                        is_huikuan_tv.setText("是否回款: 否");
                                    }

                                    // One buffer is reused for both the tag list and the
                                    // attachment list; it is cleared between the two passes.
                                    StringBuffer tagBuff=new StringBuffer();


                                    // Elements are joined with a comma and no trailing separator,
                                    // e.g. [a, b, c] gives "a,b,c". When the list is null or
                                    // empty, tag_tv keeps its layout text.
                                    if(invoiceDetailBean.getData().getRelation_tag() !=null && invoiceDetailBean.getData().getRelation_tag().size()>0){
                                        for (int i = 0; i < invoiceDetailBean.getData().getRelation_tag().size(); i++) {
                                            tagBuff.append(invoiceDetailBean.getData().getRelation_tag().get(i) );
                                            if( i != invoiceDetailBean.getData().getRelation_tag().size() -1 ){
                                                tagBuff.append( "," );
                                            }
                                        }
                                        //tag
                                        tag_tv.setText("tag: " + tagBuff.toString());
                                    }

                                    // Clearing here stops the tag text from being prefixed to the
                                    // attachment text below.
                                    tagBuff.delete(0,tagBuff.length());


                                    // Attachments are joined with ",\n", so each entry after the
                                    // first starts on a new line in the view. An empty or null
                                    // list leaves attachment_tv unchanged.
                                    if(invoiceDetailBean.getData().getAttachment() !=null && invoiceDetailBean.getData().getAttachment().size()>0){
                                        for (int i = 0; i < invoiceDetailBean.getData().getAttachment().size(); i++) {
                                            tagBuff.append(invoiceDetailBean.getData().getAttachment().get(i) );

                                            if( i != invoiceDetailBean.getData().getAttachment().size() -1 ){
                                                tagBuff.append( ",\n" );
                                            }
                                        }
                                        //附件
                                        attachment_tv.setText("附件: " + tagBuff.toString());
                                    }

                                    break;

                                default:
                                    // Non-zero codes hide the loading indicator before the toast
                                    // and login hand-off; the finally block hides it again.
                                    hideLoading();

                                    if (!StringUtils.isEmpty(msg)) {
                                        JDKUtils.showShort(InvoiceDetailAc.this, msg);
                                    }
                                    JDKUtils.startLogin(code, "main", InvoiceDetailAc.this);
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network or HTTP failures hide the indicator and show the shared
                        // Config.ErrorText instead of a server message, since there is no body to
                        // read.
                        hideLoading();
                        JDKUtils.showShort(InvoiceDetailAc.this, Config.ErrorText);
                    }
                });

    }

}
