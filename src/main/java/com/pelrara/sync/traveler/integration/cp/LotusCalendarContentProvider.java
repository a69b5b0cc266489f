/*
 * Serves calendar occurrences to two authorities with the same CALENDAR path, one for a widget and
 * one returning rich event rows. A query carrying a uuid parameter runs queryCalendar inside that
 * thread group and carries the cursor out through an ObjectRef; other queries call it directly.
 * queryCalendar checks crypto, keeps a per-UUID cache of CalendarStore instances with a shared
 * change listener, checks the username, then builds the SQL selection and projection for the
 * matched authority. The event path adds a computed column that turns a serialized
 * EventViewActivity intent into a per-row URI by replacing placeholder numbers with each row's
 * syncid and start. Store changes fire notifyChange on the calendar contract URI.
 */
package com.pelrara.sync.traveler.integration.cp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.AppCrypto;

import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.TrackedCursor;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.calendar.EventViewActivity;
import com.pelrara.sync.traveler.UriParamReader;

import kotlin.text.StringsKt;

import kotlin.Unit;

import java.util.concurrent.ConcurrentHashMap;

import integration.CalendarWidgetContract;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Intrinsics;

import app.db.DecryptingCursor;

public class LotusCalendarContentProvider extends LotusContentProvider {
    public static final Companion companion = new Companion(null);
    public static final int $stable = 8;
    /**
     * Both authorities use the path CALENDAR: code 1 is the widget authority, code 2 the calendar
     * authority.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Created lazily in registerChangeListener; reading it through getChangeListener before then
     * throws.
     */
    public BaseStore.ChangeListener changeListener;
    /**
     * Set in onCreate; it stays null until then, and the event projection embeds it verbatim.
     */
    private String eventViewUri;
    // Placeholder values in the event intent URI, replaced per row in the SQL projection
    private long defaultSyncId = 111111111L;
    /**
     * SQL replace() swaps every occurrence, so these digit strings must appear in eventViewUri
     * only as the two extra values.
     */
    private long defaultStartTime = 22222222L;
    /**
     * Maps the active account UUID to its CalendarStore; an entry's presence decides whether
     * queryCalendar registers the listener.
     */
    private ConcurrentHashMap storesByUuid = new ConcurrentHashMap();

    static {
        UriMatcher m = new UriMatcher(UriMatcher.NO_MATCH);
        m.addURI("com.pelrara.sync.traveler.integration.cp.lotuscalendarwidgetcontentprovider", "CALENDAR", 1);
        m.addURI("com.pelrara.sync.traveler.integration.cp.lotuscalendarcontentprovider", "CALENDAR", 2);
        uriMatcher = m;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * A caller selection is parenthesized and ANDed with the fixed filter, e.g. "localstart >
         * 5" becomes "(multidatestatus in (0, 2) and noticetype<=0 and events.hidden = 0 ) AND
         * (localstart > 5)". No selectionArgs are passed, so the selection must not rely on bound
         * "?" values.
         */
        public final Cursor queryWidgetCursor(CalendarStore calendarStore, String selection) {
            String finalSelection = selection != null ? "(multidatestatus in (0, 2) and noticetype<=0 and events.hidden = 0 ) AND (" + selection + ")" : "multidatestatus in (0, 2) and noticetype<=0 and events.hidden = 0 ";
            String[] columns = {"localstart", "localend", "dates.isdatetime", "dates.syncid", "multidayref", "start", "summary", "eventType", "location", "ghosted", "noticeaction"};
            // Joins dates with events on _id and sorts by localstart, then localend; the raw
            // caller selection is passed again as the last argument.
            return calendarStore.retrieveCustomCursorForWidget("dates, events using (_id)", columns, finalSelection, null, null, "localstart, localend", selection);
        }
    }

