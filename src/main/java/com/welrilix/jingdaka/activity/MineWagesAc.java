/*
 * Shows a two-level menu of salary, invoice and customer actions in a RecyclerView and opens the
 * matching screen when an entry is clicked. addDatas fills mData, initData hands it to
 * MineWagesAdapter, a TreeRecyclerViewAdapter subclass that inflates and binds each row, and
 * mOnTreeNodeClickListener routes clicks by node name. Every click needs a stored AppUserInfo;
 * otherwise the login screen is started.
 */
package com.welrilix.jingdaka.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.adapter.TreeRecyclerViewAdapter;
import com.welrilix.jingdaka.adapter.model.CountryModel;
import com.welrilix.jingdaka.adapter.tree.Node;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.ArrayList;
import java.util.List;

public class MineWagesAc extends BaseActivity {

    /**
     * Filled once by addDatas during initData and handed to the adapter.
     */
    private List<CountryModel> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;

    private ImageView back_iv;
    private TextView top_title_tv;


    @Override
    public int getLayout() {
        return R.layout.ac_wages;
    }

    /**
     * Top entries use ids 1 to 3 with 0 as the second argument; each child's second argument
     * repeats a top entry's id, e.g. 创建工资 with 1 pairs with 工资管理. The names must match the strings
     * compared in mOnTreeNodeClickListener exactly, or a click opens nothing.
     */
    private void addDatas() {
        mData.add(new CountryModel(1, 0, "工资管理"));

        mData.add(new CountryModel(2, 0, "发票管理"));

        mData.add(new CountryModel(3, 0, "客户管理"));


        mData.add(new CountryModel(4, 1, "创建工资"));
        mData.add(new CountryModel(5, 1, "工资列表"));

        mData.add(new CountryModel(6, 2, "发票申请"));
        mData.add(new CountryModel(7, 2, "发票列表"));


        mData.add(new CountryModel(8, 3, "新建企业"));
        mData.add(new CountryModel(9, 3, "新建客户"));
        mData.add(new CountryModel(10, 3, "客户列表"));


    }

    @Override
    public void initData() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.getItemAnimator().setChangeDuration(300);
        mRecyclerView.getItemAnimator().setMoveDuration(300);
        // Data must be in place before the adapter is built, since the adapter receives mData and
        // its size at construction.
        addDatas();


        try {
            // mData.size(), 10 here, is passed as defaultExpandLevel. The constructor may throw
            // IllegalAccessException, which is only printed, leaving the RecyclerView without an
            // adapter.
            final MineWagesAdapter<CountryModel> mAdapter = new MineWagesAdapter<>(mRecyclerView, this, mData, mData.size());
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnTreeNodeClickListener(mOnTreeNodeClickListener);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


    }


    /**
     * Dispatches on the node name; a name with no branch, such as a top-level entry, starts no
     * activity.
     */
    private TreeRecyclerViewAdapter.OnTreeNodeClickListener mOnTreeNodeClickListener = new TreeRecyclerViewAdapter.OnTreeNodeClickListener() {
        @Override
        public void onClick(Node node, int position) {

            // Sign-in is checked on every click, before the name is read.
            if (StringUtils.isEmpty(SPUtils.getInstance().getString("AppUserInfo"))) {
                JDKUtils.startLogin(-99, "main", MineWagesAc.this);
                return;
            }

            String name = node.getName();
            if (name.equals("创建工资")) {
                startActivity(new Intent(MineWagesAc.this, CreateWagesAc.class));
            } else if (name.equals("工资列表")) {
                startActivity(new Intent(MineWagesAc.this, WagesNumsAc.class));
            } else if (name.equals("发票申请")) {
                startActivity(new Intent(MineWagesAc.this, MakeInvoiceAc.class));
            } else if (name.equals("发票列表")) {
                startActivity(new Intent(MineWagesAc.this, InvoiceListAc.class));
            }else if (name.equals("新建企业")) {
                startActivity(new Intent(MineWagesAc.this, AddEnterpriseAc.class));

            } else if (name.equals("新建客户")) {
                startActivity(new Intent(MineWagesAc.this, AddContactsAc.class));

            } else if (name.equals("客户列表")) {


            }


        }
    };

    @Override
    public void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        top_title_tv.setText("项目管理");
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only row creation and binding are defined here; the constructor passes its arguments
     * straight to TreeRecyclerViewAdapter.
     */
    class MineWagesAdapter<T> extends TreeRecyclerViewAdapter<T> {

        public MineWagesAdapter(RecyclerView mTree, Context context, List<T> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
            super(mTree, context, datas, defaultExpandLevel);
        }

        @Override
        public void getBindViewHolder(Node node, int position, RecyclerView.ViewHolder holder) {
            // An icon of -1 hides the right image; any other value is used as a drawable resource
            // id.
            if (node.getIcon() == -1) {
                ((mViewHolder) holder).rightImage.setVisibility(View.GONE);
            } else {
                ((mViewHolder) holder).rightImage.setVisibility(View.VISIBLE);
                ((mViewHolder) holder).rightImage.setImageResource(node.getIcon());
            }
            ((mViewHolder) holder).groupNameTv.setText(node.getName());
        }

        @Override
        public RecyclerView.ViewHolder getCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ac_wages_item_tree_view, parent, false);
            return new mViewHolder(view);
        }

        /**
         * Holds the name text and right image views of one ac_wages_item_tree_view row.
         */
        class mViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView groupNameTv;
            AppCompatImageView rightImage;

            public mViewHolder(View itemView) {
                super(itemView);
                groupNameTv =  itemView.findViewById(R.id.itemGroupNameTv);
                rightImage =  itemView.findViewById(R.id.itemRightImage);
            }
        }
    }
}
