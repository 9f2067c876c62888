/*
 * Shows a list of red-envelope entries from a PasswordEnvelopeBean. Each row has a title line, a
 * state button, a code input and two action texts. The host sets the data with setData, the
 * Activity used for toast messages with setActivity, and a DismantleEnvelopeOnClick callback. The
 * adapter does no network work; when an open-state entry is tapped, it only hands the entry's id
 * and the typed code back through that callback. Nothing in this class calls notifyDataSetChanged,
 * so callers refresh the list themselves after setData.
 */
package com.welrilix.jingdaka.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.CustomerActivity;
import com.welrilix.jingdaka.bean.PasswordEnvelopeBean;
import com.welrilix.jingdaka.utils.JDKUtils;

public class PasswordEnvelopeAdapter extends RecyclerView.Adapter<PasswordEnvelopeAdapter.MyViewHolder> {

    private Context context;
    /**
     * Holds the whole response. getItemCount and every bind read its getData() list, and a null
     * bean gives an empty list.
     */
    private PasswordEnvelopeBean bean;
    private Activity activity;
    /**
     * Receives the envelope id and the entered code. It is only invoked from a state-1 click, so
     * it must be set before such a click happens.
     */
    private DismantleEnvelopeOnClick dismantleEnvelopeOnClick;

    public PasswordEnvelopeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return bean == null?0:bean.getData().size();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setData(PasswordEnvelopeBean bean) {
        this.bean = bean;
    }

    public void setDismantleEnvelopeOnClick(DismantleEnvelopeOnClick dismantleEnvelopeOnClick) {
        this.dismantleEnvelopeOnClick = dismantleEnvelopeOnClick;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Both start times are cut to their first five characters, so each must be at least five
        // characters long or substring throws. For example, "20:00:00" shows as "20:00".
        holder.title.setText(bean.getData().get(position).getTitle()+"  "+"开始时间: "+
                bean.getData().get(position).getStart_time().substring(0,5)+"  "+
                bean.getData().get(position).getStart_time2().substring(0,5));


        // State 0 shows a not-started label, 1 an open label and 2 an ended label, and states 0
        // and 2 share one background. Any other value leaves the button's previous background and
        // text in place.
        if (bean.getData().get(position).getState() == 0){
            holder.dismantle.setBackground(context.getResources().getDrawable(R.drawable.yeleow_13));
            holder.dismantle.setText("未开始");
        }else if (bean.getData().get(position).getState() == 1){
            holder.dismantle.setBackground(context.getResources().getDrawable(R.drawable.yellow_seven));
            holder.dismantle.setText("拆红包");
        }else if (bean.getData().get(position).getState() == 2){
            holder.dismantle.setBackground(context.getResources().getDrawable(R.drawable.yeleow_13));
            holder.dismantle.setText("已结束");
        }

        holder.sendNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the code box with whatever JDKUtils.getCopy returns. An empty result is
                // refused with a toast shown on activity, and the box is left unchanged.
                String getCopy = JDKUtils.getCopy(context);
                if (StringUtils.isEmpty(getCopy)){
                    JDKUtils.showShort(activity,"复制信息为空");
                    return;
                }
                holder.mobile_num_et.setText(getCopy);
            }
        });

        holder.dismantle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read again at click time from bean, using the position captured at
                // bind time. Only state 1 goes on; states 0 and 2 return without any message.
                if (bean.getData().get(position).getState() == 0){
                    return;
                }else if (bean.getData().get(position).getState() == 1){
                    //拆红包
                    if (StringUtils.isEmpty(holder.mobile_num_et.getText())){
                        JDKUtils.showShort(activity,"红包码不能为空");
                        return;
                    }
                    if (bean.getData().get(position).getState() == 1){
                        dismantleEnvelopeOnClick.setdismantleEnvelopeOnClick(bean.getData().get(position).getRed_envelop_id(),holder.mobile_num_et.getText().toString());
                    }
                }else if (bean.getData().get(position).getState() == 2){
                    return;
                }
            }
        });

        holder.nullEnvelope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CustomerActivity from the adapter's context; which entry was tapped makes
                // no difference.
                Intent intent = new Intent(context, CustomerActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Callback for opening an envelope: id is the entry's red_envelop_id and pwd is the text typed
     * into that row's code box.
     */
    public interface DismantleEnvelopeOnClick{
        void setdismantleEnvelopeOnClick(String id,String pwd);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item layout's root layout parameters are not applied
        // to the row.
        View view = LayoutInflater.from(context).inflate(R.layout.password_envelope_item, null);
        return new MyViewHolder(view);
    }

    /**
     * Caches the row's view references, found by id once in the constructor and reused on every
     * rebind of this holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView sendNum;
        TextView dismantle;
        LinearLayout layout;
        TextView nullEnvelope;
        private EditText mobile_num_et;

        public MyViewHolder(View itemView){
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title_tv);
            sendNum = (TextView)itemView.findViewById(R.id.send_num_tv);
            dismantle = (TextView)itemView.findViewById(R.id.dismantle_tv);
            mobile_num_et = (EditText) itemView.findViewById(R.id.mobile_num_et);
            nullEnvelope = (TextView)itemView.findViewById(R.id.null_envelope_tv);
        }
    }

}
