/*
 * Connects this app to an external messaging app through that app's content provider. The code
 * reads the provider's status row, then queries a session row to get a session id, and appends
 * that id to build the people, photo and presence URIs. Most public calls check their input and
 * then check that the app process is running, the session is open and the cached status is
 * connected and compatible, before they query or insert through the ContentResolver. Two
 * StatusObserver instances drive state. A change at the status URI refreshes the cached info and
 * reopens or closes the session, and a change at the session's people URI becomes an
 * id-to-presence map sent to each listener. Closing deletes the session's presence list, drops the
 * presence observer, tells listeners about the disconnect and clears the session id, which is how
 * the other methods tell an open session from a closed one.
 */
package com.pelrara.android.common.integration;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.pelrara.android.common.logging.AppLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SametimeIntegrationSessionImpl extends ContentObserver implements SametimeIntegrationSession, SametimeProviderContract {
    private static final String[] communityColumns = {"ST_COMMUNITY_NAME", "ST_COMMUNITY_ADDRESS", "ST_COMMUNITY_PORT", "ST_COMMUNITY_USERID", "ST_COMMUNITY_PASSWORD", "ST_IS_ACTIVE_COMMUNITY"};
    /**
     * Columns read for a contact lookup; the resulting cursor is handed to
     * SametimeContact.fromCursor.
     */
    private static final String[] contactProjection = {"Id", "Presence", "UserName", "Name", "Company", "Location", "MailAddress", "PhotoUrl", "Photo", "StatusMessage", "TelNumber", "Title"};
    private static final String[] photoProjection = {"Id", "Photo"};
    private static final String[] presenceProjection = {"Id", "Presence"};
    private static final String[] sessionProjection = {"Id"};
    /**
     * Read by name in getSametimeInfo, so a column missing from the provider leaves its default
     * value rather than failing.
     */
    private static final String[] statusProjection = {"ST_STATUS", "ST_VERSION", "ST_CP_VERSION"};
    private static final String[] userInfoCachedColumn = {"userInfoCached"};
    /**
     * Single flag column read by hasUserPhoto; index 0 is also used as the column name for
     * getColumnIndex.
     */
    private static final String[] userPhotoCachedColumn = {"userPhotoCached"};
    private ActivityManager activityManager;
    private ContentResolver contentResolver;
    private Context context;
    /**
     * Per-session URIs, each a base URI with the session id appended. establishSession sets them
     * and closeSession leaves them in place, so a non-null presenceListUri shows a session has
     * existed at some point.
     */
    Uri photoUri;
    Uri presenceListUri;
    Uri presenceUri;
    /**
     * A HashSet, so adding the same listener twice keeps one entry and it is notified once per
     * event.
     */
    private Set<SametimeIntegrationListener> listeners;
    /**
     * Null whenever no session is open; set by establishSession and cleared at the end of
     * closeSession.
     */
    private String sessionId;
    /**
     * Selection arguments for the session query: this app's package name and the client version
     * "1".
     */
    private String[] sessionArgs;
    private ContentObserver statusObserver;
    /**
     * Cached result of getSametimeInfo, refreshed only in the constructor and on status changes;
     * it stays null if the constructor's running check throws first.
     */
    private SametimeInfo status;
    private ContentObserver presenceStatusObserver;

    /**
     * Observer that getPhoto uses to wait for a photo. With a null Handler, onChange is delivered
     * on a binder thread, and the volatile field lets the polling thread see the write.
     */
    class ImageTracker extends ContentObserver {
        volatile Bitmap photo;
        private String userId;

        public ImageTracker(String userId) {
            super(null);
            this.userId = userId;
        }

        @Override
        public void onChange(boolean selfChange) {
            SametimeIntegrationSessionImpl.this.logTrace("ImageTracker", "onChange");
            try {
                // hasUserPhoto also runs the connected check, so a disconnect during the wait
                // throws here; the exception is logged and photo stays null.
                if (SametimeIntegrationSessionImpl.this.hasUserPhoto(this.userId)) {
                    this.photo = SametimeIntegrationSessionImpl.this.getPhotoFromProvider(this.userId);
                }
            } catch (Exception e) {
                SametimeIntegrationSessionImpl.this.logTrace("ImageTracker.onChange exception is:", e);
            }
        }
    }

    // type 0 watches the Sametime status, any other type watches people presence
    class StatusObserver extends ContentObserver {
        int type;

        StatusObserver(int type) {
            // new Handler() binds to the Looper of the thread building the session, so onChange
            // runs on that thread.
            super(new Handler());
            this.type = type;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (this.type == 0) {
                SametimeIntegrationSessionImpl.this.onSametimeStatusChanged();
            } else {
                SametimeIntegrationSessionImpl.this.onPresenceStatusChanged();
            }
        }
    }

    /**
     * Registers the status observer, then tries to open a session. Check failures are swallowed,
     * which leaves an object with no session that the status observer may open later.
     */
    public SametimeIntegrationSessionImpl(Context context) {
        super(new Handler());
        // The "activity" name is the system service key for ActivityManager, used only to list
        // running processes.
        this.activityManager = (ActivityManager) context.getSystemService("activity");
        this.contentResolver = context.getContentResolver();
        this.context = context;
        this.listeners = new HashSet();
        this.statusObserver = new StatusObserver(0);
        this.presenceStatusObserver = new StatusObserver(1);
        this.sessionArgs = new String[]{context.getPackageName(), "1"};
        // Registered before the checks below, so a later status change can still open a session
        // when the app was not running at construction.
        this.contentResolver.registerContentObserver(SAMETIME_STATUS_CHANGE_URI, false, this.statusObserver);
        logTrace("constructor registered ContentObserver for uri: ", SAMETIME_STATUS_CHANGE_URI);
        try {
            checkSametimeRunning("constructor");
            this.status = getSametimeInfo();
            if (!this.status.isCompatible()) {
                // An incompatible provider leaves sessionId null. The status is still cached, so
                // checkConnected later reports not compatible.
                logTrace("SametimeIntegrationSession version (1) is not compatible with SametimeContentProvider version:", Integer.valueOf(this.status.getContentProviderVersion()));
            } else {
                establishSession();
            }
        } catch (SametimeIntegrationException e) {
        }
    }

    /**
     * The provider answers the client name and version query with a row whose first column is the
     * session id. With no row this throws an internal error before any URI is set, so earlier URIs
     * survive.
     */
    private void establishSession() throws SametimeIntegrationException {
        Cursor cursor = null;
        try {
            cursor = this.contentResolver.query(SESSION_URI, sessionProjection, "ST_CLIENT_APP_NAME =? AND ST_CLIENT_VERSION=?", this.sessionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                throw internalError("content provider query returned null", null);
            }
            this.sessionId = cursor.getString(0);
            this.presenceListUri = Uri.withAppendedPath(PEOPLE_URI, this.sessionId);
            this.photoUri = Uri.withAppendedPath(PHOTO_URI, this.sessionId);
            this.presenceUri = Uri.withAppendedPath(PRESENCE_URI, this.sessionId);
            // Each successful establish registers the presence observer again; closeSession
            // unregisters it, which keeps registrations paired across reconnects.
            this.contentResolver.registerContentObserver(this.presenceListUri, false, this.presenceStatusObserver);
            logTrace("establishSession registered ContentObserver for uri: ", this.presenceListUri);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Never throws: any failure returns the defaults of null version, provider version 0 and not
     * connected. Compatibility is provider version >= 1, so a missing ST_CP_VERSION column gives 0
     * and makes the info incompatible.
     */
    SametimeInfo getSametimeInfo() {
        Cursor cursor = null;
        String version = null;
        int providerVersion = 0;
        boolean connected = false;
        try {
            cursor = this.contentResolver.query(SAMETIME_INFO_URI, statusProjection, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                connected = false;
            } else {
                int columnIndex = cursor.getColumnIndex("ST_STATUS");
                // Connected only when the status column holds exactly the string "2"; any other
                // value or a missing column counts as disconnected.
                connected = columnIndex != -1 ? "2".equals(cursor.getString(columnIndex)) : false;
                int versionIndex = cursor.getColumnIndex("ST_VERSION");
                if (versionIndex != -1) {
                    version = cursor.getString(versionIndex);
                    logTrace("getSametimeInfo got Sametime version:", version);
                }
                int providerVersionIndex = cursor.getColumnIndex("ST_CP_VERSION");
                if (providerVersionIndex != -1) {
                    // A getInt failure is logged as a warning and providerVersion stays 0, which
                    // marks the info incompatible.
                    try {
                        providerVersion = cursor.getInt(providerVersionIndex);
                    } catch (Exception e) {
                        if (AppLogger.isLoggable(AppLogger.WARNING)) {
                            AppLogger.zIMPLwarning("com.pelrara.android.common.integration", "SametimeIntegrationSessionImpl", "getSametimeInfoImpl", 156, "SametimeIntegrationSession failed to read ST Content Provider version due to: " + e);
                        }
                    }
                    logTrace("getSametimeInfo got SametimeContentProvider version:", Integer.valueOf(providerVersion));
                }
            }
        } catch (Exception e) {
            logTrace("getSametimeInfo failed", e);
        } finally {
            closeCursor(cursor);
        }
        return new SametimeInfo(version, providerVersion, connected, providerVersion >= 1);
    }

    /**
     * Returns quietly when a process with the fixed package name is in the running list. Otherwise
     * the PackageManager lookup separates "installed but not running" from "not installed". The
     * session is closed in both cases before throwing, so listeners hear about the disconnect.
     */
    void checkSametimeRunning(String caller) throws SametimeIntegrationException {
        logTrace("isSametimeRunning for", caller);
        for (ActivityManager.RunningAppProcessInfo processInfo : this.activityManager.getRunningAppProcesses()) {
            if ("com.ibm.android.sametime".equals(processInfo.processName)) {
                return;
            }
        }
        try {
            this.context.getPackageManager().getApplicationInfo("com.ibm.android.sametime", 0);
            logTrace(caller, "Sametime is not running");
            closeSession();
            throw new SametimeIntegrationException(SametimeIntegrationException.Reason.ST_NOT_RUNNING);
        } catch (PackageManager.NameNotFoundException e) {
            logTrace(caller, "Sametime is not installed");
            closeSession();
            throw new SametimeIntegrationException(SametimeIntegrationException.Reason.ST_NOT_INSTALLED);
        }
    }

    /**
     * Throws only when a session was opened and later closed. Before any session was ever
     * established, presenceListUri is null and the check passes.
     */
    private void checkSessionOpen(String caller) throws SametimeIntegrationException {
        if (this.sessionId == null && this.presenceListUri != null) {
            logTrace(caller, "Session closed");
            throw new SametimeIntegrationException(SametimeIntegrationException.Reason.ST_SESSION_CLOSED);
        }
    }

    private void checkSessionReady(String caller) throws SametimeIntegrationException {
        checkSametimeRunning(caller);
        checkSessionOpen(caller);
    }

    /**
     * Checks run in a fixed order: running, session open, connected, compatible. The last two use
     * the cached status and not a fresh provider query.
     */
    private void checkConnected(String caller) throws SametimeIntegrationException {
        checkSessionReady(caller);
        if (this.status == null || !this.status.isConnected()) {
            logTrace(caller, "Sametime is not connected");
            throw new SametimeIntegrationException(SametimeIntegrationException.Reason.ST_NOT_CONNECTED);
        } else if (!this.status.isCompatible()) {
            logTrace(caller, "Sametime is not compatible");
            throw new SametimeIntegrationException(SametimeIntegrationException.Reason.ST_NOT_COMPATIBLE);
        }
    }

    /**
     * Logs the value before checking, so rejected input is still traced.
     */
    private void requireNotNull(String caller, Object value) throws SametimeIntegrationException {
        logTrace(caller, value);
        if (value == null) {
            throw new SametimeIntegrationException(SametimeIntegrationException.Reason.ST_INVALID_INPUT);
        }
    }

    private void requireValidInput(String caller, String value) throws SametimeIntegrationException {
        logTrace(caller, value);
        if (isBlank(value)) {
            throw new SametimeIntegrationException(SametimeIntegrationException.Reason.ST_INVALID_INPUT);
        }
    }

    /**
     * Trims, then URL-encodes so the id can be appended as a path segment. For example, " a b@x "
     * becomes "a+b%40x".
     */
    private String encodeUserId(String caller, String userId) throws SametimeIntegrationException {
        requireValidInput(caller, userId);
        try {
            return URLEncoder.encode(userId.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw internalError("UTF-8 not supported!", e);
        }
    }

    /**
     * Returns the exception instead of throwing it, so callers write "throw internalError(...)"
     * and the compiler sees the path end.
     */
    private SametimeIntegrationException internalError(String message, Throwable cause) {
        logTrace(message, cause);
        return new SametimeIntegrationException(SametimeIntegrationException.Reason.ST_INTERNAL_ERROR, message, cause);
    }

    @Override
    public int addToPresenceList(Set set) throws SametimeIntegrationException {
        requireNotNull("addToPresenceList", set);
        for (String userId : (Set<String>) set) {
            requireValidInput("addToPresenceList", userId);
        }
        checkConnected("addToPresenceList");
        ContentValues contentValues = new ContentValues();
        logTrace("addToPresenceList insert uri:", this.presenceListUri);
        boolean inserted = true;
        for (String userId : (Set<String>) set) {
            contentValues.clear();
            contentValues.put("Id", userId.trim());
            logTrace("addToPresenceList insert id:", userId);
            try {
                // A failed insert does not stop the loop. With three ids where the second insert
                // returns null, the third is still inserted and the method returns -1.
                inserted &= this.contentResolver.insert(this.presenceListUri, contentValues) != null;
            } catch (Exception e) {
                logTrace("addToPresenceList() failed for insert user:", e);
                inserted = false;
            }
        }
        if (!inserted) {
            logTrace("addToPresenceList", "failed");
            return -1;
        }
        return 0;
    }

    @Override
    public int addToPresenceList(String userId) throws SametimeIntegrationException {
        requireValidInput("addToPresenceList", userId);
        // Wraps the id in a one-element set. It is validated again by the set version, which does
        // the trimming.
        HashSet hashSet = new HashSet(1);
        hashSet.add(userId);
        return addToPresenceList(hashSet);
    }

    @Override
    public SametimeContact getUserInfo(String userId) throws SametimeIntegrationException {
        Cursor cursor = null;
        requireValidInput("getUserInfo", userId);
        checkConnected("getUserInfo");
        try {
            // Selection is null while an argument is passed, so how the id is matched is left to
            // the provider.
            cursor = this.contentResolver.query(PEOPLE_URI, contactProjection, null, new String[]{userId.trim()}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    List contacts = SametimeContact.fromCursor(cursor);
                    if (contacts != null && !contacts.isEmpty()) {
                        SametimeContact contact = (SametimeContact) contacts.get(0);
                        logTrace("getUserInfo returning contact:", contact);
                        return contact;
                    }
                }
                logTrace("getUserInfo", "user not found");
                return null;
            }
        } catch (Exception e) {
            // Any exception from the query or from contact parsing is wrapped as an internal
            // error.
            throw internalError("getUserInfo", e);
        } finally {
            closeCursor(cursor);
        }
        throw internalError("getUserInfo cursor or returned map are null", null);
    }

    @Override
    public boolean isSametimeConnected() {
        logTrace("isSametimeConnected", "called");
        return this.status != null && this.status.isConnected() && this.status.isCompatible();
    }

    @Override
    public void addListener(SametimeIntegrationListener listener) throws SametimeIntegrationException {
        requireNotNull("addListener", listener);
        checkSessionOpen("addListener");
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(SametimeIntegrationListener listener) {
        logTrace("removeListener", listener);
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public int startChat(String userId, String initialMessage, boolean autoSend) throws SametimeIntegrationException {
        logTrace("startChat", userId);
        if (getUserInfo(userId) == null) {
            logTrace("startChat contact not found", userId);
            return -1;
        }
        Intent intent = new Intent();
        intent.setAction("com.ibm.android.sametime.INTEGRATION_API");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("text/plain");
        intent.putExtra("IntegrationCommand", 4097);
        // The participant id is trimmed to match the id used in the contact lookup.
        intent.putExtra("ParticipantID", userId.trim());
        if (initialMessage != null) {
            intent.putExtra("InitialMessage", initialMessage);
        }
        intent.putExtra("AutoSend", autoSend);
        intent.setFlags(268435456);
        logTrace("startChat starting activity", intent);
        this.context.startActivity(intent);
        return 0;
    }

    /**
     * When the app is running, connected and compatible, a missing session is reopened. Every
     * listener then gets onSametimeConnected on each status change, even if it was already
     * connected. Any check failure, or an establishSession failure, falls through to closeSession.
     */
    void onSametimeStatusChanged() {
        try {
            checkSametimeRunning("sametimeStatusChanged");
            this.status = getSametimeInfo();
            logTrace("sametimeStatusChanged", this.status);
            if (isSametimeConnected()) {
                if (this.sessionId == null) {
                    logTrace("sametimeStatusChanged", "reestablishing session");
                    establishSession();
                }
                for (SametimeIntegrationListener listener : this.listeners) {
                    try {
                        listener.onSametimeConnected(this.status);
                    } catch (Exception e) {
                        logTrace("sametimeStatusChanged exception notifying sametimeConnected listener:", e);
                    }
                }
                return;
            }
        } catch (SametimeIntegrationException e) {
        }
        logTrace("sametimeStatusChanged disconnected", "closing session");
        closeSession();
    }

    /**
     * Skips the provider query when nobody is listening. Query failures and empty results are
     * logged and produce no notification.
     */
    void onPresenceStatusChanged() {
        logTrace("peopeStatusChanged", "called");
        if (this.listeners.size() > 0) {
            HashMap hashMap = new HashMap();
            Cursor cursor = null;
            try {
                cursor = this.contentResolver.query(this.presenceUri, presenceProjection, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        int presenceIndex = cursor.getColumnIndex("Presence");
                        int idIndex = cursor.getColumnIndex("Id");
                        if (!(presenceIndex == -1 || idIndex == -1)) {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                // If the same id appears in several rows, the later row's presence
                                // value overwrites the earlier one.
                                hashMap.put(cursor.getString(idIndex), Integer.valueOf(cursor.getInt(presenceIndex)));
                                cursor.moveToNext();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logTrace("peopeStatusChanged failed:", e);
            } finally {
                closeCursor(cursor);
            }
            logTrace("peopeStatusChanged statusChangeMap:", hashMap);
            if (hashMap.size() > 0) {
                for (SametimeIntegrationListener listener : this.listeners) {
                    logTrace("peopeStatusChanged invoking PresenceStatusChange on:", listener);
                    try {
                        // Each listener gets its own copy of the map, so changes one listener
                        // makes are not seen by the next.
                        listener.onPresenceStatusChange(new HashMap(hashMap));
                    } catch (Exception e) {
                        logTrace("peopeStatusChanged exception notifying presenceStatusChange listener:", e);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no session is open, so repeated calls from failed checks notify listeners
     * only once. Each step is guarded so a failure does not skip the rest, and the id is cleared
     * last.
     */
    private void closeSession() {
        if (this.sessionId != null) {
            logTrace("closeSession", this.sessionId);
            try {
                this.contentResolver.delete(Uri.withAppendedPath(PRESENCE_LIST_URI, this.sessionId), null, null);
            } catch (Exception e) {
                logTrace("closeSession exception deleting PresenceList:", e);
            }
            try {
                this.contentResolver.unregisterContentObserver(this.presenceStatusObserver);
            } catch (Exception e) {
                logTrace("close exception unregistering peopleStatusChangeObserver:", e);
            }
            for (SametimeIntegrationListener listener : this.listeners) {
                try {
                    listener.onSametimeDisconnected();
                } catch (Exception e) {
                    logTrace("sametimeStatusChanged exception notifying sametimeDisconnected listener:", e);
                }
            }
            this.sessionId = null;
        }
    }

    /**
     * The encoded id is appended to the photo-cached URI. Boolean.valueOf gives true only for
     * "true" in any letter case; a missing row or column gives false.
     */
    public boolean hasUserPhoto(String userId) throws SametimeIntegrationException {
        String encodedId = encodeUserId("hasUserPhoto", userId);
        checkConnected("hasUserPhoto");
        Cursor cursor = null;
        boolean photoCached = false;
        try {
            cursor = this.contentResolver.query(Uri.withAppendedPath(USER_PHOTO_CACHED_URI, encodedId), userPhotoCachedColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(userPhotoCachedColumn[0]);
                if (columnIndex > -1) {
                    photoCached = Boolean.valueOf(cursor.getString(columnIndex)).booleanValue();
                } else {
                    logTrace("hasUserPhoto return cursor did not have expected column:", userPhotoCachedColumn[0]);
                }
            }
        } finally {
            closeCursor(cursor);
        }
        logTrace("hasUserPhoto isUserPhotoCached:", Boolean.valueOf(photoCached));
        return photoCached;
    }

    /**
     * The photo comes from the cursor's extras under "PHOTO", not from a column. Each row
     * overwrites the previous result, so the last row with non-empty extras wins, and null is
     * returned when none has one. No connection check is made here.
     */
    Bitmap getPhotoFromProvider(String userId) throws SametimeIntegrationException {
        Cursor cursor = null;
        Bitmap bitmap = null;
        logTrace("getPhotoFromProvider", userId);
        try {
            cursor = this.contentResolver.query(this.photoUri, photoProjection, null, new String[]{userId.trim()}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                logTrace("getPhotoFromProvider", "cursor is null or have no rows");
            } else {
                while (!cursor.isAfterLast()) {
                    Bundle extras = cursor.getExtras();
                    logTrace("getPhotoFromProvider extras bundle is:", extras);
                    if (!(extras == null || extras == Bundle.EMPTY)) {
                        bitmap = (Bitmap) extras.getParcelable("PHOTO");
                    }
                    logTrace("getPhotoFromProvider photo is:", bitmap);
                    cursor.moveToNext();
                }
            }
            return bitmap;
        } catch (Exception e) {
            throw internalError("getPhotoFromProvider", e);
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public Bitmap getPhoto(String userId) throws SametimeIntegrationException {
        logTrace("getPhoto", userId);
        checkConnected("getPhoto");
        SametimeContact userInfo = getUserInfo(userId);
        logTrace("getPhoto got SametimeContact:", userInfo);
        if (userInfo == null || userInfo.getPhoto() == null) {
            logTrace("getPhoto", "contact still does not have photo, will now wait for photo to become available");
            ImageTracker imageTracker = new ImageTracker(userId);
            this.contentResolver.registerContentObserver(this.presenceListUri, false, imageTracker);
            logTrace("getPhoto registered tracker for id:", userId);
            int attempts = 0;
            while (imageTracker.photo == null && attempts < 60) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
                attempts++;
                logTrace("getPhoto after waiting for 5 sec photo is", imageTracker.photo);
            }
            logTrace("getPhoto finally photo is:", imageTracker.photo);
            // Unregistered on both the found and the timeout paths, so the tracker stops receiving
            // changes once the method returns.
            this.contentResolver.unregisterContentObserver(imageTracker);
            logTrace("getPhoto unregistered tracker for id:", userId);
            return imageTracker.photo;
        }
        logTrace("getPhoto returning photo as:", userInfo.getPhoto());
        return userInfo.getPhoto();
    }

    /**
     * Whitespace-only strings count as blank, matching the trim done before ids are used.
     */
    private boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The format string receives this object, whose toString shows the session id, so trace lines
     * from different sessions can be told apart.
     */
    void logTrace(String message, Object detail) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.android.common.integration", "SametimeIntegrationSessionImpl", "trace", 918, "integration.%s.%s %s", this, message, detail);
        }
    }

    @Override
    public String toString() {
        // Prints "null" after the session id when the session is closed or was never opened.
        return "SametimeIntegrationSession@" + this.sessionId;
    }
}
