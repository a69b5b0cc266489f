package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.text.TextUtils;

import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.DimenIds2;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Builds cursors over folders and mail from EmailStore. Folder rows carry two extra columns after
 * Folder.FT_COLUMN_NAMES, at countColumnIndex and extraColumnIndex.
 */
public final class FolderCursors {
    public static final int defaultDepth;
    public static final FolderCursors INSTANCE = new FolderCursors();
    /**
     * These are the first and second positions past the folder table columns. If FT_COLUMN_NAMES
     * has 8 entries, they are 8 and 9.
     */
    public static final int countColumnIndex = Folder.FT_COLUMN_NAMES.length;
    private static final int extraColumnIndex = Folder.FT_COLUMN_NAMES.length + 1;
    public static final int[] columnIndexes = {0, 1, countColumnIndex, extraColumnIndex};

    public static String activeThreadFilter;
    public static String deletedThreadFilter;
    public static String excludedTypesFilter;
    // Non-deleted children of the parent folder whose id is filled in for %d
    private static final String childFolderFilter = String.format(
            Locale.ENGLISH, "%s = %%d and %s = 'false'", Arrays.copyOf(new Object[]{"_idParent", "deleted_"}, 2));

    private FolderCursors() {
    }

    /**
     * Calls {@link #getCustomFolderCursor(Context, int)}, using an unlimited depth
     * when bit 2 of {@code mask} is set.
     */
    public static Cursor getCustomFolderCursorWithDefaults(Context context, int depth, int mask, Object marker) {
        int depth2;
        if ((mask & 2) != 0) {
            depth2 = -1;
        } else {
            depth2 = depth;
        }
        return getCustomFolderCursor(context, depth2);
    }

    /**
     * Builds a cursor over all custom folders, optionally limiting the results
     * to {@code depth} rows (negative depth is treated as unlimited).
     */
    public static final Cursor getCustomFolderCursor(Context context, int depth) {
        String[] folderColumns = FolderCursors.INSTANCE.getFolderColumns();
        folderColumns[countColumnIndex] = String.valueOf(DrawableIds2.folderIcon);
        EmailStore emailStore = EmailStore.instance();
        String str = childFolderFilter;
        // After both format calls the selection reads "_idParent = -1 and deleted_ = 'false' and
        // role_=?". Only non-deleted custom folders at the top level match.
        String format = String.format(Locale.ENGLISH, str + " and %s", Arrays.copyOf(new Object[]{Integer.valueOf(-1), "role_=?"}, 2));
        // A negative depth gives no LIMIT. Depth 0 yields "0", which returns no rows.
        Cursor customFoldersQuery = emailStore.customFoldersQuery("FOLDERS", folderColumns, format, new String[]{Folder.ROLE_CUSTOM}, null, null, "name_ collate nocase asc", depth < 0 ? null : String.valueOf(depth));
        return new SuppressedColumnCursor(customFoldersQuery);
    }

    /**
     * Returns a new array each call, so callers can overwrite the two trailing slots without
     * touching Folder.FT_COLUMN_NAMES. Both trailing slots default to the literal "0".
     */
    private final String[] getFolderColumns() {
        String[] folderColumns = Folder.FT_COLUMN_NAMES;
        String[] numArr = new String[folderColumns.length + 2];
        int length = folderColumns.length;
        System.arraycopy(folderColumns, 0, numArr, 0, length);
        numArr[countColumnIndex] = "0";
        numArr[extraColumnIndex] = "0";
        return numArr;
    }

    public static final Cursor getAllCustomFolders(Context context) {
        return getCustomFolderCursorWithDefaults(context, 0, 2, null);
    }

    public static final Cursor getInboxCursor(Context context) {
        FolderCursors folderCursors = INSTANCE;
        int iconId = DrawableIds2.inboxIcon;
        String ROLE_INBOX = Folder.ROLE_INBOX;
        return folderCursors.getFolderByRole(context, iconId, ROLE_INBOX);
    }

