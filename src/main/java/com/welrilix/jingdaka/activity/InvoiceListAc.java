/*
 * Shows the signed-in user's invoicing records as a paged list with pull-to-refresh and load-more,
 * fetched by signed JSON POST requests. initView binds the views and back button, and initData
 * then configures the list, wires the refresh and load-more callbacks and requests page 1. The
 * response callback either replaces the list with a page-1 result or appends a later page into the
 * bean already held. After a page-1 success the activity's invoiceListBean and the adapter's
 * myOrderBean are the same object, so appends made here appear once the adapter is notified.
 */
package com.welrilix.jingdaka.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.bean.InvoiceListBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.SpacesItemDecoration;
import com.welrilix.jingdaka.weight.pullLoadMore.MinePullLoadMoreRecyclerView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceListAc extends BaseActivity {

    private ImageView back_iv;
    private TextView top_title_tv;
    private MinePullLoadMoreRecyclerView mRecyclerRefreshLayout;
    private TextView show_error_tv;
    /**
     * One-based page counter sent as the page parameter; refresh resets it to 1 and load-more
     * increments it before requesting.
     */
    private int pageOne = 1;
    /**
     * Null until the first page-1 success; later pages add their items into this bean's list
     * instead of replacing it.
     */
    private InvoiceListBean invoiceListBean;
    private InvoiceListAdapter invoiceListAdapter;

    @Override
    public void initData() {
        // Hidden again in the request's onError, or in the finally block of onSuccess.
        showLoading();
        invoiceListAdapter = new InvoiceListAdapter(this);
        //设置管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Only the top gap is non-zero: 40 pt converted to pixels for the current screen, passed
        // with the other sides in a map keyed by side name.
        int top_space = AdaptScreenUtils.pt2Px(40);
        Map<String, Integer> stringIntegerMap = new HashMap<>();
        stringIntegerMap.put("top_space", top_space);
        stringIntegerMap.put("bottom_space", 0);
        stringIntegerMap.put("left_space", 0);
        stringIntegerMap.put("right_space", 0);

        mRecyclerRefreshLayout.addItemDecoration(new SpacesItemDecoration(1, stringIntegerMap, false));

        //设置刷新时动画的颜色
        mRecyclerRefreshLayout.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.yellow_two));
        mRecyclerRefreshLayout.setFooterViewText("正在加载");
        mRecyclerRefreshLayout.setLinearLayout();
        mRecyclerRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

                // Empties the shared list before refetching so old rows vanish at once; the null
                // check covers a refresh before any page-1 response has arrived.
                if (invoiceListBean != null && invoiceListBean.getData().getList() != null && invoiceListBean.getData().getList().size() > 0) {
                    invoiceListBean.getData().getList().clear();
                    invoiceListAdapter.notifyDataSetChanged();
                }
                // With hasMore false, the footer row is hidden the next time it binds, provided
                // the list is not empty.
                invoiceListAdapter.setHasMore(false);
                pageOne = 1;
                getInvoicingList(pageOne, SPUtils.getInstance().getString("uid"));
            }

            @Override
            public void onLoadMore() {
                // The counter moves before the request, so the request below asks for the next
                // page.
                pageOne++;
                // 开始动画
                mRecyclerRefreshLayout.startLoadImg();
                getInvoicingList(pageOne, SPUtils.getInstance().getString("uid"));
            }
        });

        // First load: pageOne is still 1 here, so the response takes the replace path.
        getInvoicingList(pageOne, SPUtils.getInstance().getString("uid"));

    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        top_title_tv = findViewById(R.id.top_title_tv);
        top_title_tv.setText("开票列表");
        mRecyclerRefreshLayout = findViewById(R.id.recyclerView);
        show_error_tv = findViewById(R.id.show_error_tv);


        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayout() {
        // The inflated layout must contain every id looked up in initView, including recyclerView
        // and show_error_tv.
        return R.layout.ac_order_optima_detail;
    }


    /**
     * Requests one page of 10 records for the stored token. The uid argument is not placed in
     * either map.
     */
    private void getInvoicingList(int page, String uid) {
        // Holds the values the sign is computed from: app_id, remote, page and size, without the
        // token.
        Map<Object, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("app_id", "20000");
        stringStringMap.put("remote", "invoicingList");
        stringStringMap.put("page", page);
        stringStringMap.put("size", 10);


        Map<String, Object> fixedInviteMap = new HashMap<>();
        fixedInviteMap.put("app_id", "20000");
        // The sign is derived from the same four values sent below, so changing page, size or
        // remote in one map and not the other makes the sent values differ from the signed ones.
        fixedInviteMap.put("sign", JDKUtils.jsonToMD5(stringStringMap));
        fixedInviteMap.put("remote", "invoicingList");
        fixedInviteMap.put("page", page);
        fixedInviteMap.put("size", 10);
        fixedInviteMap.put("token", SPUtils.getInstance().getString("token"));


        JSONObject jsonObject = new JSONObject(fixedInviteMap);
        // Tagging with the activity lets OkGo cancel the request by that tag.
        PostRequest<String> stringPostRequest = (PostRequest) OkGo.post(Config.UserUrl).tag(this);
        stringPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Ends the refresh or load-more animation and hides the loading view, so a failed
                // request does not leave the list spinning.
                mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                ILog.e("invoicingList:" + body);
                JSONObject jsonObject = null;
                try {
                    // An empty body only shows the generic error text; the finally block still
                    // resets the UI.
                    if (!StringUtils.isEmpty(body)) {
                        jsonObject = new JSONObject(body);
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        if (code != 0) {
                            // For later pages a non-zero code is treated as the end of the data:
                            // setHasMore(true) makes the footer visible and a toast is shown.
                            if (page > 1) {
                                if (invoiceListBean.getData().getList().size() > 0) {
                                    invoiceListAdapter.setHasMore(true);
                                    invoiceListAdapter.notifyDataSetChanged();
                                }
                                JDKUtils.showShort(InvoiceListAc.this, "暂无更多数据");
                            } else {
                                // For page 1 the message is shown, the list is swapped for the
                                // error text, and the code goes to JDKUtils.startLogin with an
                                // empty string.
                                JDKUtils.showShort(InvoiceListAc.this, msg);
                                mRecyclerRefreshLayout.setVisibility(View.GONE);
                                show_error_tv.setVisibility(View.VISIBLE);
                                JDKUtils.startLogin(code, "", InvoiceListAc.this);
                            }
                        } else {
                            if (code == 0) {
                                // The whole body is parsed, reading records from data.list.
                                InvoiceListBean invoiceListBeana = GsonUtils.fromJson(body, InvoiceListBean.class);
                                if (page > 1) {
                                    // Appends into the bean the adapter already shows. Example: 10
                                    // rows loaded and page 2 returns 10 more, so the list holds 20
                                    // and getItemCount returns 21.
                                    if (invoiceListBeana.getData().getList() != null && invoiceListBeana.getData().getList().size() > 0) {
                                        for (int i = 0; i < invoiceListBeana.getData().getList().size(); i++) {
                                            invoiceListBean.getData().getList().add(invoiceListBeana.getData().getList().get(i));
                                        }
                                        invoiceListAdapter.notifyDataSetChanged();
                                    } else {
                                        // An empty later page means no more data, handled the same
                                        // way as a non-zero code.
                                        if (invoiceListBean.getData().getList().size() > 0) {
                                            invoiceListAdapter.setHasMore(true);
                                            invoiceListAdapter.notifyDataSetChanged();
                                        }
                                        JDKUtils.showShort(InvoiceListAc.this, "暂无更多数据");
                                    }
                                } else {
                                    // Page 1 replaces the bean. The adapter gets the new reference
                                    // and is attached again, so it never counts rows before
                                    // setData has run.
                                    invoiceListBean = invoiceListBeana;
                                    if (invoiceListBean.getData().getList() == null || invoiceListBean.getData().getList().size() == 0) {
                                        mRecyclerRefreshLayout.setVisibility(View.GONE);
                                        show_error_tv.setVisibility(View.VISIBLE);
                                    } else {
                                        show_error_tv.setVisibility(View.GONE);
                                        mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
                                    }
                                    invoiceListAdapter.setData(invoiceListBean);
                                    mRecyclerRefreshLayout.setAdapter(invoiceListAdapter);
                                    invoiceListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        JDKUtils.showShort(InvoiceListAc.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    mRecyclerRefreshLayout.setPullLoadMoreCompleted();
                    hideLoading();
                }

            }
        });
    }


    /**
     * Shows one row per record plus one trailing footer row, whose visibility depends on hasMore.
     */
    class InvoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView projectName, startTime, endTime,
                    projectTotalMoney, billMoney, customerName;
            LinearLayout invoiceLayout;

            public MyViewHolder(View itemView) {
                super(itemView);
                projectName = itemView.findViewById(R.id.project_name_tv);
                startTime = itemView.findViewById(R.id.start_time_tv);
                endTime = itemView.findViewById(R.id.end_time_tv);
                projectTotalMoney = itemView.findViewById(R.id.project_total_money_tv);
                billMoney = itemView.findViewById(R.id.bill_money_tv);
                customerName = itemView.findViewById(R.id.customer_name_tv);
                invoiceLayout = itemView.findViewById(R.id.invoice_lly);

            }
        }

        class FootHolder extends RecyclerView.ViewHolder {

            private RelativeLayout foot_rly;

            public FootHolder(View itemView) {
                super(itemView);
                foot_rly = itemView.findViewById(R.id.foot_rly);
            }
        }

        private InvoiceListBean myOrderBean;
        /**
         * View type codes returned by getItemViewType and used by onCreateViewHolder to pick a
         * layout.
         */
        private int normalType = 0;
        private int footType = 1;
        private Context context;

        /**
         * True makes the footer visible when bound; false hides it. Either way it only applies
         * while the list has items.
         */
        private boolean hasMore = false;

        public InvoiceListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer is always the last position. Example: 3 records give 4 rows, and position
            // 3 is the footer.
            if (position == getItemCount() - 1) {
                return footType;
            }
            return normalType;
        }

        @Override
        public int getItemCount() {
            // A null list yields no rows at all, not even the footer. myOrderBean must already be
            // set when this runs.
            if (myOrderBean.getData().getList() == null) {
                return 0;
            }
            // 最后一项为底部加载视图
            return myOrderBean.getData().getList().size() + 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.projectName.setText(myOrderBean.getData().getList().get(position).getProject_name());
                // The start time is in seconds; appending "000" to its text turns it into
                // milliseconds. For example 1600000000 becomes 1600000000000 before it is
                // formatted as year-month-day.
                myViewHolder.startTime.setText("开始：" + TimeUtils.millis2String(Long.valueOf(myOrderBean.getData().getList().get(position).getProject_start_time() + "000"), simpleDateFormat));
                myViewHolder.endTime.setText("结束：" + TimeUtils.millis2String(Long.valueOf(myOrderBean.getData().getList().get(position).getProject_end_time() + "000"), simpleDateFormat));
                // Amounts are divided by 100.0 before DoubleUtil.DFtwo formats them. For example
                // 12345 becomes 123.45.
                myViewHolder.projectTotalMoney.setText("项目总额：" + DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(myOrderBean.getData().getList().get(position).getProject_total_money()), 100.0)));
                myViewHolder.billMoney.setText("开票总额：" + DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(myOrderBean.getData().getList().get(position).getBill_money()), 100.0)));
                // The customer name comes from a nested object on each record.
                myViewHolder.customerName.setText("隶属客户：" + myOrderBean.getData().getList().get(position).getCustomer().getName());
                // Opens the detail screen, passing the record id as the "id" extra.
                myViewHolder.invoiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InvoiceListAc.this, InvoiceDetailAc.class);
                        intent.putExtra("id", myOrderBean.getData().getList().get(position).getId());
                        startActivity(intent);
                    }
                });
            } else {
                // The footer's visibility changes only when the list is non-empty. With an empty
                // list it keeps whatever state the inflated or recycled view already had.
                FootHolder myViewHolder = (FootHolder) holder;
                if (hasMore) {
                    if (myOrderBean.getData().getList().size() > 0) {
                        myViewHolder.foot_rly.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (myOrderBean.getData().getList().size() > 0) {
                        myViewHolder.foot_rly.setVisibility(View.GONE);
                    }
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // normalType inflates a record row; every other type inflates the footer layout.
            if (viewType == normalType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_invoice_list,
                        parent, false);
                viewHolder = new MyViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.recycview_foot_view,
                        parent, false);
                viewHolder = new FootHolder(view);
            }
            return viewHolder;
        }

        /**
         * Stores the reference, not a copy, so items the activity appends to this bean show up
         * after notifyDataSetChanged.
         */
        public void setData(InvoiceListBean myOrderBean) {
            this.myOrderBean = myOrderBean;
        }


        /**
         * Does not refresh the view by itself; callers follow it with notifyDataSetChanged, or
         * rely on the next bind.
         */
        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }
    }


}
