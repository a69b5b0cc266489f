/*
 * Provides a base multi-token autocomplete text view that closes the Cursor held by its adapter
 * when the drop-down is dismissed and when the view leaves its window. It also ignores null
 * completion commits.
 */
package com.pelrara.android.common.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.inputmethod.CompletionInfo;
import android.widget.CursorAdapter;
import android.widget.MultiAutoCompleteTextView;

/**
 * Abstract definition of generic AutoCompleteTextView.
 * Do not use/extend this class directly.
 */
abstract public class LotusAutoCompleteTextView extends MultiAutoCompleteTextView {

    public LotusAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Close the adapter's cursor, if any.
     */
    private void closeCursor() {
        if (getAdapter() != null) {
            // The adapter is cast to CursorAdapter, so any adapter set on this view must be one. A
            // null cursor is skipped.
            Cursor cursor = ((CursorAdapter) getAdapter()).getCursor();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
        // The cursor is closed after super dismisses the drop-down.
        closeCursor();
    }

    /**
     * Ignores null completions.
     */
    @Override
    public void onCommitCompletion(CompletionInfo completion) {
        if (completion != null) {
            super.onCommitCompletion(completion);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closing here releases the cursor once the view leaves its window.
        closeCursor();
    }
}
