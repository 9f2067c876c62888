/*
 * Shows users found by a search as editable rows. Each row has a check box, inputs for payment
 * amount, settlement amount and a task note, and an import button that validates the row and hands
 * the values to ImportOnClick. Listeners attached at bind time write input straight back into the
 * matching DataBean, so the beans keep the edits while rows scroll and are recycled. getIsCheck
 * and setIsCheck read and write the check flags on those beans. setData and setIsCheck do not
 * notify, so the host refreshes the list afterwards.
 */
package com.welrilix.jingdaka.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.WebSearchFundsUserBean;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.List;

/**
 * 导入工资数据：搜索到的用户，勾选后填写打款金额、结算金额、备注（金额单位：元）
 */
public class WagesHistoryAdapter extends RecyclerView.Adapter<WagesHistoryAdapter.MyViewHolder> {

    private List<WebSearchFundsUserBean.DataBean> listBean;
    private Context context;
    private ImportOnClick importOnClick;

    public WagesHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return listBean == null ? 0 : listBean.size();
    }

    public void setData(List<WebSearchFundsUserBean.DataBean> listBean) {
        this.listBean = listBean;
    }

    public void setImportOnClick(ImportOnClick importOnClick) {
        this.importOnClick = importOnClick;
    }

    /**
     * 是否有勾选的数据
     */
    public boolean getIsCheck() {
        // Returns true at the first checked bean; a null or empty list gives false.
        if (listBean == null) {
            return false;
        }
        for (int i = 0; i < listBean.size(); i++) {
            if (listBean.get(i).getIsCheck()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 全选 / 全不选
     */
    public void setIsCheck(boolean isCheck) {
        if (listBean == null) {
            return;
        }
        // Only the beans change; visible check boxes update once the host refreshes the list.
        for (int i = 0; i < listBean.size(); i++) {
            listBean.get(i).setIsCheck(isCheck);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final WebSearchFundsUserBean.DataBean bean = listBean.get(position);
        JDKUtils.glideLoadPicRadius(context, bean.getImg_url(), 12, holder.headImage);
        holder.nicknameText.setText(bean.getNickname());
        holder.nameText.setText(bean.getVerify_name());
        holder.phoneText.setText(bean.getMobile());

        //先移除旧的监听，避免复用条目时写错数据
        holder.checkBox.setOnCheckedChangeListener(null);
        // paymentWatcher is null only on a holder's first bind. All three watchers are created
        // together, so checking one covers all of them.
        if (holder.paymentWatcher != null) {
            holder.paymentEdit.removeTextChangedListener(holder.paymentWatcher);
            holder.settlementEdit.removeTextChangedListener(holder.settlementWatcher);
            holder.taskMarkEdit.removeTextChangedListener(holder.taskMarkWatcher);
        }

        // Values are restored while no listener is attached. Otherwise setText and setChecked
        // would fire the previous row's listeners and write this row's values into that row's
        // bean.
        holder.checkBox.setChecked(bean.getIsCheck());
        holder.paymentEdit.setText(bean.getDakuanMoney() == null ? "" : bean.getDakuanMoney());
        holder.settlementEdit.setText(bean.getMoney_settlement() == null ? "" : bean.getMoney_settlement());
        holder.taskMarkEdit.setText(bean.getTask_mark() == null ? "" : bean.getTask_mark());

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.setIsCheck(isChecked);
            }
        });
        holder.paymentWatcher = new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // Empty or blank input is stored as null, which the bind above turns back into an
                // empty field.
                bean.setDakuanMoney(StringUtils.isEmpty(str) ? null : str);
            }
        };
        holder.settlementWatcher = new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                bean.setMoney_settlement(StringUtils.isEmpty(str) ? null : str);
            }
        };
        holder.taskMarkWatcher = new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the amounts, a blank note is stored as an empty string rather than null.
                bean.setTask_mark(s.toString().trim());
            }
        };
        holder.paymentEdit.addTextChangedListener(holder.paymentWatcher);
        holder.settlementEdit.addTextChangedListener(holder.settlementWatcher);
        holder.taskMarkEdit.addTextChangedListener(holder.taskMarkWatcher);

        holder.importText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the fields rather than the bean, so the checks apply to what is on screen.
                String payment = holder.paymentEdit.getText().toString().trim();
                if (StringUtils.isEmpty(payment)) {
                    JDKUtils.showShort(context, "打款金额不能为空");
                    return;
                }
                // Config.REGEX_MONEY decides the format; the error text tells the user amounts go
                // at most to cents.
                if (!RegexUtils.isMatch(Config.REGEX_MONEY, payment)) {
                    JDKUtils.showShort(context, "请输入正确的打款金额，最高可精确到分");
                    return;
                }
                Double money = Double.valueOf(payment);
                // A valid payment lies strictly between 0 and 999999999: 12.50 passes, while 0 and
                // 999999999 are rejected.
                if (money <= 0) {
                    JDKUtils.showShort(context, "打款金额必须大于0元");
                    return;
                } else if (money >= 999999999) {
                    JDKUtils.showShort(context, "请输入正确打款金额");
                    return;
                }
                // Settlement is optional, and a blank field sends 0. A filled field must match the
                // same pattern and stay below 999999999, with no separate lower bound.
                Double settlement = 0d;
                String settlementStr = holder.settlementEdit.getText().toString().trim();
                if (!StringUtils.isEmpty(settlementStr)) {
                    if (!RegexUtils.isMatch(Config.REGEX_MONEY, settlementStr)) {
                        JDKUtils.showShort(context, "请输入正确的结算金额，最高可精确到分");
                        return;
                    }
                    settlement = Double.valueOf(settlementStr);
                    if (settlement >= 999999999) {
                        JDKUtils.showShort(context, "请输入正确结算金额");
                        return;
                    }
                }
                if (importOnClick != null) {
                    // The index is the holder's current adapter position, which is
                    // RecyclerView.NO_POSITION (-1) if the row was just removed. The id comes from
                    // the bean bound to this holder.
                    importOnClick.setImportOnClick(holder.getAdapterPosition(), money, settlement, bean.getId(),
                            holder.taskMarkEdit.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wages_history, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;//勾选
        ImageView headImage;//头像
        TextView nicknameText;//昵称
        TextView nameText;//真实姓名
        TextView phoneText;//手机号码
        EditText paymentEdit;//打款金额（必填）
        EditText settlementEdit;//结算金额
        EditText taskMarkEdit;//任务备注
        TextView importText;//导入
        /**
         * Kept on the holder so the next bind can remove exactly these instances before attaching
         * new ones.
         */
        TextWatcher paymentWatcher;
        TextWatcher settlementWatcher;
        TextWatcher taskMarkWatcher;

        public MyViewHolder(View inflate) {
            super(inflate);
            checkBox = inflate.findViewById(R.id.check_cb);
            headImage = inflate.findViewById(R.id.image_iv);
            nicknameText = inflate.findViewById(R.id.name_ni_tv);
            nameText = inflate.findViewById(R.id.name_tv);
            phoneText = inflate.findViewById(R.id.phone_num_tv);
            paymentEdit = inflate.findViewById(R.id.dakuan_price_et);
            settlementEdit = inflate.findViewById(R.id.jiesuan_price_et);
            taskMarkEdit = inflate.findViewById(R.id.mark_et);
            importText = inflate.findViewById(R.id.import_item_tv);
        }
    }

    /**
     * Empty before and on-change stubs, so each field's watcher only has to implement
     * afterTextChanged.
     */
    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Receives one row's validated import: adapter position, payment, settlement (0 when blank),
     * the bean's id and the trimmed note.
     */
    public interface ImportOnClick {
        void setImportOnClick(int index, Double money, Double moneySettlement, int id, String taskMark);
    }
}
