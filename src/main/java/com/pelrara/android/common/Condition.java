package com.pelrara.android.common;

import android.content.Context;
import android.os.Parcelable;

/**
 * A base interface for a condition that can be checked against a context.
 */
public interface Condition extends Parcelable {
    /**
     * Returns whether the condition holds for the given context. Implementers override this or
     * {@link #evaluate(Context)}; each answers through the other.
     */
    default boolean isSatisfied(Context context) {
        return evaluate(context);
    }

    /**
     * The older name of {@link #isSatisfied(Context)}.
     */
    default boolean evaluate(Context context) {
        return isSatisfied(context);
    }

    /**
     * retrieve a human readable summary of the condition. Implementers override this or
     * {@link #getFailureMessage(Context)}; each answers through the other.
     *
     * @param context the Android context to use
     * @return the summary
     */
    default String getSummary(Context context) {
        return getFailureMessage(context);
    }

    /**
     * The older name of {@link #getSummary(Context)}.
     */
    default String getFailureMessage(Context context) {
        return getSummary(context);
    }
}
