/*
 * Builds the ordered list of launch steps for the installer by starting from the base launcher's
 * steps, loading the install configuration (initializing it once if absent) and appending further
 * steps. A removal step is added whenever the package "com.pelrara.mobileInstall" is installed.
 * Next comes either a configure step or a version-checked download-update step, depending on the
 * configuration and the protected hooks, which subclasses can override.
 */
package com.pelrara.mobileInstall;

import android.content.Intent;
import android.os.Bundle;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.Condition;
import com.pelrara.android.common.R;
import com.pelrara.sync.traveler.android.launch.LaunchSequenceItem;
import com.pelrara.sync.traveler.android.launch.LauncherActivity;

import java.util.ArrayList;
import java.util.List;

public class InstallLauncherActivity extends LauncherActivity
{

	@Override
	public List getSequenceItems()
	{
        // New steps are appended after the inherited ones, so the base class's steps keep their
        // order and run first.
        List launchItems = super.getSequenceItems();
		InstallConfig config =  BadCertificateHandler.getInstallConfig(this);
		if (config == null)
        {
			// The config is read again after initializing; if it is still null, the configure step
			// is chosen below.
			LotusInstallerUtility.initializeConfig(this);
			config =  BadCertificateHandler.getInstallConfig(this);
        }		

		addLaunchSequenceItems(launchItems, config);
	
		return launchItems;
	}

    protected Intent getConfigureIntent()
    {
    	Intent intent = new Intent(this, ConfigureApplication.class)
    		.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtras(getConfigureExtras())
    		.putExtra("com.pelrara.mobileInstall.configureApp.skipVersionCheck", isSkipVersionCheck())
    		.putExtra("com.pelrara.mobileInstall.configureApp.versionMismatchAllowed", isVersionMismatchAllowed());
    	
    	// Forwards the launching intent's data URI, if any, to the configure screen.
    	if (getIntent() != null && getIntent().getData() != null)
    	{
    		intent.setData(getIntent().getData());
    	}

    	return intent;
	}

    protected Bundle getConfigureExtras() {
        return new Bundle();
    }

    protected boolean isUpdateCheckEnabled() {
        return true;
    }

    protected boolean isSkipVersionCheck() {
        return false;
    }

    protected boolean isVersionMismatchAllowed() {
        return true;
    }

	protected Condition getVersionMismatchCondition() {
		return AppVersionMismatchCheck.INSTANCE;
	}

    private void addLaunchSequenceItems(List launchItems, InstallConfig config) {
        if ( RemoveApplicationActivity.isPackageInstalled(this, "com.pelrara.mobileInstall"))
        {
            Intent removeAppConfig = new Intent(this, RemoveApplicationActivity.class).putExtra("com.pelrara.android.common.Package_Name", "com.pelrara.mobileInstall")
                .putExtra("com.pelrara.android.common.ALLOW_CANCEL", true);
            LaunchSequenceItem removeApp = new LaunchSequenceItem(removeAppConfig, false, false, false);
            launchItems.add(removeApp);
        }
        // A null config, or update checks turned off by a subclass, both lead to the configure
        // step instead of the update step.
        if (config == null || !isUpdateCheckEnabled()) {
            Intent configureAppConfig = getConfigureIntent();
            LaunchSequenceItem configureApp = new LaunchSequenceItem(configureAppConfig, false, true, false);
            launchItems.add(configureApp);
        } else {
            if (!isSkipVersionCheck()) {
                List<Condition> conditions = new ArrayList<Condition>();
				Condition versionMismatchCondition = getVersionMismatchCondition();
				// A null condition leaves the list empty rather than adding a null entry.
				if (versionMismatchCondition != null){
					conditions.add(versionMismatchCondition);
				}
                Intent downloadApp = new Intent(this, DownloadAppUpdate.class)
                .putExtra("com.pelrara.mobileInstall.download.appFile", config.getAppFile().getAbsolutePath())
                .putExtra("com.pelrara.mobileInstall.download.downloadMessage", getString(R.string.update_message, config.getVersion(), CommonUtil.getApplicationVersion(this)));
                // With the default hooks, version mismatch is allowed, so this flag is false.
                LaunchSequenceItem downloadItem = new LaunchSequenceItem(conditions, downloadApp, false, !isVersionMismatchAllowed(), false);
                launchItems.add(downloadItem);
            }
        }
    }

    
}
