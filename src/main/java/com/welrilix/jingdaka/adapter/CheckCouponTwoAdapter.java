/*
 * Shows a list of label strings in a RecyclerView and turns the first four rows into shortcuts to
 * other screens. setData stores the list, and onBindViewHolder puts each label in its row. The tap
 * action depends only on the row's position, not its text. It starts the EveryDayRedEnvelopeAc,
 * PasswordEnvelopeAc, MyOrderAc or TaskEnvelopeAc screen.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.EveryDayRedEnvelopeAc;
import com.welrilix.jingdaka.activity.MyOrderAc;
import com.welrilix.jingdaka.activity.PasswordEnvelopeAc;
import com.welrilix.jingdaka.activity.TaskEnvelopeAc;

import java.util.List;

public class CheckCouponTwoAdapter extends RecyclerView.Adapter<CheckCouponTwoAdapter.MyViewHolder> {
    private Context context;

    private List<String> strings;

    public CheckCouponTwoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        if (strings == null) {
            return 0;
        } else {
            return strings.size();
        }
    }

    /**
     * Stores the reference without notifying, so the caller must refresh the list after setting
     * it.
     */
    public void setData(List<String> strings) {
        this.strings = strings;
    }




    @Override
    public void onBindViewHolder(@NonNull CheckCouponTwoAdapter.MyViewHolder holder, int position) {

        holder.discount_tv.setText(strings.get(position));

        holder.all_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound. Positions 0 to 3 map to screens
                // in order. Any later row, for example the fifth of five labels, shows its text
                // but does nothing when tapped.
                if (position == 0) {
                    context.startActivity(new Intent(context, EveryDayRedEnvelopeAc.class));
                } else if (position == 1) {
                    context.startActivity(new Intent(context, PasswordEnvelopeAc.class));
                } else if (position == 2) {
                    context.startActivity(new Intent(context, MyOrderAc.class));
                } else if (position == 3) {
                    context.startActivity(new Intent(context, TaskEnvelopeAc.class));
                }
            }
        });
    }


    @NonNull
    @Override
    public CheckCouponTwoAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout parameters from the XML are not
        // applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.check_coupon_item_two, null);

        CheckCouponTwoAdapter.MyViewHolder myViewHolder = new CheckCouponTwoAdapter.MyViewHolder(itemView);
        return myViewHolder;
    }

    /**
     * Holds the label view and the clickable row container from the check_coupon_item_two layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView discount_tv;

        private LinearLayout all_lly;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            discount_tv = itemView.findViewById(R.id.discount_tv);
            all_lly = itemView.findViewById(R.id.all_lly);
        }
    }
}
