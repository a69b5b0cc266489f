/*
 * Resolves a contact or mail address to a round thumbnail and shows it in an ImageView or a
 * RemoteViews slot. The display methods read the in-memory LRU cache, keyed by a contact key or an
 * address lowercased with the default locale, and show either the cached bitmap or a default or
 * generated avatar. When the entry is missing or more than a day old, they enqueue a task on the
 * shared ThumbnailLoader. findThumbnail does the slow lookup: memory, the contacts provider, a
 * profile-photo server, files in the app cache directory, then the SametimeIntegration manager. It
 * records server and SametimeIntegration results in the memory cache, misses included, with a
 * timestamp. Cache access synchronizes on this instance, server fetches serialize on a separate
 * lock, and one shared instance is created lazily and can be replaced through reset.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.collection.LruCache;

import app.avatar.AvatarCache;
import app.http.AppState;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.SyncStatus;
import app.prefs.EncryptedSharedPreferences;
import app.resources.ThumbnailLoader;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.contacts.ContactsProvider;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import kotlin.io.CloseableKt;

import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;

import kotlin.math.MathKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Provides contact and mail thumbnails from a memory cache, the contacts provider, the Connections server,
 * a file cache and Sametime.
 */
@SuppressWarnings({"fallthrough", "boxing", "unchecked"})
public class ThumbnailProvider {
    // Static helpers are reached through this field, as Companion.getInstance() and the calls
    // below show.
    public static final Companion Companion = new Companion();
    // Sized in kilobytes by ThumbnailCache; every read and write goes through a method
    // synchronized on this provider.
    private final LruCache memoryCache;
    // Set in the constructor and read only by findThumbnail, where it gates the file-cache stage.
    private boolean fileCacheEnabled;
    // Shared instance, created lazily by Companion.getInstance and replaced by reset or
    // setInstance.
    private static ThumbnailProvider instance;
    private final File cacheDir;
    // Default avatar resources, indexed by the 0 to 15 value that Companion.parseIndex derives
    // from a name.
    private final TypedArray typedArray;
    private final ThumbnailLoader taskExecutor;

    private final ContactsProvider provider;
    // Read once at construction, so a change in server support only takes effect on a new
    // instance, for example after reset().
    private final boolean serverSupportsPhotos;
    private final Bitmap defaultBitmap;
    // Serializes fetchProfilePhoto across threads; it is separate from the monitor on this that
    // guards the memory cache, so a slow server fetch does not hold up cache reads.
    private final Object lock;

    // Everything comes from the application context. The cache directory is created up front so
    // cacheFileFor and saveBitmap have a parent directory, and the default photo is cropped to a
    // circle once here and reused by every display method that falls back to it.
    public ThumbnailProvider() {
        cacheDir = LoggableApplication.Companion.getContext().getCacheDir();
        this.provider = ContactsProvider.getInstance(LoggableApplication.Companion.getContext());
        serverSupportsPhotos = Util.INSTANCE.serverSupportsConnectionsPhotos();
        lock = new Object();
        fileCacheEnabled = true;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // A kilobyte budget of about a tenth of the heap limit; see getCacheSize.
        int cacheSize = Companion.getCacheSize();
        memoryCache = new ThumbnailCache(cacheSize);
        typedArray = LoggableApplication.Companion.getContext().getResources().obtainTypedArray(LayoutIds.defaultAvatars);
        taskExecutor = ThumbnailLoader.companion.getInstance();
        Bitmap bitmap = BitmapFactory.decodeResource(LoggableApplication.Companion.getContext().getResources(), DrawableIds.defaultPhoto);
        defaultBitmap = makeCircular(bitmap);
    }

    // Draws an avatar generated by AvatarCache from the display name and id, converted to an
    // Android bitmap.
    private final void loadAvatarInto(String displayName, String id, ImageView imageView, int resourceId) {
        showBitmap(AndroidImageBitmap_androidKt.asAndroidBitmap(new AvatarCache().getAvatar(displayName, id)), imageView);
    }

    // Every bitmap shown in an ImageView passes through here, so the thumbnail background drawable
    // is always set along with it.
    private final void showBitmap(Bitmap bitmap, ImageView imageView) {
        imageView.setBackgroundResource(DrawableIds.thumbnailBackground);
        imageView.setImageBitmap(bitmap);
    }

    private final boolean lacksAuthCookies(AppState appState) {
        return !appState.hasAuthCookies();
    }

