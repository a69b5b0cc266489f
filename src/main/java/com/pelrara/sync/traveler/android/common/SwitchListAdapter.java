/*
 * Shows a list of feature-toggle preference keys as rows with a label and a switch, reading labels
 * and state from FeatureToggles. Tapping a row flips the stored value between "1" and "0" in the
 * encrypted preferences.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;


import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerLayoutIds;

import java.util.ArrayList;

public class SwitchListAdapter extends ArrayAdapter {
    Context context;

    SwitchListAdapter(Context context, ArrayList list) {
        super(context, TravelerLayoutIds.feature_toggle_row, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates only when no recycled row is supplied; recycled rows are fully rebound below.
        if(convertView == null){
            convertView = inflater.inflate(TravelerLayoutIds.feature_toggle_row, parent, false);
        }

        // Extract the feature's preference key from the adapter
        String settingName = (String) getItem(position);

        // Set the feature label on the TextView
        TextView featureTextView = convertView.findViewById(ResourceIds.feature_label);
        FeatureToggles featureToggles = FeatureToggles.INSTANCE;
        featureTextView.setText(featureToggles.getFeatureLabel(settingName, context));

        Switch featureSwitch = convertView.findViewById(ResourceIds.feature_switch);
        featureSwitch.setChecked(featureToggles.isFeatureEnabled(settingName, context));

        // The listener is replaced on every bind, so a recycled row acts on its current key. After
        // writing, the switch is set from a fresh read instead of being toggled, so it shows what
        // FeatureToggles reports.
        convertView.setOnClickListener(v -> {
            String newValue = featureToggles.isFeatureEnabled(settingName, context)
                    ? "0"
                    : "1";
            featureToggles.applyPreferenceChange(EncryptedSharedPreferences.Companion.getInstance(), settingName, newValue);
            featureSwitch.setChecked(featureToggles.isFeatureEnabled(settingName, context));
        });

        return convertView;
    }
}
