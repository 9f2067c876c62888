// Stand-in for droidninja FilePicker (droidninja.filepicker), not served by any registry: only the members the app calls.
package droidninja.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * No UI of its own: opens the system document picker (ACTION_OPEN_DOCUMENT) and hands the picked
 * documents back to the caller as ArrayList<Uri> under "SELECTED_DOCS".
 */
public class FilePickerActivity extends Activity {
    private static final int REQUEST_DOCUMENT = 1;

    /**
     * Unlike the library, which opens its own document browser screens, this stub shows no picker
     * of its own and hands the choice to the system document picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(FilePickerConst.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(FilePickerConst.EXTRA_MAX_COUNT, 1) > 1);
            startActivityForResult(pick, REQUEST_DOCUMENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_DOCUMENT) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            int max = getIntent().getIntExtra(FilePickerConst.EXTRA_MAX_COUNT, Integer.MAX_VALUE);
            ArrayList<Uri> docs = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && docs.size() < max; i++) {
                    docs.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                docs.add(data.getData());
            }
            Intent result = new Intent();
            result.putParcelableArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS, docs);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
