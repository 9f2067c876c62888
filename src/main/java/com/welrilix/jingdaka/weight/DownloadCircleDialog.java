/*
 * A progress dialog for downloading a new version, showing a 0–100 bar, a percent label and a
 * message. setProgress and setMsg store their values even before the views exist, and onCreate
 * replays the stored values once the layout is set.
 */
package com.welrilix.jingdaka.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welrilix.jingdaka.R;

/**
 * 下载新版本时的进度对话框
 */
public class DownloadCircleDialog extends Dialog {

    private ProgressBar download_progress;
    private TextView progress_tv;
    private TextView msg_tv;
    private int progress = 0;
    /**
     * Default message shown when setMsg was never called.
     */
    private String msg = "正在下载...";

    public DownloadCircleDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_circle);
        // Back presses and outside touches can't close the dialog, so the caller must dismiss it
        // when the download ends.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        download_progress = findViewById(R.id.download_progress);
        progress_tv = findViewById(R.id.progress_tv);
        msg_tv = findViewById(R.id.msg_tv);
        // With a max of 100, progress is a percent. The label shows the raw number with %, so 42
        // reads 42%.
        download_progress.setMax(100);
        // Replays values set before onCreate, which were only stored in fields at that time.
        setProgress(progress);
        setMsg(msg);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Until onCreate has bound the views, the value is only stored for the replay.
        if (download_progress != null) {
            download_progress.setProgress(progress);
            progress_tv.setText(progress + "%");
        }
    }

    /**
     * Like setProgress, this only stores the text until msg_tv exists.
     */
    public void setMsg(String msg) {
        this.msg = msg;
        if (msg_tv != null) {
            msg_tv.setText(msg);
        }
    }
}
