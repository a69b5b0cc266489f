/*
 * Builds Android cursors over folder and mail rows from EmailStore for folder lists, folder search
 * and flagged-mail views. Folder queries share one projection from getFolderColumns: the
 * Folder.FT_COLUMN_NAMES columns plus two extra slots. The first slot holds a drawable id, or a
 * SQL CASE that picks one, and the second is the literal "0". Subfolder lists put single-row
 * cursors for the well-known role folders ahead of the custom folders. Flagged views build one
 * section per flag-date bucket, each preceded by a marker row from createFlagDateRow, and join
 * them with MergeCursor.
 */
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

public final class FolderCursors {
    public static final int defaultDepth;
    public static final FolderCursors INSTANCE = new FolderCursors();
    /**
     * Index of the first slot after the table columns. Every query here overwrites it with an icon
     * drawable id, or with a CASE expression that yields one.
     */
    public static final int countColumnIndex = Folder.FT_COLUMN_NAMES.length;
    /**
     * Second appended slot, left as the literal "0" by getFolderColumns and never overwritten
     * here.
     */
    private static final int extraColumnIndex = Folder.FT_COLUMN_NAMES.length + 1;
    /**
     * With N table columns this is {0, 1, N, N + 1}: the first two table columns followed by both
     * appended slots.
     */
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
        int effectiveDepth;
        // Bit 2 of mask overrides depth. getAllCustomFolders passes mask 2 with depth 0, so
        // effectiveDepth becomes -1 and no row limit is applied. With mask 0 and depth 8, up to 8
        // rows come back.
        if ((mask & 2) != 0) {
            effectiveDepth = -1;
        } else {
            effectiveDepth = depth;
        }
        return getCustomFolderCursor(context, effectiveDepth);
    }

    /**
     * Builds a cursor over all custom folders, optionally limiting the results
     * to {@code depth} rows (negative depth is treated as unlimited).
     */
    public static final Cursor getCustomFolderCursor(Context context, int depth) {
        // getFolderColumns returns a newly allocated array, so overwriting the slot leaves
        // Folder.FT_COLUMN_NAMES and other callers untouched.
        String[] folderColumns = FolderCursors.INSTANCE.getFolderColumns();
        folderColumns[countColumnIndex] = String.valueOf(DrawableIds2.folderIcon);
        EmailStore emailStore = EmailStore.instance();
        // childFolderFilter already reads "%d" after its first format, so this second format
        // yields "_idParent = -1 and deleted_ = 'false' and role_=?". That selects non-deleted
        // top-level folders, and the bound ROLE_CUSTOM fills the "?".
        String format = String.format(Locale.ENGLISH, childFolderFilter + " and %s", Arrays.copyOf(new Object[]{Integer.valueOf(-1), "role_=?"}, 2));
        // The limit argument is null for a negative depth and the decimal string otherwise: -1
        // gives null, 8 gives "8", and 0 gives "0".
        Cursor customFoldersQuery = emailStore.customFoldersQuery("FOLDERS", folderColumns, format, new String[]{Folder.ROLE_CUSTOM}, null, null, "name_ collate nocase asc", depth < 0 ? null : String.valueOf(depth));
        return new SuppressedColumnCursor(customFoldersQuery);
    }

    /**
     * Returns N + 2 column expressions: the N table column names followed by two "0" literals.
     * Callers replace the slot at countColumnIndex with their own icon value.
     */
    private final String[] getFolderColumns() {
        String[] folderColumns = Folder.FT_COLUMN_NAMES;
        String[] columns = new String[folderColumns.length + 2];
        System.arraycopy(folderColumns, 0, columns, 0, folderColumns.length);
        columns[countColumnIndex] = "0";
        columns[extraColumnIndex] = "0";
        return columns;
    }

    public static final Cursor getAllCustomFolders(Context context) {
        return getCustomFolderCursorWithDefaults(context, 0, 2, null);
    }

    public static final Cursor getInboxCursor(Context context) {
        return INSTANCE.getFolderByRole(context, DrawableIds2.inboxIcon, Folder.ROLE_INBOX);
    }

    /**
     * Asks for at most one row ("1") whose role_ equals role, and the selection tests role_ alone.
     * The caller's icon id is placed in the first extra slot.
     */
    private final Cursor getFolderByRole(Context context, int iconId, String role) {
        String[] folderColumns = getFolderColumns();
        folderColumns[countColumnIndex] = String.valueOf(iconId);
        return EmailStore.instance().customFoldersQuery("FOLDERS", folderColumns, "role_=?", new String[]{role}, null, null, null, "1");
    }

    public static final Cursor getDraftsCursor(Context context) {
        return INSTANCE.getFolderByRole(context, DrawableIds2.draftsIcon, Folder.ROLE_DRAFTS);
    }

    public static final Cursor getOutboxCursor(Context context) {
        return INSTANCE.getFolderByRole(context, DrawableIds2.outboxIcon, Folder.ROLE_OUTBOX);
    }

    public static final Cursor getSentCursor(Context context) {
        return INSTANCE.getFolderByRole(context, DrawableIds2.sentIcon, Folder.ROLE_SENT);
    }

    public static final Cursor getTrashFolderCursor(Context context) {
        return INSTANCE.getFolderByRole(context, DrawableIds2.trashIcon, Folder.ROLE_TRASH);
    }

    public static final Cursor searchFoldersByName(Context context, String name) {
        String[] folderColumnsWithCount = FolderCursors.INSTANCE.getFolderColumnsWithCount();
        EmailStore emailStore = EmailStore.instance();
        // Yields "deleted_ = 'false' and role_ != '<trash role>' and name_ like ?". Non-deleted
        // folders outside the trash role are matched by name.
        String format = String.format(Locale.ENGLISH, "%s = 'false' and %s != '%s' and %s like ?", Arrays.copyOf(new Object[]{"deleted_", "role_", Folder.ROLE_TRASH, "name_"}, 4));
        // Wraps the name in SQL LIKE wildcards, so "fin" becomes "%fin%" and matches anywhere in
        // name_.
        String likePattern = String.format("%%%s%%", Arrays.copyOf(new Object[]{name}, 1));
        // The alias "o" is required because the CASE column from getFolderColumnsWithCount refers
        // to o._id. A null or empty name sets the limit to "0", so no rows come back; any other
        // name is unlimited.
        return emailStore.customFoldersQuery("FOLDERS o", folderColumnsWithCount, format, new String[]{likePattern}, null, null, "name_ collate nocase asc", TextUtils.isEmpty(name) ? "0" : null);
    }

    public static final Cursor searchAllFolders(Context context, String name) {
        return EmailStore.instance().searchAllMailFolders(name);
    }

    public static final Cursor searchMailFolders(Context context, String name, List excluded) {
        return EmailStore.instance().searchMailFolders(name, excluded);
    }

    private final Cursor searchMailFoldersFrom(Context context, String name) {
        return EmailStore.instance().searchAllMailFoldersForMailFrom(name, false);
    }

    private final String[] getFolderColumnsWithCount() {
        String[] folderColumns = getFolderColumns();
        // Counts the non-deleted children of the outer row o. With zero children the icon comes
        // from getSelectedOrNotCaseSql, otherwise from getSelectedCaseSql. Any query using these
        // columns must alias FOLDERS as o.
        folderColumns[countColumnIndex] = "CASE (select count(*) from FOLDERS where _idParent = o._id AND deleted_='false') WHEN 0 THEN " + getSelectedOrNotCaseSql() + " ELSE " + getSelectedCaseSql() + " END";
        return folderColumns;
    }

    public final Cursor getFlaggedMailCursorFiltered(Context context, String dateFilter) {
        String[] eTColumnNames = Email.ET_COLUMN_NAMES;
        // dateFilter is appended directly, so it must be empty or start with " AND", as
        // getFlagDateFilter's results do. _idF 4, 2 and 3 are sent, drafts and outbox, by the ids
        // listed in getSubfolderCursorExcluding.
        String selection = "flagStatus_ <> 0 AND deleted_ = 0 AND _idF NOT IN (4,2,3)" + dateFilter;
        return EmailStore.instance().getMailCursorWithThreadCount(eTColumnNames, selection, "flagDate_ ASC ,date_ DESC ");
    }

    public final Cursor searchMailFoldersForAddresses(Context context, List emailAddresses) {
        // An empty list returns null rather than an empty cursor, so callers must handle null.
        if (emailAddresses.isEmpty()) {
            return null;
        }
        Cursor[] cursors = new Cursor[emailAddresses.size()];
        Iterator it = emailAddresses.iterator();
        int i = 0;
        while (it.hasNext()) {
            String address = (String) it.next();
            // An empty address leaves its slot in cursors null, and i still advances so
            // positions line up with the list.
            if (!TextUtils.isEmpty(address)) {
                cursors[i] = searchMailFoldersFrom(context, address);
            }
            i++;
        }
        // Per-address results are concatenated in list order.
        return new MergeCursor(cursors);
    }

    private final String getSelectedOrNotCaseSql() {
        // A selected_ value of 'true' picks the plain folder icon; anything else picks the
        // unselected variant.
        return String.format(Locale.ENGLISH, "case %s when 'true' then %d else %d end", Arrays.copyOf(new Object[]{"selected_", Integer.valueOf(DrawableIds2.folderIcon), Integer.valueOf(DrawableIds2.unselectedFolderIcon)}, 3));
    }

    private final String getSelectedCaseSql() {
        // Same choice between the parent-folder icons, used for folders that have at least one
        // non-deleted child.
        return String.format(Locale.ENGLISH, "case %s when 'true' then %d else %d end", Arrays.copyOf(new Object[]{"selected_", Integer.valueOf(DrawableIds2.parentFolderIcon), Integer.valueOf(DrawableIds2.unselectedParentFolderIcon)}, 3));
    }

    /**
     * Maps a flag-date type from resources to a selection fragment. Types are compared for
     * equality, and an unknown type returns "", which applies no date restriction. Bucket edges
     * are whole-day offsets of 86,400,000 ms from the start of today, T. For example, tomorrow
     * covers T + 86,400,000 through T + 172,799,999.
     */
    private final String getFlagDateFilter(Context context, int type) {
        // Used below as the start of the current day in milliseconds; every bucket boundary is
        // derived from it.
        long todayDayOffsetInUTC = CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        long tomorrowStart = todayDayOffsetInUTC + 86400000L;
        long twoDaysStart = todayDayOffsetInUTC + (2 * 86400000L);
        long oneWeekStart = todayDayOffsetInUTC + (7 * 86400000L);
        long twoWeeksStart = todayDayOffsetInUTC + (14 * 86400000L);
        Resources resources = context.getResources();
        if (type == resources.getInteger(DimenIds2.flagNoDate)) {
            // -1 in flagDate_ marks a flag with no due date.
            return " AND flagDate_ = -1";
        }
        if (type == resources.getInteger(DimenIds2.flagToday)) {
            // The range starts at 0, so flags dated on earlier days fall into today's bucket too,
            // while undated (-1) flags do not.
            return " AND flagDate_ BETWEEN  0  AND " + (todayDayOffsetInUTC + 86399999L);
        } else if (type == resources.getInteger(DimenIds2.flagTomorrow)) {
            return " AND flagDate_ BETWEEN " + tomorrowStart + " AND " + (twoDaysStart - 1L);
        } else if (type == resources.getInteger(DimenIds2.flagThisWeek)) {
            // "This week" spans day 2 up to the end of day 6 after today, not a calendar week.
            return " AND flagDate_ BETWEEN " + twoDaysStart + " AND " + (oneWeekStart - 1L);
        } else if (type == resources.getInteger(DimenIds2.flagNextWeek)) {
            return " AND flagDate_ BETWEEN " + oneWeekStart + " AND " + (twoWeeksStart - 1L);
        } else if (type == resources.getInteger(DimenIds2.flagLater)) {
            // Open-ended: everything from 14 days after today's start onward.
            return " AND flagDate_ >= " + twoWeeksStart;
        } else {
            return "";
        }
    }

    public static final Cursor getTodayFlaggedThreads(Context context) {
        // A single today bucket, taken from all folders except sent, drafts and outbox, with no
        // section marker row.
        return INSTANCE.getFlaggedMailCursorFiltered(context, INSTANCE.getFlagDateFilter(context, context.getResources().getInteger(DimenIds2.flagToday)));
    }

    public static final Cursor getFlaggedCursor(Context context, int flagTypes) {
        // isThreads false selects getFlaggedMailCursor, which covers only _idF 4 and 3;
        // getFlaggedCursorsWithThreads covers every folder except 4, 2 and 3.
        return INSTANCE.getFlaggedCursorsByType(context, flagTypes, false);
    }

    public static final Cursor getFolderRowCursor(Context context, Folder targetFolder) {
        String[] folderColumns = INSTANCE.getFolderColumns();
        folderColumns[countColumnIndex] = String.valueOf(DrawableIds2.folderIcon);
        EmailStore emailStore = EmailStore.instance();
        // The folder id is formatted straight into the selection, and the limit of "1" returns at
        // most that one row.
        String format = String.format(Locale.ENGLISH, "%s = %d", Arrays.copyOf(new Object[]{"_id", Long.valueOf(targetFolder.getId())}, 2));
        Cursor customFoldersQuery = emailStore.customFoldersQuery("FOLDERS", folderColumns, format, null, null, null, null, "1");
        return new SuppressedColumnCursor(customFoldersQuery);
    }

    public static final Cursor getFlaggedCursorsWithThreads(Context context, int flagTypes) {
        return INSTANCE.getFlaggedCursorsByType(context, flagTypes, true);
    }

    private final Cursor getFlaggedMailCursor(Context context, String flagDateFilter) {
        String[] eTColumnNames = Email.ET_COLUMN_NAMES;
        // Restricted to _idF 4 and 3, which are sent and outbox.
        String selection = "flagStatus_ <> 0 AND deleted_ = 0 AND _idF in (4,3)" + flagDateFilter;
        return EmailStore.instance().getMailCursorWithThreadCount(eTColumnNames, selection, "flagDate_ ASC ,date_ DESC ");
    }

    public static final Cursor getTodayFlaggedCursor(Context context) {
        return INSTANCE.getFlaggedMailCursor(context, INSTANCE.getFlagDateFilter(context, context.getResources().getInteger(DimenIds2.flagToday)));
    }

    public static final Cursor getSubfolderCursor(Context context, Folder folder) {
        return getSubfolderCursorExcluding(context, folder, new Folder[0]);
    }

    /**
     * Builds a one-row header cursor. LUID is -2 and FLAG_DATE holds the given value, and every
     * other column is null. getFlaggedCursorsByType passes the bucket type here, not a timestamp.
     */
    public static final Cursor createFlagDateRow(long flagDate) {
        MatrixCursor matrixCursor = new MatrixCursor(Email.ET_COLUMN_NAMES);
        Object[] row = new Object[Email.NUM_ET_COLUMN_INDICES];
        row[Email.ET_COLUMN_INDEX.LUID.ordinal()] = -2L;
        row[Email.ET_COLUMN_INDEX.FLAG_DATE.ordinal()] = Long.valueOf(flagDate);
        matrixCursor.addRow(row);
        return matrixCursor;
    }

    public static final Cursor getMailCursorForFolder(Context context, Folder folder) {
        return EmailStore.instance().getMailCursor(folder, null);
    }

    /**
     * type is a bitmask over the bucket types in the LayoutIds.flagDateTypes resource array.
     * Sections follow that array's order, and each non-empty bucket contributes a header row
     * followed by its mails.
     */
    private final Cursor getFlaggedCursorsByType(Context context, int type, boolean isThreads) {
        Cursor sectionCursor;
        int[] flagDateTypes = context.getResources().getIntArray(LayoutIds.flagDateTypes);
        ArrayList sections = new ArrayList();
        int i = 0;
        int length = flagDateTypes.length;
        while (i < length) {
            int flagDateType = flagDateTypes[i];
            // A bucket is included only when all of its bits are set in type. For example, with
            // buckets 1, 2 and 4 and type 5, buckets 1 and 4 are queried and 2 is skipped.
            if ((flagDateType & type) == flagDateType) {
                if (isThreads) {
                    sectionCursor = getFlaggedMailCursorFiltered(context, getFlagDateFilter(context, flagDateType));
                } else {
                    sectionCursor = getFlaggedMailCursor(context, getFlagDateFilter(context, flagDateType));
                }
                // Empty buckets are closed and dropped with no header, so a header always has at
                // least one mail after it.
                if (sectionCursor.getCount() > 0) {
                    sections.add(createFlagDateRow(flagDateTypes[i]));
                    sections.add(sectionCursor);
                } else {
                    sectionCursor.close();
                }
            }
            i++;
        }
        Cursor[] cursors = new Cursor[sections.size()];
        if (sections.size() > 0) {
            return new MergeCursor((Cursor[]) sections.toArray(cursors));
        }
        // When no bucket has rows, an empty cursor with the same columns is returned instead of
        // null.
        return new MatrixCursor(Email.ET_COLUMN_NAMES);
    }

    public static final Cursor getPersonalFolderCursor(Context context) {
        // A synthetic single-row query with id -2. getSubfolderCursorExcluding treats a selected
        // folder with id -2 as the top level.
        return EmailStore.instance().rawFoldersQuery(String.format(Locale.ENGLISH, "select %d, ?, ?, ?, -1, 0, 'false', 'false', %d, 0", Arrays.copyOf(new Object[]{Long.valueOf(-2L), Integer.valueOf(DrawableIds2.folderIcon)}, 2)), new String[]{context.getString(TravelerResourceIds.personalFolderName), Folder.ROLE_PERSONAL, "19700101T000000Z"});
    }

    public static final Cursor getSearchFolderCursor(Context context) {
        // Same synthetic row shape as getPersonalFolderCursor, but with id 0 and the search icon.
        // The three bound values fill the name, the role and a fixed epoch timestamp string.
        return EmailStore.instance().rawFoldersQuery(String.format(Locale.ENGLISH, "select %d, ?, ?, ?, -1, 0, 'false', 'false', %d, 0", Arrays.copyOf(new Object[]{Long.valueOf(0L), Integer.valueOf(DrawableIds2.searchIcon)}, 2)), new String[]{context.getString(TravelerResourceIds.searchFolderName), Folder.ROLE_SEARCH, "19700101T000000Z"});
    }

    /**
     * A null selectedFolder lists the top level: the well-known folders not excluded, then
     * non-deleted custom folders with parent -1. A selected folder with id -2 lists only those
     * top-level custom folders. Any other folder lists its own custom children.
     */
    public static final Cursor getSubfolderCursorExcluding(Context context, Folder selectedFolder, Folder... excluded) {
        ArrayList wellKnownCursors;
        String selection;
        // Null entries in excluded are dropped first, so getId below and the exclusion list never
        // see null.
        List<Folder> excludedList = CollectionsKt.filterNotNull(ArraysKt.toList(excluded));
        Folder[] excludedFolders = (Folder[]) excludedList.toArray(new Folder[0]);
        List cursors = null;
        if (selectedFolder == null) {
            Set excludedIds = new HashSet();
            if (!(excludedFolders.length == 0)) {
                for (Folder folder : excludedFolders) {
                    excludedIds.add(folder.getId());
                }
            }
            // Ids of the well-known folders: 1 inbox, 2 drafts, 3 outbox, 4 sent, 5 trash
            wellKnownCursors = new ArrayList();
            // The 1L to 5L literals match the boxed Long ids held in excludedIds.
            if (!excludedIds.contains(1L)) {
                wellKnownCursors.add(getInboxCursor(context));
            }
            if (!excludedIds.contains(2L)) {
                wellKnownCursors.add(getDraftsCursor(context));
            }
            if (!excludedIds.contains(3L)) {
                wellKnownCursors.add(getOutboxCursor(context));
            }
            if (!excludedIds.contains(4L)) {
                wellKnownCursors.add(getSentCursor(context));
            }
            if (!excludedIds.contains(5L)) {
                wellKnownCursors.add(getTrashFolderCursor(context));
            }
        } else {
            wellKnownCursors = null;
        }
        String[] folderColumnsWithCount = FolderCursors.INSTANCE.getFolderColumnsWithCount();
        // The parent id is -1 when selectedFolder is null or has id -2, and the folder's own id
        // otherwise. For example, folder 42 gives "_idParent = 42 and deleted_ = 'false' and role_
        // = ?".
        String format = String.format(Locale.ENGLISH, childFolderFilter + " and %s = ?", Arrays.copyOf(new Object[]{Long.valueOf((selectedFolder == null || (-2L == selectedFolder.getId())) ? -1L : selectedFolder.getId()), "role_"}, 2));
        if (excludedFolders.length == 0) {
            selection = format;
        } else {
            // Excluded folders are added as "_id not in (...)", built from a comma-joined
            // FolderIterator over excludedFolders.
            String exclusion = String.format(Locale.ENGLISH, " and %s not in (%s)", Arrays.copyOf(new Object[]{"_id", TextUtils.join(",", new FolderIterator(excludedFolders))}, 2));
            selection = format + exclusion;
        }
        // The trailing alias "o " matches the o._id reference in the CASE column, and no limit is
        // set.
        Cursor customFoldersQuery = EmailStore.instance().customFoldersQuery("FOLDERS o ", folderColumnsWithCount, selection, new String[]{Folder.ROLE_CUSTOM}, null, null, "name_ collate nocase asc", null);
        // cursors stays null when no well-known cursor was added, either because a folder was
        // selected or because all five ids were excluded. In that case the custom query is
        // returned on its own.
        if (wellKnownCursors != null && wellKnownCursors.size() > 0) {
            cursors = CollectionsKt.toMutableList(wellKnownCursors);
        }
        if (cursors != null) {
            // Custom folders always come after the well-known rows in the merged result.
            cursors.add(customFoldersQuery);
            return new MergeCursor((Cursor[]) cursors.toArray(new Cursor[0]));
        }
        return customFoldersQuery;
    }

    public static final boolean hasSubfolders(Context context, Folder folder) {
        return hasSubfoldersExcluding(context, folder, new Folder[0]);
    }

    /**
     * A null folder returns true without running any query. Otherwise the cursor is opened only to
     * test whether it has rows, and is closed before returning.
     */
    public static final boolean hasSubfoldersExcluding(Context context, Folder folder, Folder... excluded) {
        if (folder != null) {
            // Passes a copy of the varargs array on to getSubfolderCursorExcluding.
            Cursor subfolders = getSubfolderCursorExcluding(context, folder, (Folder[]) Arrays.copyOf(excluded, excluded.length));
            boolean hasRows = false;
            if (subfolders.getCount() > 0) {
                hasRows = true;
            }
            subfolders.close();
            return hasRows;
        }
        return true;
    }

    public static final Cursor getEmailById(Context context, long id) {
        String[] eTColumnNames = Email.ET_COLUMN_NAMES;
        // The id is concatenated into the selection, and rows with deleted_ set are not returned.
        String selection = "deleted_ = 0 AND _id = " + id;
        return EmailStore.instance().customMailQuery("EMAIL", eTColumnNames, selection, null, null, null, "flagDate_ ASC ", null);
    }

    static {
        defaultDepth = 8;

        // The %s is filled with an EMAIL _id, and each filter selects rows sharing that message's
        // conversationId_. _idF values 2 and 5 are drafts and trash, following the ids noted in
        // getSubfolderCursorExcluding.
        deletedThreadFilter = "_id in (select _id from EMAIL where conversationId_ = (select conversationId_ from EMAIL where _id=%s) and deleted_=1 and (status_ & 255) != 7)";
        activeThreadFilter = "_id in (select _id from EMAIL where conversationId_ = (select conversationId_ from EMAIL where _id=%s) and deleted_=0)";
        excludedTypesFilter = "_id in (select _id from EMAIL where conversationId_ = (select conversationId_ from EMAIL where _id=%s) and _idF not in ( 2,5))";
    }
}
