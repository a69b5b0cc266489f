package com.pelrara.sync.notes.common;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import com.pelrara.android.common.LotusApplication;

import i18n.LocaleUtil;

/**
 * Bidirectional-text support of the app: while it is on (setting devPBidiSupport), texts shown
 * inside other texts are isolated with Unicode directional marks and text views follow the text
 * direction setting (devPTextDirection: 0 from the first strong character, 1 left to right, 2
 * right to left). While it is off, texts and views are left as they are.
 *
 * <p>LoggableApplication hands out the one instance; its callers name it by several names
 * (bidi handler, text helper, text formatter, edit text helper, path resolver) and call the
 * operations below under several names too.</p>
 */
public final class BidiHandler {
    /** Type of a text that reads left to right whatever its characters, such as a file path. */
    public static final String TYPE_FILE = "file";
    /** Type of a comma-separated list of names. */
    public static final String TYPE_COMMA = "comma";

    private static final String CONTROL_CHARS = "[\u200E\u200F\u202A-\u202E\u2066-\u2069]";

    /** Read from the settings on first use, then kept up to date by the setters. */
    private Boolean enabled;
    private Integer textDirection;

    BidiHandler() {
    }

    public void setBidiEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextDirection(int textDirection) {
        this.textDirection = textDirection;
    }

    public boolean isBidiEnabled() {
        if (enabled == null) {
            enabled = LocaleUtil.isBidiEnabled();
        }
        return enabled;
    }

    private int getTextDirection() {
        if (textDirection == null) {
            textDirection = LotusApplication.getSharedPreferences().getInt("devPTextDirection", 0);
        }
        return textDirection;
    }

    // ---- texts shown inside other texts

    /** The text isolated in the direction of its own first strong character. */
    public String wrap(String text) {
        if (!isBidiEnabled() || text == null) {
            return text;
        }
        return BidiFormatter.getInstance().unicodeWrap(text);
    }

    /** The text isolated as the given type: file paths and comma lists read left to right. */
    public String wrap(String text, String type) {
        if (!isBidiEnabled() || text == null) {
            return text;
        }
        if (TYPE_FILE.equals(type) || TYPE_COMMA.equals(type)) {
            return BidiFormatter.getInstance().unicodeWrap(text, TextDirectionHeuristicsCompat.LTR);
        }
        return wrap(text);
    }

    public String unicodeWrap(String text) {
        return wrap(text);
    }

    public String wrapText(String text) {
        return wrap(text);
    }

    public String format(String text) {
        return wrap(text);
    }

    public String format(String text, String type) {
        return wrap(text, type);
    }

    public String formatName(String name) {
        return wrap(name);
    }

    public String formatText(String text) {
        return wrap(text);
    }

    public String formatText(String text, String type) {
        return wrap(text, type);
    }

    public String formatJoined(String text, String type) {
        return wrap(text, type);
    }

    public String formatPath(String path, String type) {
        return wrap(path, type);
    }

    public String toDisplayPath(String path, String type) {
        return wrap(path, type);
    }

    public String styleText(String text) {
        return wrap(text);
    }

    // ---- texts typed by the user

    /** The text without directional control characters, e.g. to test whether input is empty. */
    public String removeControlChars(String text) {
        return text == null ? null : text.replaceAll(CONTROL_CHARS, "");
    }

    public String normalize(String text) {
        return removeControlChars(text);
    }

    public String normalizeText(String text) {
        return removeControlChars(text);
    }

    public String formatInput(String text) {
        return removeControlChars(text);
    }

    // ---- views

    /**
     * While bidi support is on, an active view follows the text direction setting; an inactive one
     * (active false) takes its direction from its parent again.
     */
    public void applyTextDirection(View view, boolean active) {
        if (!isBidiEnabled() || view == null) {
            return;
        }
        view.setTextDirection(active ? viewTextDirection() : View.TEXT_DIRECTION_INHERIT);
    }

    public void apply(View view, boolean active) {
        applyTextDirection(view, active);
    }

    public void applyBidi(View view, boolean active) {
        applyTextDirection(view, active);
    }

    public void applyTo(View view, boolean active) {
        applyTextDirection(view, active);
    }

    public void configureEditText(View view, boolean active) {
        applyTextDirection(view, active);
    }

    public void configureTextView(View view, boolean active) {
        applyTextDirection(view, active);
    }

    public void formatTextView(View view, boolean active) {
        applyTextDirection(view, active);
    }

    public void setupEditText(View view, boolean active) {
        applyTextDirection(view, active);
    }

    public void styleTextView(View view, boolean active) {
        applyTextDirection(view, active);
    }

    public void applyPolicy(View view, boolean active) {
        applyTextDirection(view, active);
    }

    public void applyLocale(View view, boolean active) {
        applyTextDirection(view, active);
    }

    public void setupTextView(View view, boolean active) {
        applyTextDirection(view, active);
    }

    public void applyInputSettings(View view, boolean active) {
        applyTextDirection(view, active);
    }

    public void styleText(View view, boolean active) {
        applyTextDirection(view, active);
    }

    /** Turns the keyboard's suggestions for the field on or off. */
    public void setSpellCheckEnabled(TextView field, boolean spellCheck) {
        if (field == null) {
            return;
        }
        int inputType = field.getInputType();
        field.setInputType(spellCheck
                ? inputType & ~InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                : inputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    private int viewTextDirection() {
        switch (getTextDirection()) {
            case 1:
                return View.TEXT_DIRECTION_LTR;
            case 2:
                return View.TEXT_DIRECTION_RTL;
            default:
                return View.TEXT_DIRECTION_FIRST_STRONG;
        }
    }
}
