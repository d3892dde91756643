// Stand-in for com.dmcbig.mediapicker.PickerConfig of the dmcbig MediaPicker library, which no
// registry serves here: the extras and modes of a PickerActivity request.
package com.dmcbig.mediapicker;

/**
 * Intent extras and selection modes understood by {@link PickerActivity}.
 */
public final class PickerConfig {

    /** Extra (int): one of the PICKER_ modes. */
    public static final String SELECT_MODE = "select_mode";
    /** Extra (int): how many items may be picked. */
    public static final String MAX_SELECT_COUNT = "max_select_count";
    /** Result extra: ArrayList of {@link com.dmcbig.mediapicker.entity.Media}. */
    public static final String EXTRA_RESULT = "select_result";

    public static final int PICKER_IMAGE = 100;
    public static final int PICKER_IMAGE_VIDEO = 101;
    public static final int PICKER_VIDEO = 102;

    private PickerConfig() {
    }
}
