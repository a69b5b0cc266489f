/*
 * Helpers for opening and closing the contact editor and for the active account's avatar, reached
 * through the INSTANCE singleton. Contact identity arrives either as Bundle extras, read with
 * empty-string or Integer.MIN_VALUE defaults, or as a content URI whose last path segment is a
 * numeric id. URIs under /contacts are mapped through ContactsStore raw ids to ContactsDatabase
 * ids, and other contact URIs are taken as raw ids. Finishing sends result code 2 or 3 to
 * whichever activity hosts the editor. Avatar updates pick the account matching Settings' active
 * UUID, store its picture in AccountsManager and push the bitmap into AvatarCache.
 */
package com.pelrara.sync.traveler.contacts;

import accounts.AccountData;
import accounts.AccountsManager;
import app.avatar.AvatarCache;
import app.avatar.InitialsBitmaps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.widget.Toast;

import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.ContactsStore;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.android.service.Settings;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

import androidx.compose.ui.graphics.ImageBitmap;

import kotlin.jvm.functions.Function2;

public final class ContactEditorHelper {
    /**
     * When true, isGroupContact answers false without any lookup.
     */
    private static boolean disabled;
    public static final ContactEditorHelper INSTANCE = new ContactEditorHelper();
    public static final int $stable = 8;

    private ContactEditorHelper() {
    }

    /**
     * Forwards content change notifications to a ContactChangeListener. It is built with a null
     * Handler, so onChange is called on the thread that delivers the change instead of being
     * posted to a looper.
     */
    public static final class ContactChangeObserver extends ContentObserver {
        private final ContactChangeListener listener;

        public ContactChangeObserver(ContactChangeListener listener) {
            super((Handler) null);
            this.listener = listener;
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange) {
            // The one-argument form passes a null Uri, so listeners must accept null.
            onChange(selfChange, null);
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange, Uri uri) {
            // A null listener turns every notification into a no-op.
            if (this.listener != null) {
                this.listener.onChange2(selfChange, uri);
            }
        }
    }

    /**
     * Only bit 0 of defaultsMask is checked: when set, getThumbnail is replaced with the shared
     * ThumbnailProvider lookup. The last argument is ignored.
     */
    public static void updateAvatarsWithDefaults(ContactEditorHelper helper, Function2 getThumbnail, int defaultsMask, Object unused) {
        // With bit 0 clear, getThumbnail is used as given. It must then be non-null, since
        // updateAvatars invokes it.
        if ((defaultsMask & 1) != 0) {
            // Defaults to the shared thumbnail provider's findThumbnail
            ThumbnailProvider thumbnailProvider = ThumbnailProvider.getSharedInstance();
            getThumbnail = (emails, displayName) -> thumbnailProvider.findThumbnail((List) emails, (String) displayName);
        }
        helper.updateAvatars(getThumbnail);
    }

    /**
     * PNG ignores the quality argument. Base64.DEFAULT wraps lines. The result is
     * compared with the stored profile picture, so changing format or flags makes every account
     * look changed once.
     */
    private final String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    private final int getContactIdFromUri(Uri uri) {
        // Example: a path ending in /contacts/42 yields 42. A URI with no path segments fails
        // requireNonNull with NullPointerException, and a non-numeric segment throws
        // NumberFormatException.
        String lastPathSegment = uri.getLastPathSegment();
        Objects.requireNonNull(lastPathSegment);
        return Integer.parseInt(lastPathSegment);
    }

    private final void submitAvatarRequest(String displayName, String address, ImageBitmap avatarBitmap) {
        // The cache key comes from normalizeKey on the name and address. A null bitmap is replaced
        // by AvatarCache's generated avatar for the same pair.
        AvatarCache.putBitmap(new AvatarCache().normalizeKey(displayName, address), avatarBitmap == null ? new AvatarCache().getAvatar(displayName, address) : avatarBitmap);
    }

    public final boolean isContactUri(Uri uri) {
        // A null or empty path is never a contact URI. Otherwise the path is tested with startsWith
        // against "/contacts" and "/raw_contacts".
        return (uri == null || uri.getPath() == null || uri.getPath().length() == 0 || (!StringsKt.startsWith(uri.getPath(), "/contacts", false) && !StringsKt.startsWith(uri.getPath(), "/raw_contacts", false))) ? false : true;
    }

    public final void showEditorToast(Activity activity) {
        if (activity instanceof ContactEditorActivity) {
            // Shown only inside ContactEditorActivity.
            Toast.makeText(activity, TravelerResourceIds.contactEditorToast, Toast.LENGTH_LONG).show();
        }
    }

    public final void finishEditor(Activity activity) {
        finishActivity(activity, false);
    }

    /**
     * Returns an empty string for a null bundle, a missing key or a null value, so callers never
     * get null here; the two getters below work the same way.
     */
    public final String getAltAddresses(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString("ContactAltAddresses", "");
    }

    public final String getContactName(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString("ContactName", "");
    }

