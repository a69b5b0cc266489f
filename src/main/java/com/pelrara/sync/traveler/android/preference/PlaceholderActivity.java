/*
 * An activity that only sets LayoutIds.layoutPlaceholder as its content view and adds no behavior
 * of its own.
 */
package com.pelrara.sync.traveler.android.preference;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrara.sync.traveler.LayoutIds;

public final class PlaceholderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutPlaceholder);
    }
}