    private final void notifyCalendarChanged() {
        Uri notifyUri = CalendarWidgetContract.calendarUri;
        String currentGroupUuid = ThreadGroupExecutor.instance.currentGroupUuid();
        // isBlank also treats a whitespace-only uuid as no group, where the other providers test
        // with isEmpty.
        if (!StringsKt.isBlank(currentGroupUuid)) {
            notifyUri = notifyUri.buildUpon().appendQueryParameter(Settings.UUID_EXTRA, currentGroupUuid).build();
        }
        Context context = getContext();
        // getContext() and the resolver are null-checked, so a notification with no context is
        // silently dropped.
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                contentResolver.notifyChange(notifyUri, null);
            }
        }
    }

    public final BaseStore.ChangeListener getChangeListener() {
        BaseStore.ChangeListener listener = this.changeListener;
        if (listener != null) {
            return listener;
        }
        // This call throws, so the return after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("changeListener");
        return null;
    }

    public final void setChangeListener(BaseStore.ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public boolean onCreate() {
        AppLogger.Companion.traceMessage(" onCreate() ");
        // The intent is serialized with toUri(0), so the placeholder extras become literal digits
        // in eventViewUri that the SQL projection later replaces.
        Intent widgetActivityIntent = new Intent(getContext(), EventViewActivity.class);
        widgetActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        widgetActivityIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", this.defaultSyncId);
        widgetActivityIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", this.defaultStartTime);
        this.eventViewUri = widgetActivityIntent.toUri(0);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        UriParamReader reader = UriParamReader.instance;
        // A null uuid value becomes "", and the query then runs inside that group.
        if (reader.hasParam(uri, Settings.UUID_EXTRA)) {
            String uuid = reader.getParam(uri, Settings.UUID_EXTRA);
            if (uuid == null) {
                uuid = "";
            }
            AppLogger.Companion.logMessage("uri=" + uri + ", selection=" + selection + ", uuid=" + uuid);
            ObjectRef calendarCursor = new ObjectRef();
            ThreadGroupExecutor.instance.runInGroup(uuid, () -> queryIntoResult(calendarCursor, this, uri, projection, selection, selectionArgs));
            // Read right after runInGroup returns, so a cursor comes back only if the lambda has
            // run by then; otherwise the result is null.
            return (Cursor) calendarCursor.element;
        }
        AppLogger.Companion.logMessage("uri=" + uri + ", selection=" + selection);
        return queryCalendar(uri, projection, selection, selectionArgs);
    }

    private static final Unit queryIntoResult(ObjectRef calendarCursor, LotusCalendarContentProvider provider, Uri uri, String[] projection, String selection, String[] selectionArgs) {
        calendarCursor.element = provider.queryCalendar(uri, projection, selection, selectionArgs);
        return Unit.INSTANCE;
    }

    private final Cursor queryCalendar(Uri uri, String[] projection, String selection, String[] selectionArgs) {
        Cursor cursor;
        // Crypto is checked before any store or listener work.
        if (!AppCrypto.factory.get().isActive()) {
            return null;
        }
        Settings settings = Settings.INSTANCE;
        // With no cached store for the active UUID, registerChangeListener caches one and
        // registers the listener; otherwise the entry is refreshed with CalendarStore.instance
        // without registering again.
        if (this.storesByUuid.get(settings.getActiveUUID()) == null) {
            registerChangeListener();
        } else {
            this.storesByUuid.put(settings.getActiveUUID(), CalendarStore.instance(getContext()));
        }
        // Runs after the store step, so a rejected username still leaves the store cached and the
        // listener registered.
        if (!isUsernameRegistered(uri)) {
            return null;
        }
        String eventSelection;
        // Neither branch changes this, so both results are wrapped with decrypt false.
        boolean decrypt = false;
        switch (uriMatcher.match(uri)) {
            case 1:
                try {
                    AppLogger.Companion.traceMessage("Widget");
                    // A missing cache entry makes queryWidgetCursor fail; the catch turns that
                    // into a null cursor.
                    CalendarStore calendarStore = (CalendarStore) this.storesByUuid.get(settings.getActiveUUID());
                    cursor = companion.queryWidgetCursor(calendarStore, selection);
                } catch (Exception e) {
                    AppLogger.Companion.traceException(e, "Exception happened while trying to query calendar widget content provider");
                    cursor = null;
                }
                // On failure the cache entry is dropped and the store is fetched and registered
                // again for the next query; this query still returns null.
                if (cursor == null) {
                    this.storesByUuid.remove(Settings.INSTANCE.getActiveUUID());
                    registerChangeListener();
                    return null;
                }
                break;
            case 2:
                try {
                    AppLogger.Companion.traceMessage("Signature");
                    // The default projection is built only when the caller passes none; a
                    // caller-supplied projection is used as is, without event_intent_uri.
                    if (projection == null) {
                        StringBuilder sb = new StringBuilder();
                        // Produces
                        // replace(replace("<eventViewUri>","111111111",dates.syncid),"22222222",start)
                        // as event_intent_uri; for a row with syncid 42 and start 1700, the URI's
                        // extras become 42 and 1700.
                        sb.append("replace(replace(\"");
                        sb.append(this.eventViewUri);
                        sb.append("\",\"");
                        sb.append(this.defaultSyncId);
                        sb.append("\",dates.syncid),\"");
                        sb.append(this.defaultStartTime);
                        sb.append("\",start) as event_intent_uri");
                        projection = new String[]{"localstart", "localend", "events.eventType", "dates.syncid", "multidayref", "start", "summary", "description", "location", "organizer", "organizedbyuser", "attendees", "_id", "alarmoffset", "alarmaction", "meetingName", "meetingUrl", "meetingPassword", "meetingId", "meetingCallInfo", sb.toString()};
                    }
                    // Unlike the widget path, this filter has no events.hidden check, and the
                    // caller's selectionArgs are passed through.
                    if (selection != null) {
                        eventSelection = "(multidatestatus in (0, 2) and noticetype<=0) and (" + selection + ")";
                    } else {
                        eventSelection = "multidatestatus in (0, 2) and noticetype<=0";
                    }
                    // Reads from CalendarStore.instance(null) directly, not from the per-UUID
                    // cache.
                    cursor = CalendarStore.instance(null).retrieveCustomCursor("dates, events using (_id)", projection, eventSelection, selectionArgs, null, null, "localstart, localend", null, false);
                    decrypt = false;
                } catch (Exception e) {
                    AppLogger.Companion.traceException(e, "Exception happened while trying to query calendar widget content provider");
                    cursor = null;
                }
                if (cursor == null) {
                    return null;
                }
                break;
            default:
                AppLogger.Companion.traceFormat("unknown uri %s", uri);
                // Thrown outside any try, so an unknown URI propagates to the caller.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return new DecryptingCursor((TrackedCursor) cursor, decrypt);
    }

    /**
     * Caches the store for the active UUID, creates the single listener on first use, and
     * registers it with that store; any exception is logged and the trace still runs.
     */
    private final void registerChangeListener() {
        try {
            this.storesByUuid.put(Settings.INSTANCE.getActiveUUID(), CalendarStore.instance(getContext()));
            if (this.changeListener == null) {
                setChangeListener((type, data) -> onStoreChanged(this, type, data));
            }
            BaseStore calendarStore = (CalendarStore) this.storesByUuid.get(Settings.INSTANCE.getActiveUUID());
            if (calendarStore != null) {
                calendarStore.registerListener(getChangeListener());
            }
        } catch (Exception e) {
            AppLogger.Companion.traceThrowable(e);
        }
        AppLogger.Companion.traceMessage("setListener()");
    }

    /**
     * Exceptions are logged here so a failing notification never reaches the store.
     */
    private static final void onStoreChanged(LotusCalendarContentProvider provider, int type, Object data) {
        try {
            AppLogger.Companion.traceFormat("onChange() : type %d, data %s", Integer.valueOf(type), data);
            provider.notifyCalendarChanged();
        } catch (Exception e) {
            AppLogger.Companion.traceThrowable(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Both authorities report the same directory MIME type.
        int match = uriMatcher.match(uri);
        if (match == 1 || match == 2) {
            return "vnd.android.cursor.dir/vnd.lotuscalendar.lotuscalendar";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }
}
