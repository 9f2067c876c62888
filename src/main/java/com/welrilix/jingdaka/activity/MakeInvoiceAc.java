/*
 * Drives an invoice application form: on start it loads the company list, the invoice category
 * tree and the tag catalogue from Config.UserUrl, and the user fills the form by picking from
 * popups fed by that data. Picking a company copies its details into read-only fields, fetches its
 * recommended tags and unlocks the contact picker, whose choice fills the delivery phone and
 * address. Submitting runs showDetermine, which either posts directly through
 * setInvoicingApplication or first gets an upload token in getQiNiuData, starts the file uploads
 * and then posts with their access URLs. Every request sends the stored token plus an MD5 sign of
 * its business fields. Shared fields such as enterpriseBean, linkListBean, the selected positions
 * and selectedTags carry state from one callback to the next.
 */
package com.welrilix.jingdaka.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.addapp.pickers.picker.DatePicker;
import cn.addapp.pickers.util.DateDeal;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.CategoryBean;
import com.welrilix.jingdaka.bean.EnterpriseBean;
import com.welrilix.jingdaka.bean.KaiPiaoTagBean;
import com.welrilix.jingdaka.bean.LinkListBean;
import com.welrilix.jingdaka.bean.WebCompanyTagBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.popu.SearchCenterPop;
import com.welrilix.jingdaka.weight.popu.TagSearchAttachPop;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.utils.ContentUriUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开票申请
 */
public class MakeInvoiceAc extends BaseActivity implements View.OnClickListener {
    private ImageView back_iv;
    private TextView top_title_tv;
    /**
     * kuaidi_lly holds the delivery contact fields and is visible only while is_kuaidi_switch is
     * on. The other layouts are tap targets that open pickers.
     */
    private LinearLayout kuaidi_lly, kehu_lly, start_date_lly, end_date_lly, xingming_lly, tag_lly,
            kaipiao_dalei_lly, kaipiao_xiaolei_lly;
    private SwitchCompat is_kuaidi_switch;
    private TextView add_contacts_tv, add_enterprise_tv, select_file_tv, task_et,
            verification;

    /**
     * All of these except kaiPiao_money_et, project_name_et, project_money_et,
     * huikuanfangshi_qita_et and zongErBiLi_other_et are passed to
     * JDKUtils.setEditTextEnable(false, ...) in initView. Their text is set by code from picker
     * and popup selections, not typed by the user.
     */
    private EditText kuaidi_tel_et, kuaidi_address_et, start_date_et, end_date_et,
            tag_et, kaipiao_dalei_et, kaipiao_xiaolei_et, kaiPiao_money_et, project_name_et, project_money_et,
            huikuanfangshi_qita_et, zongErBiLi_other_et, kaihuhang_et, zhanghao_et, company_name_et,
            company_title_et, fapiao_et, nashuiren_num_et, kehu_adress_et, kehu_tel_et;

    /**
     * showDetermine reads kaiPiao_gelei_rag by its checked button id. It reads the other choices
     * through each button's isChecked.
     */
    private RadioGroup kaiPiao_gelei_rag, project_rag, huikuanfangshi_rag, shiFouHuiKuang_rag,
            zongErBiLi_rag, kaipiao_dalei_rag;
    /**
     * showDetermine turns each button into a fixed code. For example, huikuanfangshi_55_rab sends
     * "c55", shoukuan_rab sends "c1", and zongErBiLi_40_rab sends "c40".
     */
    private RadioButton zhuanpiao_rab, pupiao_rab, all_project_rab,
            shoukuan_rab, zhongkuan_rab, weikuan_rab, huikuanfangshi_334_rab, huikuanfangshi_55_rab,
            huikuanfangshi_64_rab, huikuanfangshi_1_rab, huikuanfangshi_other_rab, zongErBiLi_30_rab,
            zongErBiLi_40_rab, zongErBiLi_50_rab, shiFouHuiKuang_zero_rab, shiFouHuiKuang_one_rab,
            zongErBiLi_other_rab;

    /**
     * file_recyclerview shows selectedFiles through FilesAdapter, and tag_recycler shows
     * selectedTags through TagAdapter.
     */
    private RecyclerView file_recyclerview, tag_recycler;

    /**
     * page stays at 1. It is passed to getCompanyList with a size of 1000, both on load and after
     * a company is added.
     */
    private int page = 1;
    /**
     * Built on first use and reused for both date fields. Each call sets a new listener, so a pick
     * goes to the EditText passed in the most recent call.
     */
    DatePicker datePicker;
    private EditText xingming_et;//联系人姓名
    /**
     * Replaced by each successful company list reply. companyNames holds its names in the same
     * order, so a popup position is also an index into this bean's list.
     */
    EnterpriseBean enterpriseBean;
    /**
     * Replaced by each successful contact list reply. linkmanNames mirrors its order, so a popup
     * position indexes this bean's list.
     */
    LinkListBean linkListBean;
    /**
     * Both popups are built on their first opening and then reused, with fresh data set before
     * each show.
     */
    TagSearchAttachPop companyPop;
    TagSearchAttachPop linkmanPop;
    /**
     * Id of the picked company. It starts at 0, so the contact-field click loads contacts only
     * after a company with a positive id has been chosen.
     */
    private int selectCompId;
    private String selectCompName;//客户姓名
    private String selectCompTell;//客户电话
    /**
     * Shows the chosen company name. The contact click and showDetermine both treat non-empty text
     * here as proof that a company was picked.
     */
    private EditText kehu_et;
    /**
     * Index into enterpriseBean's list, used at submit time to read the company name and id.
     * selectContactsPos indexes linkListBean's list and supplies contacts_id when delivery is on.
     */
    private int selectCompanyPos = 0;
    private int selectContactsPos = 0;
    private FilesAdapter filesAdapter;
    private TagAdapter tagAdapter;

    /**
     * Raw list of absolute file path strings. The same list object is handed to FilesAdapter, so a
     * row removed there is also dropped from what gets uploaded.
     */
    ArrayList selectedFiles = new ArrayList();
    List<String> companyNames = new ArrayList<>();
    List<String> linkmanNames = new ArrayList<>();
    /**
     * Also read directly by TagAdapter. A tag with getIsShowBack true is sent at submit.
     * Recommended tags arrive with false, and tags added from the catalogue popup arrive with
     * true.
     */
    ArrayList<KaiPiaoTagBean.DataBean> selectedTags = new ArrayList<>();
    /**
     * Stays null until getWebCompanyTag succeeds. The tag popup refuses to open before then.
     */
    WebCompanyTagBean webCompanyTagBean = null;
    /**
     * bigCategoryNames is filled once by getCategoryList. smallCategoryNames is refilled whenever
     * a big category is picked, in the order of that category's list.
     */
    List<String> bigCategoryNames = new ArrayList<>();
    List<String> smallCategoryNames = new ArrayList<>();
    CategoryBean categoryBean;
    /**
     * bigCategoryPopup is built once from the names present at its first opening.
     * smallCategoryPopup is rebuilt on every opening.
     */
    BasePopupView bigCategoryPopup;
    BasePopupView smallCategoryPopup;
    /**
     * -1 means nothing is chosen. showDetermine rejects -1, and setInvoicingApplication leaves the
     * matching key out.
     */
    int selectedBigCategoryId = -1;
    int selectedSmallCategoryId = -1;
    /**
     * Both are overwritten by each successful qnToken reply. openUrl is the prefix of every
     * attachment access URL.
     */
    String openUrl = "";
    String uploadToken = "";

    @Override
    public int getLayout() {
        return R.layout.ac_make_invoice;
    }

