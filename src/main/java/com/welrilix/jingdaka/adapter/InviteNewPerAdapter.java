/*
 * Lists the rewards earned from invited users: one row per entry in the bean passed to
 * setDataBean, plus one trailing footer whose loading area follows hasMore. Each row shows avatar,
 * nickname, amount, time and a state label. Tapping the label or the arrow on a row in state "3"
 * leads to CustomerActivity. In state "2" it opens a chain of two popups that end in
 * TaskDetailsActivity or in the ShareCallBack set by the host. setDataBean must run before the
 * RecyclerView asks for the item count, and neither setter notifies the adapter.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.activity.CustomerActivity;
import com.welrilix.jingdaka.activity.TaskDetailsActivity;
import com.welrilix.jingdaka.bean.InviteRewardBean;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.popu.CustomPopupFour;

public class InviteNewPerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Whole response holder; getItemCount and onBindViewHolder read its data list on every call
     * without checking the bean itself for null.
     */
    private InviteRewardBean myTeamBean;
    //正常条目
    private int normalType = 0;
    //底部条目
    private int footType = 1;
    /**
     * Read only when the footer is bound; set it through setHasMore and refresh the adapter
     * afterwards.
     */
    private boolean hasMore = false;
    /**
     * Invoked by the second button of the first invitation popup, so it must be set before any
     * state "2" row is tapped.
     */
    private ShareCallBack callBack;


    public InviteNewPerAdapter(Context context) {
        this.context = context;
    }

    /*邀请弹窗样式*/
    private void showPopCenter() {
        // First button closes this popup and opens the group-join popup; second button closes it
        // and hands control to the host through callBack.
        final CustomPopupFour popupTwo = new CustomPopupFour(context);
        popupTwo.setText("", "您邀请的用户，没有领取新人红包和完成进群任务。赶紧提醒他们完成任务哦", "进群任务", "新人任务");
        popupTwo.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {
            @Override
            public void setPopText1OnClick() {
                popupTwo.dismiss();
                showJinQunPopCenter();
            }
        });
        popupTwo.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {
            @Override
            public void setPopText2OnClick() {
                popupTwo.dismiss();
                callBack.shareCallBack();
            }
        });
        // Touching outside does not close it, so the two buttons are the only way out.
        new XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(popupTwo).show();
    }

    //进群弹窗
    private void showJinQunPopCenter() {
        // First button only closes it; second closes it and opens the task detail screen.
        final CustomPopupFour popupTwo = new CustomPopupFour(context);
        popupTwo.setText("", "稍后打开新人进群任务后，点击右上角分享，分享给您的朋友，提示您朋友下载APP完成进群任务", "取消", "好的");
        popupTwo.setPopText1OnClick(new CustomPopupFour.SetPopOnText1OnClick() {
            @Override
            public void setPopText1OnClick() {
                popupTwo.dismiss();
            }
        });
        popupTwo.setPopText2OnClick(new CustomPopupFour.SetPopText2OnClick() {
            @Override
            public void setPopText2OnClick() {
                popupTwo.dismiss();
                Intent intent = new Intent(context, TaskDetailsActivity.class);
                // Fixed task id, sent as the string extra "id".
                intent.putExtra("id", "98");
                context.startActivity(intent);
            }
        });
        new XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(popupTwo).show();
    }

    public void setShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    public interface ShareCallBack {
        void shareCallBack();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: a list of 3 gives 4 items, with positions 0 to 2 as rows
        // and 3 as the footer; a null list still gives 1, the footer alone.
        return myTeamBean.getData().getList() != null ? myTeamBean.getData().getList().size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so a normal row's position indexes the list
        // directly.
        if (position == getItemCount() - 1) {
            //最后一个，应该加载Footer
            return footType;
        }
        return normalType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // Final so the click listeners below read the item bound here.
            final InviteRewardBean.DataBean.ListBean item = myTeamBean.getData().getList().get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            JDKUtils.loadCirclePic(context, item.getImg_url(), myViewHolder.avatarIv);
            myViewHolder.titleTv.setText(item.getNickname());
            // Money arrives as whole cents in a string; "250" gives 250 / 100.00 = 2.5 and the
            // text "获得 ¥ 2.5", while "100" shows "1.0".
            myViewHolder.amountTv.setText("获得 ¥ " + Integer.valueOf(item.getMoney()) / 100.00);
            if (item != null && item.getCreate_time() != null) {
                // Creation time is in seconds; appending "000" makes it milliseconds for
                // TimeUtils, e.g. "1600000000" becomes 1600000000000.
                myViewHolder.timeTv.setText(TimeUtils.millis2String(Long.parseLong(item.getCreate_time() + "000")));
            }

            // "1" (paid out) and "4" (confirming) hide the arrow; "3" (not following) and "2" (not
            // withdrawn) show it. Any other state leaves the text and arrow as the recycled holder
            // last had them.
            if (item.getState().equals("1")) {
                myViewHolder.stateTv.setText("已到账");
                myViewHolder.moreIv.setVisibility(View.GONE);
            } else if (item.getState().equals("3")) {
                myViewHolder.stateTv.setText("未关注");
                myViewHolder.moreIv.setVisibility(View.VISIBLE);
            } else if (item.getState().equals("2")) {
                myViewHolder.stateTv.setText("未提现");
                myViewHolder.moreIv.setVisibility(View.VISIBLE);
            } else if (item.getState().equals("4")) {
                myViewHolder.stateTv.setText("确认中");
                myViewHolder.moreIv.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind so a recycled holder never acts on a previous
            // row; only states "3" and "2" react.
            myViewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getState().equals("3")) {
                        // Confirming opens CustomerActivity with "type" set to "1"; cancelling
                        // just closes the dialog.
                        new XPopup.Builder(context).asConfirm("", "您需要关注公众号才可以领取", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(context, CustomerActivity.class);
                                intent.putExtra("type", "1");
                                context.startActivity(intent);
                            }
                        }).show();
                    } else if (item.getState().equals("2")) {
                        showPopCenter();
                    }

                }
            });

            // Same handling as the arrow, so the state label is tappable too.
            myViewHolder.stateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getState().equals("3")) {
                        new XPopup.Builder(context).asConfirm("", "您需要关注公众号才可以领取", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(context, CustomerActivity.class);
                                intent.putExtra("type", "1");
                                context.startActivity(intent);
                            }
                        }).show();
                    } else if (item.getState().equals("2")) {
                        showPopCenter();
                    }
                }
            });
        } else {
            FootHolder footHolder = (FootHolder) holder;
            //还有更多
            if (hasMore) {
                // With an empty list the footer's visibility is left as inflated or last set.
                if (myTeamBean.getData().getList().size() > 0) {
                    footHolder.foot_rly.setVisibility(View.VISIBLE);
                }

            } else {
                //不可以加载更多
                if (myTeamBean.getData().getList().size() > 0) {
                    footHolder.foot_rly.setVisibility(View.GONE);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Normal rows use the invite item layout, anything else the shared footer layout.
        if (viewType == normalType) {
            View v = LayoutInflater.from(context).inflate(R.layout.invite_new_per_two_item, parent, false);
            holder = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.recycview_foot_view, parent, false);
            holder = new FootHolder(v);
        }
        return holder;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View view) {
            super(view);
            avatarIv = view.findViewById(R.id.left_iv);
            titleTv = view.findViewById(R.id.one_tv);
            amountTv = view.findViewById(R.id.two_tv);
            timeTv = view.findViewById(R.id.three_tv);
            stateTv = view.findViewById(R.id.four_tv);
            moreIv = view.findViewById(R.id.show_more_iv);
        }

        ImageView avatarIv;
        ImageView moreIv;
        TextView titleTv;
        TextView amountTv;
        TextView timeTv;
        TextView stateTv;
    }


    class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View view) {
            super(view);
            foot_rly = view.findViewById(R.id.foot_rly);
        }

        private RelativeLayout foot_rly;
    }


    /**
     * Replaces the data without notifying; call notifyDataSetChanged afterwards.
     */
    public void setDataBean(InviteRewardBean myTeamBean) {
        this.myTeamBean = myTeamBean;
    }


    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
