/*
 * Loads a contact's photo on a background thread and delivers it either to an ImageView tagged
 * with the contact's key or to a RemoteViews, depending on which constructor built the task.
 * loadContactThumbnail asks the contacts provider for the contact and its stored photo, falls back
 * to a lookup by the contact's unique email addresses, and puts any bitmap it finds in the
 * provider's memory cache unless the contact id type is 3. applyContactThumbnail hands the result
 * to the chosen target and then removes the task from the queue. doInBackground and onPostExecute
 * only forward to these two methods.
 */
package com.pelrara.sync.traveler.android.common;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.traveler.contacts.ContactsProvider;

import app.resources.ThumbnailTask;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ContactThumbnailTask extends ThumbnailTask {

    private final WeakReference imageViewRef;
    private final WeakReference providerRef;
    private final WeakReference remoteViewsRef;
    private final ContactsProvider.ContactId contactId;
    /**
     * Set by the constructor: when true, remoteViewsRef is used and imageViewRef is null; when
     * false, the reverse.
     */
    private final boolean useRemoteViews;

    public ContactThumbnailTask(ThumbnailProvider thumbnailProvider, ContactsProvider.ContactId contactId, ImageView imageView) {
        super();
        Intrinsics.checkNotNullParameter(thumbnailProvider, "thumbnailProvider");
        Intrinsics.checkNotNullParameter(contactId, "contactId");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        this.useRemoteViews = false;
        this.providerRef = new WeakReference(thumbnailProvider);
        this.contactId = contactId;
        // The key tag lets canStart and setBitmapIfTagMatches skip a view that has since been
        // reused for another contact.
        imageView.setTag(contactId.toKey());
        this.imageViewRef = new WeakReference(imageView);
        this.remoteViewsRef = null;
    }

    public ContactThumbnailTask(ThumbnailProvider thumbnailProvider, ContactsProvider.ContactId contactId, RemoteViews remoteViews) {
        super();
        Intrinsics.checkNotNullParameter(thumbnailProvider, "thumbnailProvider");
        Intrinsics.checkNotNullParameter(contactId, "contactId");
        Intrinsics.checkNotNullParameter(remoteViews, "remoteViews");
        this.useRemoteViews = true;
        this.providerRef = new WeakReference(thumbnailProvider);
        this.contactId = contactId;
        this.imageViewRef = null;
        this.remoteViewsRef = new WeakReference(remoteViews);
    }

    @Override
    public boolean canStart() {
        // RemoteViews carry no tag, so this mode only checks that the object has not been
        // collected.
        if (this.useRemoteViews) {
            WeakReference weakReference = this.remoteViewsRef;
            if (weakReference == null || ((RemoteViews) weakReference.get()) == null) {
                return false;
            }
            return true;
        }
        Object imageView = ThumbnailProvider.Companion.getViewIfTagMatches(this.imageViewRef, this.contactId.toKey());
        if (imageView != null) {
            return true;
        }
        return false;
    }

    protected Bitmap loadContactThumbnail(Void... v) {
        Intrinsics.checkNotNullParameter(v, "v");
        AppLogger.Companion.traceFormat("THUMBPROVIDER: started task to find photo for %s", this.contactId.toKey());
        removeOnCancel = true;
        Object provider = this.providerRef.get();
        // checkNotNull throws if the provider has been collected, so, unlike the address task,
        // this load does not return null in that case. Each later get() is checked the same way.
        Intrinsics.checkNotNull(provider);
        // A missing contact ends the load with null before any photo or email lookup.
        Contact contact = ((ThumbnailProvider) provider).getContactsProvider().getContact(this.contactId);
        if (contact == null) {
            AppLogger.Companion.traceFormat("THUMBPROVIDER: contactId %s not found", this.contactId.toKey());
            return null;
        }
        Object photoProvider = this.providerRef.get();
        Intrinsics.checkNotNull(photoProvider);
        Bitmap photo = ((ThumbnailProvider) photoProvider).getContactsProvider().getPhoto(this.contactId, contact.photo);
        if (photo != null) {
            AppLogger.Companion.traceFormat("THUMBPROVIDER: bitmap for %s, contact id=%s obtained from contact provider", contact.display_name, this.contactId.toKey());
            // For type 3 the photo is returned without being put in the cache.
            if (this.contactId.getType() == 3) {
                return photo;
            }
            Object cachingProvider = this.providerRef.get();
            Intrinsics.checkNotNull(cachingProvider);
            ThumbnailProvider thumbnailProvider = (ThumbnailProvider) cachingProvider;
            String key = this.contactId.toKey();
            Intrinsics.checkNotNullExpressionValue(key, "toKey(...)");
            // Photos from the contacts provider are cached with time 0, while the email lookup
            // below caches with the current time.
            thumbnailProvider.putInMemoryCache(key, photo, 0);
            return photo;
        }
        List uniqueEmails = contact.getAllUniqueEmailAddresses();
        Bitmap bitmap = null;
        // A contact with no email addresses has nothing to look up and yields null.
        if (uniqueEmails.size() > 0) {
            Object lookupProvider = this.providerRef.get();
            Intrinsics.checkNotNull(lookupProvider);
            Bitmap foundPhoto = ((ThumbnailProvider) lookupProvider).findThumbnail(uniqueEmails, contact.display_name);
            if (foundPhoto != null) {
                bitmap = foundPhoto;
                if (this.contactId.getType() != 3) {
                    Object lookupCachingProvider = this.providerRef.get();
                    Intrinsics.checkNotNull(lookupCachingProvider);
                    ThumbnailProvider thumbnailProvider = (ThumbnailProvider) lookupCachingProvider;
                    String key = this.contactId.toKey();
                    Intrinsics.checkNotNullExpressionValue(key, "toKey(...)");
                    thumbnailProvider.putInMemoryCache(key, foundPhoto, System.currentTimeMillis());
                }
            }
            return bitmap;
        }
        return null;
    }

    protected void applyContactThumbnail(Bitmap result) {
        if (!this.useRemoteViews) {
            Object provider = this.providerRef.get();
            if (provider != null) {
                ((ThumbnailProvider) provider).setBitmapIfTagMatches(this.imageViewRef, result, this.contactId.toKey());
            }
        } else if (result != null) {
            // RemoteViews mode gets here only with a non-null result, whereas ImageView mode
            // passes null on to setBitmapIfTagMatches.
            WeakReference weakReference = this.remoteViewsRef;
            if (weakReference != null) {
                RemoteViews views = (RemoteViews) weakReference.get();
                Object remoteProvider = this.providerRef.get();
                if (views != null && remoteProvider != null) {
                    ((ThumbnailProvider) remoteProvider).setRemoteViewBitmap(views, result);
                }
            }
        }
        // Reached on every path, so the task leaves the queue even when nothing was shown.
        removeFromQueue();
    }

    @Override
    public Object doInBackground(Object[] params) {
        return loadContactThumbnail((Void[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        applyContactThumbnail((Bitmap) result);
    }
}
