package com.pelrara.android.common;

import android.content.Context;
import android.os.Parcelable;

/**
 * A base interface for a condition that can be checked against a context.
 */
public interface Condition extends Parcelable {
    /**
     * Returns whether the condition holds for the given context.
     */
    boolean isSatisfied(Context context);

    /**
     * retrieve a human readable summary of the condition.
     *
     * @param context the Android context to use
     * @return the summary
     */
    String getSummary(Context context);
}
