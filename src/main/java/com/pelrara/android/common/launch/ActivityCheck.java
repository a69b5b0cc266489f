package com.pelrara.android.common.launch;

import com.pelrara.android.common.Condition;

/**
 * Same as {@link com.pelrara.android.common.Condition} but it must return the class of the
 * Activity needed to satisfy the condition.
 */
public interface ActivityCheck extends Condition {

    /**
     * Get the Activity to start if this check does not pass. If this Class is an instance of
     * {@link ErrorActivity}, the extra {@link ErrorActivity#EXTRA_ALLOW_BACK} will tell it
     * whether or not to let the user go back.
     *
     * @return the class of the user error screen to start
     */
    public Class getErrorActivity();

}
