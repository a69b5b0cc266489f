/*
 * Tests a context by reading the boolean resource DimenIds.featureFlag from its Resources, so the
 * answer follows the resource configuration in effect.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.Context;
import android.content.res.Resources;

import com.pelrara.android.common.ContextPredicate;
import com.pelrara.sync.traveler.DimenIds;

public class ResourceFlagChecker implements ContextPredicate {

    @Override
    public boolean test(final Context context) {
        final Resources res = context.getResources();
        try {
            return res.getBoolean(DimenIds.featureFlag);
        } catch (final Resources.NotFoundException nfe)
        {
            // A missing resource counts as false instead of throwing.
            return false;
        }
    }


}
