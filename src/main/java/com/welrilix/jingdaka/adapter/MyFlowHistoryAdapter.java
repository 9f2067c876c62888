/*
 * Builds the tag views for a flow of history strings. Each tag is inflated from flow_item and then
 * restyled in code with the round_ten background, padding, black_four text at size 15, and entries
 * longer than 20 characters are cut short. Both setters replace the same list that getView reads
 * from, and the selection callbacks only pass through to the superclass.
 */
package com.welrilix.jingdaka.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welrilix.jingdaka.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class MyFlowHistoryAdapter extends TagAdapter<String> {
    private Context context;
    private List<String> datas;
    public MyFlowHistoryAdapter(Context context, List<String> datas) {
        // The list is handed to the superclass and also kept here, since getView takes each
        // entry's text from this field rather than from its String argument.
        super(datas);
        this.context = context;
        this.datas = datas;
    }

    /**
     * Does the same thing as setData: both only swap the list getView reads.
     */
    public void setFlowHisData(List<String> datas){
        this.datas = datas;
    }
    public void setData(List<String> datas){
        this.datas = datas;
    }
    @Override
    public View getView(FlowLayout parent, int position, String s) {
        TextView tv = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.flow_item, parent, false);
        // The styling is set in code on every view, so it overrides whatever flow_item declares
        // for background, padding, colour and size.
        tv.setBackground(context.getResources().getDrawable(R.drawable.round_ten));
        // Padding is in pixels: 25 on the left and right, 15 on the top and bottom.
        tv.setPadding(25,15,25,15);
        String str = datas.get(position);
        // long entries are shortened to 20 characters
        if (str.length() > 20) {
            // A 25-character entry keeps its first 20 characters plus "...", so 23 characters are
            // shown; an entry of exactly 20 characters is shown unchanged.
            str=str.substring(0,20)+"...";
            tv.setText(str);
        }else {
            tv.setText(str);
        }
        tv.setTextColor(context.getResources().getColor(R.color.black_four));
        // The single-argument setTextSize is in scaled pixels, so the text follows the user's
        // font-size setting.
        tv.setTextSize(15);
        return tv;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onSelected(int position, View view) {
        super.onSelected(position, view);
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void unSelected(int position, View view) {
        super.unSelected(position, view);
    }
}