    private final Cursor getFolderByRole(Context context, int id, String role) {
        String[] folderColumns = getFolderColumns();
        folderColumns[countColumnIndex] = String.valueOf(id);
        // At most one folder is returned per role.
        Cursor customFoldersQuery = EmailStore.instance().customFoldersQuery("FOLDERS", folderColumns, "role_=?", new String[]{role}, null, null, null, "1");
        return customFoldersQuery;
    }

    public static final Cursor getDraftsCursor(Context context) {
        FolderCursors folderCursors = INSTANCE;
        int iconId = DrawableIds2.draftsIcon;
        String ROLE_DRAFTS = Folder.ROLE_DRAFTS;
        return folderCursors.getFolderByRole(context, iconId, ROLE_DRAFTS);
    }

    public static final Cursor getOutboxCursor(Context context) {
        FolderCursors folderCursors = INSTANCE;
        int iconId = DrawableIds2.outboxIcon;
        String ROLE_OUTBOX = Folder.ROLE_OUTBOX;
        return folderCursors.getFolderByRole(context, iconId, ROLE_OUTBOX);
    }

    public static final Cursor getSentCursor(Context context) {
        FolderCursors folderCursors = INSTANCE;
        int iconId = DrawableIds2.sentIcon;
        String ROLE_SENT = Folder.ROLE_SENT;
        return folderCursors.getFolderByRole(context, iconId, ROLE_SENT);
    }

    public static final Cursor getTrashFolderCursor(Context context) {
        FolderCursors folderCursors = INSTANCE;
        int iconId = DrawableIds2.trashIcon;
        String ROLE_TRASH = Folder.ROLE_TRASH;
        return folderCursors.getFolderByRole(context, iconId, ROLE_TRASH);
    }

    public static final Cursor searchFoldersByName(Context context, String name) {
        String[] folderColumnsWithCount = FolderCursors.INSTANCE.getFolderColumnsWithCount();
        EmailStore emailStore = EmailStore.instance();
        // Deleted folders and the trash-role folder are excluded.
        String format = String.format(Locale.ENGLISH, "%s = 'false' and %s != '%s' and %s like ?", Arrays.copyOf(new Object[]{"deleted_", "role_", Folder.ROLE_TRASH, "name_"}, 4));
        // The name goes in as a bound LIKE argument wrapped in %...%, so it is never spliced into
        // the SQL. Any % or _ inside it still acts as a wildcard.
        String format2 = String.format("%%%s%%", Arrays.copyOf(new Object[]{name}, 1));
        // The alias "o" is required by the child-count subquery in getFolderColumnsWithCount. An
        // empty or null name sets LIMIT 0, so no rows come back.
        Cursor customFoldersQuery = emailStore.customFoldersQuery("FOLDERS o", folderColumnsWithCount, format, new String[]{format2}, null, null, "name_ collate nocase asc", TextUtils.isEmpty(name) ? "0" : null);
        return customFoldersQuery;
    }

    public static final Cursor searchAllFolders(Context context, String name) {
        Cursor searchAllMailFolders = EmailStore.instance().searchAllMailFolders(name);
        return searchAllMailFolders;
    }

    public static final Cursor searchMailFolders2(Context context, String name, List excluded) {
        Cursor searchMailFolders = EmailStore.instance().searchMailFolders(name, excluded);
        return searchMailFolders;
    }

    private final Cursor searchMailFoldersFrom(Context context, String name) {
        Cursor searchAllMailFoldersForMailFrom = EmailStore.instance().searchAllMailFoldersForMailFrom(name, false);
        return searchAllMailFoldersForMailFrom;
    }

    private final String[] getFolderColumnsWithCount() {
        String[] folderColumns = getFolderColumns();
        // The icon id depends on non-deleted children and selected_. A leaf folder gets folderIcon
        // or unselectedFolderIcon; a folder with children gets parentFolderIcon or
        // unselectedParentFolderIcon. The query must alias FOLDERS as "o".
        folderColumns[countColumnIndex] = "CASE (select count(*) from FOLDERS where _idParent = o._id AND deleted_='false') WHEN 0 THEN " + getSelectedOrNotCaseSql() + " ELSE " + getSelectedCaseSql() + " END";
        return folderColumns;
    }

