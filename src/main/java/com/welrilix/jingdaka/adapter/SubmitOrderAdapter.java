/*
 * Shows one editable text field per string in a list, each with a paste button that fills the
 * field from the clipboard. Each field carries its position as a tag. A TextWatcher reads that tag
 * to write edits back into the shared list and to report them to the Context, which must implement
 * SaveEditListener. setStringList must be called before the adapter is attached, since
 * getItemCount reads the list directly.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.List;

public class SubmitOrderAdapter extends RecyclerView.Adapter<SubmitOrderAdapter.MyViewHolder> {
    private Context context;
    /**
     * Held by reference and updated in place as fields are edited.
     */
    private List<String> stringList;

    public SubmitOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return stringList.size();
    }

    public List<String> getStringList() {
        return stringList;
    }

    public void setStringList(List<String> list) {
        this.stringList = list;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        holder.copyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty clipboard shows a toast instead of overwriting the field; otherwise the
                // text is pasted and the cursor is moved to its end.
                if (StringUtils.isEmpty(JDKUtils.getCopy(context))) {
                    JDKUtils.showShort(context, "粘贴的内容为空");
                } else {
                    holder.numEditText.setText(JDKUtils.getCopy(context));
                    Editable ea = holder.numEditText.getText();
                    holder.numEditText.setSelection(ea.length());
                    holder.numEditText.setTag(position);
                }
            }
        });
        holder.numEditText.addTextChangedListener(new TextSwitcher(holder));
        // The tag must be set before setText, because setText fires the watcher, which reads the
        // tag to pick the list index to update.
        holder.numEditText.setTag(position);
        holder.numEditText.setText(stringList.get(position));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.submit_order_item, null);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        EditText numEditText;
        TextView copyTextView;


        public MyViewHolder(View itemView) {
            super(itemView);
            numEditText = itemView.findViewById(R.id.num_et);
            copyTextView = itemView.findViewById(R.id.copy_text_tv);
        }
    }

    /**
     * Callback the hosting Context implements to receive each edit as a position and the new text.
     */
    public interface SaveEditListener {
        void SaveEdit(int pos, String s);
    }

    class TextSwitcher implements TextWatcher {
        //自定义的 TextWatcher

        private MyViewHolder mHolder;

        public TextSwitcher(MyViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cast throws ClassCastException if the Context does not implement
            // SaveEditListener.
            SaveEditListener saveEditListener = (SaveEditListener) context;
            if (s != null) {
                // Bold is set in beforeTextChanged on every change; going back to empty text
                // restores the normal weight.
                if (s.toString().equals("")) {
                    mHolder.numEditText.setTypeface(Typeface.defaultFromStyle((Typeface.NORMAL)));
                }
                // The tag holds the row position; parsing its string form gives the index, e.g.
                // tag 2 updates element 2 of stringList.
                stringList.set(Integer.parseInt(mHolder.numEditText.getTag().toString()), s.toString());
                saveEditListener.SaveEdit(Integer.parseInt(mHolder.numEditText.getTag().toString()), s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mHolder.numEditText.setTypeface(Typeface.defaultFromStyle((Typeface.BOLD)));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
