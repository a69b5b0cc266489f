package com.pelrara.sync.traveler;

/**
 * Dialog theme of the attachment download progress.
 */
public final class TravelerStyleIds {
    public static int progressDialogTheme = R.style.progress_dialog_theme;
    public static int hintText = R.style.hint_text;
}
