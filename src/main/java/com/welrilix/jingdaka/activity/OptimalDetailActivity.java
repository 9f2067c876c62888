/*
 * Shows a swipeable row of detail pages, one OptimalDetailFragment per id from the launching
 * intent, and adds the next server page whenever the last item is reached. initData builds the
 * fragments and adapter and starts at the intent's position. A next-page fetch calls getjsonMd5
 * and then getData. getjsonMd5 leaves the signature in signData, which getData reads, so both must
 * run in that order with the same page. The listeners and the network callback share pos, pageOne,
 * idsSize and loading. The callback appends ids and fragments and then resets the adapter.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.MyTwoPagerAdapter;
import com.welrilix.jingdaka.bean.OptimalBean;
import com.welrilix.jingdaka.fragment.OptimalDetailFragment;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimalDetailActivity extends BaseActivity {

    private ViewPager mViewPager;
    private FragmentTransaction transaction;
    private FragmentManager manager;
    /**
     * One fragment per entry of ids. Index i in both lists is the same item, and the network
     * callback keeps them the same length.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<String> ids;
    private MyTwoPagerAdapter mAdapter;
    private String id = "",uid="";
    private ImageView first_iv, end_iv,back_iv;
    /**
     * pageOne is the last server page loaded, starting from the intent value (0 when absent).
     * oldSize is the item count before the latest append.
     */
    private int pageOne,oldSize;
    /**
     * pos follows the ViewPager's current item. idsSize is the count that the last-item check
     * compares against.
     */
    private int pos,idsSize;
    private OptimalBean mOptimalBean;
    private List<OptimalBean.DataBean.ListBean> mBeans;
    private String signData="";
    /**
     * Set while a next-page request is in flight, so that selecting the last item again starts no
     * second one. Both callbacks clear it.
     */
    private boolean loading;
    @Override
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.optimal_detail_vp);
        first_iv = (ImageView) findViewById(R.id.first_iv);
        end_iv = (ImageView) findViewById(R.id.end_iv);
        back_iv=(ImageView) findViewById(R.id.back_iv);
    }

    @Override
    public void initData() {
        // ids must be in the intent, because its size is read below without a null check.
        ids = (ArrayList<String>) getIntent().getStringArrayListExtra("ids");
        uid=getIntent().getStringExtra("uid");
        pageOne=getIntent().getIntExtra("pageOne",0);
        pos = getIntent().getIntExtra("pos", 0);

        mBeans=new ArrayList<>();
        if(pos==0){
            first_iv.setVisibility(View.GONE);
        }
        idsSize=ids.size();
        oldSize=ids.size();
        String[] str=ids.toArray(new String[ids.size()]);
        for (int i = 0; i < ids.size(); i++) {
            OptimalDetailFragment fragment = new OptimalDetailFragment();
            mFragments.add(i, fragment);
        }
        mAdapter = new MyTwoPagerAdapter(this, getSupportFragmentManager(), mFragments, ids,uid);
        mViewPager.setAdapter(mAdapter);
        // The page-change listener is only registered further down, so this first jump does not
        // run onPageSelected. That is why the last-item case is handled right after.
        mViewPager.setCurrentItem(pos);

        // Opened on the last loaded item: fetch the next page right away
        if(pos==idsSize-1){
            loading = true;
            getjsonMd5(pageOne+1);
            getData(pageOne+1);
        }

        first_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos changes here first. setCurrentItem then runs onPageSelected, which writes
                // the same value and may start a fetch.
                pos = pos - 1;
                mViewPager.setCurrentItem(pos);
                if (pos == 0) {
                    first_iv.setVisibility(View.GONE);
                }
            }
        });
        end_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = pos + 1;
                mViewPager.setCurrentItem(pos);
                if (pos == ids.size()) {
                    end_iv.setVisibility(View.GONE);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both arrows are shown again on every selection, which undoes any hiding done by
                // the click handlers.
                first_iv.setVisibility(View.VISIBLE);
                end_iv.setVisibility(View.VISIBLE);
                pos=position;
                // Example: with 10 ids and pageOne 1, selecting position 9 while idle requests
                // page 2.
                if (idsSize - 1 == position && !loading) {
                    loading = true;
                    getjsonMd5(pageOne+1);
                    getData(pageOne+1);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //返回
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Builds the same fields getData sends, minus sign, with 10 items per page as strings. It
     * stores their digest from JDKUtils.jsonToMD5 in signData.
     */
    public void getjsonMd5(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", "20000");
        params.put("remote", "webListOptimization");
        params.put("page", page+"");
        params.put("size", 10+"");
        params.put("uid", uid+"");
        params.put("token", Config.AppToken);
        signData = JDKUtils.jsonToMD5(params);
    }
    private void getData(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "20000");
        // signData comes from the preceding getjsonMd5 call. Calling getData alone sends whatever
        // signature was computed last.
        map.put("sign", signData);
        map.put("remote", "webListOptimization");
        map.put("page",page+"");
        map.put("size", 10+"");
        map.put("uid", uid);
        map.put("token", Config.AppToken+"");

        HttpParams params = new HttpParams();
        params.put(map);

        // The request body is the map as JSON, and tag(this) groups the request under this
        // activity in OkGo.
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl)
                .tag(this).upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Cleared before parsing, so every outcome, a JSONException included, lets
                        // the next fetch start.
                        loading = false;
                        String body = response.body();
                        try {
                            JSONObject jsonObject1=new JSONObject(body);
                            if (!TextUtils.isEmpty(body)){
                                String status=jsonObject1.getString("status");
                                String msg =jsonObject1.getString("msg");
                                String code=jsonObject1.getString("codes");
                                // A codes value other than "0" shows the server's msg. A FAILD
                                // status with code "0" does nothing. Only the remaining case is
                                // parsed into OptimalBean.
                                if(!code.equals("0")){
                                    ToastUtils.showShort(""+msg);
                                }else{
                                    if (status.equals("FAILD")) {
                                        int msgSize=msg.length();
                                    } else {
                                        mOptimalBean = GsonUtils.fromJson(body, OptimalBean.class);
                                        // pageOne advances only after a successful parse, so a
                                        // failed request retries the same page the next time the
                                        // last item is selected.
                                        pageOne = page;
                                        // Only pages above 1 extend the list. For page 1 or lower
                                        // a fixed toast is shown and nothing changes.
                                        if(pageOne>1){
                                            oldSize = ids.size();
                                            //刷新
                                            mFragments.get(oldSize-1).setUserVisibleHint(true);
                                            if(mOptimalBean.getData().getList()!=null){
                                                for (int i = 0; i <mOptimalBean.getData().getList().size() ; i++) {
                                                    ids.add(mOptimalBean.getData().getList().get(i).getId());
                                                }
                                         idsSize=ids.size();
                                        // Example: oldSize 10 and 10 new ids give ids.size() 20,
                                        // so fragments 10 to 19 are added here.
                                        for (int i = oldSize; i <ids.size() ; i++) {
                                                        OptimalDetailFragment fragment = new OptimalDetailFragment();
                                                        mFragments.add(fragment);
                                                    }
                                    mAdapter.setFragment(mFragments,ids);
                                        ILog.e("mFragments==" + mFragments.size());
                                    // Setting the adapter again makes the ViewPager pick up the
                                    // longer lists. It then returns without animation to index
                                    // oldSize-1, the item that was showing.
                                    mViewPager.setAdapter(mAdapter);
                                        mViewPager.setCurrentItem(oldSize-1,false);
                                        }else{
                                                ToastUtils.showShort("暂无更多数据");
                                            }
                                        }

                                    }
                                }

                            }else{
                                ToastUtils.showShort(Config.ErrorText);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        loading = false;
                        // Shows the error response body as the toast text and frees the loading
                        // guard.
                        ToastUtils.showShort(""+response.body());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both lists together. ids is the list read from the launch intent.
        if (mFragments!=null){
            mFragments.clear();
            ids.clear();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.ac_optimal_detail;
    }

}