    /**
     * Binds every view, locks the fields that pickers fill, and routes all taps to onClick.
     */
    @Override
    public void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        top_title_tv.setText("开票申请");
        kuaidi_lly = (LinearLayout) findViewById(R.id.kuaidi_lly);
        kehu_lly = (LinearLayout) findViewById(R.id.kehu_lly);
        is_kuaidi_switch = (SwitchCompat) findViewById(R.id.is_kuaidi_switch);
        start_date_lly = (LinearLayout) findViewById(R.id.start_date_lly);
        end_date_lly = (LinearLayout) findViewById(R.id.end_date_lly);
        add_contacts_tv = (TextView) findViewById(R.id.add_contacts_tv);
        xingming_lly = (LinearLayout) findViewById(R.id.xingming_lly);
        add_enterprise_tv = (TextView) findViewById(R.id.add_enterprise_tv);
        select_file_tv = (TextView) findViewById(R.id.select_file_tv);
        file_recyclerview = (RecyclerView) findViewById(R.id.file_recyclerview);
        tag_lly = (LinearLayout) findViewById(R.id.tag_lly);
        kaipiao_dalei_lly = (LinearLayout) findViewById(R.id.kaipiao_dalei_lly);
        kaipiao_xiaolei_lly = (LinearLayout) findViewById(R.id.kaipiao_xiaolei_lly);
        kaipiao_xiaolei_et = (EditText) findViewById(R.id.kaipiao_xiaolei_et);
        tag_recycler = (RecyclerView) findViewById(R.id.tag_recycler);
        kehu_et = (EditText) findViewById(R.id.kehu_et);
        JDKUtils.setEditTextEnable(false, kehu_et);
        xingming_et = (EditText) findViewById(R.id.xingming_et);
        JDKUtils.setEditTextEnable(false, xingming_et);
        kuaidi_tel_et = (EditText) findViewById(R.id.kuaidi_tel_et);
        JDKUtils.setEditTextEnable(false, kuaidi_tel_et);
        kuaidi_address_et = (EditText) findViewById(R.id.kuaidi_address_et);
        JDKUtils.setEditTextEnable(false, kuaidi_address_et);
        company_name_et = (EditText) findViewById(R.id.company_name_et);
        JDKUtils.setEditTextEnable(false, company_name_et);
        company_title_et = (EditText) findViewById(R.id.company_title_et);
        JDKUtils.setEditTextEnable(false, company_title_et);
        fapiao_et = (EditText) findViewById(R.id.fapiao_et);
        JDKUtils.setEditTextEnable(false, fapiao_et);
        nashuiren_num_et = (EditText) findViewById(R.id.nashuiren_num_et);
        JDKUtils.setEditTextEnable(false, nashuiren_num_et);
        kehu_adress_et = (EditText) findViewById(R.id.kehu_adress_et);
        JDKUtils.setEditTextEnable(false, kehu_adress_et);
        kehu_tel_et = (EditText) findViewById(R.id.kehu_tel_et);
        JDKUtils.setEditTextEnable(false, kehu_tel_et);
        kaihuhang_et = (EditText) findViewById(R.id.kaihuhang_et);
        JDKUtils.setEditTextEnable(false, kaihuhang_et);
        zhanghao_et = (EditText) findViewById(R.id.zhanghao_et);
        JDKUtils.setEditTextEnable(false, zhanghao_et);
        start_date_et = (EditText) findViewById(R.id.start_date_et);
        JDKUtils.setEditTextEnable(false, start_date_et);
        end_date_et = (EditText) findViewById(R.id.end_date_et);
        JDKUtils.setEditTextEnable(false, end_date_et);
        tag_et = (EditText) findViewById(R.id.tag_et);
        JDKUtils.setEditTextEnable(false, tag_et);
        kaipiao_dalei_et = (EditText) findViewById(R.id.kaipiao_dalei_et);
        JDKUtils.setEditTextEnable(false, kaipiao_dalei_et);
        JDKUtils.setEditTextEnable(false, kaipiao_xiaolei_et);
        kaiPiao_gelei_rag = (RadioGroup) findViewById(R.id.kaiPiao_gelei_rag);
        project_rag = (RadioGroup) findViewById(R.id.project_rag);
        huikuanfangshi_rag = (RadioGroup) findViewById(R.id.huikuanfangshi_rag);
        shiFouHuiKuang_rag = (RadioGroup) findViewById(R.id.shiFouHuiKuang_rag);
        zongErBiLi_rag = (RadioGroup) findViewById(R.id.zongErBiLi_rag);
        zongErBiLi_rag = (RadioGroup) findViewById(R.id.zongErBiLi_rag);
        zhuanpiao_rab = (RadioButton) findViewById(R.id.zhuanpiao_rab);
        pupiao_rab = (RadioButton) findViewById(R.id.pupiao_rab);
        all_project_rab = (RadioButton) findViewById(R.id.all_project_rab);
        shoukuan_rab = (RadioButton) findViewById(R.id.shoukuan_rab);
        zhongkuan_rab = (RadioButton) findViewById(R.id.zhongkuan_rab);
        weikuan_rab = (RadioButton) findViewById(R.id.weikuan_rab);
        zongErBiLi_30_rab = (RadioButton) findViewById(R.id.zongErBiLi_30_rab);
        zongErBiLi_40_rab = (RadioButton) findViewById(R.id.zongErBiLi_40_rab);
        zongErBiLi_50_rab = (RadioButton) findViewById(R.id.zongErBiLi_50_rab);
        verification = (TextView) findViewById(R.id.verification);
        kaiPiao_money_et = (EditText) findViewById(R.id.kaiPiao_money_et);
        project_name_et = (EditText) findViewById(R.id.project_name_et);
        project_money_et = (EditText) findViewById(R.id.project_money_et);
        huikuanfangshi_qita_et = (EditText) findViewById(R.id.huikuanfangshi_qita_et);
        shiFouHuiKuang_zero_rab = (RadioButton) findViewById(R.id.shiFouHuiKuang_zero_rab);
        shiFouHuiKuang_one_rab = (RadioButton) findViewById(R.id.shiFouHuiKuang_one_rab);
        task_et = (TextView) findViewById(R.id.task_et);
        zongErBiLi_other_et = (EditText) findViewById(R.id.zongErBiLi_other_et);
        huikuanfangshi_334_rab = (RadioButton) findViewById(R.id.huikuanfangshi_334_rab);
        huikuanfangshi_55_rab = (RadioButton) findViewById(R.id.huikuanfangshi_55_rab);
        huikuanfangshi_64_rab = (RadioButton) findViewById(R.id.huikuanfangshi_64_rab);
        huikuanfangshi_1_rab = (RadioButton) findViewById(R.id.huikuanfangshi_1_rab);
        huikuanfangshi_other_rab = (RadioButton) findViewById(R.id.huikuanfangshi_other_rab);
        zongErBiLi_other_rab = (RadioButton) findViewById(R.id.zongErBiLi_other_rab);


