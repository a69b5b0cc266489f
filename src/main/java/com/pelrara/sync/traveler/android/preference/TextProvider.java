/*
 * Declares one method that builds a summary string from a Context.
 */
package com.pelrara.sync.traveler.android.preference;

import android.content.Context;

public interface TextProvider {
    String getSummary(Context context);
}
