// Stand-in for droidninja FilePicker (droidninja.filepicker), not served by any registry: only the members the app calls.
package droidninja.filepicker;

public class FilePickerConst {
    /** Result extra: ArrayList<Uri> of the picked documents. */
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_THEME = "THEME";
}