    public final Cursor getFlaggedMailCursorFiltered(Context context, String dateFilter) {
        String[] eTColumnNames = Email.ET_COLUMN_NAMES;
        // dateFilter is appended verbatim. It must be empty or start with " AND", as
        // getFlagDateFilter's results do.
        String str = "flagStatus_ <> 0 AND deleted_ = 0 AND _idF NOT IN (4,2,3)" + dateFilter;
        Cursor mailCursorWithThreadCount = EmailStore.instance().getMailCursorWithThreadCount(eTColumnNames, str, "flagDate_ ASC ,date_ DESC ");
        return mailCursorWithThreadCount;
    }

    public final Cursor searchMailFoldersForAddresses(Context context, List emailAddresses) {
        // An empty list returns null, not an empty cursor.
        if (emailAddresses.isEmpty()) {
            return null;
        }
        Cursor[] cursorArr = new Cursor[emailAddresses.size()];
        Iterator it = emailAddresses.iterator();
        int i = 0;
        while (it.hasNext()) {
            String next = (String) it.next();
            // An empty address leaves its slot in cursorArr null, and i still advances so
            // positions line up with the list.
            if (!TextUtils.isEmpty(next)) {
                cursorArr[i] = searchMailFoldersFrom(context, next);
            }
            i++;
        }
        return new MergeCursor(cursorArr);
    }

    private final String getSelectedOrNotCaseSql() {
        String format = String.format(Locale.ENGLISH, "case %s when 'true' then %d else %d end", Arrays.copyOf(new Object[]{"selected_", Integer.valueOf(DrawableIds2.folderIcon), Integer.valueOf(DrawableIds2.unselectedFolderIcon)}, 3));
        return format;
    }

    private final String getSelectedCaseSql() {
        String format = String.format(Locale.ENGLISH, "case %s when 'true' then %d else %d end", Arrays.copyOf(new Object[]{"selected_", Integer.valueOf(DrawableIds2.parentFolderIcon), Integer.valueOf(DrawableIds2.unselectedParentFolderIcon)}, 3));
        return format;
    }

    private final String getFlagDateFilter(Context context, int type) {
        // Boundaries are offsets in milliseconds from the start of today, where 86400000 is one
        // day. With today starting at T, tomorrow spans T+86400000 to T+172799999.
        long todayDayOffsetInUTC = CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        long tomorrowStart = todayDayOffsetInUTC + 86400000L;
        long twoDaysStart = todayDayOffsetInUTC + (2 * 86400000L);
        long oneWeekStart = todayDayOffsetInUTC + (7 * 86400000L);
        long twoWeeksStart = todayDayOffsetInUTC + (14 * 86400000L);
        Resources resources = context.getResources();
        // The types come from integer resources and are compared by equality.
        // getFlaggedCursorsByType also treats the same values as bit flags.
        if (type == resources.getInteger(DimenIds2.flagNoDate)) {
            return " AND flagDate_ = -1";
        }
        if (type == resources.getInteger(DimenIds2.flagToday)) {
            // The range starts at 0, so any non-negative flag date before today also counts as
            // today. The -1 "no date" value does not.
            return " AND flagDate_ BETWEEN  0  AND " + (todayDayOffsetInUTC + 86399999L);
        } else if (type == resources.getInteger(DimenIds2.flagTomorrow)) {
            return " AND flagDate_ BETWEEN " + tomorrowStart + " AND " + (twoDaysStart - 1L);
        } else if (type == resources.getInteger(DimenIds2.flagThisWeek)) {
            // These ranges count days from today, not calendar weeks. "This week" covers days 2 to
            // 6, "next week" days 7 to 13, and "later" day 14 onward.
            return " AND flagDate_ BETWEEN " + twoDaysStart + " AND " + (oneWeekStart - 1L);
        } else if (type == resources.getInteger(DimenIds2.flagNextWeek)) {
            return " AND flagDate_ BETWEEN " + oneWeekStart + " AND " + (twoWeeksStart - 1L);
        } else if (type == resources.getInteger(DimenIds2.flagLater)) {
            return " AND flagDate_ >= " + twoWeeksStart;
        } else {
            // An unknown type adds no date restriction.
            return "";
        }
    }

