/*
 * Fetches a thumbnail for an id off the UI thread, then hands any non-null result to the
 * activity's UI thread to show in the given view.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

class AvatarLoaderThread extends Thread {
	
	final SametimeIntegration integration;
	final String id;
	final Activity activity;
	final ImageView view;
			
	AvatarLoaderThread(SametimeIntegration st, String id, Activity act, ImageView view) {
		this.integration = st;
		this.id = id;
		this.activity = act;
		this.view = view;
	}
	
	public void run() {
		// getThumbnail fetches the photo from the Sametime service and itself swallows its errors.
		Bitmap bm = integration.getThumbnail(id);
		if(bm != null) {
			// Android views may only be changed on the UI thread, so the bitmap is posted there
			// instead of being set here.
			activity.runOnUiThread(new AvatarUpdateRunnable(this, bm));
		}
	}

}
