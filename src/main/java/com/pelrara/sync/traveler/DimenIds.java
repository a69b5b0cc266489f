/*
 * Static, non-final int fields that republish R constants under other names, so any code may
 * reassign them; two hold literal numbers instead, and featureFlag is taken from R.bool rather
 * than R.dimen.
 */
package com.pelrara.sync.traveler;

public abstract class DimenIds {
    public static int dimenResB = 2131034119;
    public static int dimenResA = 2131034118;

    public static int folderRowPaddingLeft = R.dimen.folder_row_padding_left;
    public static int folderRowPaddingRight = R.dimen.folder_row_padding_right;
    public static int coachmarkMaxWidth = R.dimen.coachmark_max_width;
    public static int coachmarkSpacerWidth = R.dimen.coachmark_spacer_width;
    public static int countdownTextSize = R.dimen.countdown_text_size;
    public static int timeLabelTextSize = R.dimen.time_label_text_size;
    public static int featureFlag = R.bool.feature_flag;
}
