/*
 * Shows a centered dialog with a title, a second text line and a caller-supplied bitmap, and lets
 * the user save the content of lly as a gallery image. setText stores the values and the binding
 * body in m() reads them, so setText must come first. The save button renders lly to a bitmap,
 * inserts it through MediaStore, refreshes the media entry for its file path, frees the rendered
 * bitmap and closes the dialog. Cancel just closes it.
 */
package com.welrilix.jingdaka.weight.popu;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.io.File;

public class CustomPopSetting extends CenterPopupView {
    private SetPopOnSaveOnClick saveOnClick;

    private TextView cancel_tv, save_tv, text_title_tv, text2;
    private ImageView image;
    private Bitmap imagBt;
    private LinearLayout lly;
    private String data = "", data1 = "", data2 = "";

    public CustomPopSetting(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_layout_setting;
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    protected void m() {
        super.m();
        text_title_tv = findViewById(R.id.text_title_tv);
        text2 = findViewById(R.id.text2);
        image = findViewById(R.id.image);
        cancel_tv = findViewById(R.id.cancel_tv);
        save_tv = findViewById(R.id.save_tv);
        lly = findViewById(R.id.lly);
        text_title_tv.setText(data);
        text2.setText(data2);
        // The image is a square 80 px narrower than the popup's maximum width, with a 40 px top
        // margin. For a maximum width of 800 it is 720 by 720.
        int mWidth = getMaxWidth() - 80;
        LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams1.width = mWidth;
        linearParams1.height = mWidth;
        linearParams1.topMargin = 40;
        image.setLayoutParams(linearParams1);
        image.setImageBitmap(imagBt);
        cancel_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        save_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // lly is rendered as currently laid out, so the saved picture matches what the
                // dialog shows in that container.
                Bitmap mbitmap = JDKUtils.getViewBitmapTWo(lly);
                // The current time in milliseconds becomes the image title. A null return means
                // the insert failed, so the path lookup, media refresh and success toast are all
                // skipped.
                String url = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), mbitmap, System.currentTimeMillis() + "", null);
                if (url != null) {
                    //更新相册
                    File file = new File(JDKUtils.getRealPathFromURI(Uri.parse(url), getContext()));
                    JDKUtils.updatePhotoMedia(file, getContext());
                    JDKUtils.showShort(getContext(), "保存成功");
                }
                // Recycled only after insertImage has read it. The bitmap passed to setText is not
                // recycled here.
                if (mbitmap!=null&&!mbitmap.isRecycled()){
                    mbitmap.recycle();
                }
                dismiss();
            }
        });
    }

    public void setPopSaveOnClick(SetPopOnSaveOnClick saveOnClick) {
        this.saveOnClick = saveOnClick;
    }

    /**
     * data becomes the title and data2 the second line. Both, and the bitmap, are read only when
     * the views are bound.
     */
    public void setText(String data, String data2, Bitmap imagBt) {
        this.data = data;
        this.data2 = data2;
        this.imagBt = imagBt;
    }

    //保存
    public interface SetPopOnSaveOnClick {
        void setPopSaveOnClick();
    }
}
