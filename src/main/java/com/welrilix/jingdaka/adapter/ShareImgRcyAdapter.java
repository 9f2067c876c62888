/*
 * Shows a list of image URLs, each with a checkbox, and tracks which positions the user has
 * picked. Taps toggle an entry in a position-to-boolean map. setListPic clears that map and
 * switches rows to a select-all or clear-all mode. getListPic turns the map's true entries back
 * into URLs. Bound rows read and write the same map, so what getListPic returns depends on which
 * rows have been bound or tapped since the last setListPic call.
 */
package com.welrilix.jingdaka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welrilix.jingdaka.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareImgRcyAdapter extends RecyclerView.Adapter<ShareImgRcyAdapter.MyViewHolder> {
    private List<String> mList;
    private Context context;
    /**
     * Keyed by adapter position; a missing key counts as unchecked, which is what isItemChecked
     * returns for it.
     */
    private Map<Integer, Boolean> mBooleanMap = new HashMap<>();
    private List<String> mStrings = null;


    private boolean isItemChecked(int position) {
        return mBooleanMap.get(position) == null ? false : mBooleanMap.get(position);
    }

    public ShareImgRcyAdapter(Context context, List<String> list) {
        this.context = context;
        this.mList = list;
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Builds a fresh list on each call and skips positions mapped to false; URLs come out in the
     * HashMap's iteration order, not in list order.
     */
    public List<String> getListPic() {
        if (mBooleanMap != null) {
            mStrings = new ArrayList<>();
            for (Map.Entry<Integer, Boolean> type : mBooleanMap.entrySet()) {
                if (mBooleanMap.get(type.getKey())) {
                    mStrings.add(mList.get(type.getKey()));
                }
            }
        }
        return mStrings;
    }

    public void setList(List<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    private Boolean type = false;
    private Boolean typeHead = false;

    /**
     * a turns on the bulk mode and b picks its direction: a=true, b=false checks every row as it
     * is bound; a=true, b=true unchecks them; a=false shows each row's stored state.
     */
    public void setListPic(boolean a, boolean b) {
        if (mStrings != null) mStrings.clear();
        if (mBooleanMap != null) mBooleanMap.clear();

        this.typeHead = a;
        this.type = b;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Loads the URL with corners rounded by 8 pixels.
        Glide.with(context).load(mList.get(position)).apply(new RequestOptions().transforms(new RoundedCorners(8))).into(holder.imageView);
        holder.receiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: a row with no entry or false becomes true, and true becomes false,
                // keeping the checkbox and the map in step.
                if (mBooleanMap.get(position) == null ? false : mBooleanMap.get(position)) {
                    holder.mCheckBox.setChecked(false);
                    mBooleanMap.put(position, false);
                } else {
                    holder.mCheckBox.setChecked(true);
                    mBooleanMap.put(position, true);
                }
            }
        });
        if (typeHead) {
            holder.mCheckBox.setChecked(false);
            if (type) {
                holder.mCheckBox.setChecked(false);
                if (isItemChecked(position)) {
                    holder.mCheckBox.setChecked(false);
                    mBooleanMap.put(position, false);
                }
            } else {
                holder.mCheckBox.setChecked(true);
                mBooleanMap.put(position, true);
            }
        } else {
            // Normal mode: the checkbox mirrors the stored selection, so a recycled holder doesn't
            // carry over another row's state.
            holder.mCheckBox.setChecked(isItemChecked(position));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_item, null);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        private CheckBox mCheckBox;
        RelativeLayout receiveLayout;


        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            mCheckBox = itemView.findViewById(R.id.mCheckBox);
            receiveLayout=itemView.findViewById(R.id.receive_ll);

        }
    }
}
