/*
 * Loads a thumbnail for a list of addresses on a background thread and shows it in an ImageView,
 * but only while that view still belongs to the same addresses. The constructor tags the view with
 * the address list. canStart, and later the provider's setBitmapIfTagMatches, compare that tag
 * with this.addresses, so a view reused for other addresses is skipped. doInBackground and
 * onPostExecute only forward to loadThumbnail and applyThumbnail.
 */
package com.pelrara.sync.traveler.android.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.resources.ThumbnailTask;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.List;

public final class AddressThumbnailTask extends ThumbnailTask {

    /**
     * Weak references let the view and provider be collected while the task waits in the queue, so
     * each use reads them again and checks for null.
     */
    private final WeakReference imageViewRef;
    private final WeakReference providerRef;
    private final String displayName;
    private final List addresses;

    public AddressThumbnailTask(ThumbnailProvider thumbnailProvider, ImageView imageView, List addresses, String displayName) {
        super();
        Intrinsics.checkNotNullParameter(thumbnailProvider, "thumbnailProvider");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        this.providerRef = new WeakReference(thumbnailProvider);
        this.addresses = addresses;
        this.displayName = displayName;
        // This tag is what the later match checks compare with this.addresses.
        imageView.setTag(addresses);
        this.imageViewRef = new WeakReference(imageView);
    }

    @Override
    public boolean canStart() {
        return ThumbnailProvider.Companion.getViewIfTagMatches(this.imageViewRef, this.addresses) != null;
    }

    protected Bitmap loadThumbnail(Void... params) {
        Intrinsics.checkNotNullParameter(params, "params");
        removeOnCancel = true;
        Object provider = this.providerRef.get();
        // A provider collected while the task waited gives no bitmap.
        if (provider == null) {
            return null;
        }
        return ((ThumbnailProvider) provider).findThumbnail(this.addresses, this.displayName);
    }

    protected void applyThumbnail(Bitmap result) {
        Object provider = this.providerRef.get();
        if (provider != null) {
            ((ThumbnailProvider) provider).setBitmapIfTagMatches(this.imageViewRef, result, this.addresses);
        }
        // Runs whether or not the provider is still alive, so the task leaves the queue once it
        // has a result.
        removeFromQueue();
    }

    @Override
    public Object doInBackground(Object[] params) {
        return loadThumbnail((Void[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        applyThumbnail((Bitmap) result);
    }
}