    public final String getContactEmail(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString("ContactEmail", "");
    }

    /**
     * Both branches parse the last path segment as a number, so a non-numeric segment throws
     * NumberFormatException before any lookup.
     */
    public final int resolveContactId(Uri uri, ContactsStore contactsStore, ContactsDatabase mContactsDb) {
        int contactIdFromUri = getContactIdFromUri(uri);
        String path = uri.getPath();
        // Any path not starting with /contacts, such as /raw_contacts, holds a raw contact id and
        // is mapped in a single database lookup.
        if (!StringsKt.startsWith(path, "/contacts", false)) {
            return mContactsDb.getContactIdFromAndroidRawId(contactIdFromUri);
        }
        // A /contacts id stands for several raw ids, which are tried in order. The first one that
        // maps to a database id other than -1 wins. An empty list or no match returns -1.
        List<Integer> rawIdsFromContactId = contactsStore.getRawIdsFromContactId(contactIdFromUri);
        contactIdFromUri = -1;
        for (Integer num : rawIdsFromContactId) {
            contactIdFromUri = mContactsDb.getContactIdFromAndroidRawId(num.intValue());
            if (contactIdFromUri != -1) {
                break;
            }
        }
        return contactIdFromUri;
    }

    public final ContactsProvider.ContactId getContactId(Context context, Bundle bundle) {
        // Lookup order: a parcelled ContactId, then an email and name lookup when ContactBundle is
        // true, then separate type, id and lookup-key extras. bundle must be non-null here, unlike
        // in the getters above.
        ContactsProvider.ContactId contactId = bundle.getParcelable("ContactIdObject");
        if (contactId != null) {
            return contactId;
        }
        if (bundle.getBoolean("ContactBundle", false)) {
            return ContactsProvider.getInstance(context).getContactId(getContactEmail(bundle), getContactName(bundle));
        }
        int type = bundle.getInt("ContactType_", Integer.MIN_VALUE);
        int id = bundle.getInt("ContactId_", Integer.MIN_VALUE);
        String lookupKey = bundle.getString("ContactLookupKey_", null);
        // Integer.MIN_VALUE marks an absent id, which gives null. A missing type stays MIN_VALUE
        // in the built ContactId.
        if (id != Integer.MIN_VALUE) {
            return new ContactsProvider.ContactId(type, id, lookupKey);
        }
        return null;
    }

    public final ContactChangeObserver createObserver(ContactChangeListener listener) {
        return new ContactChangeObserver(listener);
    }

    public final Contact getContactForUri(Context context, Uri uri) {
        ContactsProvider contactsProvider = ContactsProvider.getInstance(context);
        return loadContactFromUri(uri, contactsProvider);
    }

    public final Contact loadContactFromUri(Uri uri, ContactsProvider contactsProvider) {
        if (!isContactUri(uri)) {
            return null;
        }
        int contactIdFromUri;
        try {
            contactIdFromUri = getContactIdFromUri(uri);
        } catch (NumberFormatException unused) {
            return null;
        }
        // The parsed segment is used as the id directly, without the raw-id mapping of
        // resolveContactId. The loaded Contact gets the same number as its contactId.
        Contact contact = contactsProvider.getContact(new ContactsProvider.ContactId(2, contactIdFromUri, ""));
        if (contact != null) {
            contact.contactId = contactIdFromUri;
        }
        return contact;
    }

    public final Contact findContact(Context context, Uri uri) {
        // Passes throwIfMissing as false, so an unresolved URI yields null rather than an
        // exception.
        return findContactFromUri(context, uri, false);
    }

    public final boolean isGroupContact(Context context, String groupName) {
        if (disabled) {
            return false;
        }
        ContactsProvider contactsProvider = ContactsProvider.getInstance(context);
        Contact contactByName = contactsProvider.getContactByName(groupName);
        return contactByName != null && contactByName.isGroup;
    }

    public final void refreshAvatars() {
        // Mask bit 0 is set, so the null function is replaced by the ThumbnailProvider lookup.
        updateAvatarsWithDefaults(this, null, 1, null);
    }

