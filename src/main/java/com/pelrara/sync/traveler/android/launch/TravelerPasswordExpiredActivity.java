/*
 * An error screen that tells the user their password has expired and offers one button to set a
 * new one. It names the expiration-check singleton as its start check; that check names this
 * activity as its error activity. The button asks DeviceAdmin to set a new password and then
 * closes the screen. The activity-result callback only logs the codes and passes them to the base
 * class.
 */
package com.pelrara.sync.traveler.android.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.ErrorActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;

/**
 * Activity that tells the user their password has expired and lets them set a new one.
 */
public class TravelerPasswordExpiredActivity extends ErrorActivity {

    @Override
    public ActivityCheck getStartCheck() {
        // The same singleton that sends the user here is the check this screen reports.
        return TravelerPasswordExpirationCheck.INSTANCE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.trace("onActivityResult %d %d", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the base class is created and before the layout is inflated.
        allowBack = true;
        setContentView(LayoutIds.layoutPasswordExpired);

        Button b = (Button) findViewById(ResourceIds.setPasswordButton);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceAdmin.setNewPassword(TravelerPasswordExpiredActivity.this);
                // The screen closes once setNewPassword returns, without waiting for a result.
                finish();
            }
        });
    }

}
