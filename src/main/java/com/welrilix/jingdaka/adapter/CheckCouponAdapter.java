/*
 * Lists coupons from a CheckCouponsBean in a RecyclerView, one row per entry of its nested coupon
 * list. The owner passes data with setData and toggles showMoreType, which also refreshes the
 * list. While the toggle is off, only the first four rows show their content. Tapping a row opens
 * a notice popup. Confirming the popup opens the coupon link in the JD app through the Kepler SDK
 * when that app is installed; otherwise it copies the link and opens it as a URI.
 */
package com.welrilix.jingdaka.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lxj.xpopup.XPopup;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.CheckCouponsBean;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.CustomPopup;

public class CheckCouponAdapter extends RecyclerView.Adapter<CheckCouponAdapter.MyViewHolder> {
    private Context context;
    private CheckCouponsBean checkCouponsBean;
    private SetReceiveOnClick setShowMoreOnClick;

    /**
     * When false, rows at index 4 and beyond have their content hidden.
     */
    private boolean showMoreType = false;

    /**
     * One attach parameter object, shared by every Kepler page this adapter opens.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    public CheckCouponAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A missing level anywhere in the nested bean counts as an empty list, so the adapter can
        // be attached before setData is called.
        if (checkCouponsBean == null || checkCouponsBean.getData() == null || checkCouponsBean.getData().getCouponInfo() == null || checkCouponsBean.getData().getCouponInfo().getCouponList() == null) {
            return 0;
        } else {
            return checkCouponsBean.getData().getCouponInfo().getCouponList().size();
        }
    }

    /**
     * Only stores the reference, so rows change only after the next refresh, such as a
     * showMoreType call.
     */
    public void setData(CheckCouponsBean checkCouponsBean) {
        this.checkCouponsBean = checkCouponsBean;
    }

    public void setShowMoreOnClick(SetReceiveOnClick setShowMoreOnClick) {
        this.setShowMoreOnClick = setShowMoreOnClick;
    }


    /**
     * Refreshes every row so that onBindViewHolder applies the visibility rule again.
     */
    public void showMoreType(boolean showMoreType) {
        this.showMoreType = showMoreType;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CheckCouponAdapter.MyViewHolder holder, int position) {
        // Binding only happens while getItemCount is above zero, so every level of this chain is
        // non-null here.
        CheckCouponsBean.DataBean.CouponInfoBean.CouponListBean couponBean = checkCouponsBean.getData().getCouponInfo().getCouponList().get(position);

        // For example, a discount of 10 and a quota of 99 display as 10元优惠券 and 满99元可用.
        holder.discount_tv.setText(couponBean.getDiscount() + "元优惠券");
        holder.quota_tv.setText("满" + couponBean.getQuota() + "元可用");

        if (showMoreType) {
            holder.all_lly.setVisibility(View.VISIBLE);
        }else {
            // Indexes 0 to 3 stay visible, so the collapsed list shows four coupons. Both branches
            // set visibility explicitly because a recycled holder would otherwise keep the state
            // of its previous item.
            if (position<=3) {
                holder.all_lly.setVisibility(View.VISIBLE);
            }else {
                holder.all_lly.setVisibility(View.GONE);
            }
        }


        // Each bind sets a new listener, which replaces the one left by the item this recycled
        // holder showed before.
        holder.all_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                CustomPopup popup = new CustomPopup(context, "好的");
                // The builder call sets the popup to dismiss on an outside touch before it is
                // shown.
                new XPopup.Builder(context).dismissOnTouchOutside(true).asCustom(popup);
                // The notice asks the user to come back after claiming and order through the store
                // entry below, not the coupon's use-now button, or no rebate is given.
                popup.setShowData("领取后请返回通过下方立即进店下单，切勿通过优惠里的立即使用，否则没有返利！！！");
                popup.show();

                popup.setPopuOnClick(new CustomPopup.SetPopuOnClick() {
                    @Override
                    @SuppressLint("NewApi")
                    public void setPopuOnClick() {
                        popup.dismiss();


                        // Checks whether the JD shopping app package is installed before deciding
                        // how to open the link.
                        if (JDKUtils.checkAppsIsExist(context, "com.jingdong.app.mall")) {
                            KeplerApiManager.getWebViewService().openAppWebViewPage(context,
                                    ""+couponBean.getLink(), mKeplerAttachParameter, JDKUtils.startJDAction(context, "JDUri",  couponBean.getLink()));
                        } else {
                            // The copy is made with a null context argument, and the link then
                            // opens as a plain URI.
                            JDKUtils.copyData(null, couponBean.getLink());
                            JDKUtils.startUri(""+couponBean.getLink());
                        }
                    }
                });


            }
        });
    }


    @NonNull
    @Override
    public CheckCouponAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout parameters from the XML are not
        // applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.check_coupon_item, null);

        CheckCouponAdapter.MyViewHolder myViewHolder = new CheckCouponAdapter.MyViewHolder(itemView);
        return myViewHolder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView quota_tv, discount_tv, receive_tv;

        private LinearLayout all_lly;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            quota_tv = itemView.findViewById(R.id.quota_tv);
            discount_tv = itemView.findViewById(R.id.discount_tv);
            all_lly = itemView.findViewById(R.id.all_lly);
            receive_tv = itemView.findViewById(R.id.receive_tv);
        }
    }

    public interface SetReceiveOnClick {
        void setReceiveOnClick(String url);
    }
}