    public final void updateAvatars(Function2 getThumbnail) {
        // Walks the account copies for the one whose UUID equals Settings' active UUID. If none
        // matches, including when the list is empty, NoSuchElementException is thrown.
        Iterator it = AccountsManager.INSTANCE.getAccountCopies().iterator();
        while (true) {
            if (!it.hasNext()) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            Object next = it.next();
            if (Objects.equals(((AccountData) next).getUuid(), Settings.INSTANCE.getActiveUUID())) {
                AccountData accountData = (AccountData) next;
                String displayName = accountData.getDisplayName();
                String emailAddress = accountData.getEmailAddress();
                // The thumbnail function gets a one-element list holding the account email, plus
                // the display name.
                Bitmap thumbnail = (Bitmap) getThumbnail.invoke(CollectionsKt.listOf(emailAddress), displayName);
                if (thumbnail != null) {
                    String encodedThumbnail = INSTANCE.bitmapToBase64(thumbnail);
                    // Writes only when the encoded picture differs, so an unchanged thumbnail
                    // causes no store update. The cache submission below happens either way.
                    if (!Objects.equals(encodedThumbnail, accountData.getProfilePicture())) {
                        AccountsManager.INSTANCE.setProfilePicture(Settings.INSTANCE.getActiveUUID(), encodedThumbnail);
                    }
                    // The cache gets the bitmap decoded back from the encoded string, not the
                    // thumbnail itself.
                    submitAvatarRequest(displayName, emailAddress, InitialsBitmaps.decodeBase64Bitmap(encodedThumbnail));
                    return;
                }
                // Without a thumbnail, a generated avatar is stored as "avatar_" plus the
                // AvatarCache index, unless the current picture already passes this startsWith check
                // against "avatar_". In that case nothing is written or submitted.
                if (!StringsKt.startsWith(accountData.getProfilePicture(), "avatar_", false)) {
                    AccountsManager.INSTANCE.setProfilePicture(Settings.INSTANCE.getActiveUUID(), "avatar_" + new AvatarCache().resolveIndex(accountData.getDisplayName(), accountData.getEmailAddress()));
                    INSTANCE.submitAvatarRequest(displayName, emailAddress, null);
                }
                return;
            }
        }
    }

    public final Contact findContactFromUri(Context context, Uri uri, boolean throwIfMissing) {
        Contact contact = null;
        if (isContactUri(uri)) {
            // A URI that is not a contact URI returns null without logging.
            AppLogger.Companion.logFormat("Starting Contact Editor for uri %s", uri);
            ContactsStore store = ContactsStore.instance(context);
            ContactsDatabase contactsDatabase = ContactsDatabase.getInstance(context);
            try {
                // A null store or database throws NullPointerException here, which is not caught.
                // Only NumberFormatException from the id parse is swallowed, giving null.
                Objects.requireNonNull(store);
                Objects.requireNonNull(contactsDatabase);
                int resolveContactId = resolveContactId(uri, store, contactsDatabase);
                if (resolveContactId != -1) {
                    contact = contactsDatabase.getContact(resolveContactId);
                } else if (throwIfMissing) {
                    throw new IllegalArgumentException();
                }
            } catch (NumberFormatException unused) {
            }
        }
        return contact;
    }

    /**
     * The result code is 2 when shouldSave is true, otherwise 3. Only the editor activity is finished.
     * Details and list activities get the result through onActivityResult with request code 13579
     * and stay open. Other activities are left untouched.
     */
    public final void finishActivity(Activity activity, boolean shouldSave) {
        AppLogger.Companion.log("Finishing ContactEditorFragment");
        int resultCode = shouldSave ? 2 : 3;
        if (activity instanceof ContactEditorActivity) {
            activity.setResult(resultCode);
            activity.finish();
        } else if (activity instanceof ContactDetailsActivity) {
            ContactDetailsActivity contactDetailsActivity = (ContactDetailsActivity) activity;
            contactDetailsActivity.onActivityResult(13579, resultCode, null);
            contactDetailsActivity.showContactHeader();
        } else if (activity instanceof ContactsActivity) {
            ContactsActivity contactsActivity = (ContactsActivity) activity;
            contactsActivity.onActivityResult(13579, resultCode, null);
            contactsActivity.navigateBack();
        }
    }

    public final Contact getContact(Context context, Bundle bundle) {
        // Without READ_CONTACTS the provider is not queried at all. In that case, or when the
        // lookup finds nothing, a Contact is built from the bundle's name, email and alternate
        // addresses.
        Contact contact = PermissionPromptHelper.isPermissionGranted(context, Manifest.permission.READ_CONTACTS) ? ContactsProvider.getInstance(context).getContact(getContactId(context, bundle)) : null;
        if (contact == null) {
            contact = new Contact(context, INSTANCE.getContactName(bundle), INSTANCE.getContactEmail(bundle));
            contact.addAltAddresses(INSTANCE.getAltAddresses(bundle));
        }
        return contact;
    }

    public final Uri buildMailtoUri(String address, ContactsProvider contactsProvider) {
        String displayName = getDisplayName(address, contactsProvider);
        // Example: with display name N for address A, the URI is mailto:"N" <A>. An empty name, or
        // one equal to A, gives mailto:A.
        if (displayName.length() == 0 || displayName.contentEquals(address)) {
            return Uri.parse("mailto:" + address);
        }
        return Uri.parse("mailto:\"" + displayName + "\" <" + address + ">");
    }

    public final String getDisplayName(String address, ContactsProvider contactsProvider) {
        String displayName;
        // Looks the address up through getContactByName. No contact, or a null display_name, gives
        // an empty string.
        Contact contactByName = contactsProvider.getContactByName(address);
        return (contactByName == null || (displayName = contactByName.display_name) == null) ? "" : displayName;
    }
}
