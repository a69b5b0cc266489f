/*
 * Hosts an about-screen fragment. onCreate inflates the layout, picks the fragment class named in
 * an intent extra (AboutFragment when the extra is absent or the class cannot be loaded), creates
 * it through its no-argument constructor, hands it the intent extras and shows it in the
 * container. If creation fails, the activity finishes. Subclasses can override getFragmentClass,
 * createFragment or showFragment to change any step.
 */
package com.pelrara.android.common.ui.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ui.about.AboutFragment;
import com.pelrara.android.common.AppUtils;
import com.pelrara.android.common.DarkModeHelper;
import app.resources.IdRes;
import app.resources.LayoutRes;

public class AboutAppActivity extends AppCompatActivity {
    @Override 
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.about_activity);
        DarkModeHelper.setLightStatusBar(this);
        AboutFragment createFragment = createFragment();
        if (createFragment == null) {
            finish();
        } else {
            showFragment(createFragment);
        }
    }

    @Override 
    protected void onResume() {
        super.onResume();
        // Applied on every resume, not only once in onCreate.
        AppUtils.INSTANCE.applyScreenshotPolicy(this);
    }

    protected AboutFragment createFragment() {
        AboutFragment aboutFragment;
        try {
            // Any failure lands in the catch and yields null: no public no-argument constructor,
            // an abstract class, or a class that is not an AboutFragment.
            aboutFragment = (AboutFragment) getFragmentClass().getConstructor(null).newInstance(null);
        } catch (Exception e) {
            aboutFragment = null;
        }
        if (aboutFragment == null) {
            return null;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The fragment gets a copy of the extras rather than the intent's own bundle.
            aboutFragment.setArguments(new Bundle(extras));
        }
        return aboutFragment;
    }

    protected Class getFragmentClass() {
        String stringExtra = getIntent().getStringExtra("com.pelrara.android.common.app.AAA.fragmentClass");
        Class defaultFragmentClass = AboutFragment.class;
        try {
            if (stringExtra != null) defaultFragmentClass = Class.forName(stringExtra);
        } catch (ClassNotFoundException e) {
        }
        return defaultFragmentClass;
    }

    protected void showFragment(AboutFragment aboutFragment) {
        // Replaces whatever the container holds, so this needs the layout from setContentView to
        // be in place.
        getSupportFragmentManager().beginTransaction().replace(IdRes.container, aboutFragment).commit();
    }
}
