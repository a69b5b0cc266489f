/*
 * Runs on the UI thread, posted by AvatarLoaderThread, and sets the loaded bitmap on the image
 * view that thread holds.
 */
package com.pelrara.sync.traveler.android.common;

import android.graphics.Bitmap;

class AvatarUpdateRunnable implements Runnable {
	
	final AvatarLoaderThread loader;
	final Bitmap bitmap;
	
	AvatarUpdateRunnable(AvatarLoaderThread loader, Bitmap bitmap) {
		this.loader = loader;
		this.bitmap = bitmap;
	}
	
	public void run() {
		loader.view.setImageBitmap(bitmap);
	}

}
