/*
 * Changes the platform's multi-token autocomplete field in one way: a null CompletionInfo is
 * dropped before it reaches the parent's commit handler. Every other completion is passed through
 * unchanged.
 */
package com.pelrara.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.CompletionInfo;
import android.widget.MultiAutoCompleteTextView;

public class LotusAutoCompleteTextView extends MultiAutoCompleteTextView
{

    public LotusAutoCompleteTextView(Context context)
    {
        super(context);
    }

    public LotusAutoCompleteTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onCommitCompletion(CompletionInfo completionInfo)
    {
        // ignore null completions
        if(completionInfo != null)
        {
            super.onCommitCompletion(completionInfo);
        }
    }
}
