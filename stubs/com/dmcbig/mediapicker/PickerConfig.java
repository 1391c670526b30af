// Stand-in for MediaPicker's PickerConfig (com.github.dmcBig:MediaPickerPoject, served only by JitPack): the
// intent keys and codes PickerActivity reads and answers with, as the app's callers spell them.
package com.dmcbig.mediapicker;

public final class PickerConfig {

    public static final String SELECT_MODE = "select_mode";
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String MAX_SELECT_SIZE = "max_select_size";
    public static final String EXTRA_RESULT = "select_result";

    public static final int PICKER_IMAGE = 100;
    public static final int PICKER_IMAGE_VIDEO = 101;
    public static final int PICKER_VIDEO = 102;

    /** The result code a finished pick returns with (not RESULT_OK). */
    public static final int RESULT_CODE = 19901026;

    private PickerConfig() {
    }
}
