/*
 * Lists red-envelope entries from TaskEnvelopeBean, one row each showing its name. A row's body is
 * visible for status "0" and hidden for status "1". A tap plays a shrink-and-restore animation.
 * Depending on red_pack_type and flags from the bean and the AppUserInfoBean, it then calls the
 * DrwapplyOnClick or grabEnvelopeOnClick callback or opens CustomerActivity. Data, user info and
 * both callbacks are set through setters, and setData does not refresh the list by itself.
 */
package com.welrilix.jingdaka.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.CustomerActivity;
import com.welrilix.jingdaka.bean.AppUserInfoBean;
import com.welrilix.jingdaka.bean.TaskEnvelopeBean;
import com.welrilix.jingdaka.utils.JDKUtils;

public class TaskEnvelopeAdapter extends RecyclerView.Adapter<TaskEnvelopeAdapter.MyViewHolder> {

    private Context context;
    private TaskEnvelopeBean bean;
    private Activity activity;
    private String isShowType = "0";
    private DrwapplyOnClick drwapplyOnClick;
    private AppUserInfoBean mAppUserInfoBean;
    private grabEnvelopeOnClick grabEnvelopeOnClick;

    public TaskEnvelopeAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setData supplies a bean.
        if (bean == null) {
            return 0;
        } else {
            return bean.getData().getList().size();
        }

    }


    public void setAppUserData(AppUserInfoBean appUserData) {
        this.mAppUserInfoBean = appUserData;
    }

    /**
     * Only stores the bean. The caller has to notify the adapter for the rows to appear.
     */
    public void setData(TaskEnvelopeBean bean) {
        this.bean = bean;
    }

    public void setDrwapplyOnClickk(DrwapplyOnClick drwapplyOnClickk) {
        this.drwapplyOnClick = drwapplyOnClickk;
    }

    public void setGrabEnvelopeOnClick(grabEnvelopeOnClick grabEnvelopeOnClick) {
        this.grabEnvelopeOnClick = grabEnvelopeOnClick;
    }

    public void setIsShowType(String type) {
        this.isShowType = type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.task_envelope_item, null);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The adapter position indexes the list directly, since there is no header row.
        final TaskEnvelopeBean.DataBean.ListBean listBean = bean.getData().getList().get(position);
        holder.name_tv.setText(listBean.getRed_pack_name());
        // Status "0" shows the row body and "1" hides it.
        if (listBean.getStatus().equals("0")) {
            holder.all_ll.setVisibility(View.VISIBLE);
        } else if (listBean.getStatus().equals("1")) {
            holder.all_ll.setVisibility(View.GONE);
        }


        holder.hongbao_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinks the row to 80% over 100 ms. The Handler below restores it 500 ms after
                // the tap.
                holder.hongbao_ll.animate().scaleX(0.8f)
                        .scaleY(0.8f)
                        .setDuration(100)
                        .start();

                // The checks run in order and the first match wins. Type "100" calls the
                // draw-apply callback with 30 while is_drawapply is "0". Later branches read
                // mAppUserInfoBean, so setAppUserData must have been called. Types that match no
                // branch only animate.
                if (bean.getData().getIs_drawapply().equals("0") && listBean.getRed_pack_type().equals("100")) {
                    drwapplyOnClick.setDrwapplyEnvelopeOnClick(30);
                } else if (mAppUserInfoBean.getData().getIs_novice_user().equals("0") && listBean.getRed_pack_type().equals("101")) {    //新手红包是否领取
                    grabEnvelopeOnClick.setGrabEnvelopeOnClick(listBean.getRed_pack_type());
                } else if (mAppUserInfoBean.getData().getIs_sub_user().equals("0") && listBean.getRed_pack_type().equals("102")) {
                    // For type "102", the grab callback runs only when is_subscribe is "1".
                    // Otherwise a toast is shown and CustomerActivity opens.
                    if (mAppUserInfoBean.getData().getIs_subscribe().equals("1")) {
                        grabEnvelopeOnClick.setGrabEnvelopeOnClick(listBean.getRed_pack_type());
                    } else {
                        JDKUtils.showShort(activity, "请先关注公众号");
                        Intent intent = new Intent(context, CustomerActivity.class);
                        intent.putExtra("type", "1");
                        // Request code 0 routes the result back to this activity's
                        // onActivityResult.
                        activity.startActivityForResult(intent, 0);
                    }
                }
                // The Handler is created on the thread running onClick, the UI thread, so the
                // restore animation runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.hongbao_ll.animate().scaleX(1).scaleY(1)
                                .setDuration(100)
                                .start();
                    }
                }, 500L);
            }
        });


    }

    /**
     * Caches the row views that binding and the click animation use.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView title_iv;
        private LinearLayout hongbao_ll;
        private LinearLayout title_ll;
        private LinearLayout all_ll;
        private TextView name_tv;


        public MyViewHolder(View itemView) {
            super(itemView);

            hongbao_ll = itemView.findViewById(R.id.hongbao_ll);
            title_ll = itemView.findViewById(R.id.title_ll);
            title_iv = itemView.findViewById(R.id.title_iv);
            all_ll = itemView.findViewById(R.id.all_ll);
            name_tv = itemView.findViewById(R.id.name_tv);


        }
    }

    /**
     * Called with a fixed value of 30 when a type "100" envelope is tapped.
     */
    public interface DrwapplyOnClick {
        void setDrwapplyEnvelopeOnClick(int type);
    }

    /**
     * Receives the tapped envelope's red_pack_type string.
     */
    public interface grabEnvelopeOnClick {
        void setGrabEnvelopeOnClick(String type);
    }
}
