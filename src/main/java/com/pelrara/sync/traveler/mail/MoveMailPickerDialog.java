/*
 * Folder picker used to move mail, built on the mail folder fragment with no subscription buttons,
 * a move-to-folder title and no options menu. After the argument position is restored, it selects
 * the target folder position when the content provider is a MoveMailPickerProvider. It dismisses
 * itself on configuration change and on pause, and refreshes the host activity's navigation when
 * its view is destroyed.
 */
package com.pelrara.sync.traveler.mail;

import android.content.res.Configuration;
import android.view.Menu;
import android.widget.TextView;

import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.mail.content.MoveMailPickerProvider;

public class MoveMailPickerDialog extends MailFolderFragment {

    public MoveMailPickerDialog() {
        super();
    }

    @Override
    protected void restoreArgumentPosition() {
        super.restoreArgumentPosition();
        if (contentProvider instanceof MoveMailPickerProvider) {
            // List 0 gets the provider's target folder, so the picker opens on the destination.
            selectListPosition(0, ((MoveMailPickerProvider)contentProvider).getTargetFolderPosition());
        }
    }

    @Override
    protected void updateSubscriptionUi() {
        setSubscriptionButtons(false);
        final TextView text = (TextView)getView().findViewById(ResourceIds.pickerTitle);
        text.setText(TravelerResourceIds.moveToFolderLabel);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // no menu
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The picker is closed rather than rebuilt after rotation or another configuration change.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((TravelerActivity) activity).refreshNavigation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the picker never survives the app going to the background.
        dismiss();
    }

}