        // Each picker gets the listener on both its row layout and its inner EditText. onClick
        // handles them as paired cases, so a tap on either opens the same picker.
        back_iv.setOnClickListener(this);
        kehu_lly.setOnClickListener(this);
        kehu_et.setOnClickListener(this);
        add_contacts_tv.setOnClickListener(this);
        xingming_lly.setOnClickListener(this);
        xingming_et.setOnClickListener(this);
        kaiPiao_money_et.setOnClickListener(this);
        start_date_lly.setOnClickListener(this);
        start_date_et.setOnClickListener(this);
        end_date_lly.setOnClickListener(this);
        end_date_et.setOnClickListener(this);
        add_enterprise_tv.setOnClickListener(this);
        verification.setOnClickListener(this);
        select_file_tv.setOnClickListener(this);
        tag_lly.setOnClickListener(this);
        tag_et.setOnClickListener(this);
        kaipiao_dalei_lly.setOnClickListener(this);
        kaipiao_dalei_et.setOnClickListener(this);
        kaipiao_xiaolei_lly.setOnClickListener(this);
        kaipiao_xiaolei_et.setOnClickListener(this);
    }

    /**
     * Starts the three lookups that feed the pickers, then wires the delivery switch and both
     * lists.
     */
    @Override
    public void initData() {
        // The delivery block starts hidden. The switch listener below shows it while checked and
        // hides it again when unchecked.
        kuaidi_lly.setVisibility(View.GONE);
        // The three requests run side by side. getCompanyList and getCategoryList each call
        // hideLoading in a finally block when their reply arrives, while getWebCompanyTag calls it
        // only on an error code.
        showLoading();
        // A size of 1000 fetches the company list in a single page. The reply fills enterpriseBean
        // and companyNames.
        getCompanyList("", page, 1000);
        getCategoryList();
        getWebCompanyTag();
        //切换快递模块显示隐藏
        is_kuaidi_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    kuaidi_lly.setVisibility(View.VISIBLE);
                } else {
                    kuaidi_lly.setVisibility(View.GONE);
                }
            }
        });

        //文件列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        file_recyclerview.setLayoutManager(linearLayoutManager);
        // 20pt converted to pixels. It becomes the top gap between file rows and the left and
        // right gaps around tags.
        int space = AdaptScreenUtils.pt2Px(20f);
        HashMap<String, Integer> fileSpaceList = new HashMap<String, Integer>();
        fileSpaceList.put("top_space", space);
        fileSpaceList.put("bottom_space", 0);
        fileSpaceList.put("left_space", 0);
        fileSpaceList.put("right_space", 0);
        // The span count passed here is 1, and 3 for the tag grid below. The gap map keys are read
        // by SpacesItemDecoration.
        file_recyclerview.addItemDecoration(new SpacesItemDecoration(1, fileSpaceList, false));
        file_recyclerview.setNestedScrollingEnabled(false);//设置禁止滚动
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //如果你不想Recyclerview滚动，就返回false
                return false;
            }
        };
        file_recyclerview.setLayoutManager(mLayoutManager);
        filesAdapter = new FilesAdapter(this);
        file_recyclerview.setAdapter(filesAdapter);
        //tag列表
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        HashMap<String, Integer> shopSpaceList = new HashMap<String, Integer>();
        shopSpaceList.put("top_space", 0);
        shopSpaceList.put("bottom_space", 0);
        shopSpaceList.put("left_space", space);
        shopSpaceList.put("right_space", space);
        tag_recycler.setLayoutManager(staggeredGridLayoutManager);
        tag_recycler.addItemDecoration(new SpacesItemDecoration(3, shopSpaceList, false));
        tag_recycler.setNestedScrollingEnabled(false);//设置禁止滚动
        tagAdapter = new TagAdapter(this);
        tag_recycler.setAdapter(tagAdapter);
        //隐藏软件盘
        if (KeyboardUtils.isSoftInputVisible(MakeInvoiceAc.this)) {
            KeyboardUtils.hideSoftInput(MakeInvoiceAc.this);
        }
    }

    /*
     * 文件选择结果，以及新增企业、联系人返回后刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 234 is the one given to FilePickerBuilder in onClick. The other two
        // branches test resultCode rather than requestCode, so they run whenever a returning
        // activity sets result code 10001 (reload contacts) or 10002 (reload companies).
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 234) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<Uri> docPaths = new ArrayList<>();
                // The picker returns the chosen document URIs under the "SELECTED_DOCS" extra.
                docPaths.addAll(data.getParcelableArrayListExtra("SELECTED_DOCS"));
                for (int i = 0; i < docPaths.size(); i++) {
                    String pathSchemeData = null;
                    try {
                        // Resolves each content URI to a file path. A URISyntaxException leaves
                        // the path null, and that file is skipped.
                        pathSchemeData = ContentUriUtils.INSTANCE.getFilePath(this, Uri.parse(docPaths.get(i).toString()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (pathSchemeData != null) {
                        // getLength gives bytes, and dividing by 1024 gives KB. The limit is 200 *
                        // 1024 = 204800 KB, that is 200 MB. A 300 MB file is 307200 KB, so it
                        // triggers the toast, and the break leaves it and every later file in this
                        // pick unadded while earlier ones stay.
                        long size = FileUtils.getLength(pathSchemeData.toString()) / 1024;
                        if (size > 200 * 1024) {
                            JDKUtils.showShort(this, "当前文件过大，请选择小于200M的文件");
                            break;
                        }
                        // New paths are appended to the existing selection with no duplicate
                        // check, so picking the same file twice lists it twice.
                        selectedFiles.add(pathSchemeData.toString());
                    }
                }
                // The adapter receives the same list object it already holds, and the full refresh
                // redraws every row.
                filesAdapter.setDataBean(selectedFiles);
                filesAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == 10001) {
            // After a contact is added, reloads the current company's contacts. A successful reply
            // opens the contact popup.
            if (selectCompId >= 0) {
                getLinkmanList("", "", selectCompId);
            }
        } else if (resultCode == 10002) {
            // After a company is added, reloads the company list so the new one can be chosen.
            getCompanyList("", page, 1000);
        }
    }

    /**
     * 公司列表
     */
    private void getCompanyList(String name, int page, int size) {
        // The sign is the JDKUtils.jsonToMD5 digest of app_id, remote and size, without the token.
        // The body then carries those same fields plus token and sign.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", 20000);
        map.put("remote", "companyList");
        map.put("size", size);
        HashMap<String, Object> demoMap = new HashMap<String, Object>();
        demoMap.put("app_id", 20000);
        demoMap.put("remote", "companyList");
        // The session token is read from the default SPUtils store under the key "token". Every
        // request in this class does the same.
        demoMap.put("token", SPUtils.getInstance().getString("token"));
        demoMap.put("sign", JDKUtils.jsonToMD5(map));
        demoMap.put("size", size);
        JSONObject jsonObject = new JSONObject(demoMap);
        // Tagged with this activity in OkGo, like every other request here.
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        ILog.e("companyList==" + result);
                        try {
                            JSONObject jsObject = new JSONObject(result);
                            // code defaults to -1 when the reply has no "code" key, which sends
                            // such a reply down the error branch.
                            int code = -1;
                            if (jsObject.has("code")) {
                                code = jsObject.getInt("code");
                            }
                            String msg = null;
                            if (jsObject.has("msg")) {
                                msg = jsObject.get("msg").toString();
                            }
                            // On code 0 the whole body is parsed into EnterpriseBean, and
                            // companyNames is rebuilt in list order so that popup positions match
                            // the bean.
                            if (code == 0) {
                                enterpriseBean = GsonUtils.fromJson(result, EnterpriseBean.class);
                                if (companyNames != null && companyNames.size() > 0) {
                                    companyNames.clear();
                                }
                                for (int i = 0; i < enterpriseBean.getData().getList().size(); i++) {
                                    companyNames.add(enterpriseBean.getData().getList().get(i).getName());
                                }
                            } else {
                                hideLoading();
                                if (!StringUtils.isEmpty(msg)) {
                                    JDKUtils.showShort(MakeInvoiceAc.this, msg);
                                }
                                // A non-zero code shows the server message, if any, and hands the
                                // code to JDKUtils.startLogin with "main".
                                JDKUtils.startLogin(code, "main", MakeInvoiceAc.this);
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON is only logged. The finally block still
                            // calls hideLoading.
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                    }
                });
    }

    /**
     * 联系人列表
     */
    private void getLinkmanList(String name, String tel, int clientId) {
        // name and tel are passed as empty strings by every caller shown. belong_customer limits
        // the list to the given company, and all three fields are covered by the sign.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", 20000);
        map.put("remote", "linkmanList");
        map.put("name", name);
        map.put("tel", tel);
        map.put("belong_customer", clientId);
        HashMap<String, Object> demoMap = new HashMap<String, Object>();
        demoMap.put("app_id", 20000);
        demoMap.put("remote", "linkmanList");
        demoMap.put("token", SPUtils.getInstance().getString("token"));
        demoMap.put("sign", JDKUtils.jsonToMD5(map));
        demoMap.put("name", name);
        demoMap.put("tel", tel);
        demoMap.put("belong_customer", clientId);
        JSONObject jsonObject = new JSONObject(demoMap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        ILog.e("linkmanList==" + result);
                        try {
                            JSONObject jsObject = new JSONObject(result);
                            int code = -1;
                            if (jsObject.has("code")) {
                                code = jsObject.getInt("code");
                            }
                            String msg = null;
                            if (jsObject.has("msg")) {
                                msg = jsObject.get("msg").toString();
                            }
                            // The names are cleared before the code is checked, so an error reply
                            // leaves the popup list empty while linkListBean keeps its older data.
                            if (linkmanNames != null && linkmanNames.size() > 0) {
                                linkmanNames.clear();
                            }
                            if (code == 0) {
                                linkListBean = GsonUtils.fromJson(result, LinkListBean.class);
                                for (int i = 0; i < linkListBean.getData().getList().size(); i++) {
                                    linkmanNames.add(linkListBean.getData().getList().get(i).getName());
                                }
                                // A successful load opens the contact popup at once. That is why
                                // both tapping the contact field and returning from adding a
                                // contact end in the popup.
                                showContrasPop();
                            } else {
                                hideLoading();
                                if (!StringUtils.isEmpty(msg)) {
                                    JDKUtils.showShort(MakeInvoiceAc.this, msg);
                                }
                                JDKUtils.startLogin(code, "main", MakeInvoiceAc.this);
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
     * 联系人下拉列表
     */
    private void showContrasPop() {
        // With no contacts, shows a hint and opens nothing.
        if (linkmanNames == null || linkmanNames.size() <= 0) {
            JDKUtils.showShort(this, "可选联系人为空，请选择所属客户或新增联系人");
            return;
        }
        // Built once, anchored under xingming_lly and sized to its width as measured at that first
        // opening.
        if (linkmanPop == null) {
            linkmanPop = new TagSearchAttachPop(this);
            new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .atView(xingming_lly)
                    .popupWidth(xingming_lly.getWidth())//强制给宽度
                    .asCustom(linkmanPop);
        }
        // The list is replaced on every call, so the popup always shows the latest load.
        linkmanPop.setData(linkmanNames);
        if (linkmanPop != null && !linkmanPop.isShow()) {
            linkmanPop.show();
        }
        // The listener is set again on every call. A pick writes the name, copies the phone and
        // address from linkListBean at the same position, and stores that position for contacts_id
        // at submit.
        linkmanPop.setOnClick(new TagSearchAttachPop.SetOnClick() {
            @Override
            public void setOnClick(String name, int pos) {
                if (KeyboardUtils.isSoftInputVisible(MakeInvoiceAc.this)) {
                    KeyboardUtils.hideSoftInput(linkmanPop);
                }
                xingming_et.setText(name);
                if (linkListBean != null && linkListBean.getData() != null && linkListBean.getData().getList().size() > 0) {
                    selectContactsPos = pos;
                    kuaidi_address_et.setText(linkListBean.getData().getList().get(pos).getAddress());
                    kuaidi_tel_et.setText(linkListBean.getData().getList().get(pos).getTel());
                }
            }
        });

    }

    /**
     * Dispatches taps by view id. Each picker case either shows a hint and returns, or opens its
     * popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.kehu_lly://点击选择所属客户
            case R.id.kehu_et:
                // The company popup opens only once the company list has loaded.
                if (companyNames != null && companyNames.size() > 0) {
                    if (companyPop == null) {
                        companyPop = new TagSearchAttachPop(this);
                        // Built once with a shadowed background and the width of kehu_lly. It is
                        // not anchored to a view, unlike the other popups.
                        new XPopup.Builder(this)
                                .dismissOnBackPressed(false)
                                .hasShadowBg(true)
                                .popupWidth(kehu_lly.getWidth())//强制给宽度
                                .asCustom(companyPop);

                    }
                    companyPop.setData(companyNames);
                    if (companyPop != null && !companyPop.isShow()) {
                        companyPop.show();
                    }
                    companyPop.setOnClick(new TagSearchAttachPop.SetOnClick() {
                        @Override
                        public void setOnClick(String name, int pos) {
                            if (KeyboardUtils.isSoftInputVisible(MakeInvoiceAc.this)) {
                                KeyboardUtils.hideSoftInput(companyPop);
                            }
                            // pos indexes enterpriseBean's list. A pick stores the company name,
                            // phone and id, requests that company's recommended tags, and copies
                            // its invoice details into the locked fields.
                            if (enterpriseBean != null && enterpriseBean.getData() != null && enterpriseBean.getData().getList().size() > 0) {
                                kehu_et.setText(name);
                                selectCompanyPos = pos;
                                selectCompName = enterpriseBean.getData().getList().get(pos).getName();
                                selectCompTell = enterpriseBean.getData().getList().get(pos).getTel();
                                selectCompId = enterpriseBean.getData().getList().get(pos).getId();
                                getRecommendTag(selectCompId);
                                //企业信息赋值
                                company_name_et.setText(enterpriseBean.getData().getList().get(pos).getName());
                                company_title_et.setText(enterpriseBean.getData().getList().get(pos).getName_short());
                                fapiao_et.setText(enterpriseBean.getData().getList().get(pos).getCompany_title());
                                nashuiren_num_et.setText(enterpriseBean.getData().getList().get(pos).getTaxpayer_number());
                                kehu_adress_et.setText(enterpriseBean.getData().getList().get(pos).getAddress());
                                kehu_tel_et.setText(enterpriseBean.getData().getList().get(pos).getTel());
                                kaihuhang_et.setText(enterpriseBean.getData().getList().get(pos).getBank_name());
                                zhanghao_et.setText(enterpriseBean.getData().getList().get(pos).getBank_numbers());
                                //清空联系人数据
                                xingming_et.setText("");
                                kuaidi_tel_et.setText("");
                                kuaidi_address_et.setText("");
                            }
                        }
                    });
                } else {
                    JDKUtils.showShort(this, "可选客户为空，请新增企业客户");
                    return;
                }
                break;
            case R.id.xingming_lly:
            case R.id.xingming_et:
                // Contacts can be loaded only after a company is shown. Even then, the request
                // runs only when selectCompId is positive.
                if (StringUtils.isEmpty(kehu_et.getText().toString().trim())) {
                    JDKUtils.showShort(this, "请选择所属客户");
                    return;
                }
                if (selectCompId > 0) {
                    showLoading();
                    getLinkmanList("", "", selectCompId);
                }
                break;
            case R.id.add_enterprise_tv://新增企业
                // The result of this screen reaches onActivityResult, which reacts to result code
                // 10002, or 10001 for the add-contact screen below.
                startActivityForResult(new Intent(this, AddEnterpriseAc.class), 10002);
                break;
            case R.id.add_contacts_tv://新增联系人
                startActivityForResult(new Intent(this, AddContactsAc.class), 10001);
                break;
            case R.id.start_date_lly:
            case R.id.start_date_et:
                onYearMonthDayPicker(start_date_et);
                break;
            case R.id.end_date_lly:
            case R.id.end_date_et:
                onYearMonthDayPicker(end_date_et);
                break;
            case R.id.select_file_tv://选择文件
                // Asks the system to scan the external storage root before opening the picker.
                String paths = Environment.getExternalStorageDirectory().getAbsolutePath();
                String path = new File(paths).getAbsolutePath();
                FileUtils.notifySystemToScan(path);
                // Up to 9 documents per pick, returned under request code 234. Results are
                // appended to selectedFiles, so the total can grow past 9 over several picks.
                FilePickerBuilder.getInstance().setMaxCount(9)
                        .setActivityTheme(R.style.LibAppTheme)
                        .pickFile(this, 234);
                break;

            case R.id.tag_lly://tag事件
            case R.id.tag_et:
                // The tag popup needs the catalogue from getWebCompanyTag.
                if (webCompanyTagBean != null && webCompanyTagBean.getData() != null && webCompanyTagBean.getData().size() > 0) {
                    // Built once. The catalogue is handed over only here, and the popup height is
                    // set to the screen width.
                    if (tagPop == null) {
                        tagPop = new SearchCenterPop(this);
                        tagPop.setWebCompanyTagData(webCompanyTagBean);
                        new XPopup.Builder(this)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .atView(tag_lly)
                                .popupWidth(tag_lly.getWidth())//强制给宽度
                                .popupHeight(ScreenUtils.getScreenWidth())
                                .asCustom(tagPop);

                    }
                    if (tagPop != null && !tagPop.isShow()) {
                        tagPop.show();
                    }
                    // A pick toggles the catalogue tag at pos. If its id is already in
                    // selectedTags it is removed, and the return skips the add. Otherwise it is
                    // appended with isShowBack true so it is sent. Picking the same tag twice
                    // therefore adds it and then removes it.
                    tagPop.setOnClick(new SearchCenterPop.SetOnClick() {
                        @Override
                        public void setOnClick(String name, int pos) {
                            if (webCompanyTagBean != null && webCompanyTagBean.getData() != null && webCompanyTagBean.getData().size() > 0) {
                                for (int i = 0; i < selectedTags.size(); i++) {
                                    if (webCompanyTagBean.getData().get(pos).getTag_id() == selectedTags.get(i).getId()) {
                                        selectedTags.remove(i);
                                        tagAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                                KaiPiaoTagBean.DataBean dataBean = new KaiPiaoTagBean.DataBean();
                                dataBean.setId(webCompanyTagBean.getData().get(pos).getTag_id());
                                dataBean.setName(webCompanyTagBean.getData().get(pos).getTag_name());
                                dataBean.setIsShowBack(true);
                                selectedTags.add(dataBean);
                                tagAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    JDKUtils.showShort(this, "可选tag为空");
                    return;
                }
                break;
            case R.id.kaipiao_dalei_lly://开票内容大类
            case R.id.kaipiao_dalei_et:
                // Big categories exist only after getCategoryList succeeds.
                if (bigCategoryNames == null || bigCategoryNames.size() <= 0) {
                    JDKUtils.showShort(this, "可选数据为空");
                    return;
                }
                // Built on first opening from the names present then, and reused on later
                // openings.
                if (bigCategoryPopup == null) {
                    bigCategoryPopup = new XPopup.Builder(this)
                            .atView(kaipiao_dalei_lly)
                            .asAttachList(bigCategoryNames.toArray(new String[bigCategoryNames.size()]), null,
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            kaipiao_dalei_et.setText(text);
                                            // position indexes categoryBean's data, because the
                                            // names were added in the same order. A pick stores
                                            // the id and object, resets the small category to -1
                                            // with empty text, and refills smallCategoryNames from
                                            // that category's list.
                                            selectedBigCategoryId = categoryBean.getData().get(position).getId();
                                            kaipiao_xiaolei_et.setText("");
                                            selectedSmallCategoryId = -1;
                                            selectedBigCategory = categoryBean.getData().get(position);
                                            ILog.e("kaipiao_dalei_id:" + selectedBigCategoryId);

                                            //小类更新
                                            if (smallCategoryNames != null && smallCategoryNames.size() > 0) {
                                                smallCategoryNames.clear();
                                            }
                                            for (int i = 0; i < categoryBean.getData().get(position).getList().size(); i++) {
                                                smallCategoryNames.add(categoryBean.getData().get(position).getList().get(i).getName());
                                            }
                                        }
                                    }).
                            show();
                } else {
                    bigCategoryPopup.show();
                }
                break;
            case R.id.kaipiao_xiaolei_lly:
            case R.id.kaipiao_xiaolei_et:
                // A small category needs a big one first. getCategoryList prefills the first big
                // category, so this text is normally set.
                if (StringUtils.isEmpty(kaipiao_dalei_et.getText().toString().trim())) {
                    JDKUtils.showShort(this, "请先选择开票内容大类");
                    return;
                }
                // Rebuilt on every opening, so it always lists the small categories of the big
                // category currently chosen.
                smallCategoryPopup = new XPopup.Builder(this)
                        .atView(kaipiao_xiaolei_lly)
                        .asAttachList(smallCategoryNames.toArray(new String[smallCategoryNames.size()]), null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        if (categoryBean != null && categoryBean.getData() != null &&
                                                categoryBean.getData().size() > 0 && selectedBigCategory != null) {
                                            kaipiao_xiaolei_et.setText(text);
                                            // The id is found by matching the picked text against
                                            // selectedBigCategory's list. The first entry with
                                            // that name wins.
                                            for (CategoryBean.DataBean.ListBean listBean : selectedBigCategory.getList()) {
                                                if (text.equals(listBean.getName())) {
                                                    selectedSmallCategoryId = listBean.getId();
                                                    ILog.e("kaipiao_xiaolei_id:" + selectedSmallCategoryId);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }).
                        show();
                break;
            case R.id.verification://提交
                // The submit button runs validation and, if it passes, the upload and post.
                showDetermine();
                break;
            default:
                break;
        }
    }

    /**
     * The big category whose list is searched when a small category is picked. It is set by
     * getCategoryList and by each big category pick.
     */
    CategoryBean.DataBean selectedBigCategory;

    /**
     * 校验表单并提交开票申请
     */
    private void showDetermine() {
        // Each check below shows one hint and returns at the first failure, so nothing is sent
        // until every rule passes. mailType is 0, or 1 when the delivery switch is on.
        int mailType = 0;//快递类型
        String linkName = xingming_et.getText().toString().trim();
        String linkTel = kuaidi_tel_et.getText().toString().trim();
        String linkAddress = kuaidi_address_et.getText().toString().trim();
        String company_name = company_name_et.getText().toString().trim();
        String company_title = company_title_et.getText().toString().trim();
        String fa_piao_title = fapiao_et.getText().toString().trim();
        String nashuiren_num = nashuiren_num_et.getText().toString().trim();
        String kaipiao_adress = kehu_adress_et.getText().toString().trim();
        String kaipiao_tel = kehu_tel_et.getText().toString().trim();
        String kaihaohang = kaihuhang_et.getText().toString().trim();
        String kehu_zh = zhanghao_et.getText().toString().trim();
        // Contact name, phone and address are required only when delivery is on.
        if (is_kuaidi_switch.isChecked()) {
            mailType = 1;//需要邮寄
            //判断是否联系人为空
            if (StringUtils.isEmpty(linkName)) {
                JDKUtils.showShort(this, "快递联系人姓名不能为空");
                return;
            } else if (StringUtils.isEmpty(linkTel)) {
                JDKUtils.showShort(this, "快递联系人电话不能为空");
                return;
            } else if (StringUtils.isEmpty(linkAddress)) {
                JDKUtils.showShort(this, "快递联系人地址不能为空");
                return;
            }
        }
        // A company is required whether or not delivery is on.
        if (StringUtils.isEmpty(kehu_et.getText().toString().trim())) {
            JDKUtils.showShort(this, "请选择所属客户");
            return;
        }
        int kaipiao_category = 0;//开票种类
        int kaipiao_neirong_dalei = selectedBigCategoryId;//开票内容大类
        int kaipiao_neirong_xiaolei = selectedSmallCategoryId;//开票内容小类
        // Type 1 for zhuanpiao_rab and 2 for pupiao_rab. With neither checked it stays 0 and is
        // rejected below.
        if (kaiPiao_gelei_rag.getCheckedRadioButtonId() == zhuanpiao_rab.getId()) {//专票
            kaipiao_category = 1;
        } else if (kaiPiao_gelei_rag.getCheckedRadioButtonId() == pupiao_rab.getId()) {//普票
            kaipiao_category = 2;
        }
        if (kaipiao_category == 0) {
            JDKUtils.showShort(this, "请选择专票各类");
            return;
        } else if (kaipiao_neirong_dalei == -1) {
            JDKUtils.showShort(this, "请选择开票内容大类");
            return;
        } else if (kaipiao_neirong_xiaolei == -1) {
            JDKUtils.showShort(this, "请选择开票内容小类");
            return;
        }
        // The amount is checked in this order: not empty, matching Config.REGEX_MONEY, above 0,
        // and below 999999999. The project total below goes through the same checks.
        String kaiPiaoMoney = kaiPiao_money_et.getText().toString().trim();//开票金额
        if (StringUtils.isEmpty(kaiPiaoMoney)) {
            JDKUtils.showShort(this, "开票金额不能为空");
            return;
        } else if (!RegexUtils.isMatch(Config.REGEX_MONEY, kaiPiaoMoney)) {
            JDKUtils.showShort(this, "请输入正确的开票金额，最高可精确到分");
            return;
        } else if (Double.valueOf(kaiPiaoMoney) <= 0) {
            JDKUtils.showShort(this, "开票金额必须大于0元");
            return;
        } else if (Double.valueOf(kaiPiaoMoney) >= 999999999) {
            JDKUtils.showShort(this, "请输入正确开票金额");
            return;
        }
        String name = project_name_et.getText().toString().trim();//项目名称
        if (StringUtils.isEmpty(name)) {
            JDKUtils.showShort(this, "项目名称不能为空");
            return;
        }
        String total_money = project_money_et.getText().toString().trim();//项目总金额
        if (StringUtils.isEmpty(total_money)) {
            JDKUtils.showShort(this, "项目总金额不能为空");
            return;
        } else if (!RegexUtils.isMatch(Config.REGEX_MONEY, total_money)) {
            JDKUtils.showShort(this, "请输入正确的项目总金额，最高可精确到分");
            return;
        } else if (Double.valueOf(total_money) <= 0) {
            JDKUtils.showShort(this, "项目总金额必须大于0元");
            return;
        } else if (Double.valueOf(total_money) >= 999999999) {
            JDKUtils.showShort(this, "请输入正确项目总金额");
            return;
        }
        // Fixed choices become codes such as "c334" or "c1". The "other" choice becomes "q"
        // followed by the typed text. For example, "2,8" gives "q2,8", while empty text gives just
        // "q".
        String bill_payment_moneyType = "";//回款方式
        if (huikuanfangshi_334_rab.isChecked()) {//3,3,4
            bill_payment_moneyType = "c334";
        } else if (huikuanfangshi_55_rab.isChecked()) {//5,5
            bill_payment_moneyType = "c55";
        } else if (huikuanfangshi_64_rab.isChecked()) {//6,4
            bill_payment_moneyType = "c64";
        } else if (huikuanfangshi_1_rab.isChecked()) {//1次性
            bill_payment_moneyType = "c1";
        } else if (huikuanfangshi_other_rab.isChecked()) {//其他
            bill_payment_moneyType = "q" + huikuanfangshi_qita_et.getText().toString().trim();
        }
        // Rejects both no choice ("") and "other" with empty text ("q", length 1).
        if (StringUtils.isEmpty(bill_payment_moneyType) || bill_payment_moneyType.length() <= 1) {
            JDKUtils.showShort(this, "请选择或输入回款方式");
            return;
        }

        // Codes sent as project_payment_proportion: "c100" for the whole amount, and "c1", "c2",
        // "c3" for the three stages.
        String is_allTotal = "";//是否为总项目
        if (all_project_rab.isChecked()) {//100%总项目金额
            is_allTotal = "c100";
        } else if (shoukuan_rab.isChecked()) {//首款
            is_allTotal = "c1";
        } else if (zhongkuan_rab.isChecked()) {//中款
            is_allTotal = "c2";
        } else if (weikuan_rab.isChecked()) {//尾款
            is_allTotal = "c3";
        }
        if (StringUtils.isEmpty(is_allTotal)) {
            JDKUtils.showShort(this, "请选择 该票是总项目的？");
            return;
        }
        // Codes "c30", "c40", "c50", or "q" followed by a typed integer from 1 to 100, so 25 gives
        // "q25". If none of these buttons is checked, the value stays empty and passes on.
        String zongErBiLi = "";//该笔款占总额比例
        if (zongErBiLi_30_rab.isChecked()) {//30%
            zongErBiLi = "c30";
        } else if (zongErBiLi_40_rab.isChecked()) {//40%
            zongErBiLi = "c40";
        } else if (zongErBiLi_50_rab.isChecked()) {//50%
            zongErBiLi = "c50";
        } else if (zongErBiLi_other_rab.isChecked()) {//其他
            if (!StringUtils.isEmpty(zongErBiLi_other_et.getText().toString().trim())) {
                if (StringUtils.isEmpty(zongErBiLi_other_et.getText().toString().trim())
                        || zongErBiLi_other_et.getText().toString().trim().length() < 1) {
                    JDKUtils.showShort(this, "请选择或者输入该笔款占总金额比例");
                    return;
                } else if (Integer.valueOf(zongErBiLi_other_et.getText().toString().trim()) > 100
                        || Integer.valueOf(zongErBiLi_other_et.getText().toString().trim()) <= 0) {
                    JDKUtils.showShort(this, "请选择或者输入正确的笔款占总金额比例，大于0 小于等于100");
                    return;
                }
                zongErBiLi = "q" + zongErBiLi_other_et.getText().toString().trim();
            } else {
                JDKUtils.showShort(this, "请输入 该笔款占总额比例");
                return;
            }
        }
        String start_date = start_date_et.getText().toString().trim();//开始时间
        if (StringUtils.isEmpty(start_date)) {
            JDKUtils.showShort(this, "开始时间不能为空");
            return;
        }
        String end_date = end_date_et.getText().toString().trim();//结束时间
        if (StringUtils.isEmpty(end_date)) {
            JDKUtils.showShort(this, "结束时间不能为空");
            return;
        }
        // Each date text gets " 00:00:00" appended, is parsed with DateDeal.YYYY_MM_dd_HH_MM_SS,
        // and is converted from milliseconds to seconds. Only a start after the end is rejected,
        // so equal dates pass.
        long sTime = TimeUtils.string2Date(start_date + " 00:00:00", DateDeal.YYYY_MM_dd_HH_MM_SS).getTime() / 1000;
        long eTime = TimeUtils.string2Date(end_date + " 00:00:00", DateDeal.YYYY_MM_dd_HH_MM_SS).getTime() / 1000;
        ILog.e("sTime:" + sTime);
        if (sTime > eTime) {
            JDKUtils.showShort(this, "开始时间不能大于结束时间");
            return;
        }
        String task = task_et.getText().toString().trim();//任务
        // shiFouHuiKuang_zero_rab sends 1 and shiFouHuiKuang_one_rab sends 0. With neither checked
        // the value stays 0.
        int is_allTotal_check = 0;//是否结清
        if (shiFouHuiKuang_zero_rab.isChecked()) {//否
            is_allTotal_check = 1;
        } else if (shiFouHuiKuang_one_rab.isChecked()) {//是
            is_allTotal_check = 0;
        }

        // Counts every tag in the list, including ones not highlighted, even though only
        // highlighted tags are sent.
        if (selectedTags.size() <= 0) {
            JDKUtils.showShort(this, "tag 不能为空");
            return;
        }

        // The loader shown here is hidden by the callbacks of the requests that follow.
        showLoading();
        //上传文件
        if (selectedFiles != null && selectedFiles.size() > 0) {
            // Company name and id come from enterpriseBean at selectCompanyPos, the position of
            // the last company picked.
            getQiNiuData(enterpriseBean.getData().getList().get(selectCompanyPos).getName(),
                    enterpriseBean.getData().getList().get(selectCompanyPos).getId(),
                    mailType, selectContactsPos,
                    kaipiao_category, kaipiao_neirong_dalei, kaipiao_neirong_xiaolei,
                    (int) DoubleUtil.mul(Double.valueOf(kaiPiaoMoney), 100.0),
                    name, (int) DoubleUtil.mul(Double.valueOf(total_money), 100.0), bill_payment_moneyType,
                    is_allTotal, zongErBiLi,
                    is_allTotal_check, sTime, eTime, task, selectedTags);
        } else {
            setInvoicingApplication(enterpriseBean.getData().getList().get(selectCompanyPos).getName(),
                    enterpriseBean.getData().getList().get(selectCompanyPos).getId(),
                    mailType, selectContactsPos,
                    kaipiao_category, kaipiao_neirong_dalei, kaipiao_neirong_xiaolei,
                    (int) DoubleUtil.mul(Double.valueOf(kaiPiaoMoney), 100.0),
                    name, (int) DoubleUtil.mul(Double.valueOf(total_money), 100.0), bill_payment_moneyType,
                    is_allTotal, zongErBiLi,
                    is_allTotal_check, sTime, eTime, task, selectedTags, null);
        }
    }

    /**
     * 获取七牛上传凭证，上传附件后提交申请
     */
    private void getQiNiuData(String co_name, int co_id, int mailType, int selectContactsPos,
                              int kaipiao_category, int kaipiao_neirong_dalei, int kaipiao_neirong_xiaolei,
                              int kaiPiaoMoney, String name, int total_money,
                              String bill_payment_moneyType, String is_allTotal, String zongErBiLi,
                              int is_allTotal_check, long sTime, long eTime, String task,
                              List<KaiPiaoTagBean.DataBean> tagData) {
        // Asks for the upload token. The sign covers app_id and remote, and the body adds the
        // session token.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote", "qnToken");
        HashMap<String, Object> demoMap = new HashMap<String, Object>();
        demoMap.put("app_id", "20000");
        demoMap.put("sign", JDKUtils.jsonToMD5(map));
        demoMap.put("remote", "qnToken");
        demoMap.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(demoMap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        // A network failure hides the loader and shows Config.ErrorText.
                        super.onError(response);
                        hideLoading();
                        JDKUtils.showShort(MakeInvoiceAc.this, Config.ErrorText);
                    }

                    @Override
                    @RequiresApi(api = 21)
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        ILog.e("qnToken==" + s);
                        try {
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject jsonObject = new JSONObject(s);
                                // getInt and getString throw when the key is missing. The catch
                                // below then hides the loader.
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                if (code != 0) {
                                    hideLoading();
                                    if (!StringUtils.isEmpty(msg)) {
                                        JDKUtils.showShort(MakeInvoiceAc.this, msg);
                                    }
                                } else if (code == 0) {
                                    JSONObject dataObj = jsonObject.getJSONObject("data");
                                    JSONArray jsonArray = dataObj.getJSONArray("list");
                                    // The upload token and the public base URL are read from the
                                    // element at index 1 of data.list, and stored in fields.
                                    JSONObject listObj = jsonArray.getJSONObject(1);
                                    MakeInvoiceAc.this.uploadToken = listObj.getString("upload_token");
                                    MakeInvoiceAc.this.openUrl = listObj.getString("open_url");
                                    JSONArray attachments = new JSONArray();
                                    for (int i = 0; i < selectedFiles.size(); i++) {
                                        //officefile/年/月/日/时间戳(秒)+8位随机数/原文件名
                                        String time = String.valueOf(System.currentTimeMillis());
                                        Calendar now = Calendar.getInstance();
                                        int year = now.get(Calendar.YEAR);
                                        int month = now.get(Calendar.MONTH) + 1;
                                        int day = now.get(Calendar.DAY_OF_MONTH);
                                        // The 13-digit millisecond string loses its last three
                                        // digits, giving whole seconds.
                                        if (!StringUtils.isEmpty(time) && time.length() > 3) {
                                            time = time.substring(0, time.length() - 3);
                                        }
                                        String filePath =
                                                "officefile/" + year + "/" + month + "/" + day + "/" +
                                                        time + JDKUtils.get8Random() + "/" + FileUtils.getFileName(
                                                        selectedFiles.get(i).toString());
                                        // The public URL is openUrl followed by the key. The URLs
                                        // are collected in file order and sent as the attachment
                                        // list.
                                        String accessUrl = MakeInvoiceAc.this.openUrl + filePath;
                                        // Starts the upload with the local path, the key, the base
                                        // URL and the token. No result from this call is read
                                        // here.
                                        JDKUtils.getQINIUUpImg(MakeInvoiceAc.this, selectedFiles.get(i).toString(),
                                                filePath, MakeInvoiceAc.this.openUrl, "", null,
                                                MakeInvoiceAc.this.uploadToken);
                                        attachments.put(accessUrl);
                                    }
                                    // The form is posted right after the loop has issued every
                                    // upload call, with the collected URLs.
                                    setInvoicingApplication(co_name, co_id, mailType, selectContactsPos,
                                            kaipiao_category, kaipiao_neirong_dalei, kaipiao_neirong_xiaolei,
                                            kaiPiaoMoney, name, total_money,
                                            bill_payment_moneyType, is_allTotal, zongErBiLi,
                                            is_allTotal_check, sTime, eTime, task,
                                            tagData, attachments);
                                }
                            } else {
                                JDKUtils.showShort(MakeInvoiceAc.this, Config.ErrorText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoading();
                        }
                    }
                });

    }


    /**
     * 提交请求
     */
    private void setInvoicingApplication(String co_name, int co_id, int mailType, int con_id,
                                         int kaipiao_category, int k_dalei, int k_xiaolei, int kaiPiaoMoney,
                                         String name,
                                         int total_money, String bill_payment_moneyType, String is_allTotal,
                                         String zongErBiLi, int is_allTotal_check, long sTime, long eTime,
                                         String task, List<KaiPiaoTagBean.DataBean> mData, JSONArray attachmentList) {
        // Builds two maps: one signed through JDKUtils.jsonToMD5, and one sent as the body with
        // token and sign. Both hold the same fields, but the tags and attachments are MD5 strings
        // in the signed map and raw arrays in the body.
        JSONArray jsonArray = new JSONArray();
        String tags_md5 = "";
        // Only highlighted tags are kept. The map key is the tag's index in the full list, so keys
        // can skip numbers. For example, [A on, B off, C on] gives the map {0:A, 2:C} and the
        // array [A, C].
        if (mData.size() > 0) {
            HashMap<Object, Object> demoMap1 = new HashMap<>();
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getIsShowBack()) {
                    demoMap1.put(i, mData.get(i).getId());
                    jsonArray.put(mData.get(i).getId());
                }
            }
            // The digest of the index-to-id map goes into the signed map. An empty tag list leaves
            // it as "".
            tags_md5 = JDKUtils.jsonToMD5(demoMap1);
        }
        String attachments_md5 = "";
        // Attachments are digested the same way, index to URL. The direct path passes null, so the
        // digest stays "".
        if (attachmentList != null && attachmentList.length() > 0) {
            HashMap<Object, Object> demoMap1 = new HashMap<>();
            for (int i = 0; i < attachmentList.length(); i++) {
                try {
                    demoMap1.put(i, attachmentList.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            attachments_md5 = JDKUtils.jsonToMD5(demoMap1);
        }
        // The signed map holds the same fields as the body but omits the token.
        HashMap<Object, Object> demoMap = new HashMap<>();
        demoMap.put("app_id", 20000);
        demoMap.put("remote", "invoicingApplication");
        demoMap.put("name", co_name);//公司名称
        demoMap.put("belong_customer", co_id);//所属客户
        demoMap.put("express", mailType);//是否快递
        // contacts_id is read from linkListBean at the stored contact position. showDetermine has
        // already required a contact name when delivery is on.
        if (mailType == 1) {//需要快递
            demoMap.put("contacts_id", linkListBean.getData().getList().get(con_id).getId());//联系人id
        }
        // Optional keys are left out when their value is unset. Values from showDetermine have
        // already passed these checks.
        if (kaipiao_category != 0) {//发票类型
            demoMap.put("bill_type", kaipiao_category);
        }
        if (k_dalei != -1) {//大类id
            demoMap.put("bill_category_big", k_dalei);
        }
        if (k_xiaolei != -1) {//小类id
            demoMap.put("bill_category_tiny", k_xiaolei);
        }
        // The invoice and project amounts are already in cents here.
        demoMap.put("bill_money", kaiPiaoMoney);//发票金额 分
        demoMap.put("project_name", name);
        demoMap.put("project_total_money", total_money);
        demoMap.put("project_payment_type", bill_payment_moneyType);
        demoMap.put("project_payment_proportion", is_allTotal);
        demoMap.put("project_payment_percent", zongErBiLi);
        demoMap.put("project_settlement", is_allTotal_check);
        demoMap.put("project_start_time", sTime);
        demoMap.put("project_end_time", eTime);
        // The attachment digest is added only while files are still selected and a URL list was
        // given.
        if (selectedFiles != null && selectedFiles.size() > 0) {
            if (attachmentList != null) {
                demoMap.put("attachment", attachments_md5);//附件
            }
        }
        demoMap.put("relation_tag", tags_md5);//tag
        demoMap.put("project_mark", task);

        // Mirrors the signed map field for field. Keep the two maps in step, because the sign is
        // computed only from the first one.
        HashMap<String, Object> demoMap1 = new HashMap<String, Object>();
        demoMap1.put("app_id", 20000);
        demoMap1.put("remote", "invoicingApplication");
        demoMap1.put("token", SPUtils.getInstance().getString("token"));
        demoMap1.put("sign", JDKUtils.jsonToMD5(demoMap));
        demoMap1.put("name", co_name);//公司名称
        demoMap1.put("belong_customer", co_id);//所属客户
        demoMap1.put("express", mailType);//是否快递
        if (mailType == 1) {//需要快递
            demoMap1.put("contacts_id", linkListBean.getData().getList().get(con_id).getId());//联系人id
        }
        if (kaipiao_category != 0) {//发票类型
            demoMap1.put("bill_type", kaipiao_category);
        }
        if (k_dalei != -1) {//大类id
            demoMap1.put("bill_category_big", k_dalei);
        }
        if (k_xiaolei != -1) {//小类id
            demoMap1.put("bill_category_tiny", k_xiaolei);
        }
        demoMap1.put("bill_money", kaiPiaoMoney);//发票金额 分
        demoMap1.put("project_name", name);
        demoMap1.put("project_total_money", total_money);
        demoMap1.put("project_payment_type", bill_payment_moneyType);
        demoMap1.put("project_payment_proportion", is_allTotal);
        demoMap1.put("project_payment_percent", zongErBiLi);
        demoMap1.put("project_settlement", is_allTotal_check);
        demoMap1.put("project_start_time", sTime);
        demoMap1.put("project_end_time", eTime);
        if (selectedFiles != null && selectedFiles.size() > 0) {
            if (attachmentList != null) {
                // Attachments are sent as the raw URL array, in the same order as the digested
                // map.
                demoMap1.put("attachment", attachmentList);//附件
            }
        }
        demoMap1.put("relation_tag", jsonArray);//tag
        demoMap1.put("project_mark", task);
        // The whole body is logged before sending.
        JSONObject object = new JSONObject(demoMap1);
        ILog.e("object:" + object.toString());
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(object)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                        JDKUtils.showShort(MakeInvoiceAc.this, Config.ErrorText);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The outer finally calls hideLoading whatever the reply is, including one
                        // that is not JSON.
                        try {
                            String result = response.body();
                            ILog.e("invoicingApplication==" + result);
                            try {
                                JSONObject jsObject = new JSONObject(result);
                                int code = -1;
                                if (jsObject.has("code")) {
                                    code = jsObject.getInt("code");
                                }
                                String msg = "";
                                if (jsObject.has("msg")) {
                                    msg = jsObject.get("msg").toString();
                                }
                                // Success shows the server message and closes the form with
                                // finish.
                                if (code == 0) {
                                    hideLoading();

                                    if (!StringUtils.isEmpty(msg)) {
                                        JDKUtils.showShort(MakeInvoiceAc.this, msg);
                                    }
                                    finish();
                                } else {
                                    hideLoading();
                                    if (!StringUtils.isEmpty(msg)) {
                                        JDKUtils.showShort(MakeInvoiceAc.this, msg);
                                    }
                                    // Failure shows the message and hands the code to
                                    // JDKUtils.startLogin, leaving the form open.
                                    JDKUtils.startLogin(code, "main", MakeInvoiceAc.this);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } finally {
                            hideLoading();
                        }
                    }
                });

    }

    /**
     * 文件列表adapter
     */
    class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.MyViewHolder> {

        /**
         * Shows each selected file path and lets the user remove it.
         */
        private Context context;
        /**
         * Null until setDataBean, so the count is 0 until files are picked.
         */
        private ArrayList fileList;

        public FilesAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getItemCount() {
            return fileList == null ? 0 : fileList.size();
        }

        /**
         * Keeps the caller's list object rather than a copy, so removals here change
         * selectedFiles.
         */
        public void setDataBean(ArrayList dataBean) {
            fileList = dataBean;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Each row shows the file's full path.
            holder.titleTv.setText(fileList.get(position).toString());
            holder.removeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal uses the position from bind time. notifyItemRangeChanged rebinds the
                    // rows after it, so their listeners pick up the shifted positions. The size
                    // check keeps the index inside the list.
                    if (fileList != null && fileList.size() > 0 && position != fileList.size()) {
                        fileList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, fileList.size() - position);
                    }
                }
            });
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.select_file_item, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            return viewHolder;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView titleTv;
            ImageView removeIv;

            public MyViewHolder(View itemView) {
                super(itemView);
                titleTv = itemView.findViewById(R.id.title_tv);
                // In select_file_item, the remove icon has the id back_iv.
                removeIv = itemView.findViewById(R.id.back_iv);
            }
        }
    }

    /**
     * 选择日期
     *
     * @param tv
     */
    public void onYearMonthDayPicker(EditText tv) {
        // The date range runs from today to a fixed end, and the wheel starts on today, so past
        // dates cannot be chosen.
        if (datePicker == null) {
            datePicker = new DatePicker(this);
        }
        Calendar c = Calendar.getInstance();//
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
        datePicker.setTopPadding(15);
        datePicker.setRangeStart(mYear, mMonth, mDay);//年月日起始
        datePicker.setRangeEnd(2111, 1, 1);//年月日结束
        datePicker.setSelectedItem(mYear, mMonth, mDay);//年月日选中
        datePicker.setWeightEnable(true);
        datePicker.setSelectedTextColor(getResources().getColor(R.color.yellow_one));

        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Writes "year-month-day" from the picker's strings. showDetermine later parses
                // this text with a time of midnight.
                tv.setText(year + "-" + month + "-" + day);
            }
        });
        datePicker.show();
    }

    /**
     * tag列表adapter
     */
    class TagAdapter extends RecyclerView.Adapter<TagAdapter.MyViewHolder> {

        /**
         * Has no list of its own and reads the activity's selectedTags directly.
         */
        private Context context;

        public TagAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getItemCount() {
            return selectedTags == null ? 0 : selectedTags.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.titleTv.setText(selectedTags.get(position).getName());
            // A highlighted tag (isShowBack true) uses yellow_15 and will be sent. Any other tag
            // uses blank_one.
            if (selectedTags.get(position).getIsShowBack()) {
                holder.tagLly.setBackground(getResources().getDrawable(R.drawable.yellow_15));
            } else {
                holder.tagLly.setBackground(getResources().getDrawable(R.drawable.blank_one));
            }
            holder.removeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the tag the same way files are removed, with the same rebinding of
                    // the rows after it.
                    if (selectedTags != null && selectedTags.size() > 0 && position != selectedTags.size()) {
                        selectedTags.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, selectedTags.size() - position);
                    }
                }
            });
            holder.tagLly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tag toggles whether it is sent. The holder's background is changed
                    // directly, so no notify call is needed.
                    if (selectedTags.get(position).getIsShowBack()) {
                        holder.tagLly.setBackground(getResources().getDrawable(R.drawable.blank_one));
                        selectedTags.get(position).setIsShowBack(false);
                    } else {
                        holder.tagLly.setBackground(getResources().getDrawable(R.drawable.yellow_15));
                        selectedTags.get(position).setIsShowBack(true);
                    }
                }
            });
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Reuses the file row layout. lly is the container whose background marks
            // highlighting.
            View view = LayoutInflater.from(context).inflate(R.layout.select_file_item, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            return viewHolder;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView titleTv;
            ImageView removeIv;
            LinearLayout tagLly;

            public MyViewHolder(View itemView) {
                super(itemView);
                titleTv = itemView.findViewById(R.id.title_tv);
                removeIv = itemView.findViewById(R.id.back_iv);
                tagLly = itemView.findViewById(R.id.lly);
            }
        }
    }

    /**
     * Built on the first tap on the tag row. It holds the catalogue given at creation.
     */
    SearchCenterPop tagPop;


    /**
     * 获取开票内容大类
     */

    private void getCategoryList() {
        // Fetches the invoice category tree. The sign covers app_id and remote.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", 20000);
        map.put("remote", "categoryList");
        HashMap<String, Object> demoMap = new HashMap<String, Object>();
        demoMap.put("app_id", 20000);
        demoMap.put("remote", "categoryList");
        demoMap.put("token", SPUtils.getInstance().getString("token"));
        demoMap.put("sign", JDKUtils.jsonToMD5(map));
        JSONObject jsonObject = new JSONObject(demoMap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        ILog.e("categoryList==" + result);
                        try {
                            JSONObject jsObject = new JSONObject(result);
                            int code = -1;
                            if (jsObject.has("code")) {
                                code = jsObject.getInt("code");
                            }
                            String msg = null;
                            if (jsObject.has("msg")) {
                                msg = jsObject.get("msg").toString();
                            }
                            if (code == 0) {
                                categoryBean = GsonUtils.fromJson(result, CategoryBean.class);
                                // Preselects the first big category and its first small one, so
                                // the form can pass validation without opening either picker.
                                if (categoryBean != null && categoryBean.getData().size() > 0) {
                                    kaipiao_dalei_et.setText(categoryBean.getData().get(0).getName());
                                    selectedBigCategoryId = categoryBean.getData().get(0).getId();
                                    selectedBigCategory = categoryBean.getData().get(0);
                                    if (categoryBean.getData().get(0).getList() != null && categoryBean.getData().get(0).getList().size() > 0) {
                                        kaipiao_xiaolei_et.setText(categoryBean.getData().get(0).getList().get(0).getName());
                                        selectedSmallCategoryId = categoryBean.getData().get(0).getList().get(0).getId();
                                        // Names are appended without clearing the lists first.
                                        // initData is the only caller shown.
                                        for (int i = 0; i < categoryBean.getData().get(0).getList().size(); i++) {
                                            smallCategoryNames.add(categoryBean.getData().get(0).getList().get(i).getName());
                                        }
                                    }

                                    // Big category names follow categoryBean's order, which the
                                    // big picker relies on to map a position to an id.
                                    for (int i = 0; i < categoryBean.getData().size(); i++) {
                                        bigCategoryNames.add(categoryBean.getData().get(i).getName());
                                    }
                                }
                            } else {
                                hideLoading();
                                if (!StringUtils.isEmpty(msg)) {
                                    JDKUtils.showShort(MakeInvoiceAc.this, msg);
                                }
                                JDKUtils.startLogin(code, "main", MakeInvoiceAc.this);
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
     * 获取tag内容
     */

    private void getWebCompanyTag() {
        // Loads the whole tag catalogue for the tag popup. Missing code or msg keys throw and are
        // only logged.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", 20000);
        map.put("remote", "webCompanyTag");
        HashMap<String, Object> demoMap = new HashMap<String, Object>();
        demoMap.put("app_id", 20000);
        demoMap.put("remote", "webCompanyTag");
        demoMap.put("token", SPUtils.getInstance().getString("token"));
        demoMap.put("sign", JDKUtils.jsonToMD5(map));
        JSONObject jsonObject = new JSONObject(demoMap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        ILog.e("webCompanyTag==" + result);
                        try {
                            JSONObject jsObject = new JSONObject(result);
                            int code = jsObject.getInt("code");
                            String msg = jsObject.getString("msg");
                            if (code == 0) {
                                // Stored for the tag popup. The popup receives it only when it is
                                // first built.
                                webCompanyTagBean = GsonUtils.fromJson(result, WebCompanyTagBean.class);

                            } else {
                                hideLoading();
                                if (!StringUtils.isEmpty(msg)) {
                                    JDKUtils.showShort(MakeInvoiceAc.this, msg);
                                }
                                JDKUtils.startLogin(code, "main", MakeInvoiceAc.this);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 获取推荐tag内容
     */

    private void getRecommendTag(int belong_custom) {
        // Fetches the recommended tags for the chosen company id, sent as belong_custom.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", 20000);
        map.put("remote", "recommendTag");
        map.put("belong_custom", belong_custom);
        HashMap<String, Object> demoMap = new HashMap<String, Object>();
        demoMap.put("app_id", 20000);
        demoMap.put("remote", "recommendTag");
        demoMap.put("token", SPUtils.getInstance().getString("token"));
        demoMap.put("sign", JDKUtils.jsonToMD5(map));
        demoMap.put("belong_custom", belong_custom);
        JSONObject jsonObject = new JSONObject(demoMap);
        OkGo.<String>post(Config.UserUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        ILog.e("recommendTag==" + result);
                        try {
                            JSONObject jsObject = new JSONObject(result);
                            int code = -1;
                            if (jsObject.has("code")) {
                                code = jsObject.getInt("code");
                            }
                            String msg = null;
                            if (jsObject.has("msg")) {
                                msg = jsObject.get("msg").toString();
                            }
                            // The list is cleared before the code is checked, so changing company
                            // drops every tag, including ones added by hand.
                            if (selectedTags != null && selectedTags.size() > 0) {
                                selectedTags.clear();
                            }
                            if (code == 0) {
                                KaiPiaoTagBean kaiPiaoTagBean = GsonUtils.fromJson(result, KaiPiaoTagBean.class);

                                // Each recommended tag is copied into a new DataBean. isShowBack
                                // is false, so the tag is not sent until the user taps it, and
                                // isSelect is true.
                                for (int i = 0; i < kaiPiaoTagBean.getData().size(); i++) {
                                    KaiPiaoTagBean.DataBean dataBean = new KaiPiaoTagBean.DataBean();
                                    dataBean.setId(kaiPiaoTagBean.getData().get(i).getId());
                                    dataBean.setName(kaiPiaoTagBean.getData().get(i).getName());
                                    dataBean.setIsShowBack(false);
                                    dataBean.setIsSelect(true);
                                    selectedTags.add(dataBean);
                                }
                            } else {
                                hideLoading();
                                if (!StringUtils.isEmpty(msg)) {
                                    JDKUtils.showShort(MakeInvoiceAc.this, msg);
                                }
                                JDKUtils.startLogin(code, "main", MakeInvoiceAc.this);
                            }
                            // The tag grid is refreshed on both success and error codes.
                            tagAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                    }
                });
    }
}