    public static final ThumbnailProvider getCurrentInstance() {
        return instance;
    }

    public static final void setInstance(ThumbnailProvider thumbnailProvider) {
        instance = thumbnailProvider;
    }

    // Swaps the shared instance for a freshly built one, which starts with an empty memory cache
    // and re-reads server support.
    public static final void reset() {
        Companion.resetInstance();
    }

    // Crops the centred square of the bitmap and masks it to a circle: the circle is drawn first,
    // then SRC_IN keeps the bitmap's pixels only where the circle is opaque. For a 120x80 input
    // the side is 80, the source rectangle is (20, 0, 100, 80) and the radius is 40.
    private final Bitmap makeCircular(Bitmap bitmap) {
        Bitmap circular;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        circular = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circular);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Clears the new bitmap to transparent so the corners outside the circle stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-8355712);
        float radius = size / 2.0f;
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect sourceRect = new Rect((bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, (bitmap.getWidth() - size) / 2 + size, (bitmap.getHeight() - size) / 2 + size);
        Rect targetRect = new Rect(0, 0, size, size);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, sourceRect, targetRect, paint);
        return circular;
    }

    /**
     * Get singleton instance
     *
     * @return instance of this object
     */
    public static final ThumbnailProvider getSharedInstance() {
        return Companion.getInstance();
    }

    // A missing entry counts as expired so a lookup gets queued. An entry with a timestamp of zero
    // or less never expires, which keeps contacts-provider photos stored with time 0. Otherwise an
    // entry stored at t is fresh up to t + 86400000 ms and expired one millisecond later.
    private final boolean isExpired(CachedBitmap cachedBitmap) {
        if (cachedBitmap == null) {
            return true;
        }
        if (cachedBitmap.timestamp <= 0 || System.currentTimeMillis() <= cachedBitmap.timestamp + TimeUnit.DAYS.toMillis(1))
            return false;
        AppLogger.Companion.traceMessage("ThumbnailProvider: item found expired");
        return true;
    }

    // Circles the bitmap on every call and invokes setBackgroundResource by name through setInt,
    // since RemoteViews has no direct setter for it.
    public final void setRemoteViewBitmap(RemoteViews remoteViews, Bitmap bitmap) {
        Bitmap circular = makeCircular(bitmap);
        remoteViews.setInt(ResourceIds.contactThumbnail, "setBackgroundResource", DrawableIds.remoteThumbnailBackground);
        remoteViews.setImageViewBitmap(ResourceIds.contactThumbnail, circular);
    }

    // Applies the bitmap only when the view is still reachable, its tag equals the given tag and
    // the bitmap is non-null; a view whose tag was cleared or changed for another item is left
    // alone.
    public final void setBitmapIfTagMatches(WeakReference weakReference, Bitmap bitmap, Object tag) {
        ImageView taggedView = Companion.getViewIfTagMatches(weakReference, tag);
        if (taggedView == null || bitmap == null) {
            return;
        }
        showBitmap(bitmap, taggedView);
    }

    // Writes PNG, a lossless format for which Android ignores the quality value of 75. The stream
    // is closed on success and on failure, and any exception is only logged, so the caller never
    // sees an error.
    public final void saveBitmap(Bitmap bitmap, File file) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 75, fileOutputStream);
            } catch (Throwable t) {
                CloseableKt.closeFinally(fileOutputStream, t);
                throw t;
            }
            CloseableKt.closeFinally(fileOutputStream, null);
        } catch (Exception e) {
            AppLogger.Companion.entryText(e.toString());
        }
    }

    // The entry is removed and put back rather than changed in place, so LruCache recomputes its
    // size from the current bitmap and marks it most recently used. A null bitmap never replaces a
    // stored one: it only refreshes the timestamp, and with no prior entry it records a miss whose
    // timestamp stops isExpired from queueing another lookup until a day has passed.
    public synchronized void putInMemoryCache(String key, Bitmap bitmap, long time) {
        Locale locale = Locale.getDefault();
        // Lowercasing with the default locale matches the lookup in getCacheEntry.
        String cacheKey = key.toLowerCase(locale);
        AppLogger.Companion.traceFormat("ThumbnailProvider: adding %s to memory cache for key=%s, time=%d", bitmap != null ? "bitmap" : "null", cacheKey, time);
        CachedBitmap cacheEntry = (CachedBitmap) memoryCache.remove(cacheKey);
        if (cacheEntry == null) {
            cacheEntry = new CachedBitmap(cacheKey, bitmap, time);
        } else {
            cacheEntry.timestamp = time;
            if (bitmap != null) {
                cacheEntry.bitmap = bitmap;
            }
        }
        memoryCache.put(cacheKey, cacheEntry);
    }

    // After this, each item's next display finds no entry and queues a lookup.
    public final synchronized void clearMemoryCache() {
        AppLogger.Companion.traceMessage("ThumbnailProvider: clearing memory cache");
        memoryCache.evictAll();
    }

    // Unlike the ImageView methods, this resolves a missing or expired entry on the calling
    // thread: first the contact's own photo, then findThumbnail over its unique email addresses.
    // If the contact no longer exists, the remote view is left untouched.
    public void displayRemoteImage(ContactsProvider.ContactId contactId, String displayName, RemoteViews remoteViews) {
        Bitmap fullBitmap;
        AppLogger.Companion companion = AppLogger.Companion;
        companion.traceFormat("ThumbnailProvider: displayImage called for remote %s", displayName);
        CachedBitmap cacheEntry = getCacheEntry(contactId.toKey());
        if (isExpired(cacheEntry)) {
            Contact contact = provider.getContact(contactId);
            if (contact == null) {
                companion.traceFormat("ThumbnailProvider: contactId %d:%d not found", contactId.getType(), contactId.getId());
                return;
            }
            fullBitmap = provider.getPhoto(contactId, contact.photo);
            if (fullBitmap != null) {
                // Photos of type 3 contacts are not cached; other contacts' photos are stored with
                // time 0 and so never expire.
                if (contactId.getType() != 3) {
                    String key = contactId.toKey();
                    putInMemoryCache(key, fullBitmap, 0L);
                }
            } else if (contact.hasEmail()) {
                fullBitmap = findThumbnail(contact.getAllUniqueEmailAddresses(), displayName);
            }
        } else {
            // A fresh entry is not looked up again; its bitmap, possibly null, is used below.
            fullBitmap = null;
        }
        // An expired entry's old bitmap is still shown when the new lookup found nothing.
        if (fullBitmap == null && cacheEntry != null) {
            fullBitmap = cacheEntry.bitmap;
        }
        if (fullBitmap != null) {
            setRemoteViewBitmap(remoteViews, fullBitmap);
            return;
        }
        // defaultPhoto needs the circular copy; any other resource is set by id.
        int resourceId = getDefaultIconResource(contactId, displayName);
        if (resourceId == DrawableIds.defaultPhoto) {
            setRemoteViewBitmap(remoteViews, defaultBitmap);
        } else {
            remoteViews.setImageViewResource(ResourceIds.contactThumbnail, resourceId);
        }
    }

    /**
     * Displays the contact's cached photo, the group icon or a default image, and queues a lookup
     * when the cache entry is missing or expired.
     */
    public final void displayContactImage(ContactsProvider.ContactId contactId, List<String> emailAddresses, String displayName, ImageView imageView) {
        AppLogger.Companion.traceFormat("ThumbnailProvider: displayImage called for contact %s", displayName);
        // With the tag cleared, setBitmapIfTagMatches ignores this view until a tag is set again,
        // so a result for whatever the view showed before is not drawn over this contact.
        imageView.setTag(null);
        CachedBitmap cacheEntry = getCacheEntry(contactId.toKey());
        // Falls back to the email addresses in order and stops at the first entry with a bitmap.
        // cacheEntry ends up as the last entry examined: with addresses a and b, where a has no
        // entry and b holds a miss recorded an hour ago, nothing is queued below; if neither has
        // an entry, a task is queued.
        if (cacheEntry == null && emailAddresses != null) {
            Iterator<String> it = emailAddresses.iterator();
            while (true) {
                if (it.hasNext()) {
                    cacheEntry = getCacheEntry(it.next());
                    if (cacheEntry != null) {
                        AppLogger.Companion.traceFormat("ThumbnailProvider: cache hit for %s, key=%s", displayName, cacheEntry.key);
                    }
                    if (cacheEntry != null && cacheEntry.bitmap != null) {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        if (cacheEntry != null && cacheEntry.bitmap != null) {
            AppLogger.Companion.traceFormat("ThumbnailProvider: cache hit for %s, key=%s", displayName, cacheEntry.key);
            showBitmap(cacheEntry.bitmap, imageView);
        } else {
            // With no bitmap, the fallback is the circular default photo, the group icon resource,
            // or else an avatar generated from the name and the first address.
            int resourceId = getDefaultIconResource(contactId, displayName);
            if (resourceId == DrawableIds.defaultPhoto) {
                showBitmap(defaultBitmap, imageView);
            } else if (resourceId == DrawableIds.groupIcon) {
                imageView.setImageResource(resourceId);
            } else {
                loadAvatarInto(displayName, emailAddresses != null ? CollectionsKt.firstOrNull(emailAddresses) : null, imageView, resourceId);
            }
        }
        // Only a missing or expired entry queues background work, handing the task this provider
        // and the view.
        if (isExpired(cacheEntry)) {
            AppLogger.Companion appLogger = AppLogger.Companion;
            Object[] formatArgs = new Object[1];
            // The name is replaced only for the log line.
            if (displayName == null) {
                displayName = contactId.toKey();
            }
            formatArgs[0] = displayName;
            appLogger.traceFormat("ThumbnailProvider: queueing displayImage task for %s", formatArgs);
            taskExecutor.enqueue(new ContactThumbnailTask(this, contactId, imageView));
        }
    }

    // A null address becomes an empty list, which still shows an avatar and queues a task because
    // no entry is found.
    public final void displayMailImage(String address, String displayName, ImageView imageView) {
        ArrayList ids = new ArrayList();
        if (address != null) {
            ids.add(address);
        }
        displayImageForIds(ids, displayName, imageView);
    }

    public final void displayImageForIds(List<String> ids, String displayName, ImageView imageView) {
        String firstId;
        CachedBitmap cachedBitmap = null;
        // The placeholder text is used in the log and, when displayName is empty, as the name for
        // the default resource id.
        if (ids == null || ids.isEmpty()) {
            firstId = "Empty Ids List";
        } else {
            firstId = ids.get(0);
        }
        AppLogger.Companion.traceFormat("ThumbnailProvider: displayImage called for mail %s, displayName %s with ids %s", firstId, displayName, ids);
        imageView.setTag(null);
        // Shows the first cached bitmap in id order; cachedBitmap ends as the last entry
        // inspected, and that entry decides whether a task is queued below.
        if (ids != null) {
            Iterator<String> it = ids.iterator();
            while (it.hasNext()) {
                cachedBitmap = getCacheEntry(it.next());
                if (cachedBitmap != null) {
                    AppLogger.Companion.traceFormat("ThumbnailProvider: cache hit for %s, key=%s", displayName, cachedBitmap.key);
                }
                if (cachedBitmap != null && cachedBitmap.bitmap != null) {
                    AppLogger.Companion.traceFormat("ThumbnailProvider: photo found for %s", cachedBitmap.key);
                    showBitmap(cachedBitmap.bitmap, imageView);
                    break;
                }
            }
        }
        if (cachedBitmap == null || cachedBitmap.bitmap == null) {
            // The resource id is picked from the name, or from the first id when the name is
            // empty; the avatar itself is drawn from displayName and the first id.
            int resourceId = getDefaultResourceId(!TextUtils.isEmpty(displayName) ? displayName : firstId);
            loadAvatarInto(displayName, ids != null ? CollectionsKt.firstOrNull(ids) : null, imageView, resourceId);
        }
        if (isExpired(cachedBitmap)) {
            AppLogger.Companion.traceFormat("ThumbnailProvider: queueing displayImage task for %s with ids %s", displayName, ids);
            taskExecutor.enqueue(new AddressThumbnailTask(this, imageView, ids, displayName));
        }
    }

    // Reads only the memory cache on the calling thread, falling back from the contact key to the
    // contact's unique addresses read from ContactsDatabase by numeric id. The real lookup is left
    // to a ContactThumbnailTask queued with the remote views.
    public final void displayRemoteImageByEmail(ContactsProvider.ContactId contactId, String displayName, RemoteViews remoteViews) {
        CachedBitmap cacheEntry = getCacheEntry(contactId.toKey());
        if (cacheEntry == null) {
            Contact contact = ContactsDatabase.getInstance(LoggableApplication.Companion.getContext()).getContact(contactId.getId());
            if (contact != null) {
                List<String> allUniqueEmailAddresses = contact.getAllUniqueEmailAddresses();
                if (allUniqueEmailAddresses != null) {
                    Iterator<String> it = allUniqueEmailAddresses.iterator();
                    while (it.hasNext()) {
                        cacheEntry = getCacheEntry(it.next());
                        if (cacheEntry != null && cacheEntry.bitmap != null) {
                            break;
                        }
                    }
                }
            }
        }
        // cacheEntry may hold the last address's bitmap-less entry here, so both null cases fall
        // through to the default icon.
        if ((cacheEntry != null ? cacheEntry.bitmap : null) != null) {
            setRemoteViewBitmap(remoteViews, cacheEntry.bitmap);
        } else {
            int resourceId = getDefaultIconResource(contactId, displayName);
            if (resourceId == DrawableIds.defaultPhoto) {
                setRemoteViewBitmap(remoteViews, defaultBitmap);
            } else {
                remoteViews.setImageViewResource(ResourceIds.contactThumbnail, resourceId);
            }
        }
        if (isExpired(cacheEntry)) {
            taskExecutor.enqueue(new ContactThumbnailTask(this, contactId, remoteViews));
        }
    }

    /**
     * Get default icon. Icon depends on the display name.
     */
    public final int getDefaultResourceId(String displayName) {
        // A result of -1 means the name has no usable word and gives the generic default avatar;
        // TypedArray returns -1 when the chosen slot holds no resource.
        int avatarIndex = Companion.indexOfKey(Companion, displayName);
        if (avatarIndex == -1) {
            return DrawableIds.defaultAvatar;
        }
        return typedArray.getResourceId(avatarIndex, -1);
    }

    // Group contacts get the group icon, and type 3 contacts whose lookup key is "-3" get the
    // default photo. Everything else, marked with -1 as not chosen, falls through to the
    // name-based avatar.
    public final int getDefaultIconResource(ContactsProvider.ContactId contactId, String displayName) {
        int resourceId;
        if (contactId.isGroup()) {
            resourceId = DrawableIds.groupIcon;
        } else if (contactId.getType() == 3) {
            String lookupKey = contactId.getLookupKey();
            if (lookupKey != null && lookupKey.equals("-3")) {
                resourceId = DrawableIds.defaultPhoto;
            } else {
                resourceId = -1;
            }
        } else {
            resourceId = -1;
        }
        if (resourceId == -1) {
            return getDefaultResourceId(displayName);
        }
        return resourceId;
    }

    /**
     * The following methods are used for getting profile photos from the Connections server.
     */

    public final Bitmap fetchConnectionsPhoto(String url) {
        // Returns null without sending a request when the sync status reads 1 or no auth cookies
        // are held.
        EncryptedSharedPreferences encryptedSharedPreferences = EncryptedSharedPreferences.Companion.getInstance();
        if (SyncStatus.INSTANCE.getStatus(encryptedSharedPreferences) == 1) {
            return null;
        }

        AppState appState = AppState.getInstance(LoggableApplication.Companion.getContext());
        if (lacksAuthCookies(appState)) {
            AppLogger.Companion.traceMessage("Not requesting connections profile image since we don't have the required auth cookies");
            return null;
        }

        // The url arrives without a scheme and is always sent over HTTPS.
        String address = "https://" + url;
        HttpRequest request = HttpRequest.create(address);
        request.setHeader("Accept", "image/*");
        HttpResponse response;
        try {
            // A failed request is logged and yields null rather than an exception.
            response = appState.execute(request);
        } catch (Exception e) {
            AppLogger.Companion.traceException(e, "Error: ThumbnailProvider: HTTP Get");
            return null;
        }
        try {
            Bitmap photo = null;
            try {
                // Only a 200 response whose Content-Type starts with "image", compared
                // case-sensitively, is decoded; any other response gives null but is still closed.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    try {
                        InputStream bodyStream = response.byteStream();
                        try {
                            if (bodyStream != null) {
                                String contentType = response.header("Content-Type");
                                if (contentType != null && StringsKt.startsWith(contentType, "image", false)) {
                                    photo = BitmapFactory.decodeStream(bodyStream);
                                }
                            }
                        } catch (Throwable t) {
                            // closeFinally closes the stream, adds any close failure to the
                            // original throwable, and the original is rethrown.
                            CloseableKt.closeFinally(bodyStream, t);
                            throw t;
                        }
                        CloseableKt.closeFinally(bodyStream, null);
                    } catch (Exception e) {
                        // A decoding failure is logged; the response is still closed and null is
                        // returned.
                        photo = null;
                        AppLogger.Companion.traceException(e, "Error: ThumbnailProvider: BitmapFactory");
                    }
                }
            } catch (Throwable t) {
                CloseableKt.closeFinally(response, t);
                throw t;
            }
            CloseableKt.closeFinally(response, null);
            return photo;
        } catch (Exception e2) {
            AppLogger.Companion.traceException(e2, "Error: ThumbnailProvider: HTTP Get");
        }
        return null;
    }

    // Returns the bitmap whatever its age, and null both when there is no entry and when a miss
    // was recorded.
    public final Bitmap getCachedBitmap(String key) {
        CachedBitmap cacheEntry = getCacheEntry(key);
        if (cacheEntry != null) {
            return cacheEntry.bitmap;
        }
        return null;
    }

    public final String getConnectionsHostname() {
        return Utilities.getServerHostname("apps");
    }

    // Lowercases with Locale.ROOT so the hash does not depend on the device language, hashes the
    // UTF-8 bytes with SHA-256, writes each of the 32 digest bytes as two uppercase hex digits,
    // and keeps the first 32 characters, which cover the first 16 bytes. Any failure is logged and
    // gives null.
    public final String hashEmailKey(String email) {
        if (email == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            String normalizedEmail = email.toLowerCase(Locale.ROOT);
            Charset charset = StandardCharsets.UTF_8;
            byte[] bytes = normalizedEmail.getBytes(charset);
            byte[] digest = messageDigest.digest(bytes);
            StringBuilder hexDigits = new StringBuilder();
            int length = digest.length;
            for (int i = 0; i < length; i++) {
                byte b = digest[i];
                // %02X on a Byte prints its unsigned two-digit form, so a byte of -1 becomes FF.
                hexDigits.append(String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
            }
            return hexDigits.substring(0, 32);
        } catch (Exception e) {
            AppLogger.Companion.traceException(e, "Error: ThumbnailProvider: Hash Generation");
            return null;
        }
    }

    // A null key returns null; other keys are lowercased with the default locale to match
    // putInMemoryCache, and the get also marks the entry most recently used.
    protected final synchronized CachedBitmap getCacheEntry(String key) {
        CachedBitmap cachedBitmap;
        if (key != null) {
            LruCache cache = memoryCache;
            Locale locale = Locale.getDefault();
            String cacheKey = key.toLowerCase(locale);
            cachedBitmap = (CachedBitmap) cache.get(cacheKey);
        } else {
            cachedBitmap = null;
        }
        return cachedBitmap;
    }

    public final ContactsProvider getContactsProvider() {
        return this.provider;
    }

    // Runs under lock so only one server fetch is in flight at a time; returns null when there is
    // no host or the fetch yields nothing.
    public final Bitmap fetchProfilePhoto(String email) {
        Bitmap bitmap;
        synchronized (lock) {
            String connectionsHostname = getConnectionsHostname();
            bitmap = null;
            if (connectionsHostname != null) {
                bitmap = fetchConnectionsPhoto(connectionsHostname + "/profiles/photo.do?noimg=pixel&mcode=" + hashEmailKey(email));
                if (bitmap != null) {
                    AppLogger.Companion.traceFormat("ThumbnailProvider: Connections returned bitmap for %s with size: %d x %d", email, Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight()));
                    // A one pixel high image is the server's placeholder for no photo.
                    if (bitmap.getHeight() == 1) {
                        bitmap = null;
                    }
                }
            }
        }
        return bitmap;
    }

    // Uses the id as a file name in the cache directory. Returns null for a null id, for a name
    // whose canonical path leaves that directory, such as "../x", or when resolving the path
    // fails.
    private File cacheFileFor(String id) {
        if (id == null) {
            return null;
        }
        try {
            File file = new File(this.cacheDir, id);
            String base = this.cacheDir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            AppLogger.Companion.traceException(e, "Error: ThumbnailProvider: file cache path");
        }
        return null;
    }

    public final SametimeIntegration getSametimeManager() {
        return SametimeIntegration.getInstance(LoggableApplication.Companion.getContext());
    }

    /**
     * Get the thumbnail for the given ids. Items are looked up in order in: <br>
     * a) the memory cache <br>
     * b) the contacts provider <br>
     * c) the Connections server <br>
     * d) the cache on the file system <br>
     * e) Sametime, which is also asked when the file cache entry is older than a day; its photo is written to the file cache
     */
    public Bitmap findThumbnail(List<String> ids, String displayName) {
        // Each stage runs only when the earlier ones found nothing, and tries the ids in order
        // until one hits. A null list is treated as empty, so null is returned.
        AppLogger.Companion.traceFormat("ThumbnailProvider: Getting thumbnail for %s with ids %s", displayName, ids);
        Bitmap bitmap = null;
        // This stage returns a cached bitmap even when its entry has expired, because
        // getCachedBitmap ignores timestamps.
        for (String id : ids == null ? CollectionsKt.<String>emptyList() : ids) {
            Bitmap cachedBitmap = getCachedBitmap(id);
            if (cachedBitmap != null) {
                AppLogger.Companion.traceFormat("ThumbnailProvider: bitmap found by secondary cache lookup for email: %s", id);
                bitmap = cachedBitmap;
                break;
            }
            bitmap = cachedBitmap;
        }
        if (bitmap == null) {
            for (String id : ids == null ? CollectionsKt.<String>emptyList() : ids) {
                Bitmap thumbnailByEmail = provider.getThumbnailByEmail(id, displayName);
                if (thumbnailByEmail != null) {
                    AppLogger.Companion.traceFormat("ThumbnailProvider: bitmap found by Contacts Provider for email: %s", id);
                    // Stored with time 0, so isExpired never flags it.
                    putInMemoryCache(id, thumbnailByEmail, 0L);
                    bitmap = thumbnailByEmail;
                    break;
                }
            }
        }
        // Runs only when the server supports photos and a network is up. Every id tried is stored
        // with the current time, even a null result, so the display methods do not retry a miss
        // for a day.
        if (bitmap == null && serverSupportsPhotos && Util.isNetworkConnected(LoggableApplication.Companion.getContext())) {
            for (String id : ids == null ? CollectionsKt.<String>emptyList() : ids) {
                bitmap = fetchProfilePhoto(id);
                putInMemoryCache(id, bitmap, System.currentTimeMillis());
                if (bitmap != null) {
                    break;
                }
            }
        }

        boolean isExpired = false;

        // The first existing file wins and is put into memory. A file last modified more than a
        // day ago, say 30 hours, still supplies the bitmap but sets isExpired, so
        // SametimeIntegration is asked for a newer one.
        if (bitmap == null && this.fileCacheEnabled) {
            for (String id : ids == null ? CollectionsKt.<String>emptyList() : ids) {
                File file = cacheFileFor(id);
                if (file != null && file.exists()) {
                    AppLogger.Companion.traceFormat("ThumbnailProvider: bitmap found in file cache for user id: %s", id);
                    Bitmap fileBitmap = BitmapFactory.decodeFile(file.getPath());
                    // decodeFile returns null for a file it cannot decode; putInMemoryCache then
                    // only refreshes the timestamp of any existing entry.
                    putInMemoryCache(id, fileBitmap, System.currentTimeMillis());

                    if (System.currentTimeMillis() > file.lastModified() + TimeUnit.DAYS.toMillis(1)) {
                        isExpired = true;
                    }
                    bitmap = fileBitmap;
                    break;
                }
            }
        }

        // Runs when nothing was found or the file was stale, and only while the integration
        // reports a connection.
        if (bitmap == null || isExpired) {
            SametimeIntegration sametimeManager = getSametimeManager();
            if (sametimeManager.isConnected()) {
                for (String id : ids == null ? CollectionsKt.<String>emptyList() : ids) {
                    Bitmap thumbnail = sametimeManager.getThumbnail(id);
                    // A null result keeps any bitmap already cached for the id, such as the stale
                    // file's, and only updates its timestamp. If the integration returns nothing,
                    // the stale file bitmap is what gets returned.
                    putInMemoryCache(id, thumbnail, System.currentTimeMillis());
                    if (thumbnail != null) {
                        AppLogger.Companion.traceFormat("ThumbnailProvider: bitmap received from Sametime for user id: %s", id);
                        File target = cacheFileFor(id);
                        if (target != null) {
                            // Rewriting the file refreshes its modification time, which restarts
                            // the one-day check above.
                            saveBitmap(thumbnail, target);
                        }
                        bitmap = thumbnail;
                        break;
                    }
                }
            }

        }

        return bitmap;

    }

    // Removes the contact-key entry and each address's entry, so the next display finds no entry
    // and queues a fresh lookup; address keys are lowercased as in putInMemoryCache.
    public final synchronized void invalidateCache(ContactsProvider.ContactId contactId, List<String> emailAddresses) {
        AppLogger.Companion.traceFormat("ThumbnailProvider: invalidating cache for contact %s", contactId);
        LruCache cache = memoryCache;
        String key = contactId.toKey();
        cache.remove(key);
        if (emailAddresses != null) {
            for (String email : emailAddresses) {
                Locale locale = Locale.getDefault();
                String cacheKey = email.toLowerCase(locale);
                cache.remove(cacheKey);
            }
        }
    }

    @SuppressWarnings("boxing")
    public static final class Companion {
        private Companion() {}

        /**
         * Static entry point to parseIndex, used by getDefaultResourceId.
         */
        public static final int indexOfKey(Companion companion, String name) {
            return companion.parseIndex(name);
        }

        /**
         * Index into the default avatar array, taken from the last code point of the first word of the name,
         * or -1 when there is no word.
         */
        private final int parseIndex(String name) {
            if (TextUtils.isEmpty(name)) {
                return -1;
            }

            // Removes every bracketed number group of the form [digits/digits digits:digits],
            // which may have more than one colon part.
            CharSequence cleaned = new Regex("\\[\\d+/\\d+\\s(\\d+:)+\\d+]").replace(name, "");
            int end = cleaned.length() - 1;
            boolean startFound = false;
            int start = 0;
            // Trims characters with codes up to 32 (space and control characters) from both ends:
            // start advances to the first visible character, then end moves back to the last one.
            while (start <= end) {
                boolean isWhitespace = cleaned.charAt(!startFound ? start : end) <= 32;
                if (!startFound) {
                    if (isWhitespace) {
                        start++;
                    } else {
                        startFound = true;
                    }
                } else if (isWhitespace) {
                    end--;
                } else {
                    break;
                }
            }
            String trimmed = cleaned.subSequence(start, end + 1).toString();
            if (TextUtils.isEmpty(trimmed)) {
                return -1;
            }
            // Drop the trailing empty tokens left by the split.
            List<String> tokens = new Regex(" ").split(trimmed, 0);
            Collection trimmedTokens;
            trailing: {
                if (!tokens.isEmpty()) {
                    ListIterator<String> listIterator = tokens.listIterator(tokens.size());
                    while (listIterator.hasPrevious()) {
                        if (listIterator.previous().length() != 0) {
                            // take keeps the tokens up to and including the last non-empty one;
                            // after previous(), nextIndex() is that token's index.
                            trimmedTokens = CollectionsKt.take(tokens, listIterator.nextIndex() + 1);
                            break trailing;
                        }
                    }
                }
                trimmedTokens = CollectionsKt.emptyList();
            }
            String[] words = (String[]) trimmedTokens.toArray(new String[0]);
            if (words.length == 0) {
                return -1;
            }
            // The first word is non-empty because leading blanks were trimmed. Its last
            // character's code modulo 16 picks one of 16 slots: "Blue Team" gives 'e', 101 mod 16
            // = 5.
            String firstWord = words[0];
            return Character.codePointAt(firstWord, firstWord.length() - 1) % 16;
        }

        protected final int getCacheSize() {
            // The result is in kilobytes to match ThumbnailCache.entrySize: a 256 MB heap limit
            // gives 268435456 x 0.1 / 1024, about 26214.
            return MathKt.roundToInt(Runtime.getRuntime().maxMemory() * 0.1F / 1024);
        }

        public final void resetInstance() {
            instance = new ThumbnailProvider();
        }

        /**
         * Null counts as 0 bytes, which entrySize turns into 1 KB; a negative count maps to
         * Integer.MAX_VALUE. A 96x96 ARGB_8888 bitmap allocating 36864 bytes weighs 36 KB.
         */
        public final int getBitmapSize(Bitmap bitmap) {
            int byteCount;
            if (bitmap != null) {
                byteCount = bitmap.getAllocationByteCount();
            } else {
                byteCount = 0;
            }
            return byteCount < 0 ? Integer.MAX_VALUE : byteCount;
        }

        /**
         * Creates the shared instance on first use; later calls return whatever setInstance or
         * reset last stored.
         */
        public final ThumbnailProvider getInstance() {
            if (ThumbnailProvider.getCurrentInstance() == null) {
                ThumbnailProvider.setInstance(new ThumbnailProvider());
            }
            return ThumbnailProvider.getCurrentInstance();
        }

        /**
         * Returns null for a null reference, a view already collected, a view with no tag, or a
         * tag not equal to the given one.
         */
        public final ImageView getViewIfTagMatches(WeakReference weakReference, Object tag) {
            ImageView imageView;
            if (weakReference != null && (imageView = (ImageView) weakReference.get()) != null && imageView.getTag() != null && imageView.getTag().equals(tag)) {
                return imageView;
            }
            return null;
        }
    }
}
