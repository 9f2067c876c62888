/*
 * Shows a set of home-screen function entries, each an icon resource and a label taken from
 * HomeModuleItem. The adapter keeps the caller's ArrayList itself, so edits to that list appear
 * after a notify call. Taps are forwarded as a position to an optional ItemClickCallBack set
 * through setClickCallBack; the adapter does nothing else on a tap.
 */
package com.welrilix.jingdaka.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.HomeModuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页功能模块的适配器
 */
public class HomeModuleAdapter extends RecyclerView.Adapter<HomeModuleAdapter.MyViewHolder> {

    /**
     * Null until setClickCallBack is called; taps before then are ignored.
     */
    private ItemClickCallBack clickCallBack;
    private Context context = null;
    public ArrayList<HomeModuleItem> moduleItemList = null;

    public HomeModuleAdapter(Context context, ArrayList<HomeModuleItem> myItemList) {
        this.context = context;
        this.moduleItemList = myItemList;
    }

    @Override
    public int getItemCount() {
        // One row per module item, with no footer.
        return moduleItemList.size();
    }

    /**
     * 设置条目点击事件的回调
     */
    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_module;
        public TextView tv_module;
        public LinearLayout all_lly;

        public MyViewHolder(View view) {
            super(view);
            iv_module = (ImageView) view.findViewById(R.id.iv_module);
            tv_module = (TextView) view.findViewById(R.id.tv_module);
            all_lly = (LinearLayout) view.findViewById(R.id.all_lly);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view; the RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_module, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The value from getModuleImage is used directly as a drawable resource id.
        holder.iv_module.setImageResource(moduleItemList.get(position).getModuleImage());
        holder.tv_module.setText(moduleItemList.get(position).getModuleName());

        holder.all_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    // Passes the position as it was bound, which is an index into moduleItemList.
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }

    /**
     * Implemented by the owner to react to a tapped module by its position.
     */
    public interface ItemClickCallBack {
        public void onItemClick(int position);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        // The base implementation forwards to the two-argument onBindViewHolder, so payload
        // updates rebind the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

}
