/*
 * Shows one task's details in a vertical list and takes the user through signing up for it,
 * filling in its required fields, submitting them and sharing the task. The task id comes from the
 * launching intent or from a MobLink scene, and getTaskInfoData loads it into taskDetailsBean,
 * whose enroll code sets the bottom label and decides what a tap on reward_ly does. A submit tap
 * checks each required info_more entry; getQiNiuData then fetches an upload token, fills infoJSON
 * with one value per entry and queues a message for submitHandler, which signs that payload and
 * posts it through taskSubmitData. Every request is a JSON post to Config.UserUrl carrying app_id,
 * remote, a sign from JDKUtils.jsonToMD5 over the other fields except the token, and the stored
 * token. EventBus messages re-enable the action area after login and offer a follow-up text share
 * after a Wechat callback.
 */
package com.welrilix.jingdaka.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.TaskDetailAdapter;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.TaskDetailsBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.MediaLoader;
import com.welrilix.jingdaka.weight.MessageWrap;
import com.welrilix.jingdaka.weight.popu.ShowBottomPopupView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 任务详情
 */
public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener, SceneRestorable, EasyPermissions.PermissionCallbacks{
    /**
     * Its height is passed to JDKUtils.captureAllBitmap when the share popup is first built.
     */
    private RelativeLayout top_rly;
    private ImageView back_iv;
    private RecyclerView recyclerView;
    private LinearLayout reward_ly,contact_ly,all_lly,task_details_share_ll;
    private TaskDetailAdapter taskDetailAdapter;
    /**
     * Taken from the intent extra id on each resume, or from the scene's sku parameter; it is sent
     * as task_id when loading and as id when signing up or submitting.
     */
    private String task_id = "";
    /**
     * Server status that drives the bottom action: "0" sign up now, "1" submit task, "2" under
     * review, "3" completed, "4" rejected. The sign-up and submit responses move it to "1" and "2"
     * locally without a reload.
     */
    private String enroll = "";
    /**
     * Upload token and public URL prefix, both read from the second entry of the qnToken response
     * list; the prefix plus a generated object key becomes the value submitted for each image
     * field.
     */
    private String qiNiuToken = "";
    private String qn_open_url = "";
    private String title = "";
    private String text = "";
    /**
     * Short URL from the shorturl request; it keeps its previous value, empty at first, until that
     * response arrives.
     */
    private String shareLink = "";
    /**
     * Null until the first successful taskinfo response. The submit checks read each info_more
     * entry's uploadFilePath, which holds a picked image path for type 1 and is checked as entered
     * text for types 2 to 4.
     */
    private TaskDetailsBean taskDetailsBean;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Set when smoothMoveToPosition had to scroll toward a row below the visible range; the scroll
     * listener clears it and retries with mToPosition once scrolling stops.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    /**
     * Maps each info_more id, as a string, to the value submitted for it; filled in getQiNiuData
     * and serialized by submitHandler. Being a field, it keeps entries across submit attempts, and
     * put replaces the value for an id already present.
     */
    private JSONObject infoJSON = new JSONObject();

    /**
     * Incremented once per info_more entry with is_update "1" and type "1" each time a taskinfo
     * response is handled.
     */
    int uploadImageCount = 0;
    /**
     * Set once a load has been started by onResume or onReturnSceneData, so onResume does not
     * fetch again on later resumes.
     */
    private boolean isSourceFlag = false;
    private TextView signup_tv;
    private NestedScrollView nestedScrollView;
    private TextView bounty_tv,msg_tv,task_title_tv,price_tv;
    /**
     * Created with the activity on the main thread, so the delayed share prompt in onGetMessage
     * runs there.
     */
    Handler delayHandler = new Handler();
    /**
     * Built on the first share tap and reused afterwards, so later taps show it with the data
     * captured that first time.
     */
    ShowBottomPopupView sharePopup = null;

    /**
     * Relies on recyclerView having been assigned in initView. Registers for EventBus, undone in
     * onDestroy, sets a vertical list, hooks the scroll listener that completes two-step jumps,
     * initializes Album with MediaLoader and creates the adapter with its image-pick callback; the
     * adapter is only attached to the list once task data arrives.
     */
    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);//设置recyclerView布局管理器为垂直列表

        // Keeps the manager just set; the scroll helper reads the attached children from the
        // RecyclerView itself.
        layoutManager = recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Completes the second half of a jump to a row that was below the screen: once the
                // smooth scroll that brought it near has settled, the flag is cleared first so the
                // retry can set it again only if the row is still past the last visible item.
                if (mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    mShouldScroll = false;
                    smoothMoveToPosition(recyclerView, mToPosition);
                }
            }
        });
        Album.initialize(
                AlbumConfig.newBuilder(this)
                        .setAlbumLoader(new MediaLoader())
                        .build());
        /**
         * 适配器
         **/
        taskDetailAdapter = new TaskDetailAdapter(this,recyclerView);
        taskDetailAdapter.selecPic(new TaskDetailAdapter.OnClickSelecPic() {
            @Override
            public void setOnClickSelecPic(String item, ImageView imageView, int position) {
                // Picking is refused while enroll is "0", meaning the user has not signed up yet.
                if (enroll.equals("0")){
                    JDKUtils.showShort(TaskDetailsActivity.this,"请先报名");
                }else {
                    // Opens the Album picker for one image with the camera allowed, three columns,
                    // no preselection and no size or MIME filter, styled with the red_four colour.
                    Album.image(TaskDetailsActivity.this)
                            .multipleChoice()
                            .camera(true)
                            .widget(
                                    Widget.newDarkBuilder(TaskDetailsActivity.this)
                                            .title("请选择图片")
                                            .statusBarColor(getResources().getColor(R.color.red_four))
                                            .toolBarColor(getResources().getColor(R.color.red_four))
                                            .mediaItemCheckSelector(getResources().getColor(R.color.red_four), getResources().getColor(R.color.red_four))
                                            .bucketItemCheckSelector(getResources().getColor(R.color.red_four), getResources().getColor(R.color.red_four))
                                            .build()
                            )
                            .columnCount(3)
                            .selectCount(1)
                            .checkedList(null)
                            .filterSize(null)
                            .filterMimeType(null)
                            .afterFilterVisibility(true) // Show the filtered files, but they are not available.
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                    // selectCount(1) limits the result to one file, so only the
                                    // first entry is read.
                                    String filePath = result.get(0).getPath();
                                    File imgFile = new File(filePath);
                                    // The later placeholder call replaces the earlier one, so the
                                    // logo shows while loading and back_iocn on error;
                                    // skipMemoryCache bypasses Glide's memory cache for this load.
                                    RequestOptions options = new RequestOptions()
                                            .placeholder(R.mipmap.back_iocn)
                                            .error(R.mipmap.back_iocn)
                                            .placeholder(R.drawable.logo).skipMemoryCache(true);
                                    Glide.
                                            with(TaskDetailsActivity.this)
                                            .load(imgFile)
                                            .apply(options)
                                            .into(imageView);
                                    // position is used directly as the index into info_more.
                                    // imgFile + "" yields the File's path string, which submit
                                    // validation requires for type 1 entries and getQiNiuData
                                    // uploads from.
                                    taskDetailsBean.getData().getInfo_more().get(position).setUploadFilePath(imgFile + "");
                                }
                            })
                            .onCancel(new Action<String>() {
                                @Override
                                public void onAction(@NonNull String result) {
                                    // User canceled the operation.
                                }
                            })
                            .start();
                }
            }
        });
    }
    /**
     * // 指定位置跳转，这里只是解决当要跳转的位置在第一个可见项之后，最后一个可见项之前
     * @param position 指定的位置
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Example with rows 3 to 8 on screen: target 1 takes the first branch; target 5 gives
        // movePosition 2, so the list scrolls by the top of child 2 and that row lands at the top;
        // target 12 is scrolled toward, stored in mToPosition and flagged, so the idle callback
        // calls back here to pin it once it is visible.
        if (position < firstItem) {
            // 如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollToPosition根本不会动，此时调用smoothScrollBy来滑动到指定位置
            int movePosition = position - firstItem;
            // Guards getChildAt, which returns null for an index outside the attached children.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            // 再通过onScrollStateChanged控制再次调用当前方法，从而实现指定项的置顶
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
        // Runs on every call, even while a pending jump is still scrolling;
        // findViewHolderForAdapterPosition returns null when the row is not laid out, otherwise
        // the row's num_et takes focus so the user can type into the flagged field. The cast
        // expects a TaskDetailAdapter.MyViewHolder.
        TaskDetailAdapter.MyViewHolder holder = (TaskDetailAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder!=null){
            holder.num_et.requestFocus();
        }
    }
    @Override
    public int getLayout() {
        return R.layout.ac_task_details;
    }
    /**
     * Binds the views and sends taps on back, reward_ly, contact and share to onClick; signup_tv
     * shows the label that tracks enroll.
     */
    @Override
    public void initView() {
        top_rly = (RelativeLayout) findViewById(R.id.top_rly);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        reward_ly = (LinearLayout) findViewById(R.id.reward_ly);
        contact_ly = (LinearLayout) findViewById(R.id.contact_ly);
        task_details_share_ll = (LinearLayout) findViewById(R.id.task_details_share_ll);
        signup_tv = (TextView) findViewById(R.id.signup_tv);
        all_lly = (LinearLayout) findViewById(R.id.all_lly);

        back_iv.setOnClickListener(this);
        reward_ly.setOnClickListener(this);
        contact_ly.setOnClickListener(this);
        task_details_share_ll.setOnClickListener(this);
    }
    /**
     * After the normal back handling finishes this activity, calls
     * MainActivity.launchIfNoInstance, the same step the back icon takes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.launchIfNoInstance(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_ly:
                startActivity(new Intent(this, CustomerActivity.class));
                break;
            // Sharing needs a stored AppUserInfo; without one the login flow starts with code -99
            // and target main.
            case R.id.task_details_share_ll:
                String UserInfoBean = SPUtils.getInstance().getString("AppUserInfo");
                if(StringUtils.isEmpty(UserInfoBean)){
                    JDKUtils.startLogin(-99,"main",this);
                }else {
                    // Also needs JDKUtils.getPERMS to pass and the task to be loaded, since the
                    // link and popup use the task id, name and description.
                    if (JDKUtils.getPERMS(this)&&taskDetailsBean!=null){
                        AppUserInfoBean appUserInfoBean = GsonUtils.fromJson(UserInfoBean, AppUserInfoBean.class);
                        /**
                         * 获取分享图片的链接
                         */
                        String mWebUrl = Config.WebHost + "/taskinfo?sku=" + taskDetailsBean.getData().getId() + "&invitation_code=" + appUserInfoBean.getData().getInvitation_code();
                        // Wraps the task page in the authorize URL: the inner address, such as
                        // .../taskinfo?sku=12&invitation_code=AB, is URL-encoded so its ?, & and =
                        // travel as one returnUrl value instead of splitting the outer query.
                        mWebUrl = Config.WebHost + "/authorizeurl?invitation_code=" + appUserInfoBean.getData().getInvitation_code()+"&returnUrl="+ EncodeUtils.urlEncode(mWebUrl);
                        // Starts the asynchronous short-link request, which sets shareLink and
                        // Config.DETAIL_LINK when it answers; the shareLink passed to the popup
                        // below is whatever the field holds at this moment.
                        getShareLinkData(mWebUrl);
                        /**
                         * 底部弹出
                         */
                        if (sharePopup==null){
                            // Built once with a capture from JDKUtils.captureAllBitmap given the
                            // top bar's height, the long URL, task name, description and agent
                            // host; dismissOnBackPressed(false) keeps Back from closing it.
                            sharePopup = new ShowBottomPopupView(this,this);
                            sharePopup.setData(getLoadingPopupView(),"","task","",
                                    JDKUtils.captureAllBitmap(TaskDetailsActivity.this,top_rly.getHeight()),mWebUrl, taskDetailsBean.getData().getTask_name()+"",taskDetailsBean.getData().getTask_desc()+"",appUserInfoBean.getData().getAgent_host()+"",
                                    "","","",shareLink,"","","");
                            new XPopup.Builder(TaskDetailsActivity.this)
                                    .dismissOnBackPressed(false)
                                    .asCustom(sharePopup)
                                    .show();
                        }else {
                            // Re-shows the existing popup without rebuilding it, so its data stays
                            // as first set.
                            sharePopup.show();
                        }
                    }
                }
                break;
            case R.id.back_iv:
                finish();
                MainActivity.launchIfNoInstance(this);
                break;
            case R.id.reward_ly:
                // Not logged in: sets Config.TASKDETAIKS_FLAG to "1" and disables reward_ly, so
                // repeat taps do nothing until the EventBus message "1" re-enables it in
                // onGetMessage.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))){
                    Config.TASKDETAIKS_FLAG = "1";
                    JDKUtils.showShort(this,"请先登录");
                    reward_ly.setEnabled(false);
                    startActivity(new Intent(this,WXLoginActivity.class));
                }else {
                    // A stored user without a mobile number is sent to MobileLoginActivity before
                    // any task action.
                    if (SPUtils.getInstance().getString("mobile")==null||StringUtils.isEmpty(SPUtils.getInstance().getString("mobile"))){
                        JDKUtils.showShort(this,"请先注册手机号");
                        startActivity(new Intent(this,MobileLoginActivity.class));
                    }else {
                        if (enroll.equals("0")){
                            showLoading();
                            // The sign covers app_id, remote, id and uid; getSignUpData sends
                            // those same four values plus the sign and token, so they must match
                            // exactly.
                            HashMap<Object, Object> map1 = new HashMap<>();
                            map1.put("app_id","20000");
                            map1.put("remote","taskapply");
                            map1.put("id", task_id+"");
                            map1.put("uid", SPUtils.getInstance().getString("uid")+"");
                            getSignUpData(JDKUtils.jsonToMD5(map1));
                        }else if (enroll.equals("1")){
                            // Walks entries with is_update "1" in list order and stops at the
                            // first failure, showing a message and scrolling to adapter position
                            // i+1, the row the code treats as entry i. Type 1 needs a picked image
                            // path, type 2 a value JDKUtils.isNumeric accepts, type 3 a value
                            // RegexUtils.isMobileExact accepts, and type 4 any non-empty value.
                            // Entries with a null or other type pass.
                            for (int i=0;i<taskDetailsBean.getData().getInfo_more().size();i++){
                                if (taskDetailsBean.getData().getInfo_more().get(i).getType()!=null&&taskDetailsBean.getData().getInfo_more().get(i).getIs_update()!=null&&taskDetailsBean.getData().getInfo_more().get(i).getIs_update().equals("1")&&taskDetailsBean.getData().getInfo_more().get(i).getType().equals("1")){
                                    if (taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath()==null||TextUtils.isEmpty(taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath())){
                                        JDKUtils.showShort(this,taskDetailsBean.getData().getInfo_more().get(i).getTitle()+"  \n请先提交图片");
                                        // Image entries use a plain smoothScrollToPosition,
                                        // without the top-pinning and focus handling of
                                        // smoothMoveToPosition.
                                        recyclerView.smoothScrollToPosition(i+1);
                                        return;
                                    }
                                }else if (taskDetailsBean.getData().getInfo_more().get(i).getType()!=null&&taskDetailsBean.getData().getInfo_more().get(i).getIs_update()!=null&&taskDetailsBean.getData().getInfo_more().get(i).getIs_update().equals("1")&&taskDetailsBean.getData().getInfo_more().get(i).getType().equals("2")){
                                    if (taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath()==null||TextUtils.isEmpty(taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath())||!JDKUtils.isNumeric(taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath())){
                                        if (taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath()==null||TextUtils.isEmpty(taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath())){
                                            JDKUtils.showShort(this,"请输入 " +taskDetailsBean.getData().getInfo_more().get(i).getTitle());
                                        }else {
                                            if (!JDKUtils.isNumeric(taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath())){
                                                JDKUtils.showShort(this,taskDetailsBean.getData().getInfo_more().get(i).getTitle()+"\n请输入纯数字");
                                            }
                                        }
                                        if (i+1!=-1){
                                            smoothMoveToPosition(recyclerView,i+1);
                                        }else {
                                            smoothMoveToPosition(recyclerView,i+2);
                                        }
                                        return;
                                    }
                                }else if (taskDetailsBean.getData().getInfo_more().get(i).getType()!=null&&taskDetailsBean.getData().getInfo_more().get(i).getIs_update()!=null&&taskDetailsBean.getData().getInfo_more().get(i).getIs_update().equals("1")&&taskDetailsBean.getData().getInfo_more().get(i).getType().equals("3")){
                                    if (taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath()==null||TextUtils.isEmpty(taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath())|| !RegexUtils.isMobileExact(taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath())){
                                        if (taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath()==null||TextUtils.isEmpty(taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath())){
                                            JDKUtils.showShort(this,"请输入 " +taskDetailsBean.getData().getInfo_more().get(i).getTitle());
                                        }else {
                                            if (!RegexUtils.isMobileExact(taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath())){
                                                JDKUtils.showShort(this,taskDetailsBean.getData().getInfo_more().get(i).getTitle()+"  \n输入的手机号格式不正确");
                                            }
                                        }
                                        if (i+1!=-1){
                                            smoothMoveToPosition(recyclerView,i+1);
                                        }else {
                                            smoothMoveToPosition(recyclerView,i+2);
                                        }
                                        return;
                                    }
                                }else if (taskDetailsBean.getData().getInfo_more().get(i).getType()!=null&&taskDetailsBean.getData().getInfo_more().get(i).getIs_update()!=null&&taskDetailsBean.getData().getInfo_more().get(i).getIs_update().equals("1")&&taskDetailsBean.getData().getInfo_more().get(i).getType().equals("4")){
                                    if (taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath()==null||TextUtils.isEmpty(taskDetailsBean.getData().getInfo_more().get(i).getUploadFilePath())){
                                        JDKUtils.showShort(this,"请输入 " +taskDetailsBean.getData().getInfo_more().get(i).getTitle());
                                        if (i+1!=-1){
                                            smoothMoveToPosition(recyclerView,i+1);
                                        }else {
                                            smoothMoveToPosition(recyclerView,i+2);
                                        }
                                        return;
                                    }
                                }
                            }
                            // Every required entry passed; the loader stays up through the token
                            // request and is hidden by the submit response or by an error on the
                            // way.
                            showLoading();
                            getQiNiuData();
                        }else if (enroll.equals("2")){
                            JDKUtils.showShort(this,"审核中");
                        }else if (enroll.equals("3")){
                            JDKUtils.showShort(this,"已完成");
                        }else if (enroll.equals("4")){
                            JDKUtils.showShort(this,"已拒绝");
                        }
                    }
                }
                break;
        }
    }

    /**
     * 任务数据
     * @param taskId
     */
    private  void getTaskInfoData(String  taskId){
        // Builds the signed fields first: app_id, remote, task_id, page 1, size 10 and uid. map1
        // then repeats the same values and adds sign and token, which are not part of the
        // signature.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id","20000");
        map.put("remote","taskinfo");
        map.put("task_id",taskId);
        map.put("page","1");
        map.put("size","10");
        map.put("uid",SPUtils.getInstance().getString("uid"));

        String sign = JDKUtils.jsonToMD5(map);
        HashMap<Object, Object> map1 = new HashMap<>();
        map1.put("app_id","20000");
        map1.put("remote","taskinfo");
        map1.put("sign",sign);
        map1.put("task_id",taskId);
        map1.put("page","1");
        map1.put("size","10");
        map1.put("uid",SPUtils.getInstance().getString("uid"));
        map1.put("token",SPUtils.getInstance().getString("token"));
        JSONObject object2 = new JSONObject(map1);
        // Tagged with this activity, so the request can be cancelled through OkGo by that tag.
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(object2)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Shows the error body and hides the loader the caller showed.
                        String failed = response.body();
                        JDKUtils.showShort(TaskDetailsActivity.this,""+failed);
                        hideLoading();
                    }
                    @Override
                    public void onSuccess(Response<String> response) {
                        String res = response.body();
                        ILog.e("taskinfo=="+res);
                        // A body that is not JSON throws JSONException in the constructor, which
                        // is only logged; finally still hides the loader.
                        try {
                            int code = 0;
                            JSONObject jsonObject = new JSONObject(res);
                            if (TextUtils.isEmpty(res)){
                                JDKUtils.showShort(TaskDetailsActivity.this,Config.ErrorText);
                                return;
                            }
                            code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Code 0 is success; any other code shows msg and passes the code to
                            // JDKUtils.startLogin.
                            if (code==0){
                                if (code==0){
                                    taskDetailsBean = GsonUtils.fromJson(res,TaskDetailsBean.class);
                                    // enroll takes the server's value, and the labels below match
                                    // the branches in onClick; any other value leaves signup_tv as
                                    // it was.
                                    enroll = taskDetailsBean.getData().getEnroll();
                                    for (int i=0;i<taskDetailsBean.getData().getInfo_more().size();i++){
                                        if (taskDetailsBean.getData().getInfo_more().get(i).getIs_update()!=null&&taskDetailsBean.getData().getInfo_more().get(i).getIs_update().equals("1")&&taskDetailsBean.getData().getInfo_more().get(i).getType()!=null&&taskDetailsBean.getData().getInfo_more().get(i).getType().equals("1")){
                                            uploadImageCount++;
                                        }
                                    }
                                    if (enroll.equals("0")){
                                        signup_tv.setText("立即报名");
                                    }else if (enroll.equals("1")){
                                        signup_tv.setText("提交任务");
                                    }else if (enroll.equals("2")){
                                        signup_tv.setText("任务审核中");
                                    }else if (enroll.equals("3")){
                                        signup_tv.setText("已完成");
                                    }else if (enroll.equals("4")){
                                        signup_tv.setText("已拒绝");
                                    }
                                    // The adapter is attached only after its data is set, so the
                                    // list stays empty until the first successful load.
                                    taskDetailAdapter.setData(taskDetailsBean);
                                    recyclerView.setAdapter(taskDetailAdapter);
                                }
                            }else {
                                JDKUtils.showShort(TaskDetailsActivity.this,""+msg);
                                JDKUtils.startLogin(code,"",TaskDetailsActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            hideLoading();
                        }
                    }
                });
    }
    /**
     * 任务报名接口
     * @param sign
     */
    private void getSignUpData(String sign){
        // sign comes from onClick over app_id, remote, id and uid; this map adds sign and token
        // for the request.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id","20000");
        map.put("remote","taskapply");
        map.put("sign",sign+"");
        map.put("id", task_id+"");
        map.put("uid", SPUtils.getInstance().getString("uid")+"");
        map.put("token",SPUtils.getInstance().getString("token"));
        JSONObject object2 = new JSONObject(map);
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(object2)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        hideLoading();
                    }
                    @Override
                    public void onSuccess(Response<String> response) {
                        String res = response.body();
                        ILog.e("taskapply=="+res);
                        try {
                            int code = 0;
                            JSONObject jsonObject = new JSONObject(res);
                            code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Success moves the local state to enroll "1" without a reload, so the
                            // next tap on reward_ly runs the submit checks.
                            if (code==0){
                                if (code==0){
                                    signup_tv.setText("提交任务");
                                    enroll = "1";
                                    JDKUtils.showShort(TaskDetailsActivity.this,"报名成功");
                                    hideLoading();
                                }
                            }else {
                                JDKUtils.showShort(TaskDetailsActivity.this,""+msg);
                                hideLoading();
                                JDKUtils.startLogin(code,"main",TaskDetailsActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 提交接口
     * @param taskInfoMore
     */
    private void taskSubmitData(String sign,String taskInfoMore){
        // Sends the submission; info_more is the serialized infoJSON string, and submitHandler
        // computed sign over that same string.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id","20000");
        map.put("remote","tasksubmit");
        map.put("sign", sign+"");
        map.put("id", task_id+"");
        map.put("uid", SPUtils.getInstance().getString("uid")+"");
        map.put("info_more", taskInfoMore+"");
        map.put("token",SPUtils.getInstance().getString("token"));
        JSONObject object2 = new JSONObject(map);
        ILog.e("object=="+object2.toString());
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(object2)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        JDKUtils.showShort(TaskDetailsActivity.this,Config.ErrorText);
                        hideLoading();
                    }
                    @Override
                    public void onSuccess(Response<String> response) {
                        String res = response.body();
                        try {
                            int code = 0;
                            JSONObject jsonObject = new JSONObject(res);
                            if (TextUtils.isEmpty(res)){
                                JDKUtils.showShort(TaskDetailsActivity.this,Config.ErrorText);
                                hideLoading();
                                return;
                            }
                            code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Success sets enroll "2" and the under-review label locally, so
                            // reward_ly then only shows the review message.
                            if (code==0){
                                if (code==0){
                                    enroll = "2";
                                    signup_tv.setText("任务审核中");
                                    JDKUtils.showShort(TaskDetailsActivity.this,"提交成功");
                                    hideLoading();
                                }
                            }else {
                                JDKUtils.showShort(TaskDetailsActivity.this,""+msg);
                                JDKUtils.startLogin(code,"main",TaskDetailsActivity.this);
                                hideLoading();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JDKUtils.showShort(TaskDetailsActivity.this,Config.ErrorText);
                            hideLoading();
                        }
                    }
                });
    }
    /**
     * 获取七牛token的接口
     */
    private void getQiNiuData(){
        // Only app_id and remote are signed; map1 adds sign and token. The response must carry
        // data.list with at least two entries, since entry 1 supplies upload_token and open_url; a
        // shorter list throws JSONException, which hides the loader.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id","20000");
        map.put("remote","qnToken");
        String sign = JDKUtils.jsonToMD5(map);
        HashMap<Object, Object> map1 = new HashMap<>();
        map1.put("app_id","20000");
        map1.put("sign",sign);
        map1.put("remote","qnToken");
        map1.put("token",SPUtils.getInstance().getString("token"));
        JSONObject object4 = new JSONObject(map1);
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(object4)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String failed = response.body();
                        JDKUtils.showShort(TaskDetailsActivity.this,""+failed);
                        hideLoading();
                    }
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onSuccess(Response<String> response) {
                        String res = response.body();
                        ILog.e("qnToken=="+res);
                        try {
                            int code = 0;
                            JSONObject jsonObject = new JSONObject(res);

                            if (TextUtils.isEmpty(res)){
                                JDKUtils.showShort(TaskDetailsActivity.this,Config.ErrorText);
                                hideLoading();
                                return;
                            }
                            code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code==0){
                                if (code==0){
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    JSONArray jsonArray = object.getJSONArray("list");
                                    JSONObject object1 = jsonArray.getJSONObject(1);
                                    qiNiuToken = object1.getString("upload_token");
                                    qn_open_url = object1.getString("open_url");
                                    // The submit checks in onClick walk info_more before this
                                    // request starts, so taskDetailsBean is loaded here.
                                    List<TaskDetailsBean.DataBean.InfoMoreBean> infoMore = taskDetailsBean.getData().getInfo_more();

                                    /**
                                     * 上传七牛数据
                                     */
                                    if (infoMore==null||infoMore.size()<=0){hideLoading();return;}
                                    // Types "2" and "3" put the entry's value when it is not null,
                                    // type "4" puts its value unconditionally, and type "1" with
                                    // is_update "1" gets a generated object key whose public URL
                                    // is stored before the upload call. Entries of any other kind
                                    // are left out of infoJSON.
                                    for (int i=0;i<infoMore.size();i++){
                                        if (infoMore.get(i).getType()!=null&&infoMore.get(i).getType().equals("2")){
                                            if (infoMore.get(i).getUploadFilePath()!=null||!TextUtils.isEmpty(infoMore.get(i).getUploadFilePath())){
                                                infoJSON.put(""+infoMore.get(i).getId(),""+infoMore.get(i).getUploadFilePath());
                                            }
                                        }else if (infoMore.get(i).getType()!=null&&infoMore.get(i).getType().equals("3")){
                                            if (infoMore.get(i).getUploadFilePath()!=null||!TextUtils.isEmpty(infoMore.get(i).getUploadFilePath())){
                                                infoJSON.put(""+infoMore.get(i).getId(),""+infoMore.get(i).getUploadFilePath());
                                            }
                                        }else if (infoMore.get(i).getType()!=null&&infoMore.get(i).getType().equals("4")){
                                            infoJSON.put(""+infoMore.get(i).getId(),""+infoMore.get(i).getUploadFilePath());
                                        }else if (infoMore.get(i).getType()!=null&&infoMore.get(i).getIs_update()!=null&&infoMore.get(i).getIs_update().equals("1")&&infoMore.get(i).getType().equals("1")){
                                            Date date =new Date(System.currentTimeMillis());
                                            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMM");
                                            // Turns the millisecond clock into whole seconds: a
                                            // 13-digit value loses its last three digits, and the
                                            // result of JDKUtils.get8Random is appended after it.
                                            String uid = System.currentTimeMillis()+"";
                                            if (!StringUtils.isEmpty(uid)&&uid.length()>3){
                                                uid = uid.substring(0,uid.length()-3);
                                            }
                                            // Key layout is task/<yyyyMM>/<seconds><random>.png;
                                            // the same key is the upload target and, after
                                            // qn_open_url, the submitted URL.
                                            String imgPath = "task/"+dateFormat.format(date)+"/"+uid+JDKUtils.get8Random()+".png";

                                            String open_url = qn_open_url+imgPath;
                                            infoJSON.put(""+infoMore.get(i).getId(),""+open_url);
                                            /**
                                             * 上传七牛图片
                                             */
                                            JDKUtils.getQINIUUpImg(TaskDetailsActivity.this,infoMore.get(i).getUploadFilePath(),imgPath,qn_open_url,
                                                    infoMore.get(i).getId(), infoJSON,qiNiuToken);
                                        }
                                    }
                                    // Queues what=1 on submitHandler instead of calling it
                                    // directly, so the submission runs in a later main-thread
                                    // message after this callback returns.
                                    Message message = new Message();
                                    message.what = 1;
                                    submitHandler.sendMessage(message);
                                }
                            }else {
                                JDKUtils.showShort(TaskDetailsActivity.this,""+msg);
                                hideLoading();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoading();
                        }
                    }
                });
    }
    /**
     * 七牛上传后提交任务
     */
    Handler submitHandler = new Handler(){
        // Bound through the no-argument constructor to the looper of the thread that created the
        // activity. Handles what=1 only: hides the keyboard if shown, shows loading, signs app_id,
        // remote, id, uid and the serialized infoJSON, then calls taskSubmitData with that same
        // string so sign and payload cover identical text.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                if (KeyboardUtils.isSoftInputVisible(TaskDetailsActivity.this)){
                    KeyboardUtils.hideSoftInput(TaskDetailsActivity.this);
                }
                showLoading();
                HashMap<Object, Object> map = new HashMap<>();
                map.put("app_id", "20000");
                map.put("remote","tasksubmit");
                map.put("id",task_id+"");
                map.put("uid", SPUtils.getInstance().getString("uid")+"");
                map.put("info_more",infoJSON.toString()+"");

                String sign = JDKUtils.jsonToMD5(map);
                taskSubmitData(sign,infoJSON.toString());
            }
        }
    };
    /**
     * 获取用户短连接
     * invitation_code
     */
    public void getShareLinkData(String  url_long){
        // Signs app_id, remote and url_long; map1 adds sign and token, and the request body is
        // map1 as a JSONObject.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("app_id", "20000");
        map.put("remote","shorturl");
        map.put("url_long",url_long);
        String sign = JDKUtils.jsonToMD5(map);
        HashMap map1 = new HashMap<>();
        map1.put("app_id", "20000");
        map1.put("remote","shorturl");
        map1.put("sign",sign+"");
        map1.put("url_long",url_long+"");
        map1.put("token", SPUtils.getInstance().getString("token"));
        HttpParams params = new HttpParams();
        params.put(map1);
        JSONObject object2 = new JSONObject(map1);
        OkGo.<String>post(Config.UserUrl).tag(this)
                .upJson(object2)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String failed = response.body();
                        JDKUtils.showShort(TaskDetailsActivity.this,""+failed);
                    }
                    @Override
                    public void onSuccess(Response<String> response) {
                        String res = response.body();
                        try {
                            int code;
                            JSONObject jsonObject = new JSONObject(res);
                            // Only code 0 updates shareLink and the global Config.DETAIL_LINK;
                            // other codes and parse errors leave both as they were, and no loader
                            // is involved.
                            if (!TextUtils.isEmpty(res)){
                                code = jsonObject.getInt("code");
                                if (code==0){
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    shareLink = object.getString("url_short");
                                    Config.DETAIL_LINK = shareLink;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Unregisters the EventBus subscription taken in initData, after which onGetMessage no longer
     * receives events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Re-reads title, text and id from the intent on every resume, so an id written by
     * onReturnSceneData is kept. The task is fetched only on the first resume; isSourceFlag blocks
     * later ones, including returns from the login screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        title = getIntent().getStringExtra("title");
        text = getIntent().getStringExtra("text");
        task_id = getIntent().getStringExtra("id");
        if (!isSourceFlag){
            showLoading();
            getTaskInfoData(task_id);
            isSourceFlag = true;
        }
    }
    /**
     * Delivered on the main thread. "1" re-enables reward_ly after the login detour.
     * "WX_CALL_BACK" waits 1500 ms, then shows a confirm dialog that touching outside cannot
     * dismiss; confirming shares Config.WX_SHARE_CONTENT as plain text through the ShareSDK Wechat
     * platform.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap event) {
        if (event.message.equals("1")){
            reward_ly.setEnabled(true);
        }else if (event.message.equals("WX_CALL_BACK")){
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new XPopup.Builder(TaskDetailsActivity.this)
                            .dismissOnTouchOutside(false)
                            .asConfirm("", "发送文案", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // 调用分享
                                    Platform.ShareParams params = new Platform.ShareParams();
                                    params.setText(Config.WX_SHARE_CONTENT);
                                    params.setShareType(Platform.SHARE_TEXT);
                                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                    wechat.share(params);
                                }
                            })
                            .show();
                }
            },1500);
        }
    }
    /**
     * Handles a scene restored by MobLink: each parameter is copied as a string pair and sku
     * becomes task_id, where a missing sku gives the text null. The id is written back into the
     * intent so onResume reads the same value, and isSourceFlag is set so onResume starts no
     * second load; with null params the flag is still set and nothing is loaded.
     */
    @Override
    public void onReturnSceneData(Scene scene) {
        if (scene != null){
            isSourceFlag = true;
            HashMap<Object,Object>params =new HashMap<>();
            if (scene.getParams()!=null){
                for(HashMap.Entry<String,Object> item : scene.getParams().entrySet()){
                    String key = item.getKey();
                    Object value = item.getValue();
                    params.put(""+key,""+value);
                }
                task_id = params.get("sku")+"";
                getIntent().putExtra("id", task_id);
                showLoading();
                getTaskInfoData(task_id);
            }
        }
    }

    /**
     * Forwards permission results to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
    }
    /**
     * Only when some permission was permanently denied does it show a settings dialog with
     * Config.PermissionsStr as rationale; other denials are ignored.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(TaskDetailsActivity.this, perms)) {
            new AppSettingsDialog.Builder(TaskDetailsActivity.this)
                    .setRationale(Config.PermissionsStr)
                    .setTitle("需要权限")
                    .build()
                    .show();
        }
    }
}
