/*
 * Hosts a file browser dialog fragment and returns the chosen file as the activity result. A null
 * choice cancels; otherwise the path is returned encoded as the result's data URI. Extras from the
 * launching intent become the fragment's arguments.
 */
package com.pelrara.sync.traveler;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.pelrara.android.common.launch.CheckedActivity;

import java.io.File;

/**
 * File browser dialog that adds itself to the screen when the activity is created
 */
public class FileBrowserDialogActivity extends CheckedActivity implements FileBrowserDialogFragment.OnFileSelectedListener {

	@Override
	public void onFileSelected(File path) {
		if (path == null) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			Intent result = new Intent();
			// Slashes are kept while other characters are escaped; for example "/sdcard/My File"
			// becomes "/sdcard/My%20File".
			result.setData(Uri.parse(Uri.encode(path.getAbsolutePath(), "/")));
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	protected void onCreateGranted(Bundle savedInstanceState) {
		super.onCreateGranted(savedInstanceState);
		Bundle args = new Bundle();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			args.putAll(extras);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setHideOnContentScrollEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
		}

		// After recreation the fragment manager brings back the "dialog" fragment, so only its
		// listener is reattached and no second dialog is shown.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("dialog");
		if (restored instanceof FileBrowserDialogFragment) {
			((FileBrowserDialogFragment) restored).setOnFileSelectedListener(this);
			return;
		}

		FileBrowserDialogFragment fragment = new FileBrowserDialogFragment();
		fragment.setArguments(args);
		fragment.setOnFileSelectedListener(this);
		fragment.show(getSupportFragmentManager(), "dialog");
	}
}
