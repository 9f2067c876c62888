/*
 * Holder for a two-column child row that fills its left and right text views from a DataBean. The
 * constructor keeps the context and the item view. bindView looks up both text views again on each
 * call and copies the bean's left and right child texts into them.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.weight.singleShow.DataBean;

public class ChildViewHolder extends BaseViewHolder {


    private TextView childLeftText;
    private TextView childRightText;

    private Context mContext;
    private View view;

    public ChildViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        view = itemView;
    }

    public void bindView(DataBean bean, int position) {
        childLeftText = view.findViewById(R.id.child_left_text);
        childRightText = view.findViewById(R.id.child_right_text);
        childLeftText.setText(bean.getChildLeftTxt());
        childRightText.setText(bean.getChildRightTxt());
    }


}
