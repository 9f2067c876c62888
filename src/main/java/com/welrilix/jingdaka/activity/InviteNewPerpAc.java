/*
 * Drives the invite screen: it shows the user's total earnings, a horizontal strip of task
 * envelopes and a paged list of invited users split into two tabs, type "1" (已获得奖励) and type "2"
 * (未获得奖励). Loading runs as a chain: initData calls initRecycData, whose task request
 * (getTaskRedList) always ends in initRewardsData. That method requests the current tab's list
 * plus a type "2" summary, and the summary's completion may pop up envelope dialogs. Every request
 * posts JSON to Config.UserUrl with a sign from JDKUtils.jsonToMD5 over the parameters minus the
 * token. The fields page, titleType, scrollEnd and inviteRewardBean are shared by tab taps,
 * pull-to-refresh, scroll paging and the response handlers.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.InviteNewPerAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.InviteRewardBean;
import com.welrilix.jingdaka.bean.InviteTaskRed;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.NotificationsUtils;
import com.welrilix.jingdaka.weight.popu.MyEnvelopeAttentionPopView;
import com.welrilix.jingdaka.weight.popu.MyEnvelopeNewPerPopView;
import com.welrilix.jingdaka.weight.popu.ShowBottomPopupView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 *  新人邀请页面
 */
public class InviteNewPerpAc extends BaseActivity implements View.OnClickListener , SceneRestorable, EasyPermissions.PermissionCallbacks{
    private NestedScrollView nestedScrollView;
    private RecyclerView recycler_one , recycler_two;
    private ImageView back_iv , more_iv , more_two_iv;
    private TextView top_title_tv , withdraw_tv , money_tv ,  show_error_tv;
    private TextView reward_one_tv , reward_two_tv , zhezhao_tv;
    private ImageView share_iv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout top_rl;
    private LinearLayout all_lly;

    /**
     * Adapter for the vertical reward list. It is created once in initRewardsData and re-attached
     * on each page-1 response.
     */
    private InviteNewPerAdapter inviteNewPerAdapter;

    /**
     * 1-based page of the reward list for the current tab. Bottom-of-scroll paging advances it;
     * refresh, tab taps, login return and initRewardsData reset it to 1.
     */
    private int page  ;
    /**
     * Selected reward tab, sent as the request type: "1" for 已获得奖励, "2" for 未获得奖励. titleChange
     * styles the two buttons from it.
     */
    private String titleType = "1" ;

    /**
     * Invited-user counts shown inside the tab labels, copied from a response's total field.
     */
    private String titleOneSize = "0" , titleTwoSize = "0" ;
    /**
     * Each flag stays true until a non-zero total has been copied into the matching size; after
     * that the label count stays fixed. For example, a first total of 3 keeps "(3人)" even if a
     * refresh later reports 4.
     */
    private boolean titleOneSizeType = true , titleTwoSizeType = true;


    /**
     * List state of the current tab. Each page-1 response replaces it and later pages extend its
     * list in place. Tab switches and refresh clear its rows before reloading.
     */
    private InviteRewardBean inviteRewardBean ;

    /**
     * Share sheet built on the first share tap and reused on later taps.
     */
    ShowBottomPopupView  shareBottomPopup = null;
    /**
     * Set once a later page comes back with no rows while rows are already shown, so the scroll
     * listener stops asking for pages. It is cleared whenever page 1 is reloaded by refresh or a
     * tab tap.
     */
    private boolean scrollEnd =  false;
    /**
     * Makes the first successful list response scroll the page back to the top exactly once.
     */
    private Boolean firstInScroll = true;
    /**
     * Marks a load started by pull-to-refresh, so the finally block of the list response can stop
     * the spinner.
     */
    private Boolean IsRefresh = false;

    /**
     * Short share URL returned by the shorturl call. It is empty until that call succeeds, and
     * while empty a share tap requests it.
     */
    private String shareLink  = "";

    /**
     * Set by getTaskRedList for a logged-in user whose task 1 or task 2 is not complete. They are
     * read after the type "2" request to decide which envelope popup to show.
     */
    private boolean isShowNewRed = false , isShowAttentionRed = false;
    /**
     * Adapter for the horizontal task strip, created once by initRecycData.
     */
    private MyAdapter myAdapter ;

    /**
     * Checked together with the "获取数据失败" message in getRewardsInfo. While it is false, such a
     * response is parsed like any other.
     */
    private boolean isShowType = false;

    
    @Override
    public int getLayout() {
        return R.layout.ac_invite_newperp;
    }

