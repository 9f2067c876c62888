/*
 * Shows a centered popup with a search box over a list of tags, filters that list by substring as
 * the user types, and reports the chosen tag with its index in the full list. The caller passes
 * the full list with setData before n() builds the views, and registers a SetOnClick to receive
 * the pick. Filtering runs at most once per 800 ms, with a delayed rerun so the last input is
 * still applied. The inner adapter shares the popup's lists, so filtering swaps or refills them
 * and then notifies it.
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
import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;

import java.util.ArrayList;
import java.util.List;

public class TagSearchAttachPop extends CenterPopupView {
    private RecyclerView recyclerView;
    private CheckTagAdapter checkTagAdapter;
    private EditText edSearch;
    private ImageView cancel_iv;
    private Context context;
    private List<String> tagStrList;  // 确定总的标签集合
    private SetOnClick onClick; // 当前选中tag在整个集合中的postion

    /**
     * Holds the time of the last filter run; it starts at construction, so typing within 800 ms of
     * creating the popup is deferred.
     */
    private long oldTime;
    private long newTime;

    /**
     * Reused for every search: it is cleared and refilled in place, and the adapter is pointed at
     * this same list.
     */
    private List<String> searchTagList;


    public TagSearchAttachPop(@NonNull Context context) {
        super(context);
        oldTime = TimeUtils.getNowMills();
        searchTagList = new ArrayList<>();
        this.context = context;
    }

    @Override
    protected void n() {
        super.n();
        edSearch = findViewById(R.id.ed);
        cancel_iv = findViewById(R.id.cancel_iv);
        recyclerView = findViewById(R.id.recyclerView);

        //设置管理者
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        //设置纵向布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);//设置显示管理者

        checkTagAdapter = new CheckTagAdapter();
        // The adapter receives tagStrList only here and when the query becomes empty, so setData
        // must be called before this runs for the full list to show at first.
        checkTagAdapter.setData(tagStrList);

        recyclerView.setAdapter(checkTagAdapter);

        //点击取消图标
        cancel_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            //800ms内跳过的输入，停下后再过滤一次最后的内容
            private final Runnable lastInput = new Runnable() {
                @Override
                public void run() {
                    // Zeroing oldTime makes the next time difference exceed 800, so the replayed
                    // call below filters instead of rescheduling again.
                    oldTime = 0;
                    afterTextChanged(edSearch.getText());
                }
            };

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank or whitespace-only query restores the full list at once, without
                // throttling.
                if (s.toString().trim().isEmpty()) {
                    checkTagAdapter.setData(tagStrList);
                    checkTagAdapter.notifyDataSetChanged();
                } else {
                    newTime = TimeUtils.getNowMills();
                    long JG = newTime - oldTime;
                    // Example: the last filter ran at 1000 ms, and keystrokes at 1300 and 1500
                    // each repost lastInput. At 2300 it runs, oldTime is 0, and the current text
                    // is filtered.
                    if (JG > 800) {
                        //说明超过800ms
                        //可以具体掉方法了
                        oldTime = newTime;
                        //重新过滤新的数据
                        if (tagStrList != null && tagStrList.size() > 0) {
                            if (searchTagList != null && searchTagList.size() > 0) {
                                searchTagList.clear();
                            }
                            String str = s.toString().trim();
                            for (String tag : tagStrList) {
                                // This is a case-sensitive substring match on the trimmed query,
                                // and results keep the order of the full list.
                                if (tag.contains(str)) {
                                    searchTagList.add(tag);
                                }
                            }
                            checkTagAdapter.setData(searchTagList);
                            checkTagAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Removing first keeps only one pending rerun, so a burst of keystrokes
                        // ends in a single filter 800 ms after the last one.
                        edSearch.removeCallbacks(lastInput);
                        edSearch.postDelayed(lastInput, 800);
                    }
                }
            }
        });
    }

    /**
     * 设置数据,因为数据必须初始化所以
     */
    public void setData(List<String> tagStrList) {
        this.tagStrList = tagStrList;
    }

    /**
     * 点击事件
     */
    public void setOnClick(SetOnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_search_item;
    }

    /**
     * 生成一个新的适配器
     */
    class CheckTagAdapter extends RecyclerView.Adapter<CheckTagAdapter.MyViewHolder> {
        /**
         * Points at either the full list or searchTagList; getItemCount treats null as empty.
         */
        private List<String> tagList;  // 确定总的标签集合

        @Override
        public int getItemCount() {
            return tagList == null ? 0 : tagList.size();
        }

        public void setData(List<String> tagList) {
            this.tagList = tagList;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            //这里把数据展示数据
            holder.content_tv.setText(tagList.get(position));
            //点击选择
            holder.lly.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //这里直接把小弹窗取消
                    dismiss();
                    //确定这个tag在总的tag里面的位置
                    for (int i = 0; i < tagStrList.size(); i++) {
                        if (tagList.get(position) != null && tagStrList.get(i) != null) {
                            if (tagList.get(position).equals(tagStrList.get(i))) {
                                //回调
                                onClick.setOnClick(tagStrList.get(i), i);
                                break;
                            }
                        }
                    }
                }
            });
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //设置一个样式
            View v = LayoutInflater.from(context).inflate(R.layout.check_tag_item, null);
            return new MyViewHolder(v);
        }

        /**
         * 这里不会做标签的选中效果: 因为是跳转
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView content_tv;
            private LinearLayout lly;

            public MyViewHolder(View itemView) {
                super(itemView);
                content_tv = itemView.findViewById(R.id.content_tv);
                lly = itemView.findViewById(R.id.lly);
            }
        }
    }


    /**
     * 点击跳转的接口回调
     * 因为里面是一个弹窗,无法直接退过去,需要设置一个接口回调
     */
    public interface SetOnClick {
        /**
         * Receives the chosen tag text and its index in the list passed to setData.
         */
        void setOnClick(String tagStr, int pos);
    }
}
