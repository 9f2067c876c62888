/*
 * Binds a list of payout rows, each showing a user's avatar, nickname, verified name and mobile,
 * with editable payment, settlement and task-note fields. Amounts are kept in the row beans as
 * strings in hundredths and shown divided by 100, and text watchers write each edit back into the
 * same beans. Each row's action label doubles as its mode: "修改" unlocks the fields and switches to
 * "更新", while "更新" validates the input, locks the fields and hands a one-item update list to the
 * ReviseOnClick listener. Delete taps go to DeleteOnClick with the bound position. setDanjiaData
 * switches every row to the allDanjia amount and opens its fields for editing.
 */
package com.welrilix.jingdaka.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.WebFundStakeListBean;
import com.welrilix.jingdaka.bean.WebFundsTakeUserUpdateBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.ILog;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.ArrayList;
import java.util.List;

public class WagesListAdapter extends RecyclerView.Adapter<WagesListAdapter.MyViewHolder> {

    /**
     * Held by reference, with no copy made, so edits typed into rows change the caller's own
     * beans.
     */
    private List<WebFundStakeListBean.DataBean.ListBean> listBean;
    private Context context;
    private Activity activity;
    private DeleteOnClick deleteOnClick;
    private ReviseOnClick reviseOnClick;
    /**
     * While true, every bind overwrites the row's payment with allDanjia, stores that amount in
     * the bean, and leaves all three fields open with the "更新" label.
     */
    private boolean danjiaFlag;
    /**
     * Given in display units, not hundredths; each bind parses it with Double.valueOf and
     * multiplies it by 100 before storing it.
     */
    private String allDanjia = "";

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before setData is called.
        return listBean == null ? 0 : listBean.size();
    }

    public WagesListAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Takes effect only on the next bind; no refresh is requested here.
     */
    public void setDanjiaData(boolean flag, String allDanjia) {
        this.danjiaFlag = flag;
        this.allDanjia = allDanjia;
    }

    /**
     * Only stores the reference; the caller must refresh the adapter afterwards for the new rows
     * to show.
     */
    public void setData(List<WebFundStakeListBean.DataBean.ListBean> listBean) {
        this.listBean = listBean;
    }


    public void setDeleteOnClick(DeleteOnClick deleteOnClick) {
        this.deleteOnClick = deleteOnClick;
    }

    public void setReviseOnClick(ReviseOnClick reviseOnClick) {
        this.reviseOnClick = reviseOnClick;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Holders are recycled, and the watchers left from the previous bind still write to that
        // earlier position, so they must be removed before the setText calls below or this row's
        // text would overwrite the old row's bean. All three are attached together, so checking
        // one for null covers the first bind.
        if (holder.paymentWatcher != null) {
            holder.paymentEdit.removeTextChangedListener(holder.paymentWatcher);
            holder.settlementEdit.removeTextChangedListener(holder.settlementWatcher);
            holder.taskMarkEdit.removeTextChangedListener(holder.taskMarkWatcher);
        }
        if (danjiaFlag) {
            holder.paymentEdit.setText(allDanjia);
            // Writes into the bean during binding, e.g. allDanjia "2.5" stores the product of 2.5
            // and 100, which is 250 hundredths.
            listBean.get(position).setMoney(String.valueOf(DoubleUtil.mul(Double.valueOf(allDanjia), 100)));

            holder.paymentEdit.setBackground(context.getResources().getDrawable(R.drawable.blank_one));
            JDKUtils.setEditTextEnable(true, holder.paymentEdit);

            holder.taskMarkEdit.setText(listBean.get(position).getTask_mark());

            holder.taskMarkEdit.setBackground(context.getResources().getDrawable(R.drawable.blank_one));
            JDKUtils.setEditTextEnable(true, holder.taskMarkEdit);

            holder.settlementEdit.setBackground(context.getResources().getDrawable(R.drawable.blank_one));
            JDKUtils.setEditTextEnable(true, holder.settlementEdit);
            // The label starts as "更新", so the first tap submits at once without passing through
            // the unlock step.
            holder.reviseText.setText("更新");
        } else {
            JDKUtils.glideLoadPicRadius(context, listBean.get(position).getImg_url(), 12, holder.headImage);
            holder.nicknameText.setText(listBean.get(position).getNickname());

            holder.nameText.setText(listBean.get(position).getVerify_name());


            String photo = listBean.get(position).getMobile();

            holder.phoneText.setText(photo);


            if (!StringUtils.isEmpty(listBean.get(position).getMoney())) {
                // Stored hundredths are divided by 100 and formatted by DoubleUtil.DFtwo, e.g.
                // "1250" shows as 12.5 in that format; Double.valueOf also accepts the decimal
                // strings the watchers store.
                holder.paymentEdit.setText(DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(listBean.get(position).getMoney()), 100)) + "");
            } else {
                holder.paymentEdit.setText("");
            }
            // In view mode each field is grey and disabled until the "修改" label is tapped.
            holder.paymentEdit.setBackgroundColor(context.getResources().getColor(R.color.gray_six));
            JDKUtils.setEditTextEnable(false, holder.paymentEdit);

            holder.taskMarkEdit.setText(listBean.get(position).getTask_mark());
            holder.taskMarkEdit.setBackgroundColor(context.getResources().getColor(R.color.gray_six));
            JDKUtils.setEditTextEnable(false, holder.taskMarkEdit);

            if (!StringUtils.isEmpty(listBean.get(position).getMoney_settlement())) {
                holder.settlementEdit.setText(DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(listBean.get(position).getMoney_settlement()), 100)) + "");
            }
            holder.settlementEdit.setBackgroundColor(context.getResources().getColor(R.color.gray_six));
            JDKUtils.setEditTextEnable(false, holder.settlementEdit);
            holder.reviseText.setText("修改");
        }

        // Touching the field empties it when its text begins with "0", which covers "0" and also
        // "0.50"; returning false lets the EditText still handle the touch, focus and cursor
        // itself.
        holder.paymentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (holder.paymentEdit.getText().toString().startsWith("0")) {
                    holder.paymentEdit.setText("");
                }
                return false;
            }
        });

        holder.settlementEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (holder.settlementEdit.getText().toString().startsWith("0")) {
                    holder.settlementEdit.setText("");
                }
                return false;
            }
        });

        // The watcher is stored on the holder in the same expression so the next bind can remove
        // it. A blank field stores "0"; otherwise the value times 100 is stored, so "3" becomes
        // 300 hundredths. Text that cannot be parsed yet, such as ".", is ignored and the last
        // good value stays.
        holder.paymentEdit.addTextChangedListener(holder.paymentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString().trim())) {
                    listBean.get(position).setMoney("0");
                } else {
                    try {
                        listBean.get(position).setMoney(String.valueOf(DoubleUtil.mul(Double.valueOf(s.toString()), 100)));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });

        // Same handling as payment, writing into the bean's settlement value instead.
        holder.settlementEdit.addTextChangedListener(holder.settlementWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString().trim())) {
                    listBean.get(position).setMoney_settlement("0");
                } else {
                    try {
                        listBean.get(position).setMoney_settlement(String.valueOf(DoubleUtil.mul(Double.valueOf(s.toString()), 100)));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });


        holder.taskMarkEdit.addTextChangedListener(holder.taskMarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The note is stored trimmed on every change, with no parsing or length check.
                listBean.get(position).setTask_mark(s.toString().trim());
            }
        });


        // The label's current text is the row's edit state, so any change to these two literals
        // must match the comparisons below.
        holder.reviseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //修改
                if (holder.reviseText.getText().toString().equals("修改")) {
                    holder.paymentEdit.setBackground(context.getResources().getDrawable(R.drawable.blank_one));
                    holder.taskMarkEdit.setBackground(context.getResources().getDrawable(R.drawable.blank_one));
                    holder.settlementEdit.setBackground(context.getResources().getDrawable(R.drawable.blank_one));
                    JDKUtils.setEditTextEnable(true, holder.taskMarkEdit);
                    JDKUtils.setEditTextEnable(true, holder.settlementEdit);
                    JDKUtils.setEditTextEnable(true, holder.paymentEdit);
                    // Focus goes to the payment field so the soft keyboard shown next types into
                    // it.
                    holder.paymentEdit.requestFocus();
                    KeyboardUtils.showSoftInput();
                    holder.reviseText.setText("更新");
                    //更新
                } else if (holder.reviseText.getText().toString().equals("更新")) {
                    // The keyboard is hidden before validation, so it closes even when a check
                    // fails and the row stays open.
                    KeyboardUtils.hideSoftInput(activity);
                    if (StringUtils.isEmpty(holder.paymentEdit.getText().toString().trim())) {
                        JDKUtils.showShort(context, "打款金额不能为空");
                        return;
                    } else {
                        Double payment;
                        try {
                            payment = Double.valueOf(holder.paymentEdit.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            JDKUtils.showShort(context, "请输入正确的打款金额，最高可精确到分");
                            return;
                        }

                        // Checks run in order: parse, greater than 0, below 999999999, then
                        // Config.REGEX_MONEY on the trimmed text. The first failure shows a toast
                        // and returns, leaving the fields editable and the label at "更新".
                        if (payment <= 0) {
                            JDKUtils.showShort(context, "打款金额必须大于0元");
                            return;
                        } else if (payment >= 999999999) {
                            JDKUtils.showShort(context, "请输入正确打款金额");
                            return;
                        } else if (!RegexUtils.isMatch(Config.REGEX_MONEY, holder.paymentEdit.getText().toString().trim())) {
                            JDKUtils.showShort(context, "请输入正确的打款金额，最高可精确到分");
                            return;
                        }
                    }
                    // Parsed again because the checked value only lives inside the block above;
                    // this text has already parsed there.
                    Double payment = Double.valueOf(holder.paymentEdit.getText().toString().trim());
                    // Settlement is optional: blank means 0, and unlike payment, zero is accepted
                    // since no lower bound is checked.
                    Double settlement = 0d;
                    if (!StringUtils.isEmpty(holder.settlementEdit.getText().toString().trim())) {
                        try {
                            settlement = Double.valueOf(holder.settlementEdit.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            JDKUtils.showShort(context, "请输入正确的结算金额，最高可精确到分");
                            return;
                        }
                        if (settlement >= 999999999) {
                            JDKUtils.showShort(context, "请输入正确结算金额");
                            return;
                        } else if (!RegexUtils.isMatch(Config.REGEX_MONEY, holder.settlementEdit.getText().toString().trim())) {
                            JDKUtils.showShort(context, "请输入正确的结算金额，最高可精确到分");
                            return;
                        }
                    }


                    // The fields are locked and the label reset only after both amounts pass
                    // validation.
                    holder.paymentEdit.setBackgroundColor(context.getResources().getColor(R.color.gray_six));
                    holder.taskMarkEdit.setBackgroundColor(context.getResources().getColor(R.color.gray_six));
                    holder.settlementEdit.setBackgroundColor(context.getResources().getColor(R.color.gray_six));
                    JDKUtils.setEditTextEnable(false, holder.taskMarkEdit);
                    JDKUtils.setEditTextEnable(false, holder.settlementEdit);
                    JDKUtils.setEditTextEnable(false, holder.paymentEdit);
                    holder.reviseText.setText("修改");

                    List<WebFundsTakeUserUpdateBean> emList = new ArrayList<>();

                    WebFundsTakeUserUpdateBean emBean = new WebFundsTakeUserUpdateBean();
                    // Amounts are sent as whole hundredths; intValue drops any fraction, so 12.34
                    // gives 1234.
                    emBean.setMoney(Double.valueOf(DoubleUtil.mul(payment, 100)).intValue());
                    emBean.setMoney_settlement(Double.valueOf(DoubleUtil.mul(settlement, 100)).intValue());
                    // Taken straight from the field, so unlike the watcher's copy this note is not
                    // trimmed.
                    emBean.setTask_mark(holder.taskMarkEdit.getText().toString());
                    // Links the update to the row through the bean's id.
                    emBean.setTake_id(listBean.get(position).getId());
                    emList.add(emBean);

                    // The list always carries exactly one bean for this row, along with the
                    // position captured when it was bound.
                    reviseOnClick.setReviseOnClick(position, emList);
                }

            }
        });


        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when this holder was bound; the listener decides
                // what to remove.
                deleteOnClick.setDeleteOnClick(position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.wages_list_item, null);
        return new MyViewHolder(view);
    }

    /**
     * Caches the row's views; the three watcher fields are filled by onBindViewHolder so a later
     * bind can detach them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;//头像
        EditText taskMarkEdit;//任务备注
        EditText settlementEdit;//结算金额
        EditText paymentEdit;//打款金额（必填）
        TextView deleteText;//删除
        TextView phoneText;//手机号码
        TextView nameText;//真实姓名
        TextView nicknameText;//昵称
        TextView reviseText;//修改
        LinearLayout allLayout;
        /**
         * Each holds the watcher currently attached to its field, or null before the first bind.
         */
        TextWatcher paymentWatcher;
        TextWatcher settlementWatcher;
        TextWatcher taskMarkWatcher;

        public MyViewHolder(View inflate) {
            super(inflate);
            headImage = inflate.findViewById(R.id.image_iv);
            taskMarkEdit = inflate.findViewById(R.id.mark_tv);
            settlementEdit = inflate.findViewById(R.id.jiesaun_price_tv);
            paymentEdit = inflate.findViewById(R.id.dakuan_price_tv);
            deleteText = inflate.findViewById(R.id.delete_tv);
            phoneText = inflate.findViewById(R.id.phone_num_tv);
            nameText = inflate.findViewById(R.id.name_tv);
            reviseText = inflate.findViewById(R.id.revise_tv);
            nicknameText = inflate.findViewById(R.id.name_ni_tv);
            allLayout = inflate.findViewById(R.id.all_lly);
        }
    }


    /**
     * Implemented by the owner to act on a delete tap for a row position.
     */
    public interface DeleteOnClick {
        void setDeleteOnClick(int position);
    }

    /**
     * Implemented by the owner to send the validated update; amounts in the list are whole
     * hundredths.
     */
    public interface ReviseOnClick {
        void setReviseOnClick(int position, List<WebFundsTakeUserUpdateBean> list);
    }


    TextWatcher integerWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ILog.e("afterTextChanged");
            try {
                Integer.parseInt(s.toString());
            } catch (NumberFormatException nfe) {
            }
        }
    };
}
