/*
 * Lists each name in Preferences.SUPPORTED_POSTLOAD_PROPERTIES as a row of a SwitchListAdapter,
 * and keeps the live activity in a companion field from onCreate until its own onDestroy.
 */
package com.pelrara.sync.traveler.android.common

import android.os.Bundle
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import com.pelrara.android.common.DarkModeHelper
import com.pelrara.sync.traveler.LayoutIds
import com.pelrara.sync.traveler.ResourceIds

open class FeatureToggleActivity : AppCompatActivity() {

    private var adapter: SwitchListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DarkModeHelper.setLightStatusBar(this)

        setContentView(LayoutIds.activityFeatureToggle)
        val listView = findViewById<ListView>(ResourceIds.featureToggleList)!!

        // The array is copied into a new ArrayList, so the adapter gets its own list.
        val dataSource = ArrayList(listOf(*Preferences.SUPPORTED_POSTLOAD_PROPERTIES))

        adapter = SwitchListAdapter(this, dataSource)
        listView.adapter = adapter

        instance = this
    }

    override fun onDestroy() {
        // The field is cleared only if it still points here, so an older activity being destroyed
        // after a newer onCreate leaves the newer reference in place.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    companion object {
        private var instance: FeatureToggleActivity? = null
    }
}
