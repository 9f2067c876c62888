/*
 * Shows a server-paged list of fund records in a pull-to-refresh list, and turns a chosen record
 * into an invitation image to share. onLazyLoad builds the adapter and list listeners, then
 * requests page 1. Pulling up raises pageOne and appends the next page, pulling down clears the
 * list and reloads page 1, and a failed load-more steps pageOne back. Tapping an item's invite
 * action requests a QR code URL, loads it as a bitmap with Glide, draws it into an offscreen
 * layout, saves that image to the gallery and shares it. Both requests read listBean, and
 * getJsonData uses adapter, which exists only after onLazyLoad has run.
 */
package com.welrilix.jingdaka.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.MineWagesChildAdapter;
import com.welrilix.jingdaka.base.MyLazyBaseFragment;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.WebFundListBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.utils.MobShare;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MineWagesChildFrg extends MyLazyBaseFragment {
    private TextView show_error_tv;

    /**
     * Static, so every instance shares one value; onLazyLoad and setState overwrite it for all of
     * them.
     */
    private static String state = "0";
    private static String task_name = "";
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    /**
     * The last page requested: it starts at 1, rises on load-more, returns to 1 on refresh and
     * drops back by one when a load-more fails.
     */
    private int pageOne = 1;
    private MineWagesChildAdapter adapter;
    /**
     * Holds the page-1 response; items from later pages are appended into its list, which is the
     * list given to the adapter on page 1.
     */
    private WebFundListBean listBean;
    /**
     * The last rendered share image, kept so onDestroy can recycle it.
     */
    Bitmap shareBitmap = null;

    /**
     * 分页获取列表
     */
    private void getJsonData(final int page, final int size) {

        // The sign is computed with jsonToMD5 over app_id, remote, page and size only; the token
        // goes into the request body but is not part of the signed map.
        HashMap<Object, Object> objectObjectHashMap2 = new HashMap<>();
        objectObjectHashMap2.put("app_id", "20000");
        objectObjectHashMap2.put("remote", "webFundsList");
        objectObjectHashMap2.put("page", "" + page);
        objectObjectHashMap2.put("size", "" + size);

        HashMap<Object, Object> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("app_id", "20000");
        objectObjectHashMap.put("remote", "webFundsList");
        objectObjectHashMap.put("sign", JDKUtils.jsonToMD5(objectObjectHashMap2));
        objectObjectHashMap.put("page", "" + page);
        objectObjectHashMap.put("size", "" + size);
        objectObjectHashMap.put("token", SPUtils.getInstance().getString("token"));
        JSONObject jsonObject = new JSONObject(objectObjectHashMap);

        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                ILog.e("webFundsList：" + body);
                try {
                    JSONObject jsonObject1 = new JSONObject(body);
                    int code = jsonObject1.getInt("code");
                    String msg = jsonObject1.getString("msg");
                    // A code of 0 is success: a page above 1 appends to the current list, while
                    // page 1 replaces it.
                    if (code == 0) {
                        WebFundListBean webFundListBean = GsonUtils.fromJson(body, WebFundListBean.class);
                        if (page > 1) {
                            // If a later page has no list, the "no more data" toast shows only
                            // when nothing is loaded yet.
                            if (webFundListBean.getData().getList() != null) {
                                for (int a = 0; a < webFundListBean.getData().getList().size(); a++) {
                                    listBean.getData().getList().add(webFundListBean.getData().getList().get(a));
                                }
                                ((SimpleItemAnimator) mRecyclerRefreshLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
                                // Change animations are turned off first so that refreshing every
                                // row does not flash the rows already shown; for example, after 20
                                // items plus 20 more this refreshes positions 0 to 39.
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            } else {
                                if (listBean.getData().getList() == null || listBean.getData().getList().size() == 0)
                                    JDKUtils.showShort(getContext(), "暂无更多数据");
                            }
                        } else {
                            // Page 1 replaces listBean entirely, hides the error text and attaches
                            // the adapter again.
                            listBean = webFundListBean;
                            show_error_tv.setVisibility(View.GONE);
                            mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                            adapter.setData(listBean.getData().getList());
                            mRecyclerRefreshLayout.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // For any non-zero code, the adapter's has-more flag is set only when the
                        // code is -1 and rows are already loaded. The message, the login check on
                        // the code and the error text follow in every case.
                        if (listBean != null && listBean.getData() != null && listBean.getData().getList().size() > 0) {
                            if (code == -1) {
                                adapter.setHasMore(true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        JDKUtils.showShort(getContext(), msg);
                        JDKUtils.startLogin(code, "", getActivity());
                        show_error_tv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    show_error_tv.setVisibility(View.VISIBLE);
                } finally {
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    hideLoading();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Undoes the increment from onLoadMore so the next pull asks for the same page
                // again; for example, pageOne goes from 2 to 3 on the pull and back to 2 on the
                // failure.
                if (page > 1) {
                    pageOne--;
                }
                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                hideLoading();
            }
        });
    }

    /**
     * Fills an offscreen share layout with the QR bitmap, the title and the creator text, renders
     * it to a bitmap, inserts it into the gallery and then shares it with the fixed title text.
     */
    private void makeSharePic(Bitmap qrBitmap, String title, String name) {
        String pathimage = Config.filePath + File.separator + "jingdaka" + File.separator + "image";
        File file = new File(pathimage);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The view is inflated without a parent, so it is never attached to the screen;
        // getViewBitmapTWo draws it on its own.
        View pop_view = LayoutInflater.from(getActivity()).inflate(R.layout.wages_pop_share, null, false);
        ScrollView srll = pop_view.findViewById(R.id.srll);
        ImageView erweima_img = pop_view.findViewById(R.id.erweima_img);
        TextView title_tv = pop_view.findViewById(R.id.title_tv);
        TextView context_tv = pop_view.findViewById(R.id.context_tv);
        erweima_img.setImageBitmap(qrBitmap);
        title_tv.setText(title);
        context_tv.setText(name);
        shareBitmap = JDKUtils.getViewBitmapTWo(pop_view);
        // 保存到系统相册并通知媒体库更新
        String url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), shareBitmap, System.currentTimeMillis() + "", null);
        // insertImage returns null when the insert fails, so the media update runs only on
        // success.
        if (url != null) {
            File file2 = new File(JDKUtils.getRealPathFromURI(Uri.parse(url), getActivity()));
            JDKUtils.updatePhotoMedia(file2, getActivity());
        }
        // Sharing depends only on the rendered bitmap, not on whether saving to the gallery
        // worked.
        if (shareBitmap != null) {
            MobShare.shareWX(getActivity(), shareBitmap, "", "京大咖", "京大咖");
        }

    }

    /**
     * Puts the state string into the arguments, where onLazyLoad reads it back.
     */
    public static final MineWagesChildFrg newInstance(String str) {
        childFg = new MineWagesChildFrg();
        Bundle bundle = new Bundle();
        bundle.putString("state", str);
        childFg.setArguments(bundle);
        return childFg;
    }

    /**
     * Holds the instance most recently created by newInstance.
     */
    private static MineWagesChildFrg childFg;

    /**
     * webFundsSize is the clicked row's position in listBean's list, and id is sent as task_id. As
     * in getJsonData, the token is not included in the signed map.
     */
    private void webFundsInviteQrCode(final int webFundsSize, int id) {


        HashMap<Object, Object> objectObjectHashMap2 = new HashMap<>();
        objectObjectHashMap2.put("app_id", "20000");
        objectObjectHashMap2.put("remote", "webFundsInviteQrCode");
        objectObjectHashMap2.put("task_id", id);

        HashMap<Object, Object> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("app_id", "20000");
        objectObjectHashMap.put("remote", "webFundsInviteQrCode");
        objectObjectHashMap.put("sign", JDKUtils.jsonToMD5(objectObjectHashMap2));
        objectObjectHashMap.put("token", SPUtils.getInstance().getString("token"));
        objectObjectHashMap.put("task_id", id);
        JSONObject jsonObject = new JSONObject(objectObjectHashMap);

        PostRequest<String> stringPostRequest = OkGo.<String>post(Config.UserUrl).tag(this).upJson(jsonObject);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                ILog.e("webFundsInviteQrCode：" + body);
                try {
                    JSONObject jsonObject1 = new JSONObject(body);
                    int code = jsonObject1.getInt("code");
                    String msg = jsonObject1.getString("msg");
                    if (code == 0) {
                        JSONObject json = jsonObject1.getJSONObject("data");

                        // Glide loads the QR URL asynchronously, so hideLoading in the finally
                        // block runs as soon as the load starts, not when the image is ready.
                        Glide.with(getActivity()).asBitmap().load(json.getString("wx_qr_url")).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (json.has("wx_qr_url")) {
                                    AppUserInfoBean AppUserInfoBean = GsonUtils.fromJson(SPUtils.getInstance().getString("AppUserInfo"), AppUserInfoBean.class);
                                    // The creator text uses the nickname from the AppUserInfo JSON
                                    // stored in SPUtils, and the title is the task name of the row
                                    // at webFundsSize.
                                    makeSharePic(resource,listBean.getData().getList().get(webFundsSize).getTask_name(),"创建人："+AppUserInfoBean.getData().getNickname());
                                }
                            }
                        });
                    } else {
                        JDKUtils.showShort(getContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    hideLoading();
                }
            }

            // A network failure only hides loading and shows the generic error text; no share
            // image is made.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoading();
                JDKUtils.showShort(getContext(), Config.ErrorText);
            }
        });
    }


    @Override
    public int setLayout() {
        return R.layout.fg_mine_wages_child;
    }

    /**
     * Tapping the error text retries from page 1 with the loading view shown.
     */
    @Override
    public void initView(View view) {
        this.mRecyclerRefreshLayout = view.findViewById(R.id.recyclerView);
        show_error_tv = view.findViewById(R.id.show_error_tv);

        show_error_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                pageOne = 1;
                getJsonData(pageOne, 20);
            }
        });
    }

    /**
     * Recycles the share bitmap and empties the loaded list when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        if (listBean != null && listBean.getData() != null && listBean.getData().getList() != null) {
            listBean.getData().getList().clear();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The state argument is copied into the shared static field and passed to the adapter,
        // which keeps the value it was built with.
        state = getArguments().getString("state");
        adapter = new MineWagesChildAdapter(getContext(), getActivity(), state);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        //设置为垂直布局，这也是默认的
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //添加自定义分割线
        int top_space = AdaptScreenUtils.pt2Px(20);
        HashMap<String, Integer> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("top_space", top_space);
        stringObjectHashMap.put("bottom_space", 0);
        stringObjectHashMap.put("left_space", 0);
        stringObjectHashMap.put("right_space", 0);
        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(1, stringObjectHashMap, false));

        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onLoadMore() {
                mRecyclerRefreshLayout.startLoadImg();
                // The page number is raised before the request; onError lowers it again if the
                // request fails.
                pageOne++;
                getJsonData(pageOne, 20);
            }

            @Override
            public void onRefresh() {
                // The old rows are cleared and the adapter notified, so they disappear while page
                // 1 loads.
                if (listBean != null && listBean.getData().getList().size() > 0) {
                    listBean.getData().getList().clear();
                    adapter.notifyDataSetChanged();
                }
                pageOne = 1;
                getJsonData(pageOne, 20);
            }
        });
        showLoading();
        // The first load, with the loading view shown; it runs after the adapter and listeners are
        // ready.
        getJsonData(pageOne, 20);
        adapter.setInvitationOnClick(new MineWagesChildAdapter.InvitationOnClick() {
            @Override
            public void setInvitationOnClick(int id1, int id2) {
                showLoading();
                // id1 is the row position and id2 the task id, in the order webFundsInviteQrCode
                // expects.
                webFundsInviteQrCode(id1, id2);
            }
        });
    }


    /**
     * Reloads page 1 with the loading view shown but does not clear the list first; the page-1
     * response then replaces listBean.
     */
    public void setRefresh() {
        pageOne = 1;
        showLoading();
        getJsonData(pageOne, 20);
    }

    /**
     * Writes the shared static field; an adapter that already exists keeps the state it was
     * created with.
     */
    public void setState(String state) {
        MineWagesChildFrg.state = state;
    }
}
