/*
 * Supplies tag views for a flow layout from a list of strings. Each tag is inflated from flow_item
 * and given its text from this adapter's own list. Selecting a tag gives it the round_eight
 * background and white text, while unselecting is left entirely to the superclass.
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

public class MyFlowAdapter extends TagAdapter<String> {
    private Context context;
    private List<String> datas;
    /**
     * The same list goes to the superclass and is also kept here, because getView reads each tag's
     * text from this field.
     */
    public MyFlowAdapter(Context context,List<String> datas) {
        super(datas);
        this.context = context;
        this.datas = datas;
    }

    /**
     * Changes only the list that getView reads text from.
     */
    public void setData(List<String> datas){
        this.datas = datas;
    }
    @Override
    public View getView(FlowLayout parent, int position, String s) {
        // attachToRoot is false so that the flow layout adds the view itself; the root of
        // flow_item must be a TextView, or this cast throws.
        TextView tv = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.flow_item, parent, false);
        tv.setText(datas.get(position));
        return tv;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onSelected(int position, View view) {
        super.onSelected(position, view);
        // Runs after the superclass has handled the selection, so these looks are applied on top
        // of it.
        view.setBackground((view.getResources().getDrawable(R.drawable.round_eight)));
        TextView tv = (TextView)view;
        tv.setTextColor(view.getResources().getColor(R.color.white));
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void unSelected(int position, View view) {
        super.unSelected(position, view);
    }
}