    /**
     * Binds the views and routes the back, rules, withdraw, share and both tab buttons to onClick.
     */
    @Override
    public void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv) ;
        top_title_tv = (TextView)findViewById(R.id.top_title_tv) ;
        recycler_one = (RecyclerView)findViewById(R.id.recycler_one) ;
        recycler_two = (RecyclerView)findViewById(R.id.recycler_two) ;
        more_iv = (ImageView)findViewById(R.id.more_iv) ;
        withdraw_tv = (TextView)findViewById(R.id.withdraw_tv) ;
        money_tv = (TextView)findViewById(R.id.money_tv) ;
        share_iv = (ImageView)findViewById(R.id.share_iv) ;
        more_two_iv = (ImageView)findViewById(R.id.more_two_iv) ;
        show_error_tv = (TextView)findViewById(R.id.show_error_tv) ;
        nestedScrollView = (NestedScrollView)findViewById(R.id.nestedScrollView) ;
        reward_one_tv = (TextView)findViewById(R.id.reward_one_tv) ;
        reward_two_tv = (TextView)findViewById(R.id.reward_two_tv) ;
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshLayout) ;
        top_rl = (RelativeLayout)findViewById(R.id.top_rl) ;
        all_lly = (LinearLayout)findViewById(R.id.all_lly) ;

        back_iv.setOnClickListener(this);
        more_iv.setOnClickListener(this);
        withdraw_tv.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        reward_one_tv.setOnClickListener(this);
        reward_two_tv.setOnClickListener(this);

    }


    /**
     * Sets up the screen and starts the load chain. The showLoading here is balanced only when the
     * list request ends: initRecycData leads through getTaskRedList to getRewardsInfo, whose
     * callbacks call hideLoading.
     */
    @SuppressLint("ResourceType")
    @Override
    public void initData() {
        showLoading();
        top_title_tv.setText("新人邀请");


        // Drops rows left from an earlier load, so a reused bean shows no stale entries. On a
        // first start the bean is still null and this is skipped.
        if(inviteRewardBean!=null && inviteRewardBean.getData().getList()!=null && inviteRewardBean.getData().getList().size()>0){
            inviteRewardBean.getData().getList().clear();
        }

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        //设置下拉刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh re-fetches the earnings header and always returns to the rewarded tab at
                // page 1, re-enabling paging and clearing old rows first. The task strip and the
                // type "2" summary are not reloaded here.
                getUserData(SPUtils.getInstance().getString("uid"), SPUtils.getInstance().getString("token"));
                // Set right after the request is sent; the reply cannot be handled before this
                // method returns, so the finally block in getRewardsInfo still sees it and turns
                // the spinner off.
                IsRefresh = true;
                page = 1;
                titleType = "1";
                scrollEnd = false;
                if(inviteRewardBean!=null && inviteRewardBean.getData().getList()!=null){
                    inviteRewardBean.getData().getList().clear();
                }
                titleChange(titleType);
                getRewardsInfo(page , SPUtils.getInstance().getString("uid") , titleType );
            }
        });


        // Shows the cached earnings before any network call. The three fields are parsed as
        // integers, added and divided by 100 for display.
        String userdataStr = SPUtils.getInstance().getString("AppUserInfo");
        if(!StringUtils.isEmpty(userdataStr)){
            AppUserInfoBean bean = GsonUtils.fromJson(userdataStr , AppUserInfoBean.class);
            int i = Integer.valueOf(bean.getData().getWithdrawable())  + Integer.valueOf(bean.getData().getIncome()) + Integer.valueOf(bean.getData().getWithdrawals());
            // Totals above 100000 are rounded to whole units: 123456 becomes 1234.56 and shows as
            // 1235. Smaller totals keep DFtwo formatting, so 4567 is shown via DFtwo(45.67).
            if(i>100000){
                double v = (double) i / 100;
                money_tv.setText("" + Math.round(v));
            }else {
                double v = (double) i / 100;

                money_tv.setText("" + DoubleUtil.DFtwo(v));
            }

        }else{
            // Without a cached login the header shows 0.00.
            money_tv.setText("0.00");
        }

        JDKUtils.loadGIF(this , R.mipmap.invite_share , share_iv);
        JDKUtils.loadGIF(this , R.mipmap.invite_more_two , more_two_iv);

        if(nestedScrollView!=null){
            // Bottom-of-scroll paging. Both lists sit inside this NestedScrollView with their own
            // vertical scrolling disabled, so reaching its bottom is what loads the next page.
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    View contentView = v.getChildAt(0);
                    // Fires only on exact equality with the maximum scroll offset. For example,
                    // content 3000 px tall in an 1800 px view triggers at scrollY 1200.
                    if (scrollY ==  (contentView.getMeasuredHeight() - v.getMeasuredHeight())) {

                        // After an empty later page, further bottom reaches do nothing until page
                        // 1 is reloaded.
                        if(scrollEnd){
                            return;
                        }
                        showLoading();
                        // The page advances before the request. A failed request leaves it
                        // advanced, so the next bottom reach asks for the page after it.
                        page +=1;
                        getRewardsInfo(page , SPUtils.getInstance().getString("uid") , titleType );
                    }
                }
            });
        }

        // Starts at the top, tab 1 and page 1 before the chain begins. getTaskRedList reads
        // titleType when it hands off to initRewardsData.
        nestedScrollView.scrollTo(0,0);

        page = 1 ;
        titleType = "1";
        titleChange(titleType);
        initRecycData();
    }


    //加载奖励列表数据
    private void getRewardsInfo(int page , String uid ,String type) {
        // Requests one page of 20 invited users for the given tab type. The sign covers app_id,
        // remote, sup_id, page, size and type; the body repeats them and adds the sign and the
        // stored token.
        Map<Object , Object> map = new HashMap<>();
        map.put("app_id" , "20000");
        map.put("remote", "inviteRewards");
        map.put("sup_id","" + uid);
        map.put("page","" + page);
        map.put("size","20");
        map.put("type","" + type);
        String sign = JDKUtils.jsonToMD5(map);

        Map<String , Object> map2 = new HashMap<>();
        map2.put("type","" + type);
        map2.put("app_id" , "20000");
        map2.put("sign" , "" + sign);
        map2.put("remote", "inviteRewards");
        map2.put("sup_id","" + uid);
        map2.put("page","" + page);
        map2.put("size","20");
        map2.put("token","" + SPUtils.getInstance().getString("token"));
        JSONObject jsonObject_2 = new JSONObject(map2);

        PostRequest<String> request1 = OkGo.<String>post(Config.UserUrl).tag(this);
        PostRequest<String> postRequest1 = request1.upJson(jsonObject_2);
        postRequest1.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String inviteRewards = response.body();
                try {
                    // The body is parsed before the emptiness check. An empty or non-JSON body
                    // therefore throws JSONException into the catch, skipping the toast branch,
                    // and the finally block still hides loading.
                    JSONObject jsonObject = new JSONObject(inviteRewards);
                    if(TextUtils.isEmpty(inviteRewards)){
                        JDKUtils.showShort(InviteNewPerpAc.this, Config.ErrorText);
                    }else {
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        // Any non-zero code shows the server message and swaps the list for the
                        // error text.
                        if (code != 0) {
                            JDKUtils.showShort(InviteNewPerpAc.this, msg);
                            recycler_two.setVisibility(View.GONE);
                            show_error_tv.setVisibility(View.VISIBLE);

                        } else {
                            if (code == 0) {
                                // With isShowType false this condition never holds, so a "获取数据失败"
                                // message with code 0 still falls through to parsing.
                                if(msg.equals("获取数据失败") && isShowType){
                                    isShowType = true;
                                }else {
                                    InviteRewardBean inviteRewardBean1 = GsonUtils.fromJson(inviteRewards, InviteRewardBean.class);

                                    // Later pages append to the existing bean, while page 1
                                    // replaces it.
                                    if (page > 1) {
                                        // A failure message on a later page adds nothing and
                                        // leaves scrollEnd unchanged, so the next bottom reach
                                        // tries the following page.
                                        if(msg.equals("获取数据失败")){

                                        }else{

                                            //添加到list 里在刷新
                                            if(inviteRewardBean1.getData().getList()!=null && inviteRewardBean1.getData().getList().size()>0) {

                                                for (int i = 0; i < inviteRewardBean1.getData().getList().size(); i++) {
                                                    // Appends into inviteRewardBean's own list, the
                                                    // object handed to the adapter by setDataBean on
                                                    // page 1. The adapter therefore sees the new rows
                                                    // once notified.
                                                    inviteRewardBean.getData().getList().add(inviteRewardBean1.getData().getList().get(i));
                                                }
                                                //屏蔽动画
                                                ((SimpleItemAnimator) recycler_two.getItemAnimator()).setSupportsChangeAnimations(false);
                                                //此处需要刷新一遍注册的所以数据
                                                inviteNewPerAdapter.notifyItemRangeChanged(0, inviteNewPerAdapter.getItemCount());

                                            }else{
                                                // An empty later page ends paging when rows are
                                                // already shown. scrollEnd stops further requests,
                                                // the adapter gets setHasMore(true), and the
                                                // position just past the last row is refreshed. With
                                                // no rows at all, only the toast appears and paging
                                                // stays enabled.
                                                if(inviteRewardBean.getData().getList().size()>0){
                                                    scrollEnd = true;
                                                    inviteNewPerAdapter.setHasMore(true);
                                                    inviteNewPerAdapter.notifyItemChanged(inviteRewardBean.getData().getList().size());

                                                }

                                                JDKUtils.showShort(InviteNewPerpAc.this, "暂无更多数据");
                                            }
                                        }

                                    } else {
                                        // Page 1 replaces the shared bean and shows either the
                                        // list or the error text, depending on whether any rows
                                        // came back.
                                        inviteRewardBean = inviteRewardBean1;
                                        if (inviteRewardBean.getData() != null && inviteRewardBean.getData().getList() != null && inviteRewardBean.getData().getList().size() != 0) {
                                            show_error_tv.setVisibility(View.GONE);
                                            recycler_two.setVisibility(View.VISIBLE);

                                        } else {
                                            recycler_two.setVisibility(View.GONE);
                                            show_error_tv.setVisibility(View.VISIBLE);
                                        }
                                        inviteNewPerAdapter.setDataBean(inviteRewardBean);
                                        // Re-attaching the adapter on each page-1 response makes
                                        // the list rebuild from the new bean.
                                        recycler_two.setAdapter(inviteNewPerAdapter);
                                        inviteNewPerAdapter.notifyDataSetChanged();
                                    }
                                    // Header for tab 1: the count comes from the first non-zero
                                    // total, and the amount is summed over every row loaded so
                                    // far, so it grows as pages arrive.
                                    if(type.equals("1")){
                                        if(inviteRewardBean1!=null && inviteRewardBean1.getData()!=null && inviteRewardBean1.getData().getTotal()!=null && !inviteRewardBean1.getData().getTotal().toString().equals("0") && titleOneSizeType){
                                            titleOneSize = inviteRewardBean1.getData().getTotal().toString();
                                            titleOneSizeType = false;
                                        }
                                        if(inviteRewardBean!=null && inviteRewardBean.getData()!=null && inviteRewardBean.getData().getList()!=null){
                                            // Blank money values are skipped and the rest are
                                            // added as integers. For example, rows "500", "" and
                                            // "250" sum to 750 and show as DFtwo(7.5).
                                            int i = 0 ;
                                            for(int j=0 ; j<inviteRewardBean.getData().getList().size() ; j++){
                                                if(!StringUtils.isEmpty(inviteRewardBean.getData().getList().get(j).getMoney())){
                                                    int  money = Integer.valueOf(inviteRewardBean.getData().getList().get(j).getMoney());
                                                    i+=money;
                                                }

                                            }
                                            reward_one_tv.setText("已获得奖励("+titleOneSize+"人)\n¥ " + DoubleUtil.DFtwo((double) i / 100));

                                        }else{
                                            reward_one_tv.setText("已获得奖励("+titleOneSize+"人)\n¥ 0.00");

                                        }

                                    }
                                    // Same summary for tab 2 from the loaded rows. It overwrites
                                    // the figure getTypeTwoInfo wrote from its own first page.
                                    if(type.equals("2")){
                                        if(inviteRewardBean1!=null && inviteRewardBean1.getData()!=null && inviteRewardBean1.getData().getTotal()!=null && !inviteRewardBean1.getData().getTotal().toString().equals("0") && titleTwoSizeType){
                                            titleTwoSize = inviteRewardBean1.getData().getTotal().toString();
                                            titleTwoSizeType = false;
                                        }
                                        if(inviteRewardBean!=null && inviteRewardBean.getData()!=null && inviteRewardBean.getData().getList()!=null){
                                            int i = 0 ;
                                            for(int j=0 ; j<inviteRewardBean.getData().getList().size() ; j++){
                                                if(!StringUtils.isEmpty(inviteRewardBean.getData().getList().get(j).getMoney())){
                                                    int  money = Integer.valueOf(inviteRewardBean.getData().getList().get(j).getMoney());
                                                    i+=money;
                                                }

                                            }

                                            reward_two_tv.setText("未获得奖励("+titleTwoSize+"人)\n¥ " + DoubleUtil.DFtwo((double) i / 100));
                                        }else{
                                            reward_two_tv.setText("未获得奖励("+titleTwoSize+"人)\n¥ 0.00");

                                        }
                                    }
                                    // Only the first successful list response resets the scroll;
                                    // later pages keep the user's position.
                                    if (firstInScroll) {
                                        nestedScrollView.scrollTo(0, 0);
                                        firstInScroll = false;
                                    }


                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Stops the pull-to-refresh spinner only for loads started by refresh, then
                    // hides the loading view whatever the parsing outcome.
                    if (IsRefresh) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        IsRefresh = false;
                    }
                    hideLoading();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
            }
        });


    }



    /**
     * Styles the two tab buttons: the selected one gets a yellow drawable with red_16 text and the
     * other a red drawable with white text. Any value other than "1" selects tab 2.
     */
    @SuppressLint("ResourceAsColor")
    private void titleChange(String titleType) {
        if(titleType.equals("1")){
            reward_two_tv.setBackground(getResources().getDrawable(R.drawable.red_eight));
            reward_two_tv.setTextColor(getResources().getColor(R.color.white));
            reward_one_tv.setBackground(getResources().getDrawable(R.drawable.yellow_nine));
            reward_one_tv.setTextColor(getResources().getColor(R.color.red_16));
        }else{
            reward_one_tv.setBackground(getResources().getDrawable(R.drawable.red_seven));
            reward_one_tv.setTextColor(getResources().getColor(R.color.white));
            reward_two_tv.setBackground(getResources().getDrawable(R.drawable.yellow_ten));
            reward_two_tv.setTextColor(getResources().getColor(R.color.red_16));
        }
    }


    /**
     * Gives the task strip a horizontal layout that refuses vertical scrolling, then starts the
     * task request. The adapter is built once and reused on later calls, such as after login or a
     * scene restore.
     */
    private void initRecycData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this , LinearLayoutManager.HORIZONTAL , false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_one.setLayoutManager(linearLayoutManager);
        if(myAdapter==null){
            myAdapter = new MyAdapter(this);
        }


        // Task type "1" is fetched. Its reply or its failure then calls initRewardsData, so this
        // call is also what reloads the reward lists.
        getTaskRedList(SPUtils.getInstance().getString("uid") , "1");

    }

    /**
     * Adapter for the task strip, fed with the list assembled in getTaskRedList. Each slot's
     * image, label and click target depend on its position, not on the task id.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder>{

        private Context context ;
        /**
         * Null until setData is called, in which case getItemCount reports 0.
         */
        private List<InviteTaskRed.DataBean.ListBean> lists;

        public MyAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return lists == null ? 0 : lists.size() ;//recyclerview 的item
        }

        /**
         * Keeps the caller's list reference. The caller attaches the adapter afterwards instead of
         * notifying it.
         */
        public void setData(List<InviteTaskRed.DataBean.ListBean>  lists ){
            this.lists = lists ;

        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            ViewGroup.LayoutParams layoutParams = holder.all_lly.getLayoutParams();
            // Six slots share the screen width minus 175 px. For example, a 1080 px screen gives
            // (1080 - 175) / 6 = 150 px after integer division.
            layoutParams.width = (ScreenUtils.getScreenWidth() - 175)/6;
            holder.all_lly.setLayoutParams(layoutParams);
            InviteTaskRed.DataBean.ListBean bean = lists.get(position);
            holder.context_two_tv.setText(bean.getTask_name());
            // Slots 0 to 4 show a GIF while incomplete ("0") and a static image with 已领取 once
            // complete ("1"). Any other complete value leaves whatever the recycled holder showed
            // before.
            if(position == 0 ||position == 1 ||position == 2 ||position == 3 ||position == 4){


                if(bean.getComplete().equals("0")){

                    JDKUtils.loadGIF(context , R.mipmap.task_red_1 , holder.background_iv);
                    holder.context_tv.setText("");
                } else if(bean.getComplete().equals("1")){

                    holder.background_iv.setImageResource(R.mipmap.invite_red_three);
                    holder.context_tv.setText("已领取");
                }

            }else if(position == 5){

                // Slot 5, which is the locally added 超级红包 entry when all five tasks were found,
                // shows the 88 元 label in white while incomplete.
                if(bean.getComplete().equals("0")){
                    JDKUtils.loadGIF(context , R.mipmap.task_red_2 , holder.background_iv);
                    holder.context_tv.setText("88 元");
                    holder.context_tv.setTextColor(getResources().getColor(R.color.white));
                } else if(bean.getComplete().equals("1")){

                    holder.background_iv.setImageResource(R.mipmap.invite_red_one);
                    holder.context_tv.setText("已领取");
                    holder.context_tv.setTextColor(getResources().getColor(R.color.white));
                }
            }

            // Every tap first requires a stored login. Without one it opens WXLoginActivity with
            // request code 0, which onActivityResult uses to reload.
            holder.all_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))){
                        Intent intent = new Intent(InviteNewPerpAc.this , WXLoginActivity.class);
                        startActivityForResult(intent ,0);
                        return;
                    }
                    // Targets are fixed by position, so they rely on getTaskRedList producing all
                    // six entries. When a task id is missing, later entries move up one slot and
                    // open that slot's screen.
                    if(position == 0){
                        startActivity(new Intent(InviteNewPerpAc.this ,TaskEnvelopeAc.class));
                    }else if(position == 1){
                        startActivity(new Intent(InviteNewPerpAc.this ,TaskEnvelopeAc.class));
                    }else if(position == 2){
                        startActivity(new Intent(InviteNewPerpAc.this ,EveryDayRedEnvelopeAc.class));
                    }else if(position ==3){
                        startActivity(new Intent(InviteNewPerpAc.this ,MyOrderAc.class));
                    }else if(position ==4){
                        startActivity(new Intent(InviteNewPerpAc.this ,PasswordEnvelopeAc.class));
                    }else if(position == 5){
                        // Slot 5 opens ShareMaterialAc while the stored
                        // IS_JDK_SHOW_ONLINE_VERSION_SP flag is false or absent, and UserTaskAc
                        // when it is true.
                        if(!SPUtils.getInstance().getBoolean(Config.IS_JDK_SHOW_ONLINE_VERSION_SP) ){
                            startActivity(new Intent(context , ShareMaterialAc.class));
                        }else {
                            startActivity(new Intent(InviteNewPerpAc.this , UserTaskAc.class));
                        }

                    }

                }
            });



        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            MyAdapter.MyViewHolder  myViewHolder = null;
            View view = LayoutInflater.from(context).inflate(R.layout.invite_item_one, null);
            myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }


        /**
         * Holds the four views of one strip item, looked up once when the holder is created.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView background_iv;

            private TextView context_tv , context_two_tv;
            private LinearLayout all_lly;

            public MyViewHolder(View itemView) {
                super(itemView);
                context_tv = itemView.findViewById(R.id.context_tv);
                context_two_tv = itemView.findViewById(R.id.context_two_tv);
                background_iv = itemView.findViewById(R.id.background_iv);
                all_lly = itemView.findViewById(R.id.all_lly);



            }
        }
    }

    /**
     * Opens the share sheet for the invite page. Without a stored login it starts WXLoginActivity
     * for result instead. With a login it continues only when JDKUtils.getPERMS returns true.
     */
    private void shareMore() {
        String userdataStr = SPUtils.getInstance().getString("AppUserInfo");
        if(StringUtils.isEmpty(userdataStr)){
            //未登录
            Intent intent = new Intent(this , WXLoginActivity.class);
            startActivityForResult(intent ,0);
            return;
        }else{


            if(JDKUtils.getPERMS(this)){
                // Enabled notifications fall through to sharing. Disabled ones get a confirm
                // dialog that ignores outside touches, whose confirm calls JDKUtils.requestNotify,
                // and this tap shares nothing.
                if(NotificationsUtils.isNotificationEnabled(InviteNewPerpAc.this)){
                }else{
                    new XPopup.Builder(InviteNewPerpAc.this).dismissOnTouchOutside(false)
                            .asConfirm("", "佣金实时提醒，请开启通知",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            JDKUtils.requestNotify(InviteNewPerpAc.this);
                                        }
                                    })
                            .show();
                    return;
                }
                AppUserInfoBean bean = GsonUtils.fromJson(userdataStr, AppUserInfoBean.class);
                // Long invite URL carrying the user's invitation code. It is both shared directly
                // and signed for the short-link request.
                String  outLinkCode = Config.WebHost+"/inviteRewards?invitation_code="+bean.getData().getInvitation_code();

                // The short link is requested only while none is stored. The reply arrives
                // asynchronously, so setData below gets whatever shareLink holds now, which on the
                // very first tap is still empty.
                if(StringUtils.isEmpty(shareLink)){
                    getShareLinkData(getStareUrlMd5(outLinkCode) , outLinkCode);
                }

                // Built once: the XPopup builder attaches it with back-press dismissal disabled,
                // and later taps show the same instance.
                if(shareBottomPopup == null){

                    shareBottomPopup = new ShowBottomPopupView(this, this);

                            new XPopup.Builder(InviteNewPerpAc.this)
                                    .dismissOnBackPressed(false)
                                    .asCustom(shareBottomPopup);

                    shareBottomPopup.show();
                }else{
                    shareBottomPopup.show();
                }

                // Data is set on every tap after show. Each share therefore carries a fresh screen
                // capture bounded by top_rl's height, the long link, the mini-program path with
                // the invitation code and the current short link.
                shareBottomPopup.setData(getLoadingPopupView() ,
                        "" ,
                        "inviteNew",
                        "" ,
                        JDKUtils.captureAllBitmap(InviteNewPerpAc.this , top_rl.getHeight()),
                        "" + outLinkCode,
                        "新人免单进行中" ,
                        "火速来领",
                        "" + bean.getData().getAgent_host() ,
                        "" ,
                        "" ,
                        "/pages/inviteRewards/index?invitation_code="+bean.getData().getInvitation_code() ,
                        "" + shareLink ,
                        "" ,
                        "" ,
                        ""
                );
            }


        }
    }


    /**
     * Calls the hidden android.view.SurfaceControl.screenshot(int, int) through reflection, with
     * sizes read from a newly created DisplayMetrics. Any lookup or invocation failure is printed
     * and null is returned.
     */
    private Bitmap screenShotByReflect() {
        DisplayMetrics dm = new DisplayMetrics();
        float[] dims = {dm.widthPixels, dm.heightPixels};
        Bitmap bitmap = null;
        try {
            Class<?> surfaceControl = Class.forName("android.view.SurfaceControl");
            Method method = surfaceControl.getDeclaredMethod("screenshot", new Class[]{int.class, int.class});
            bitmap = (Bitmap) method.invoke(null, new Object[]{(int) dims[0], (int) dims[1]});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Tab taps reset page and scrollEnd and clear the shown rows before requesting page 1, so
        // the chosen tab starts from its first page with paging re-enabled.
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                // After finishing, MainActivity.launchIfNoInstance runs, the same as in
                // onBackPressed.
                MainActivity.launchIfNoInstance(InviteNewPerpAc.this);

                break;
            case R.id.more_iv:

                startActivity(new Intent(InviteNewPerpAc.this , ActivitysRuleAc.class));

                break;
            case R.id.withdraw_tv:
                startActivity(new Intent(InviteNewPerpAc.this , MyWalletAc.class));

                break;
            case R.id.reward_one_tv:
                showLoading();
                page = 1 ;
                titleType = "1";
                scrollEnd = false;
                if(inviteRewardBean!=null && inviteRewardBean.getData()!=null && inviteRewardBean.getData().getList()!=null){
                    inviteRewardBean.getData().getList().clear();}
                titleChange(titleType);
                getRewardsInfo(page , SPUtils.getInstance().getString("uid") , titleType );
                break;
            case R.id.reward_two_tv:
                showLoading();
                page = 1 ;
                titleType = "2";
                scrollEnd = false;
                if(inviteRewardBean!=null && inviteRewardBean.getData()!=null && inviteRewardBean.getData().getList()!=null){
                    inviteRewardBean.getData().getList().clear();}
                titleChange(titleType);
                getRewardsInfo(page , SPUtils.getInstance().getString("uid") , titleType );
                break;
            case R.id.share_iv:
                shareMore();

                break;
        }
    }


    /**
     * Asks the shorturl remote to shorten url_longs, using the sign from getStareUrlMd5. On code 0
     * the data.url_short value goes into the shareLink field and Config.DETAIL_LINK. Failures
     * leave shareLink empty, so the next share tap asks again.
     */
    public void getShareLinkData( String sign  , String url_longs) {

        Map<String , Object> map = new HashMap<>();

        map.put("app_id" , "20000");
        map.put("remote", "shorturl");
        map.put("sign" , "" + sign);
        map.put("url_long","" + url_longs);
        map.put("token",SPUtils.getInstance().getString("token"));

        JSONObject jsonObject = new JSONObject(map);

        PostRequest<String> request = OkGo.<String>post(Config.UserUrl).tag(this);
        PostRequest<String> postRequest = request.upJson(jsonObject);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String shareLink = response.body();
                try {
                    // An empty or non-JSON body makes this constructor throw, and the catch
                    // absorbs it without changing shareLink.
                    JSONObject jsonObject = new JSONObject(shareLink);
                    if(TextUtils.isEmpty(shareLink)){
                    }else {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Written through InviteNewPerpAc.this because the local shareLink,
                            // which holds the response body, shadows the field.
                            InviteNewPerpAc.this.shareLink = data.getString("url_short");
                            Config.DETAIL_LINK = InviteNewPerpAc.this.shareLink;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

            }
        });
    }


    /**
     * Signs app_id, remote and url_long with JDKUtils.jsonToMD5. The token is sent in the request
     * but is not part of the sign, like the other requests here.
     */
    public String getStareUrlMd5(String url_long) {


        Map<Object , Object> map = new HashMap<>();
        map.put("app_id" , "20000");
        map.put("remote", "shorturl");
        map.put("url_long", url_long);
        String sign = JDKUtils.jsonToMD5(map);
        return sign ;

    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 with RESULT_OK (-1) marks a return from WXLoginActivity. The task strip
        // and both reward lists reload through initRecycData, and getUserData refreshes the header
        // and cached profile.
        if (requestCode ==0 && resultCode ==-1) {

            showLoading();

            initRecycData();
            // titleType is reset here after the task request is sent; initRewardsData reads it
            // only when the task reply comes back.
            page = 1 ;
            titleType = "1";
            titleChange(titleType);
            getUserData(SPUtils.getInstance().getString("uid"),  SPUtils.getInstance().getString("token"));

        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Besides the normal back behaviour, MainActivity.launchIfNoInstance runs, so leaving this
        // screen can lead to the main screen.
        MainActivity.launchIfNoInstance(InviteNewPerpAc.this);
    }

    /**
     * Configures the reward list, then requests page 1 of the given tab plus page 1 of type "2".
     * The list's own vertical and nested scrolling are off, so it lays out in full inside the
     * NestedScrollView and paging relies on that view's listener.
     */
    private void initRewardsData(String titleType) {
        page = 1;
        recycler_two.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) ;
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_two.setNestedScrollingEnabled(false);
        recycler_two.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });




        // Created once; later calls reuse the adapter and only reload data.
        if(inviteNewPerAdapter==null){
            inviteNewPerAdapter = new InviteNewPerAdapter(this) ;
        }



        // Both requests go out together. getRewardsInfo fills the list and the current tab's
        // header; getTypeTwoInfo only writes the type "2" header and may show popups, so that
        // header is filled even while tab 1 is shown.
        getRewardsInfo(page , SPUtils.getInstance().getString("uid") , titleType);
        getTypeTwoInfo(page , SPUtils.getInstance().getString("uid") , "2");


        // List rows can trigger sharing through this callback, which runs the same shareMore path
        // as the share icon.
        inviteNewPerAdapter.setShareCallBack(new InviteNewPerAdapter.ShareCallBack() {
            @Override
            public void shareCallBack() {
                shareMore();
            }
        });


    }

    //加载奖励列表数据
    private void getTypeTwoInfo(int page , String uid ,String type) {
        // Fetches page 1 of type "2" only to write the 未获得奖励 header from that page's rows; the
        // list and inviteRewardBean are untouched. The request and sign are built exactly as in
        // getRewardsInfo.
        Map<Object , Object> map = new HashMap<>();
        map.put("app_id" , "20000");
        map.put("remote", "inviteRewards");
        map.put("sup_id","" + uid);
        map.put("page","" + page);
        map.put("size","20");
        map.put("type","" + type);
        String sign = JDKUtils.jsonToMD5(map);

        Map<String , Object> map2 = new HashMap<>();
        map2.put("type","" + type);
        map2.put("app_id" , "20000");
        map2.put("sign" , "" + sign);
        map2.put("remote", "inviteRewards");
        map2.put("sup_id","" + uid);
        map2.put("page","" + page);
        map2.put("size","20");
        map2.put("token","" + SPUtils.getInstance().getString("token"));
        JSONObject jsonObject_2 = new JSONObject(map2);


        PostRequest<String> request1 = OkGo.<String>post(Config.UserUrl).tag(this);
        PostRequest<String> postRequest1 = request1.upJson(jsonObject_2);

        postRequest1.execute(new StringCallback() {


            @SuppressLint("ResourceAsColor")
            @Override
            public void onSuccess(Response<String> response) {
                String inviteRewards = response.body();

                try {
                    JSONObject jsonObject = new JSONObject(inviteRewards);
                    if(TextUtils.isEmpty(inviteRewards)){
                    }else {

                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        if (code != 0) {
                            JDKUtils.showShort(InviteNewPerpAc.this, msg);

                            // Code -99 means the server wants a login: loading is hidden and
                            // WXLoginActivity starts with request code 0, whose result reloads the
                            // screen. The error text replaces the list either way.
                            if(code == -99  ){
                                //需要登录
                                hideLoading();
                                Intent intent = new Intent(InviteNewPerpAc.this , WXLoginActivity.class);
                                startActivityForResult(intent ,0);
                            }
                            recycler_two.setVisibility(View.GONE);
                            show_error_tv.setVisibility(View.VISIBLE);

                        } else {
                            if (code == 0) {
                                // A failure message with code 0 leaves the header unchanged.
                                if(!msg.equals("获取数据失败")) {
                                    InviteRewardBean inviteRewardBean1 = GsonUtils.fromJson(inviteRewards, InviteRewardBean.class);
                                    if(type.equals("2")){
                                        if(inviteRewardBean1!=null && inviteRewardBean1.getData()!=null && inviteRewardBean1.getData().getTotal()!=null && !inviteRewardBean1.getData().getTotal().toString().equals("0") && titleTwoSizeType){
                                            titleTwoSize = inviteRewardBean1.getData().getTotal().toString();
                                            titleTwoSizeType = false;
                                        }
                                        // The sum covers only this first page of up to 20 rows.
                                        // For example, rows "300" and "200" give 500, shown via
                                        // DFtwo(5.0). A later getRewardsInfo reply for tab 2
                                        // recomputes it from all loaded rows.
                                        if(inviteRewardBean1!=null && inviteRewardBean1.getData()!=null && inviteRewardBean1.getData().getList()!=null){
                                            int i = 0 ;
                                            for(int j=0 ; j<inviteRewardBean1.getData().getList().size() ; j++){
                                                if(!StringUtils.isEmpty(inviteRewardBean1.getData().getList().get(j).getMoney())){
                                                    int  money = Integer.valueOf(inviteRewardBean1.getData().getList().get(j).getMoney());
                                                    i+=money;
                                                }

                                            }
                                            reward_two_tv.setText("未获得奖励("+titleTwoSize+"人)\n¥ " + DoubleUtil.DFtwo((double) i / 100));
                                        }else{
                                            reward_two_tv.setText("未获得奖励("+titleTwoSize+"人)\n¥ 0.00");
                                        }
                                    }

                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every reply that reached onSuccess. For a logged-in user the
                    // new-person envelope popup comes first and is told whether the attention
                    // envelope is also pending; otherwise a pending attention envelope gets its
                    // own popup. Both flags were set by getTaskRedList before this request
                    // started.
                    hideLoading();

                    if(!StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))){
                        if(isShowNewRed){
                            MyEnvelopeNewPerPopView    noviceRedEnvelopePopupView = new MyEnvelopeNewPerPopView(InviteNewPerpAc.this );
                            BasePopupView basePopupView = new XPopup.Builder(InviteNewPerpAc.this)
                                    .maxWidth(ScreenUtils.getScreenWidth())
                                    .maxHeight(ScreenUtils.getScreenHeight())
                                    .dismissOnBackPressed(false)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(noviceRedEnvelopePopupView);
                            // The popup content gets a black background at alpha 180 of 255, about
                            // 70% opaque.
                            basePopupView.getPopupContentView().setBackgroundColor(getResources().getColor(R.color.black));
                            basePopupView.getPopupContentView().getBackground().setAlpha(180);
                            noviceRedEnvelopePopupView.show();
                            noviceRedEnvelopePopupView.setData(isShowAttentionRed);

                        }else{
                            if(isShowAttentionRed){
                                MyEnvelopeAttentionPopView noviceRedEnvelopePopupView = new MyEnvelopeAttentionPopView(InviteNewPerpAc.this );
                                BasePopupView  basePopupView = new XPopup.Builder(InviteNewPerpAc.this)
                                        .maxWidth(ScreenUtils.getScreenWidth())
                                        .maxHeight(ScreenUtils.getScreenHeight())
                                        .dismissOnBackPressed(false)
                                        .dismissOnTouchOutside(false)
                                        .asCustom(noviceRedEnvelopePopupView);
                                basePopupView.getPopupContentView().setBackgroundColor(getResources().getColor(R.color.black));
                                basePopupView.getPopupContentView().getBackground().setAlpha(180);
                                noviceRedEnvelopePopupView.show();
                            }
                        }
                    }

                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request shows no popup and calls no hideLoading, since the finally
                // block belongs to onSuccess.
                super.onError(response);
            }
        });


    }

    /**
     * Loads the user's tasks and orders them for the strip. Task id 1 is taken only from index 0;
     * then the first task with id 2, 10, 9 and 5 follows in that order, then a local 超级红包 entry.
     * Ids that are not found are left out. Whatever the outcome, initRewardsData(titleType)
     * follows, which is how the reward lists get loaded.
     */
    private void getTaskRedList(String  uid , String taskType) {
        Map<Object , Object> map = new HashMap<>();
        map.put("app_id" , "20000");
        map.put("remote", "userTask");
        map.put("task_type", taskType);
        map.put("uid" , "" + uid);
        String sign = JDKUtils.jsonToMD5(map);



        Map<String , Object> map2 = new HashMap<>();
        map2.put("app_id" , "20000");
        map2.put("remote", "userTask");
        map2.put("sign" , sign);
        map2.put("uid" , "" + uid);
        map2.put("task_type", taskType);
        map2.put("token","" + SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(map2);


        PostRequest<String> request1 = OkGo.<String>post(Config.UserUrl).tag(this);
        PostRequest<String> postRequest1 = request1.upJson(jsonObject);

        postRequest1.execute(new StringCallback() {


            @Override
            public void onSuccess(Response<String> response) {
                String russian = response.body();

                try {
                    JSONObject jsonObject = new JSONObject(russian);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // getString throws if status is absent, which sends the reply to the catch
                    // without filling the strip.
                    String status = jsonObject.getString("status");
                    if (code != 0) {
                        JDKUtils.showShort(InviteNewPerpAc.this, "" + msg);

                    } else {
                        if (code == 0) {
                            String userdataStr = SPUtils.getInstance().getString("AppUserInfo");
                            InviteTaskRed inviteTaskRed = GsonUtils.fromJson(russian,InviteTaskRed.class);
                            List<InviteTaskRed.DataBean.ListBean>  lists= new ArrayList<>();
                            // Task 1 counts only at index 0. For a logged-in user, complete "1"
                            // clears isShowNewRed and any other value sets it.
                            if(inviteTaskRed.getData().getList().size()>0){
                                if(inviteTaskRed.getData().getList().get(0).getTask_id().equals("1")){

                                    if(StringUtils.isEmpty(userdataStr)){
                                        //未登录
                                    }else{
                                        if(inviteTaskRed.getData().getList().get(0).getComplete().equals("1")){
                                            isShowNewRed = false;
                                        }else{
                                            isShowNewRed = true;
                                        }
                                    }

                                    lists.add(inviteTaskRed.getData().getList().get(0));
                                }

                            }

                            // Only the first task with id 2 is used, and for a logged-in user its
                            // complete value drives isShowAttentionRed in the same way.
                            for(int i = 0 ; i<inviteTaskRed.getData().getList().size() ; i++){
                                if(inviteTaskRed.getData().getList().get(i).getTask_id().equals("2")){
                                    if(StringUtils.isEmpty(userdataStr)){
                                        //未登录
                                    }else{
                                        if(inviteTaskRed.getData().getList().get(i).getComplete().equals("1")){
                                            isShowAttentionRed = false;
                                        }else{
                                            isShowAttentionRed = true;
                                        }
                                    }
                                    lists.add(inviteTaskRed.getData().getList().get(i));
                                    break;
                                }
                            }

                            for(int p = 0 ; p<inviteTaskRed.getData().getList().size() ; p++){
                                if(inviteTaskRed.getData().getList().get(p).getTask_id().equals("10")){
                                    lists.add(inviteTaskRed.getData().getList().get(p));
                                    break;
                                }
                            }
                            for(int a = 0 ; a<inviteTaskRed.getData().getList().size() ; a++){
                                if(inviteTaskRed.getData().getList().get(a).getTask_id().equals("9")){
                                    lists.add(inviteTaskRed.getData().getList().get(a));
                                    break;
                                }
                            }

                            for(int i = 0 ; i<inviteTaskRed.getData().getList().size() ; i++){
                                if(inviteTaskRed.getData().getList().get(i).getTask_id().equals("5")){
                                    lists.add(inviteTaskRed.getData().getList().get(i));
                                    break;
                                }
                            }


                            // The last slot is built locally with complete "0", so the strip shows
                            // its GIF and 88 元 label when it lands at position 5.
                            InviteTaskRed.DataBean.ListBean bean = new InviteTaskRed.DataBean.ListBean();
                            bean.setTask_name("超级红包");
                            bean.setTask_desc("");
                            bean.setReward("0.00");
                            bean.setComplete("0");
                            lists.add(bean);

                            // Data goes in first; attaching the adapter then makes the strip lay
                            // out the new list.
                            myAdapter.setData(lists);
                            recycler_one.setAdapter(myAdapter);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {

                    // Running in finally, and again in onError, means the reward requests start
                    // only after the task reply has been handled and the popup flags set.
                    initRewardsData(titleType);


                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                initRewardsData(titleType);

            }



        });


    }

    /**
     * Fetches the profile. On code 0 it saves the given token, redraws the header with the same
     * rule as initData, and caches the raw JSON, mobile, uid and avatar URL in SPUtils and the uid
     * in Config.UID. The sign uses the stored uid while the body sends the argument; callers here
     * pass the stored uid, so they match.
     */
    private void getUserData(String uid, String token) {
        Map<Object, Object> map3 = new HashMap<>();
        map3.put("app_id" , "20000");
        map3.put("remote" , "getAppUserInfo");
        map3.put("uid" , SPUtils.getInstance().getString("uid"));

        Map<Object , Object > map4 = new HashMap<>();
        map4.put("app_id" , "20000");
        map4.put("sign" , JDKUtils.jsonToMD5(map3));
        map4.put("remote" , "getAppUserInfo");
        map4.put("token" , token );
        map4.put("uid" , uid );
        JSONObject jsonObject = new JSONObject(map4);


        PostRequest<String> request1 = OkGo.<String>post(Config.UserUrl).tag(this);
        PostRequest<String> postRequest1 = request1.upJson(jsonObject);
        postRequest1.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String appUserInfo = response.body();
                try {
                    JSONObject jsonObject1 = new JSONObject(appUserInfo);
                    int code = jsonObject1.getInt("code");
                    String msg = jsonObject1.getString("msg");
                    if(TextUtils.isEmpty(appUserInfo)){
                    }else {
                        // Non-zero codes change nothing: the header and cached profile keep their
                        // previous values.
                        if (code != 0) {
                        } else {
                            if (code == 0) {
                                //获取数据成功
                                SPUtils.getInstance().put("token" , token);
                                AppUserInfoBean appUserInfoBean = GsonUtils.fromJson( appUserInfo ,AppUserInfoBean.class);

                                // Each of the three fields must parse as an integer. A
                                // NumberFormatException here is not handled by the JSONException
                                // catch.
                                int i = Integer.valueOf(appUserInfoBean.getData().getWithdrawable())  + Integer.valueOf(appUserInfoBean.getData().getIncome()) + Integer.valueOf(appUserInfoBean.getData().getWithdrawals());

                                if(i>100000){
                                    double v = (double) i / 100;
                                    money_tv.setText("" + Math.round(v));
                                }else {
                                    double v = (double) i / 100;
                                    money_tv.setText("" + DoubleUtil.DFtwo(v));
                                }

                                // The raw reply is stored as AppUserInfo, the key every login
                                // check on this screen reads.
                                SPUtils.getInstance().put("AppUserInfo" , appUserInfo);
                                SPUtils.getInstance().put("mobile" , "" + appUserInfoBean.getData().getMobile());
                                Config.UID = appUserInfoBean.getData().getUid() + "";

                                SPUtils.getInstance().put("uid" , "" + appUserInfoBean.getData().getUid());
                                SPUtils.getInstance().put("iconurl" , appUserInfoBean.getData().getImg_url());


                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });

    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 用户拒绝了权限申请。可以提示用户,引导用户至设置页手动授权
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(Config.PermissionsStr)
                    .setTitle("需要权限")
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what routes results to onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onReturnSceneData(Scene scene) {
        // MobLink scene restore. When the scene carries parameters, they are copied as strings
        // into a local map, where a null value becomes "null". The task strip and reward lists
        // then reload through initRecycData. A null scene or one without parameters changes
        // nothing.
        if(scene!=null){
            Map<String , String > uriParamsMap = new HashMap<>();
            if(scene.getParams()!=null){

                for (HashMap.Entry<String,Object> entry: scene.getParams().entrySet()) {
                    Object rurl = entry.getValue();
                    String key = entry.getKey();
                    uriParamsMap.put(""+key , ""+rurl);
                }
                showLoading();
                initRecycData();



            }
        }
    }

}
