/*
 * A popup with a search box and two vertical tag lists: recyclerView shows every tag in
 * allTagBean, and recyclerView2 shows only the tags whose names contain the typed text. Both lists
 * work on the same DataBean objects, so a tag selected in one list is shown as selected in the
 * other. Each edit switches which list is visible and refilters at most once per 800 ms, and a
 * delayed rerun catches the last input. Callers supply data through setWebCompanyTagData and a
 * listener through setOnClick, and each tap toggles a tag and reports its name and index in the
 * full list.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.WebCompanyTagBean;

import java.util.ArrayList;

public class SearchCenterPop extends CenterPopupView {

    private RecyclerView recyclerView, recyclerView2;
    private LinearLayout lly;
    private CheckTagAdapter checkTagAdapter;
    private CheckTagAdapter2 checkTagAdapter2;
    private WebCompanyTagBean allTagBean;
    /**
     * Backs recyclerView2. It holds the same element references taken from allTagBean's data, not
     * copies, and it is refilled in place on each search.
     */
    private ArrayList<WebCompanyTagBean.DataBean> shaiXuanAllTagList;
    private SetOnClick onClick;
    private Context context;
    private EditText edSearch;
    private ImageView cancel_iv;
    /**
     * Time of the last filter pass. It starts at construction time, so text typed within 800 ms of
     * creating the popup goes through the delayed path first.
     */
    private long oldTime = TimeUtils.getNowMills();
    private long newTime;

    public SearchCenterPop(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    /**
     * Looks up the views, gives each list a vertical LinearLayoutManager and its own adapter, and
     * installs the close button and the search watcher.
     */
    @Override
    protected void n() {
        super.n();
        cancel_iv = findViewById(R.id.cancel_iv);
        edSearch = findViewById(R.id.ed);
        lly = findViewById(R.id.lly);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView2 = findViewById(R.id.recyclerView2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        checkTagAdapter = new CheckTagAdapter();
        recyclerView.setAdapter(checkTagAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(layoutManager2);
        checkTagAdapter2 = new CheckTagAdapter2();
        recyclerView2.setAdapter(checkTagAdapter2);

        cancel_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            //800ms内跳过的输入，停下后再过滤一次最后的内容
            private final Runnable lastInput = new Runnable() {
                @Override
                public void run() {
                    // Setting oldTime to zero makes the > 800 check pass, so the rerun filters the
                    // current text instead of scheduling itself again.
                    oldTime = 0;
                    afterTextChanged(edSearch.getText());
                }
            };

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged, so the filtered list is shown on
                // every edit, and afterTextChanged switches back when the text is blank.
                recyclerView.setVisibility(View.GONE);
                recyclerView2.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that is only whitespace counts as empty. The full list is shown and
                // refreshed so it picks up selections made in the filtered list.
                if (editable.toString().trim().isEmpty()) {
                    //空 显示原标签列表
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.GONE);
                    checkTagAdapter.notifyDataSetChanged();

                } else {
                    //不为空 拿这个内容去全部标签列表筛选下
                    newTime = TimeUtils.getNowMills();
                    // Throttle. For example, with a filter at t=1000 an edit at t=1300 gives 300,
                    // which is not > 800, so it is deferred; an edit at t=1900 gives 900 and
                    // filters at once.
                    if (newTime - oldTime > 800) {
                        oldTime = newTime;
                        // With no data, the filtered list and recyclerView2 are left as they were.
                        if ((allTagBean != null) && (allTagBean.getData().size() > 0)) {
                            if (shaiXuanAllTagList == null) {
                                shaiXuanAllTagList = new ArrayList<>();
                            }

                            if ((shaiXuanAllTagList != null) && (shaiXuanAllTagList.size() > 0)) {
                                shaiXuanAllTagList.clear();
                            }
                            String shaiXuanB = editable.toString().trim();
                            for (int i = 0; i < allTagBean.getData().size(); i++) {
                                // A case-sensitive substring match on the trimmed text: "ab"
                                // matches "tab" and "abc" but not "AB".
                                if (allTagBean.getData().get(i).getTag_name().contains(shaiXuanB)) {
                                    shaiXuanAllTagList.add(allTagBean.getData().get(i));
                                }
                            }
                            //添加完毕后刷新

                            checkTagAdapter2.notifyDataSetChanged();
                        }
                    } else {
                        // Removing the callback first keeps at most one pending rerun, so the
                        // filter runs 800 ms after the last skipped edit.
                        edSearch.removeCallbacks(lastInput);
                        edSearch.postDelayed(lastInput, 800);
                    }
                }
            }
        });
    }

    /**
     * Must be set before any tag is tapped, because both click handlers call onClick directly.
     */
    public void setOnClick(SetOnClick onClick) {
        this.onClick = onClick;
    }


    /**
     * Stores the bean and appends every tag to the filtered list, so recyclerView2 lists all tags
     * until the first search. A second call appends them again after the existing entries. The
     * bean and its data must be non-null.
     */
    public void setWebCompanyTagData(WebCompanyTagBean bean) {
        this.allTagBean = bean;
        // 复制全部标签数据
        if (shaiXuanAllTagList == null) {
            shaiXuanAllTagList = new ArrayList<>();
        }
        for (int i = 0; i < bean.getData().size(); i++) {
            shaiXuanAllTagList.add(bean.getData().get(i));
        }
    }

    /**
     * The popup's layout must contain cancel_iv, ed, lly, recyclerView and recyclerView2, which
     * n() looks up.
     */
    @Override
    protected int getImplLayoutId() {
        //返回自定义弹窗的布局
        return R.layout.pop_search_item;
    }


    /**
     * Adapter over the full tag list. The row position equals the index in allTagBean's data.
     */
    class CheckTagAdapter extends RecyclerView.Adapter<CheckTagAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView content_tv;
            private LinearLayout lly;

            public MyViewHolder(View view) {
                super(view);
                content_tv = view.findViewById(R.id.content_tv);
                lly = view.findViewById(R.id.lly);
            }
        }

        @Override
        @NonNull
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.check_tag_item, null);
            return new MyViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Shows nothing until setWebCompanyTagData has been called.
            return allTagBean == null ? 0 : allTagBean.getData().size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.content_tv.setText(allTagBean.getData().get(position).getTag_name());
            // The colour comes from the bean's isSelect flag, because recycled rows carry the
            // previous tag's colour.
            if (allTagBean.getData().get(position).getIsSelect()) {
                //已选择
                holder.content_tv.setTextColor(context.getResources().getColor(R.color.yellow_one));
            } else {
                //未选择
                holder.content_tv.setTextColor(context.getResources().getColor(R.color.black_two));
            }

            holder.lly.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reads the selection state from the text colour rather than the
                    // flag. The two stay in step because both binding and clicking set them
                    // together.
                    if (holder.content_tv.getCurrentTextColor() == context.getResources().getColor(R.color.yellow_one)) {
                        //当前标签是已选的
                        holder.content_tv.setTextColor(context.getResources().getColor(R.color.black_two));
                        allTagBean.getData().get(position).setIsSelect(false);

                    } else {
                        //当前标签是未选的
                        allTagBean.getData().get(position).setIsSelect(true);
                        holder.content_tv.setTextColor(context.getResources().getColor(R.color.yellow_one));

                    }
                    // Reports the tag after toggling it, so the listener sees the new state in the
                    // bean.
                    onClick.setOnClick(allTagBean.getData().get(position).getTag_name(), position);


                }
            });
        }
    }

    /**
     * Adapter over the filtered list. It looks up each row's tag in the full list by tag_id,
     * because selection state and reported indices refer to the full list.
     */
    class CheckTagAdapter2 extends RecyclerView.Adapter<CheckTagAdapter2.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView content_tv;
            private LinearLayout lly;

            public MyViewHolder(View view) {
                super(view);
                content_tv = view.findViewById(R.id.content_tv);
                lly = view.findViewById(R.id.lly);
            }
        }

        @Override
        @NonNull
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.check_tag_item, null);
            return new MyViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return shaiXuanAllTagList == null ? 0 : shaiXuanAllTagList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.content_tv.setText(shaiXuanAllTagList.get(position).getTag_name());

            //按标签id找到全部标签中的对应项，按其选中状态设置颜色
            for (int i = 0; i < allTagBean.getData().size(); i++) {
                // A linear scan where the first matching id wins. If no id matches, the row keeps
                // whatever colour the recycled view had.
                if (shaiXuanAllTagList.get(position).getTag_id() == allTagBean.getData().get(i).getTag_id()) {
                    if (allTagBean.getData().get(i).getIsSelect()) {
                        //已选择
                        holder.content_tv.setTextColor(context.getResources().getColor(R.color.yellow_one));
                    } else {
                        //未选择
                        holder.content_tv.setTextColor(context.getResources().getColor(R.color.black_two));
                    }
                    break;
                }
            }

            holder.lly.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {//点击切换对应标签的选中状态
                    for (int i = 0; i < allTagBean.getData().size(); i++) {
                        // This repeats the id lookup at click time, so the flag changed is the one
                        // in allTagBean that the full list reads.
                        if (shaiXuanAllTagList.get(position).getTag_id() == allTagBean.getData().get(i).getTag_id()) {
                            if (holder.content_tv.getCurrentTextColor() == context.getResources().getColor(R.color.yellow_one)) {
                                //当前标签是已选的
                                holder.content_tv.setTextColor(context.getResources().getColor(R.color.black_two));
                                allTagBean.getData().get(i).setIsSelect(false);

                            } else {
                                //当前标签是未选的
                                allTagBean.getData().get(i).setIsSelect(true);
                                holder.content_tv.setTextColor(context.getResources().getColor(R.color.yellow_one));

                            }
                            // Passes i, the index in the full list, not the filtered position. For
                            // example, with tags [x, y, z] and a filter showing only z, tapping it
                            // reports 2, which matches what the full list would report.
                            onClick.setOnClick(allTagBean.getData().get(i).getTag_name(), i);
                            return;
                        }
                    }
                }
            });
        }
    }


    /**
     * Called after each tap with the toggled tag's name and its index in the full tag list.
     */
    public interface SetOnClick {
        void setOnClick(String tagName, int pos);
    }

}
