/*
 * Declares a yes-or-no test on an Android Context, with one method.
 */
package com.pelrara.android.common;

import android.content.Context;

public interface ContextPredicate {
    boolean test(Context context);
}
