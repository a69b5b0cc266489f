package com.pelrara.sync.traveler;

/**
 * Dialog theme of the attachment download prompt.
 */
public final class TravelerStyles {
    public static int alert_dialog_theme = R.style.alert_dialog_theme;
}