    public static final Cursor getTodayFlaggedThreads(Context context) {
        return INSTANCE.getFlaggedMailCursorFiltered(context, INSTANCE.getFlagDateFilter(context, context.getResources().getInteger(DimenIds2.flagToday)));
    }

    public static final Cursor getFlaggedCursor(Context context, int flagTypes) {
        return INSTANCE.getFlaggedCursorsByType(context, flagTypes, false);
    }

    public static final Cursor getFolderRowCursor(Context context, Folder targetFolder) {
        String[] folderColumns = INSTANCE.getFolderColumns();
        folderColumns[countColumnIndex] = String.valueOf(DrawableIds2.folderIcon);
        EmailStore emailStore = EmailStore.instance();
        String format = String.format(Locale.ENGLISH, "%s = %d", Arrays.copyOf(new Object[]{"_id", Long.valueOf(targetFolder.getId())}, 2));
        Cursor customFoldersQuery = emailStore.customFoldersQuery("FOLDERS", folderColumns, format, null, null, null, null, "1");
        return new SuppressedColumnCursor(customFoldersQuery);
    }

    public static final Cursor getFlaggedCursorsWithThreads(Context context, int flagTypes) {
        return INSTANCE.getFlaggedCursorsByType(context, flagTypes, true);
    }

    private final Cursor getFlaggedMailCursor(Context context, String flagDateFilter) {
        String[] eTColumnNames = Email.ET_COLUMN_NAMES;
        // Unlike getFlaggedMailCursorFiltered, this includes only _idF 4 and 3.
        String str = "flagStatus_ <> 0 AND deleted_ = 0 AND _idF in (4,3)" + flagDateFilter;
        Cursor mailCursorWithThreadCount = EmailStore.instance().getMailCursorWithThreadCount(eTColumnNames, str, "flagDate_ ASC ,date_ DESC ");
        return mailCursorWithThreadCount;
    }

    public static final Cursor getTodayFlaggedCursor(Context context) {
        return INSTANCE.getFlaggedMailCursor(context, INSTANCE.getFlagDateFilter(context, context.getResources().getInteger(DimenIds2.flagToday)));
    }

    public static final Cursor getFolderMailCursor(Context context, Folder folder) {
        return getMailCursorExcluding(context, folder, new Folder[0]);
    }

    /**
     * Builds a single header row with LUID -2 and every other column null except FLAG_DATE.
     * getFlaggedCursorsByType passes the flag-date type here, so FLAG_DATE holds that type value.
     */
    public static final Cursor createFlagDateRow(long flagDate) {
        MatrixCursor matrixCursor = new MatrixCursor(Email.ET_COLUMN_NAMES);
        Object[] objArr = new Object[Email.NUM_ET_COLUMN_INDICES];
        objArr[Email.ET_COLUMN_INDEX.LUID.ordinal()] = -2L;
        objArr[Email.ET_COLUMN_INDEX.FLAG_DATE.ordinal()] = Long.valueOf(flagDate);
        matrixCursor.addRow(objArr);
        return matrixCursor;
    }

    public static final Cursor getMailCursorForFolder(Context context, Folder folder) {
        Cursor mailCursor = EmailStore.instance().getMailCursor(folder, null);
        return mailCursor;
    }

