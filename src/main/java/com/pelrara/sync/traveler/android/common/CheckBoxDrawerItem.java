/*
 * Shows a drawer row with a checkbox bound to one preference, stored in encrypted shared
 * preferences as the string "true" or "false". getView inflates the row, fills it from isChecked,
 * greys it out for hidden keys and sends checkbox toggles to saveChecked. selectItem flips the
 * stored value when the row itself is tapped. saveChecked closes the drawer and, for the OS
 * contacts key, opens a permission prompt instead of saving when reading contacts is not yet
 * allowed.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;


public class CheckBoxDrawerItem extends DrawerItem{

    CheckBox checkBox;
    SharedPreferences prefs;
    int labelResId;
    String prefKey;
    
    public CheckBoxDrawerItem(TravelerActivity activity, int labelResId, String prefKey) {
        setActivity(activity);
        prefs = EncryptedSharedPreferences.Companion.getInstance();

        this.labelResId = labelResId;
        this.prefKey = prefKey;
    }
    
    public boolean isChecked() {
        // A missing key gives "", and parseBoolean turns that, or any text other than "true" in
        // any case, into false.
        String checkedStr = prefs.getString(prefKey,"");
        boolean checked = Boolean.parseBoolean(checkedStr);
        return checked;
    }
    
    public void saveChecked( boolean checked ) {
        closeDrawer();

        // Showing the OS contacts needs the contacts permission, so ask for it first if it is missing
        if(checked && prefKey.equalsIgnoreCase("contacts.showOSContacts") && PermissionPromptHelper.isPermissionMissing(getActivity(), Manifest.permission.READ_CONTACTS))
        {
            // Nothing is stored on this path, so the preference keeps its previous value.
            PermissionPromptHelper.startPermissionActivityFromPreferences(getActivity(),Manifest.permission.READ_CONTACTS,"contacts.showOSContacts");
        }
        else
        {
            // commit writes before returning, so an isChecked call right after it, as in
            // selectItem, reads the new value.
            prefs.edit().putString(prefKey,Boolean.toString(checked)).commit();
        }
    }
    
    @Override
    protected View getView(Context context, View convertView, ViewGroup parent,
            LayoutInflater inflater) {
        View newConvertView = inflater.inflate(LayoutIds.checkBoxDrawerItem,null);

        TextView label = (TextView) newConvertView.findViewById(ResourceIds.checkBoxDrawerLabel);
        checkBox =  (CheckBox) newConvertView.findViewById(ResourceIds.checkBoxDrawerCheckBox);

        // Hidden keys still show their current value but cannot be changed from the drawer.
        boolean islocked = TravelerPreferences.Companion.isHiddenKey(prefKey);

        if (checkBox != null) {
            checkBox.setChecked(isChecked());
            checkBox.setEnabled(!islocked);
        }

        if ( label != null ) {
            label.setText(labelResId);
            label.setEnabled(!islocked);
        }

        if (null != checkBox) {
            // The listener is attached only after setChecked has seeded the box, so filling the
            // view does not save anything.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    saveChecked(isChecked);
                }
            });
        }
        
        return newConvertView;
    }

    @Override
    protected void selectItem() {
        if (checkBox != null) {
            if (checkBox.isEnabled()) {
                saveChecked(!isChecked());
                // Updates the box from storage rather than the toggled value, so a blocked
                // contacts save leaves it unchanged; a real change also fires the listener, which
                // saves the same value again.
                checkBox.setChecked(isChecked());
            }
        }
        else {
            // With no view inflated yet, only the stored value is flipped.
            saveChecked(!isChecked());
        }
    }

}
