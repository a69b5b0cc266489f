/*
 * Static, non-final int fields that republish R.id, R.color and R.attr constants under other names
 * so callers can read them through this class; being non-final, any code may reassign them.
 */
package com.pelrara.sync.traveler;

public abstract class MiscIds {
    public static int miscResA = R.id.ab_app_logo;
    public static int miscResB = R.id.ab_image_progress;
    public static int miscResC = R.id.ab_title_button;
    public static int miscResD = R.id.ab_title_text;
    public static int dateTextColor = R.color.date_text_color;
    public static int dateTextColorAttr = R.attr.date_text_color_attr;
    public static int labelTextColorAttr = R.attr.label_text_color_attr;
    public static int senderTextColor = R.color.sender_text_color;
    public static int senderTextColorAttr = R.attr.sender_text_color_attr;
    public static int subjectTextColor = R.color.subject_text_color;
}
