/*
 * Activity that sets a light status bar through DarkModeHelper and then shows the Compose content
 * from ComposableSingletons.INSTANCE.getLambda1(), with no parent composition.
 */
package com.pelrara.sync.traveler;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;

import com.pelrara.android.common.DarkModeHelper;

public final class LicenseViewer extends ComponentActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DarkModeHelper.setLightStatusBar(this);
        ComponentActivityKt.setContent(this, null, ComposableSingletons.INSTANCE.getLambda1());
    }
}