    /**
     * Sections follow the order of the LayoutIds.flagDateTypes resource. A type is included when
     * all its bits are set in type; with types 1, 2, 4 and type 5, sections 1 and 4 are built.
     */
    private final Cursor getFlaggedCursorsByType(Context context, int type, boolean isThreads) {
        Cursor flaggedMailCursorFiltered;
        int[] intArray = context.getResources().getIntArray(LayoutIds.flagDateTypes);
        ArrayList arrayList = new ArrayList();
        int i = 0;
        int length = intArray.length;
        while (i < length) {
            int passed = intArray[i];
            if ((passed & type) == passed) {
                if (isThreads) {
                    flaggedMailCursorFiltered = getFlaggedMailCursorFiltered(context, getFlagDateFilter(context, passed));
                } else {
                    flaggedMailCursorFiltered = getFlaggedMailCursor(context, getFlagDateFilter(context, passed));
                }
                // Empty sections are closed and get no header row, so only populated sections show
                // up in the merge.
                if (flaggedMailCursorFiltered.getCount() > 0) {
                    arrayList.add(createFlagDateRow(intArray[i]));
                    arrayList.add(flaggedMailCursorFiltered);
                } else {
                    flaggedMailCursorFiltered.close();
                }
            }
            i++;
        }
        Cursor[] cursorArr = new Cursor[arrayList.size()];
        if (arrayList.size() > 0) {
            return new MergeCursor((Cursor[]) arrayList.toArray(cursorArr));
        }
        // When no section has rows, an empty cursor with the email columns is returned rather than
        // null.
        return new MatrixCursor(Email.ET_COLUMN_NAMES);
    }

    public static final Cursor getPersonalFolderCursor(Context context) {
        // A synthetic single-row query with id -2. getMailCursorExcluding treats a selected folder
        // with id -2 as the top level.
        Cursor rawFoldersQuery = EmailStore.instance().rawFoldersQuery(String.format(Locale.ENGLISH, "select %d, ?, ?, ?, -1, 0, 'false', 'false', %d, 0", Arrays.copyOf(new Object[]{Long.valueOf(-2L), Integer.valueOf(DrawableIds2.folderIcon)}, 2)), new String[]{context.getString(TravelerResourceIds.personalFolderName), Folder.ROLE_PERSONAL, "19700101T000000Z"});
        return rawFoldersQuery;
    }

    public static final Cursor getSearchFolderCursor(Context context) {
        // The same synthetic row shape, with id 0 and the search icon.
        Cursor rawFoldersQuery = EmailStore.instance().rawFoldersQuery(String.format(Locale.ENGLISH, "select %d, ?, ?, ?, -1, 0, 'false', 'false', %d, 0", Arrays.copyOf(new Object[]{Long.valueOf(0L), Integer.valueOf(DrawableIds2.searchIcon)}, 2)), new String[]{context.getString(TravelerResourceIds.searchFolderName), Folder.ROLE_SEARCH, "19700101T000000Z"});
        return rawFoldersQuery;
    }

