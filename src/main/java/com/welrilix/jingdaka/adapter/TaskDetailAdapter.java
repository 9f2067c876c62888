/*
 * Drives a RecyclerView that shows one header row with a task's name, price, description and total
 * bounty, followed by one row per entry of the task's info_more list. setData stores the bean and
 * refreshes the list. Position 0 always maps to the header, and every later position p binds entry
 * p-1. Each entry row shows or hides its link, text and image-upload sections from the entry's
 * type and is_update strings, and opens pictures in an XPopup viewer through the inner
 * ImageLoader. Text typed into a row's EditText is written back into that entry's upload path.
 * Picking an upload image is handed to the OnClickSelecPic callback registered through selecPic.
 */
package com.welrilix.jingdaka.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.bean.TaskDetailsBean;
import com.welrilix.jingdaka.utils.DoubleUtil;
import com.welrilix.jingdaka.utils.JDKUtils;
import com.welrilix.jingdaka.weight.ShowPicCustomPopup;

import java.io.File;

public class TaskDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Holds the whole task response. It stays null until setData is called, and every bind reads
     * it.
     */
    private TaskDetailsBean mTaskDetailsBeans;
    private OnClickShowPic onClickShowPic;
    private ShowPicCustomPopup customPopup;
    private OnClickSelecPic onClickSelecPic;
    private OnClickSetEditOnEditor onClickSetEditOnEditor;
    private RecyclerView recyclerView;

    /**
     * View type values. getItemViewType gives TITEL_ITEM to position 0 and DATA_ITEM to the entry
     * rows.
     */
    private int TITEL_ITEM = 0;
    private int DATA_ITEM = 1;

    public TaskDetailAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView=recyclerView;
    }

    @Override
    public int getItemCount() {
        // With no data yet, a single slot is reported for the header.
        if (mTaskDetailsBeans == null) {
            return 1;
        }
        // The header adds one to the entry count: 3 entries give 4 items.
        if (mTaskDetailsBeans.getData().getInfo_more().size() >= 0) {
            return mTaskDetailsBeans.getData().getInfo_more().size() + 1;
        }
        return mTaskDetailsBeans.getData().getInfo_more().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header. Any other position is a data row when the list is non-empty.
        if (position == 0) {
            return TITEL_ITEM;
        } else if (mTaskDetailsBeans.getData().getInfo_more().size() > 0) {
            return DATA_ITEM;
        }
        // RecyclerView.Adapter's default here returns 0, the same value as TITEL_ITEM.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {

            // Position 0 is the header, so only later positions bind entries.
            if (position > 0) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                if (mTaskDetailsBeans.getData().getInfo_more().size() > 0) {
                    // Shifts past the header: adapter position 1 reads entry 0.
                    position = position - 1;
                }

                TaskDetailsBean.DataBean.InfoMoreBean infoBean = mTaskDetailsBeans.getData().getInfo_more().get(position);

                myViewHolder.titleTv.setText(infoBean.getTitle());
                // The task picture is loaded only when the entry has a non-empty image path.
                if (!StringUtils.isEmpty(infoBean.getImage())) {
                    JDKUtils.glideLoadPic(activity, infoBean.getImage(), myViewHolder.showIv);
                }

                // The upload preview gets placeholder and error drawables. skipMemoryCache makes
                // Glide read the path again instead of reusing a cached bitmap for it.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.back_iocn)
                        .error(R.mipmap.white).skipMemoryCache(true);
                // The upload path is the same field the EditText watcher below writes, so whatever
                // text was typed or pasted is what Glide tries to load here.
                Glide.with(activity).load(infoBean.getUploadFilePath()).apply(options).into(myViewHolder.showUploadIv);
                JDKUtils.setHintTextSize(myViewHolder.num_et, "请输入", 12);

                // The link row appears only when the entry has a URL, which the open and copy
                // actions below use.
                if (StringUtils.isEmpty(infoBean.getUrl())) {
                    myViewHolder.linkLy.setVisibility(View.GONE);
                } else {
                    myViewHolder.linkLy.setVisibility(View.VISIBLE);
                }

                // The text section is shown for type "2", "3" or "4" when is_update is "1". Both
                // values are checked for null first, because equals is called on them.
                if (infoBean.getType() != null && infoBean.getIs_update() != null && infoBean.getIs_update().equals("1") && (infoBean.getType().equals("2") || infoBean.getType().equals("3") || infoBean.getType().equals("4"))) {
                    myViewHolder.textLy.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.textLy.setVisibility(View.GONE);
                }

                // Type "1" with is_update "1" shows the camera and upload controls. Every other
                // case shows the picture read-only if an image path exists, and otherwise hides
                // all four picture views.
                if (infoBean.getType() != null && infoBean.getIs_update() != null && infoBean.getIs_update().equals("1") && infoBean.getType().equals("1")) {

                    myViewHolder.cameraLly.setVisibility(View.VISIBLE);

                    myViewHolder.uploadRly.setVisibility(View.VISIBLE);
                    myViewHolder.showLly.setVisibility(View.VISIBLE);
                    myViewHolder.picLy.setVisibility(View.VISIBLE);

                } else if (infoBean.getType() != null && infoBean.getIs_update() != null && infoBean.getIs_update().equals("0") && infoBean.getType().equals("1")) {
                    if (!StringUtils.isEmpty(infoBean.getImage())) {
                        // INVISIBLE keeps the upload area's layout space, while GONE removes it,
                        // as with cameraLly.
                        myViewHolder.uploadRly.setVisibility(View.INVISIBLE);
                        myViewHolder.cameraLly.setVisibility(View.GONE);
                        myViewHolder.showLly.setVisibility(View.VISIBLE);
                        myViewHolder.picLy.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.showLly.setVisibility(View.GONE);
                        myViewHolder.cameraLly.setVisibility(View.GONE);
                        myViewHolder.uploadRly.setVisibility(View.GONE);
                        myViewHolder.picLy.setVisibility(View.GONE);
                    }
                } else {
                    if (!StringUtils.isEmpty(infoBean.getImage())) {
                        myViewHolder.uploadRly.setVisibility(View.INVISIBLE);
                        myViewHolder.cameraLly.setVisibility(View.GONE);
                        myViewHolder.showLly.setVisibility(View.VISIBLE);
                        myViewHolder.picLy.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.showLly.setVisibility(View.GONE);
                        myViewHolder.cameraLly.setVisibility(View.GONE);
                        myViewHolder.uploadRly.setVisibility(View.GONE);
                        myViewHolder.picLy.setVisibility(View.GONE);
                    }
                }

                // Opens the task picture in XPopup's full-screen viewer with a save button.
                // Loading goes through the inner ImageLoader.
                myViewHolder.showIv.setOnClickListener(new View.OnClickListener() {             //图片放大
                    @Override
                    public void onClick(View v) {
                        new XPopup.Builder(activity)
                                .asImageViewer(null, infoBean.getImage(), new ImageLoader()).isShowSaveButton(true)
                                .show();
                    }
                });

                // Builds an ACTION_VIEW intent for the entry URL and starts it through
                // ActivityUtils, letting the system pick a handler.
                myViewHolder.accessTv.setOnClickListener(new View.OnClickListener() {          //点击跳转浏览器
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(infoBean.getUrl());
                        intent.setData(content_url);
                        ActivityUtils.startActivity(intent);
                    }
                });

                // Copies the entry URL to the clipboard through JDKUtils and shows a toast.
                myViewHolder.copyTv.setOnClickListener(new View.OnClickListener() {          //复制
                    @Override
                    public void onClick(View v) {
                        JDKUtils.copyData(activity, infoBean.getUrl());
                        JDKUtils.showShort(activity, "复制成功");
                    }
                });

                // Captures the shifted entry index, not the adapter position, so the callback
                // receives the index into info_more.
                final int finalPosition = position;
                myViewHolder.uploadRly.setOnClickListener(new View.OnClickListener() {          //添加图片
                    @Override
                    public void onClick(View v) {
                        // The tap is forwarded only while cameraLly is visible, which happens only
                        // for type "1" with is_update "1". The callback must already be set
                        // through selecPic. It receives the entry id, the preview ImageView and
                        // the entry index.
                        if (myViewHolder.cameraLly.isShown()) {
                            onClickSelecPic.setOnClickSelecPic(infoBean.getId(),myViewHolder.showUploadIv, finalPosition);
                        }
                    }
                });

                // Shows the uploaded picture full-screen without a save button, but only when an
                // upload path is present.
                myViewHolder.showUploadIv.setOnClickListener(new View.OnClickListener() {          //查看图片
                    @Override
                    public void onClick(View v) {
                        if (infoBean.getUploadFilePath() != null && !TextUtils.isEmpty(infoBean.getUploadFilePath())) {
                            new XPopup.Builder(activity)
                                    .asImageViewer(null, infoBean.getUploadFilePath(), new ImageLoader()).isShowSaveButton(false)
                                    .show();
                        }
                    }
                });

                // Pastes the clipboard text into num_et, or shows a toast when the clipboard is
                // empty. setText triggers the watcher, so the pasted text also becomes the entry's
                // upload path.
                myViewHolder.copyTextTv.setOnClickListener(new View.OnClickListener() {          // 粘贴文本
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isEmpty(JDKUtils.getCopy(activity))) {
                            JDKUtils.showShort(activity, "请复制内容到剪切板");
                        } else {
                            myViewHolder.num_et.setText(JDKUtils.getCopy(activity));
                        }
                    }
                });

                //修改EditText监听
                if (myViewHolder.num_et.getTag() instanceof TextWatcher) {
                    // A recycled holder still carries the watcher from its previous entry in its
                    // tag. Removing it before setText below keeps that old entry's upload path
                    // from being overwritten with this entry's text.
                    myViewHolder.num_et.removeTextChangedListener((TextWatcher) myViewHolder.num_et.getTag());
                }

                String uploadFilePath = infoBean.getUploadFilePath();
                // The field is filled before the new watcher is attached, so filling it does not
                // trigger a write-back.
                myViewHolder.num_et.setText(uploadFilePath);
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit stores the whole current text as the entry's upload path,
                        // which the preview and viewer read on the next bind.
                        infoBean.setUploadFilePath(s.toString());
                    }
                };
                myViewHolder.num_et.addTextChangedListener(watcher);
                // Keeping the watcher in the tag lets the next bind of this holder find and remove
                // it.
                myViewHolder.num_et.setTag(watcher);

            }

        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder myViewHolder = (TitleViewHolder) holder;
            myViewHolder.task_title_tv.setText(mTaskDetailsBeans.getData().getTask_name());
            // The price string is divided by 100 and formatted by DoubleUtil.DFtwo: "1250" becomes
            // 12.5 before formatting.
            myViewHolder.price_tv.setText(DoubleUtil.DFtwo(DoubleUtil.div(Double.valueOf(mTaskDetailsBeans.getData().getPrice()), 100)) + "");
            myViewHolder.msg_tv.setText(mTaskDetailsBeans.getData().getTask_desc());
            // Both strings must hold integer text, or parseInt throws. For example, a limit of
            // "10" and a price of "1250" give 12500, which is shown as 125 after formatting, with
            // the "¥ " prefix.
            double bounty = (Integer.parseInt(mTaskDetailsBeans.getData().getTask_num_limit()) * Integer.parseInt(mTaskDetailsBeans.getData().getPrice()));
            myViewHolder.bounty_tv.setText("¥ " + DoubleUtil.DFtwo(bounty / 100));
        }
    }

    /**
     * Image loader for the XPopup viewer. getImageFile serves the viewer's save button, and
     * loadImage displays each picture and adds a long-press save.
     */
    class ImageLoader implements XPopupImageLoader {
        @Override
        public File getImageFile(@NonNull Context context, @NonNull Object uri) {
            try {
                // submit().get() blocks the calling thread until Glide finishes downloading. Any
                // exception is printed and null is returned.
                return Glide.with(context).downloadOnly().load(uri).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void loadImage(final int position, @NonNull final Object data, @NonNull ImageView imageView) {
            Glide.with(imageView).load(data).into(imageView);
            //长按另存
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press loads the picture as a Bitmap and saves it to the gallery once
                    // it is ready.
                    Glide.with((Activity) activity)
                            .asBitmap()
                            .load(data)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // MediaStore.insertImage returns the new content URI string,
                                    // or null on failure. The current time in milliseconds is used
                                    // as the title.
                                    String savedImageURL = MediaStore.Images.Media.insertImage(
                                            activity.getContentResolver(),
                                            resource,
                                            System.currentTimeMillis() + "",
                                            null);
                                    if (savedImageURL != null) {
                                        // The content URI is turned into a file path so JDKUtils
                                        // can refresh the media entry before the toast is shown.
                                        JDKUtils.updatePhotoMedia(new File(JDKUtils.getRealPathFromURI(Uri.parse(savedImageURL), activity)), activity);
                                        JDKUtils.showShort(activity, "保存成功");
                                    }
                                }
                            });
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the two types from getItemViewType are handled. Any other value leaves the holder
        // null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TITEL_ITEM) {
            View v = LayoutInflater.from(activity).inflate(R.layout.ac_task_details_title, null);
            holder = new TitleViewHolder(v);
        } else if (viewType == DATA_ITEM) {
            View v = LayoutInflater.from(activity).inflate(R.layout.task_detail_item, null);
            holder = new MyViewHolder(v);
        }
        return holder;
    }

    /**
     * Registers the picture-picking callback that the upload area's tap calls.
     */
    public void selecPic(OnClickSelecPic onClickSelecPic){
        this.onClickSelecPic=onClickSelecPic;
    }

    /**
     * Caches the header row's four text views, which are looked up once per holder.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView task_title_tv;
        private TextView price_tv;
        private TextView msg_tv;
        private TextView bounty_tv;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            task_title_tv = itemView.findViewById(R.id.task_title_tv);
            price_tv = itemView.findViewById(R.id.price_tv);
            msg_tv = itemView.findViewById(R.id.msg_tv);
            bounty_tv = itemView.findViewById(R.id.bounty_tv);
        }
    }

    /**
     * Caches an entry row's views. num_et also carries its current TextWatcher in its tag.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv;
        TextView accessTv;
        TextView copyTv;
        ImageView showIv;
        RelativeLayout uploadRly;
        LinearLayout linkLy;
        LinearLayout picLy;
        LinearLayout textLy;
        LinearLayout showLly;
        LinearLayout cameraLly;
        ImageView showUploadIv;
        public EditText num_et;
        TextView copyTextTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title_tv);
            accessTv = itemView.findViewById(R.id.access_tv);
            copyTv = itemView.findViewById(R.id.copy_tv);
            showIv = itemView.findViewById(R.id.show_iv);
            uploadRly = itemView.findViewById(R.id.upload_rly);
            linkLy = itemView.findViewById(R.id.link_ly);
            picLy = itemView.findViewById(R.id.pic_ly);
            textLy = itemView.findViewById(R.id.text_ly);
            showLly = itemView.findViewById(R.id.show_lly);
            cameraLly = itemView.findViewById(R.id.camear_lly);
            showUploadIv = itemView.findViewById(R.id.show_upload_iv);
            num_et = itemView.findViewById(R.id.num_et);
            copyTextTv = itemView.findViewById(R.id.copy_text_tv);

        }
    }

    /**
     * Replaces the whole task response and rebinds every row, header included.
     */
    public void setData(TaskDetailsBean taskDetailsBean) {
        this.mTaskDetailsBeans = taskDetailsBean;
        notifyDataSetChanged();
    }

    public interface OnClickShowPic {
        void setOnClickLookPic(String path, String PicName);
    }

    /**
     * Receives the entry id, the ImageView for previewing the chosen picture, and the entry's
     * index in info_more.
     */
    public interface OnClickSelecPic {
        void setOnClickSelecPic(String TaskAkId,ImageView im, int position);
    }

    public interface OnClickSetEditOnEditor {
        void setEditOnEditor(EditText editText);
    }

}
