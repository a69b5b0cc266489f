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

/**
 * Loads a contact photo into either an ImageView, which is checked by tag, or RemoteViews, which
 * carry no tag and are only checked for collection.
 */
public final class ContactThumbnailTask extends ThumbnailTask {

    private final WeakReference imageViewRef;
    private final WeakReference providerRef;
    private final WeakReference remoteViewsRef;
    private final ContactsProvider.ContactId contactId;
    private final boolean useRemoteViews;

    public ContactThumbnailTask(ThumbnailProvider thumbnailProvider, ContactsProvider.ContactId contactId, ImageView imageView) {
        super();
        Intrinsics.checkNotNullParameter(thumbnailProvider, "thumbnailProvider");
        Intrinsics.checkNotNullParameter(contactId, "contactId");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        this.useRemoteViews = false;
        this.providerRef = new WeakReference(thumbnailProvider);
        this.contactId = contactId;
        // The tag lets canStart and applyContactThumbnail skip a view recycled for another
        // contact.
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

    /**
     * The provider photo is tried first, then a lookup by the contact's unique addresses. Returns
     * null if neither yields a bitmap or the contact is not found.
     */
    protected Bitmap loadContactThumbnail(Void... v) {
        Intrinsics.checkNotNullParameter(v, "v");
        AppLogger.Companion.traceFormat("THUMBPROVIDER: started task to find photo for %s", this.contactId.toKey());
        removeOnCancel = true;
        Object obj = this.providerRef.get();
        Intrinsics.checkNotNull(obj);
        Contact contact = ((ThumbnailProvider) obj).getContactsProvider().getContact(this.contactId);
        if (contact == null) {
            AppLogger.Companion.traceFormat("THUMBPROVIDER: contactId %s not found", this.contactId.toKey());
            return null;
        }
        Object obj2 = this.providerRef.get();
        Intrinsics.checkNotNull(obj2);
        Bitmap bmap = ((ThumbnailProvider) obj2).getContactsProvider().getPhoto(this.contactId, contact.photo);
        if (bmap != null) {
            AppLogger.Companion.traceFormat("THUMBPROVIDER: bitmap for %s, contact id=%s obtained from contact provider", contact.display_name, this.contactId.toKey());
            // Type 3 contacts are returned without being cached.
            if (this.contactId.getType() == 3) {
                return bmap;
            }
            Object obj3 = this.providerRef.get();
            Intrinsics.checkNotNull(obj3);
            ThumbnailProvider thumbnailProvider = (ThumbnailProvider) obj3;
            String key = this.contactId.toKey();
            Intrinsics.checkNotNullExpressionValue(key, "toKey(...)");
            // Cached with 0 as the last argument. The address lookup below passes the current time
            // instead.
            thumbnailProvider.putInMemoryCache(key, bmap, 0);
            return bmap;
        }
        List uniqueEmails = contact.getAllUniqueEmailAddresses();
        Bitmap bitmap = null;
        // With no addresses there is no lookup and the result is null.
        if (uniqueEmails.size() > 0) {
            Object obj4 = this.providerRef.get();
            Intrinsics.checkNotNull(obj4);
            Bitmap bmap2 = ((ThumbnailProvider) obj4).findThumbnail(uniqueEmails, contact.display_name);
            if (bmap2 != null) {
                bitmap = bmap2;
                if (this.contactId.getType() != 3) {
                    Object obj5 = this.providerRef.get();
                    Intrinsics.checkNotNull(obj5);
                    ThumbnailProvider thumbnailProvider2 = (ThumbnailProvider) obj5;
                    String key2 = this.contactId.toKey();
                    Intrinsics.checkNotNullExpressionValue(key2, "toKey(...)");
                    thumbnailProvider2.putInMemoryCache(key2, bmap2, System.currentTimeMillis());
                }
            }
            return bitmap;
        }
        return null;
    }

    protected void applyContactThumbnail(Bitmap result) {
        // In ImageView mode a null result is passed on as well. In RemoteViews mode a null result
        // leaves the views untouched.
        if (!this.useRemoteViews) {
            Object obj = this.providerRef.get();
            if (obj != null) {
                ((ThumbnailProvider) obj).setBitmapIfTagMatches(this.imageViewRef, result, this.contactId.toKey());
            }
        } else if (result != null) {
            WeakReference weakReference = this.remoteViewsRef;
            if (weakReference != null) {
                RemoteViews views = (RemoteViews) weakReference.get();
                Object obj2 = this.providerRef.get();
                if (views != null && obj2 != null) {
                    ((ThumbnailProvider) obj2).setRemoteViewBitmap(views, result);
                }
            }
        }
        // Reached in every mode and outcome, so the task always leaves the queue.
        removeFromQueue();
    }

    @Override
    public Object doInBackground(Object[] objArr) {
        return loadContactThumbnail((Void[]) objArr);
    }

    @Override
    public void onPostExecute(Object obj) {
        applyContactThumbnail((Bitmap) obj);
    }
}
