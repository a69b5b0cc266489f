/*
 * Opens the URL passed in the TARGET_URL extra and then closes itself straight away. When the MDM
 * secure browser is enabled it tries that browser first, and falls back to an ACTION_VIEW intent
 * only if the secure browser reports failure.
 */
package com.pelrara.android.common.mdm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;

public class SecureBrowserLauncherActivity extends Activity {

    public static final String MDM_LAUNCHER_URL = "MDMSecureBrowser://blank";
    public static final String TARGET_URL = "TARGET_URL" ;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launchedIntent = getIntent();
        if (launchedIntent != null) {
            String targetURL = launchedIntent.getStringExtra(TARGET_URL);
            if (targetURL != null) {
                // We don't want to open the same url twice.
                boolean openInIntent = true;

                // If secure browser is enabled, we may open a url in secure browser.
                if (MDM.instance().isMdmIsSecureBrowserEnabled()) {
                    // A true result means the secure browser handled the URL, so the view intent
                    // is skipped and the URL is opened only once.
                    openInIntent = MDM.instance().openURLInSecureBrowser(this, targetURL) ? false : true;
                }

                // Open the URL in a VIEW intent.
                if (openInIntent) {
                    Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(targetURL));
                    // resolveActivity returns null when no installed app can view the URL; in that
                    // case the intent is not started and the event is only logged.
                    if (viewIntent.resolveActivity(this.getPackageManager()) != null) {
                    	CommonUtil.startActivity(this, viewIntent);
                    } else {
                        AppLogger.trace("No viewer available to view url: %s", targetURL);
                    }   
                }
            }
        }
     
        // Called on every path, including a missing intent or extra.
        finish();
    }
}