    /**
     * Returns folder rows, not mail. With no selected folder, the well-known folders whose ids are
     * not excluded come first, followed by top-level custom folders. With a selected folder, only
     * its non-deleted custom children are returned. Null entries in excluded are dropped.
     */
    public static final Cursor getMailCursorExcluding(Context context, Folder selectedFolder, Folder... excluded) {
        ArrayList arrayList;
        String str;
        List<Folder> excludedList = CollectionsKt.filterNotNull(ArraysKt.toList(excluded));
        Folder[] folderArr = (Folder[]) excludedList.toArray(new Folder[0]);
        List list = null;
        if (selectedFolder == null) {
            Set set = new HashSet();
            if (!(folderArr.length == 0)) {
                for (Folder folder : folderArr) {
                    set.add(folder.getId());
                }
            }
            // Ids of the well-known folders: 1 inbox, 2 drafts, 3 outbox, 4 sent, 5 trash
            ArrayList arrayList2 = new ArrayList();
            // The 1L to 5L literals match the boxed Long ids held in set.
            if (!set.contains(1L)) {
                arrayList2.add(getInboxCursor(context));
            }
            if (!set.contains(2L)) {
                arrayList2.add(getDraftsCursor(context));
            }
            if (!set.contains(3L)) {
                arrayList2.add(getOutboxCursor(context));
            }
            if (!set.contains(4L)) {
                arrayList2.add(getSentCursor(context));
            }
            if (!set.contains(5L)) {
                arrayList2.add(getTrashFolderCursor(context));
            }
            arrayList = arrayList2;
        } else {
            arrayList = null;
        }
        String[] folderColumnsWithCount = FolderCursors.INSTANCE.getFolderColumnsWithCount();
        // A null selected folder or the id -2 row maps to parent -1, which is the top level.
        String format = String.format(Locale.ENGLISH, childFolderFilter + " and %s = ?", Arrays.copyOf(new Object[]{Long.valueOf((selectedFolder == null || (-2L == selectedFolder.getId())) ? -1L : selectedFolder.getId()), "role_"}, 2));
        if (folderArr.length == 0) {
            str = format;
        } else {
            // Excluded folders are added as "_id not in (...)", built from a comma-joined
            // FolderIterator over folderArr.
            String format2 = String.format(Locale.ENGLISH, " and %s not in (%s)", Arrays.copyOf(new Object[]{"_id", TextUtils.join(",", new FolderIterator(folderArr))}, 2));
            str = format + format2;
        }
        Cursor customFoldersQuery = EmailStore.instance().customFoldersQuery("FOLDERS o ", folderColumnsWithCount, str, new String[]{Folder.ROLE_CUSTOM}, null, null, "name_ collate nocase asc", null);
        if (arrayList != null && arrayList.size() > 0) {
            list = CollectionsKt.toMutableList(arrayList);
        }
        // The custom-folder cursor is appended after the well-known folders. It is returned alone
        // when nothing precedes it.
        if (list != null) {
            list.add(customFoldersQuery);
            Cursor mergeCursor = new MergeCursor((Cursor[]) list.toArray(new Cursor[0]));
            return mergeCursor;
        }
        return customFoldersQuery;
    }

    public static final boolean hasMail(Context context, Folder folder) {
        return hasMailExcluding(context, folder, new Folder[0]);
    }

    public static final boolean hasMailExcluding(Context context, Folder folder, Folder... excluded) {
        // A null folder returns true without running any query.
        if (folder != null) {
            Cursor mailCursorExcluding = getMailCursorExcluding(context, folder, (Folder[]) Arrays.copyOf(excluded, excluded.length));
            boolean z = false;
            if (mailCursorExcluding.getCount() > 0) {
                z = true;
            }
            // The cursor is closed whether or not it had rows.
            mailCursorExcluding.close();
            return z;
        }
        return true;
    }

    public static final Cursor getEmailById(Context context, long id) {
        String[] eTColumnNames = Email.ET_COLUMN_NAMES;
        // The id is a long concatenated straight into the selection.
        String str = "deleted_ = 0 AND _id = " + id;
        Cursor customMailQuery = EmailStore.instance().customMailQuery("EMAIL", eTColumnNames, str, null, null, null, "flagDate_ ASC ", null);
        return customMailQuery;
    }

    static {
        defaultDepth = 8;

        // The %s is filled with an EMAIL _id, and each filter selects rows sharing that message's
        // conversationId_. _idF values 2 and 5 are drafts and trash, following the ids noted in
        // getMailCursorExcluding.
        deletedThreadFilter = "_id in (select _id from EMAIL where conversationId_ = (select conversationId_ from EMAIL where _id=%s) and deleted_=1 and (status_ & 255) != 7)";
        activeThreadFilter = "_id in (select _id from EMAIL where conversationId_ = (select conversationId_ from EMAIL where _id=%s) and deleted_=0)";
        excludedTypesFilter = "_id in (select _id from EMAIL where conversationId_ = (select conversationId_ from EMAIL where _id=%s) and _idF not in ( 2,5))";
    }
}
