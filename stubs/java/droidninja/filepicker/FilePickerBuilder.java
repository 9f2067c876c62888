// Stand-in for droidninja FilePicker (droidninja.filepicker), not served by any registry: only the members the app calls.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts {@link FilePickerActivity} for result; it opens the system document picker
 * (ACTION_OPEN_DOCUMENT) and returns the picked Uris under "SELECTED_DOCS".
 */
public class FilePickerBuilder {
    private int maxCount = 9;
    private int theme;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void pickFile(Activity context, int requestCode) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FilePickerConst.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(FilePickerConst.EXTRA_THEME, theme);
        context.startActivityForResult(intent, requestCode);
    }
}
