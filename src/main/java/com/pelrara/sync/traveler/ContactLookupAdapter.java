package com.pelrara.sync.traveler;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.FeatureFlags;
import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.view.CircularImageView;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.SyncMLServer.imc.VCard3;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.notes.common.OidcAuthLauncher;
import com.pelrara.sync.traveler.android.common.ConnectionSettings;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.contacts.ContactsProvider;
import app.contacts.ContactLookup;
import app.http.SyncStatus;
import i18n.LocaleUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.sqlite.database.sqlite.SQLiteConstraintException;
import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

public class ContactLookupAdapter extends
   ResourceCursorAdapter implements Filterable {
   
   private Activity activity;
   private ContentResolver contentResolver;
   private LayoutInflater layoutInflater;
   private int minQueryLength = 4;
   private ContactLookup remoteLookup = null;
   private ContactLookup latestRemoteLookup = null;
   private int remoteStatus = 0;
   private String lastFilter = "";
   private int pendingRemoteCount = 0;
   private final Object pendingLock = new Object();
   /**
    * Static, so every adapter instance shares the header status text, which is whatever the most
    * recent buildResultsCursor call set.
    */
   private static String statusText = "";
   private static int statusVisibility = View.INVISIBLE;
   private ResultsDatabase resultsDatabase;
   private ConnectionSettings remoteContactsClient;
   
   public static final String [] CONTACT_COLUMNS = new String [] {
      Email._ID, Email.CONTACT_ID, Email.DISPLAY_NAME_PRIMARY, Email.DATA
   };
   
   private static final String RESULTS_TABLE = "RESULTS";
   private static final String KEY_SOURCE = "_source";
   private static final String KEY_TYPE = "_type";
   private static final String KEY_LOCALID = "_localId";
   private static final String KEY_GROUP = "_isGroup";
   private static final String KEY_NAME = "_name";
   private static final String KEY_IMAGE = "_image";
   /**
    * Cursor column indexes used throughout follow this order: 1 row type, 2 local id, 3 group
    * flag, 4 the "name\naddress" text.
    */
   public static final String [] RESULT_COLUMNS = new String []
      {BaseColumns._ID, KEY_TYPE, KEY_LOCALID, KEY_GROUP, KEY_NAME, KEY_IMAGE};
   /**
    * The header row depends on this order, with _source 0, to be row 0 of a single column result.
    */
   public static String SORT_ORDER = KEY_SOURCE + " ASC, " + KEY_NAME + " ASC";

   /**
    * Create the contact lookup adapter for the given activity.
    */
   public ContactLookupAdapter (Activity activity) {
      super(activity, ResourceIdsA.contactLookupItem, null);
      this.activity = activity;
      contentResolver = activity.getContentResolver();
      layoutInflater = LayoutInflater.from(activity);
      // The minimum length for a remote query defaults to 4 and can be overridden by the
      // "devPlookupMinLen" preference.
      minQueryLength = EncryptedSharedPreferences.Companion.getInstance().getInt("devPlookupMinLen", minQueryLength);
      resultsDatabase = new ResultsDatabase(activity, "tempContactsList");
   }
   
   /**
    * Setup contact view holder based on provided cursor.
    * @param view
    * @param cursor
    */
   private void bindDataView(View view, Cursor cursor) {
      ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
      viewHolder.getLoadingLayout().setVisibility(View.GONE);
      viewHolder.getContentLayout().setVisibility(View.VISIBLE);
      
      // Device rows (type 2) get the device badge. Traveler rows (type 1) hide the badge, and
      // remote rows show the default one.
      viewHolder.getBadgeLayout().setBackgroundResource(
            getRowType(cursor) == 2 ?
                  StringIds.deviceContactBadge : StringIds.defaultContactBadge);
      viewHolder.getBadgeLayout().setVisibility(
            getRowType(cursor) == 1 ?
                  View.INVISIBLE : View.VISIBLE);
            
      viewHolder.getAvatarView().setVisibility(View.VISIBLE);
      loadContactImage(cursor, viewHolder.getAvatarView());
      
      viewHolder.getTitleView().setText(formatDisplayName(cursor));
   }
   
   /**
    * Setup view holder to show progress only.
    * @param view
    */
   private void bindProgressView(View view) {
      ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
      viewHolder.getLoadingLayout().setVisibility(View.VISIBLE);
      viewHolder.getContentLayout().setVisibility(View.GONE);
      
      TextView messageView = (TextView) view.findViewById(ResourceIds.statusMessage);
      ProgressBar spinner = (ProgressBar) view.findViewById(ResourceIds.statusProgress);
      messageView.setText(statusText);
      messageView.setTextColor(activity.getColor(StringIds.statusTextColor));
      spinner.setVisibility(statusVisibility);
   }

   private void loadContactImage(Cursor cursor, ImageView imageView) {
      int rowType = cursor.getInt(1);
      long contactId = cursor.getLong(2);
      boolean isGroup = cursor.getInt(3) == 1;
      // -3 and -4 are the ids addRemoteContacts gives to remote group and directory entries, and
      // they get fixed avatars instead of a thumbnail lookup. Remote people (-2) fall through to
      // the thumbnail provider.
      if (contactId == -3) {
         imageView.setImageResource(DrawableIds2.groupAvatar);
         return;
      } else if (contactId == -4) {
         imageView.setImageResource(DrawableIds2.directoryAvatar);
         return;
      }
      
      ContactsProvider.ContactId id = new ContactsProvider.ContactId(rowType, (int) contactId, null, false, isGroup);
      StringBuilder contactBuilder = new StringBuilder ();
      contactBuilder.append("" + formatDisplayName(cursor));
      String name = contactBuilder.toString();
      // The formatted text is "name\naddress", and the name is its first line. A group formats to
      // its name only, so with no newline the whole text serves as both name and address (indexOf
      // gives -1, plus 1 gives 0).
      if (name.indexOf('\n') != -1) {
         name = name.substring(0, name.indexOf('\n'));
      }
      String address = contactBuilder.toString();
      List<String>addressList = new ArrayList<String>();
      addressList.add(address.substring(address.indexOf('\n') + 1));
       
      ThumbnailProvider.getSharedInstance().displayContactImage(id, addressList, name, imageView);
   }

   private void setStatus(String status, int visibility) {
      statusText = status;
      statusVisibility = visibility;
   }
   
   /**
    * Wrapping of a simple cursor that tracks when the remote view results were retrieved.
    */
   class ResultsCursor extends CursorWrapper {
      /**
       * 0 means the cursor holds no remote results.
       */
      private long remoteTimestamp = 0;

      public ResultsCursor (Cursor cursor) {
         super(cursor);
      }
      
      public long getRemoteTimestamp () {
         return remoteTimestamp;
      }
      
      public void setRemoteTimestamp (long timestamp) {
         remoteTimestamp = timestamp;
      }
   }
   
   /**
    * View holder for contact entries with views cached for fast access for
    * decorating each view.
    */
   protected static class ContactViewHolder extends TimestampedBase {
      private CircularImageView avatarView;
      private TextView titleView;
      private LinearLayout badgeLayout;
      private LinearLayout loadingLayout;
      private LinearLayout contentLayout;

      public CircularImageView getAvatarView () {
         return avatarView;
      }
      
      public TextView getTitleView () {
         return titleView;
      }
      
      public LinearLayout getBadgeLayout () {
         return badgeLayout;
      }
      
      public LinearLayout getLoadingLayout () {
         return loadingLayout;
      }
      
      public LinearLayout getContentLayout () {
         return contentLayout;
      }
      
      public void setAvatarView (CircularImageView view) {
         avatarView = view;
      }
      
      public void setTitleView (TextView view) {
         titleView = view;
      }
      
      public void setBadgeLayout (LinearLayout layout) {
         badgeLayout = layout;
      }
      
      public void setLoadingLayout (LinearLayout layout) {
         loadingLayout = layout;
      }
      
      public void setContentLayout (LinearLayout layout) {
         contentLayout = layout;
      }
   };
   
   /**
    * Add device contacts to the results database.
    * Our own interest in them here is limited to looking for Email records.
    * For record de-duplication is done within the SQLite database based on exact matches of
    * record content. User email addresses in remote records are de-duplicated in
    * {@link #addRemoteContacts}
    * @param db read-write database used for storing UI query results.
    * @param filter substring to match at the beginning of words to get a match
    */
   private void addDeviceContacts (SQLiteDatabase db, String filter) {
      queryDeviceContacts(db, filter, null, activity, contentResolver);
   }
      
   public static void queryDeviceContacts (SQLiteDatabase db, String filter, androidx.collection.MutableObjectList deviceContactsCollector, Context context, 
         ContentResolver resolver) {
      AppLogger.entry ("lookup: getting device contacts for filter %s", filter);
      // An empty filter lists every email row. Otherwise the filter URI matches the filter,
      // encoded as a single path segment.
      Cursor nCursor = resolver.query(TextUtils.isEmpty(filter) ? Email.CONTENT_URI :
         Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(filter)),
         CONTACT_COLUMNS, null, null, null);
      if (nCursor != null) {
         while (nCursor.moveToNext()) {
            String entryValue = buildDisplayName(nCursor);
            // Rows missing a name or an address are skipped.
            if (entryValue != null) {
               // With a collector, matches go to it as Contact objects and nothing is written to
               // db.
               if (deviceContactsCollector == null) {
                  // Column 1 of CONTACT_COLUMNS is Email.CONTACT_ID, stored as the local id of a
                  // type 2 row.
                  long id = getLocalId(nCursor);
                  insertResult(db, 2, id, false, entryValue, null);
               } else {
                  String name = nCursor.getString(2);
                  String emailAddr = nCursor.getString(3);
                  Contact contact = new Contact(context, name, emailAddr);
                  deviceContactsCollector.add(contact);
               }
            }
         }
         nCursor.close();
      }
   }
   
   /**
    * Add contacts from the Traveler contacts database
    * @param filter substring to match at the beginning of words to get a match
    * @param db read-write database used for storing UI query results.
    */
   private void addTravelerContacts (SQLiteDatabase db, String filter) {
      queryTravelerContacts(db, filter, null, activity);
   }
   
   public static void queryTravelerContacts (SQLiteDatabase db, String filter, androidx.collection.MutableObjectList traCollector, Context mContext) {
      AppLogger.entry("lookup: getting traveler contacts for filter %s", filter);
      Cursor tCursor = null;
      Contact contact = new Contact();
      ContactsDatabase contactsDb = ContactsDatabase.getInstance(mContext);

      try {
         tCursor = contactsDb.query(filter, 0);
         while (tCursor != null && tCursor.moveToNext()) {
            // Each row holds one person with up to three email addresses; every non-empty
            // address becomes its own result.
            int id = tCursor.getInt(0);
            String name = tCursor.getString(1);
            int firstEmailIx = tCursor.getColumnIndex("_mail_work");
            boolean isGroup = tCursor.getInt(7) == 1;
            // Reads three consecutive address columns starting at "_mail_work", and column 7 as
            // the group flag, so ContactsDatabase.query must keep its column layout in that order.
            for (int i = firstEmailIx; i < firstEmailIx + 3; i++) {
               String emailAddr = tCursor.getString(i);
               if (TextUtils.isEmpty(emailAddr)) {
                  continue;
               } else {
                  // One Contact is reused as the probe for isDuplicateGroup, and only contactId
                  // and display_name are set on it.
                  contact.contactId = id;
                  contact.display_name = emailAddr;
                  // Groups are only listed for a plain query and when they are not duplicates.
                  if (isGroup && (!ContactsProvider.isPlainQuery(emailAddr) || contactsDb.isDuplicateGroup(contact))) {
                     continue;
                  } else {
                     if (traCollector != null) {
                        Contact rContact = new Contact(mContext, name, emailAddr);
                        rContact.isGroup = isGroup;
                        traCollector.add(rContact);
                     } else {
                        insertResult(db, 1, id, isGroup,
                              new StringBuffer(name).append('\n').append(emailAddr).toString(), null);
                     }
                  }
               }
            }
         }
      } catch (SQLiteException ex) {
         // Query errors are logged, not rethrown; rows inserted before the failure stay in the
         // caller's transaction.
         AppLogger.entry ("lookup: SQLiteException thrown while getting traveler contacts, exception= %s", ex.getMessage());
      } finally {
         if (tCursor != null) {
            tCursor.close();
         }
      }
   }

   /**
    * Add a results record to the results database.
    * Records with an already stored name and address are ignored.
    * @param db read-write database used for storing UI query results.
    * @param type source of the results record
    * @param id the unique ID of the contact record
    * @param isGroup whether the record is a group
    * @param name name and email address to be stored and presented in the UI
    * @param imageData image data, if any
    */
   static void insertResult(SQLiteDatabase db, int type, long id, boolean isGroup, String name, byte[] imageData) {
      // Sort source: header rows (type 0, or any other unlisted type) get 0, traveler (1) and
      // device (2) rows share 1, and remote rows (3) get 2. SORT_ORDER therefore puts the header
      // first, then local matches, then remote matches, each group sorted by name.
      int dbSource = 0;
      switch (type) {
         case 1 :
         case 2 :
            dbSource = 1;
            break;
         case 3 :
            dbSource = 2;
            break;
      }
      ContentValues values = new ContentValues();
      values.put(KEY_SOURCE, dbSource);
      values.put(KEY_TYPE, type);
      values.put(KEY_LOCALID, id);
      values.put(KEY_GROUP, isGroup ? 1 : 0);
      values.put(KEY_NAME, name);
      values.put(KEY_IMAGE, imageData);
      try {
         // The _name column is unique, so only the first row stored for a given name and address
         // is kept. buildResultsCursor adds traveler rows, then device rows, then remote rows, so
         // a traveler entry hides identical device or remote ones.
         db.insertOrThrow(RESULTS_TABLE, null, values);
      } catch (SQLiteConstraintException ignoredException) {
         // insert will fail if the same name and address already exist, regardless of source
      }
   }
   
   /**
    * Start an asynchronous lookup on the remote server. The previous lookup is
    * cancelled if it has not completed yet.
    */
   private void startRemoteLookup (final String filter) {
      AppLogger.entry("lookup: contact list adapter starting remote lookup '%s'", filter);

      // -5 marks a lookup in progress; buildResultsCursor shows the progress message and spinner
      // for it.
      remoteStatus = -5;
      if (remoteContactsClient == null) {
         remoteContactsClient = new ConnectionSettings();
         remoteContactsClient.load(activity, EncryptedSharedPreferences.Companion.getInstance());
      }
      // Only a lookup still counted as pending is cancelled; a new lookup is started either way.
      if (pendingRemoteCount > 0) {
         remoteLookup.cancelLookup();
      }      
      remoteLookup = new ContactLookup(activity, remoteContactsClient);
      // The worker keeps its own lookup, so when remoteLookup is replaced on the next query, this
      // thread still handles only its own results.
      final ContactLookup lookup = remoteLookup;
      synchronized (pendingLock) {
         pendingRemoteCount++;
      }

      new Thread () {
         @Override
         public void run () {
            // Yielding once lets the filter thread go on before this lookup starts its blocking
            // network call.
            Thread.yield();
            int rc = lookup.lookup(filter, true);
            synchronized (pendingLock) {
               pendingRemoteCount--;
            }
            // Only process results with a usable result code
            if (rc != 3 && rc != 1 && rc != 2) {
               // Any other result code leaves the current cursor unchanged.
               return;
            }
            // Only process this result if it's newer than the most recently processed one (out of order)
            if (latestRemoteLookup == null || lookup.getLookupTime() > latestRemoteLookup.getLookupTime()) {
               // The status is only taken from the last pending lookup.
               synchronized (pendingLock) {
                  if (pendingRemoteCount == 0) {
                     // A finished lookup sets the status only when no other lookup is still pending,
                     // so an older result does not replace the in-progress status.
                     remoteStatus = rc;
                  }
               }
               latestRemoteLookup = lookup;
               // See if the results are new relative to what is in the cursor already
               long timestamp = getCursor() == null ? 0 : ((ResultsCursor) getCursor()).getRemoteTimestamp();
               if (lookup.getLookupTime() > timestamp) {
                  // The cursor is built on this worker thread and only handed over on the UI
                  // thread, because changeCursor updates the list views.
                  final Cursor cursor = buildResultsCursor(filter, lookup, rc);
                  activity.runOnUiThread(new Runnable () {
                     @Override
                     public void run () {
                        AppLogger.trace("lookup: Updating contact adapter cursor with asynch results for '%s', rc=%d",
                           filter, rc);
                        changeCursor(cursor);
                     }
                  });
               }
            }
         }
      }.start();
   }
   
   /**
    * Collect all unique email addresses from a VCard for building result records.
    * @param vCard to extract addresses from
    * @return Set containing all unique (non null) addresses in the VCard. A zero length set is a
    *       possibility.
    */
   private Set collectEmails (VCard3 vCard) {
      Property [] props = vCard.getProperties();
      // The set removes exact duplicate addresses within one VCard, but addresses differing only
      // in case both remain. A VCard with no email address gives no rows.
      Set emails = new HashSet(3);
      for (int i = 0; i < props.length; i++) {
         if (props[i].getName().equalsIgnoreCase("EMAIL")) {
            if (!TextUtils.isEmpty(props[i].getValue())) {
               emails.add(props[i].getValue());
            }
         }
      }
      return emails;
   }
   
   /**
    * Add the results of a remote lookup to the results database.
    * @param db the database to be used
    * @param lookup the remote lookup be used, may be null
    * @param filter the prefix string matched by the remote server
    */
   private void addRemoteContacts (SQLiteDatabase db, ContactLookup lookup, String filter) {
      AppLogger.entry("lookup: adding remote contacts for filter %s", filter);
      if (lookup != null && lookup.getVCardCount() > 0) {
         for (VCard3 vCard : (List<VCard3>) lookup.getVCards()) {
            CharSequence name = vCard.getDisplayName();
            // Each VCard may result in more than one database record, one per email address.
            Iterator it = collectEmails(vCard).iterator();
            while (it.hasNext()) {
               StringBuffer nameAddr = new StringBuffer(name).append('\n').append(it.next());
               // Remote rows carry no database id: -3 marks a group, -4 a directory entry and -2 a
               // person, and loadContactImage picks the avatar from it. The group flag stays false
               // for these rows.
               long id = vCard.isGroup() ? -3 : vCard.isDatabase() ? -4 : -2;
               insertResult(db, 3, id, false, nameAddr.toString(), null);
            }
         }
      }
   }
   
   /**
    * Check whether the results are shown in a single column with a header row.
    * @return boolean true if a single column result view is needed, false if a multi or dual column view
    */
   private boolean isSingleColumnLayout () {
      return CommonUtil.isTablet(activity) || CommonUtil.isPortrait(activity);
   }
   
   /**
    * Check if the row is the status header row.
    * @param row the row to be examined
    */
   private boolean isHeaderRow (Cursor row) {
      return row.getInt(1) == 0;
   }
   
   /**
    * Construct a display name from a device contact record.
    * @param dbRecord
    * @return a concatenated name and email, or null if the name or email address was null or zero length.
    */
   private static String buildDisplayName (Cursor dbRecord) {
      String name = dbRecord.getString(2);
      String emailAddr = dbRecord.getString(3);
      if (TextUtils.isEmpty(emailAddr) || TextUtils.isEmpty(name))
         return null;
      StringBuffer nameAddr = new StringBuffer(name).append('\n').append(emailAddr);
      return nameAddr.toString();
   }
   
   /**
    * Return the source type of a results row.
    */
   private int getRowType (Cursor row) {
      return row.getInt(1);
   }
   
   /**
    * Return the contact id of a device contacts row.
    */
   private static long getLocalId (Cursor row) {
      return row.getLong(1);
   }
   
   /** 
    * Build a results cursor from the traveler, device and remote contacts matching the query.
    * If there is no remote lookup, the results hold no remote entries. The status code
    * selects the message shown in the header row.
    * @param queryString the query string
    * @param remoteLookup remote lookup from which remote results are also obtained
    * @param resultsClient the status code of the remote lookup
    * @return the query cursor containing the results
    */
   private synchronized ResultsCursor buildResultsCursor (String queryString, ContactLookup remoteLookup, int resultsClient) {
      SQLiteDatabase results = null;
      try {
         AppLogger.trace("lookup: Creating results cursor for local '%s' & remote '%s'", queryString,
            remoteLookup != null ? remoteLookup.getLookupQuery() : null);
         results = resultsDatabase.open();
         // All inserts share one transaction. It is marked successful before the query, so
         // endTransaction in the finally block commits it; an exception before that point rolls
         // the rows back.
         results.beginTransaction();

         if (isSingleColumnLayout()) {
            // a single column view is needed here, insert a header record to hold the status message
            // and progress bar (if any). Row type 0 marks it as the header row.
            insertResult(results, 0, -1, false,
               "           ", null);
         }
         
         // An empty query gives only the header row, when the layout has one.
         if (!queryString.equals("")) {
            addTravelerContacts(results, queryString);
            // Device contacts are read only when READ_CONTACTS is granted; without it those rows
            // are left out.
            if (PermissionPromptHelper.isPermissionGranted(activity, "android.permission.READ_CONTACTS")) {
               addDeviceContacts(results, queryString);
            }
            addRemoteContacts(results, remoteLookup, queryString);
         }
         results.setTransactionSuccessful();

         AppLogger.trace("lookup: starting results db query for filter %s", queryString);
         Cursor queryCursor = results.query(RESULTS_TABLE, RESULT_COLUMNS, null, null, null, null, SORT_ORDER);
         int queryCursorCount = queryCursor.getCount()-1;
         // For Arabic RTL languages the no-matches message gets a leading space.
         String prefix = LocaleUtil.getLayoutDirection(Locale.getDefault()) ==
            View.LAYOUT_DIRECTION_RTL && Locale.getDefault ().getLanguage().startsWith("ar") ? " " : "";
         // Status codes: -5 in progress; 0, 1 and 13 report the match count; 2 and 3 report a
         // server that cannot be reached; any other code reports a lookup error.
         switch (resultsClient) {
            case -5 :
               setStatus(activity.getString(TravelerResourceIds.lookupInProgress),
                  View.VISIBLE);
               break;
            case 13 :
            case 0 :
            case 1 :
               setStatus(queryCursorCount > 0 ?
                  String.format(activity.getString(TravelerResourceIds.matchesFoundFormat), queryCursorCount) :
                  prefix + activity.getString (TravelerResourceIds.noMatchesFound),
                  View.INVISIBLE);
               break;
            case 2 :
            case 3 :
               setStatus(activity.getString(TravelerResourceIds.serverUnreachable), View.INVISIBLE);
               break;
            default :               
               setStatus(activity.getString(TravelerResourceIds.lookupError),
                  View.INVISIBLE);
               break;
         }
         // Show that remote search is not available when remote lookups are not allowed.
         if ((FeatureFlags.isAnyAuthEnabled() && resultsClient == 0 && OidcAuthLauncher.FACTORY.forActiveAccount().isAuthPending())
                 && queryString.length() >= minQueryLength &&
                 SyncStatus.getStatus(EncryptedSharedPreferences.Companion.getInstance()) != 0) {
            // Overrides the status set above. Status 0 is what runQueryOnBackgroundThread passes
            // when remote search is disabled, so a query long enough for a remote lookup reports
            // that remote lookup is unavailable instead of a match count.
            setStatus(activity.getString(TravelerResourceIds.remoteLookupUnavailable),
                  View.INVISIBLE);
         }

         AppLogger.trace("lookup: Results cursor for '%s' completed with %d records.", queryString, queryCursorCount);
         ResultsCursor resultsCursor = new ResultsCursor(queryCursor);
         // A cursor built without a remote lookup gets timestamp 0, so any later remote result
         // replaces it.
         resultsCursor.setRemoteTimestamp(remoteLookup == null ? 0 : remoteLookup.getLookupTime());
         return resultsCursor;
      } finally {
         if (results != null) {
            results.endTransaction();
         }
         if (resultsDatabase != null) {
            resultsDatabase.close();
         }
      }
   }
   
   /**
    * Check if remote contact lookup is currently not allowed.
    */
   private boolean isRemoteSearchDisabled () {
      return (FeatureFlags.isAnyAuthEnabled() && SyncStatus.getStatus(
              EncryptedSharedPreferences.Companion.getInstance()) != 0);
   }
   
   /**
    * Releases resources related to the cursor.
    */
   public void closeCursor () {
      Cursor cursor = getCursor();
      if (cursor != null) {
         cursor.close();
      }
   }
   
   /**
    * If we have a status row then do not allow it to be used for anything.
    */
   @Override
   public boolean areAllItemsEnabled () {
      // Returning false makes the list check isEnabled for each position, so the header row can be
      // excluded.
      return false;
   }
   
   @Override
   public void bindView(View view, Context context, Cursor cursor) {
      if (isHeaderRow(cursor)) {
         bindProgressView(view);
      } else {
        bindDataView(view, cursor);
      }
   }
   
   /**
    * All rows except the header row can be selected.
    * @param position to check if it is enabled or not
    */
   @Override
   public boolean isEnabled (int position) {
      // The header row exists only in the single column layout and always sorts first, so there
      // only position 0 is disabled.
      return isSingleColumnLayout() ? position != 0 : true;
   }
   
   /*
    * newView
    * @see android.widget.CursorAdapter#newView(Context, android.database.Cursor,android.view.ViewGroup)
    */
   @Override
   public View newView(Context context, Cursor cursor, ViewGroup root) {
      ViewGroup view = (ViewGroup) layoutInflater.inflate(ResourceIdsA.contactLookupItem, root, false);
      ContactViewHolder viewHolder = new ContactViewHolder();
      
      viewHolder.setLoadingLayout((LinearLayout) view.findViewById(ResourceIds.loadingLayout));
      viewHolder.setContentLayout((LinearLayout) view.findViewById(ResourceIds.contentLayout));
      viewHolder.setAvatarView((CircularImageView) view.findViewById(ResourceIds.contactAvatar));
      viewHolder.setBadgeLayout((LinearLayout) view.findViewById(ResourceIds.contactBadge));
      viewHolder.setTitleView((TextView) view.findViewById(ResourceIds.contactTitle));
      LocaleUtil.applyLocale(viewHolder.getTitleView(), true);
      view.setTag(viewHolder);
      
      // at the start we can be single column layout with header row
      if (isHeaderRow(cursor)) {
         bindProgressView(view);
      } else {
         bindDataView (view, cursor);
      }
      return view;
   }
   
   /**
    * If the latest processed remote lookup is newer than the data in the current cursor,
    * replace the cursor with one built from that lookup.
    */
   @Override
   public void notifyDataSetChanged() {
      AppLogger.trace("lookup: Got contact list data set changed notification");
      ContactLookup aLookup = latestRemoteLookup;
      // Rebuilds the cursor on the calling thread from the latest remote lookup, when that lookup
      // is newer than the cursor's data.
      if (aLookup != null && ((ResultsCursor) getCursor()).getRemoteTimestamp() < aLookup.getLookupTime()) {
         AppLogger.trace("lookup: overwriting contact adapter cursor with latest results for '%s'", aLookup.getLookupQuery());
         Cursor cursor = buildResultsCursor(aLookup.getLookupQuery(), aLookup, aLookup.getResultCode());
         changeCursor(cursor);
      } else {
         super.notifyDataSetChanged();
      }
   }
   
   /*
    * convertToString
    * @see android.widget.CursorAdapter#convertToString(android.database.Cursor)
    */
   @Override
   public String convertToString(Cursor cursor) {
       boolean isGroup = cursor.getInt(3) == 1;
       String nameAddr = cursor.getString(4);
       int email = nameAddr.indexOf('\n');
       if (email != -1) {
          String name = nameAddr.substring(0, email);
          String addr = nameAddr.substring(email+1);
          return isGroup ? name : '\"' + name +'\"' + " <" + addr + '>';
       }
       return "";
   }
   
   public String getEmailAddress(int position) {
      String nameAddr = ((Cursor)getItem(position)).getString(4);
      int email = nameAddr.indexOf('\n');
      if (email != -1) {
         // Returns the address part of the row; a row without a newline gives "".
         return nameAddr.substring(email+1);
      } else {
         return "";
      }
   }
   
   /*
    * runQueryOnBackgroundThread
    * @see android.widget.CursorAdapter#runQueryOnBackgroundThread(java.lang.CharSequence)
    */
   @Override
   public Cursor runQueryOnBackgroundThread(CharSequence aqueryString) {
      AppLogger.trace("lookup: query on background thread for '%s'", aqueryString);
      // A filter query provider, when set, replaces all of the lookup below.
      if (getFilterQueryProvider() != null) {
         return getFilterQueryProvider().runQuery(aqueryString);
      }
      
      // A null query counts as empty, and surrounding spaces are dropped before the length check
      // and the comparison.
      String queryString = (aqueryString == null) ? "" : aqueryString.toString().trim();
      // A shorter query, no network or disabled remote search clears the remote state. The next
      // cursor then holds local matches only, and status 0 reports the match count.
      if (queryString.length() >= minQueryLength && Util.isNetworkConnected(activity) && !isRemoteSearchDisabled()) {
         // Skip the remote lookup if the query equals the last one, so that identical
         // queries do not pile up remote searches.
         if (!queryString.equalsIgnoreCase(lastFilter)) {
            startRemoteLookup(queryString);
         }
      } else {
         latestRemoteLookup = null;
         remoteStatus = 0;
      }      
      // Updated even for short queries. For example, typing "abcd", then "abc", then "abcd" again
      // starts a new remote lookup for the second "abcd".
      lastFilter = queryString;
      
      return buildResultsCursor(queryString, latestRemoteLookup, remoteStatus);
   }
   
   /**
    * Format the name and email address of a row for display in the UI, styling name
    * and address differently. Groups show their name only.
    */
   protected CharSequence formatDisplayName(Cursor cursor) {
      boolean isGroup = cursor.getInt(3) == 1;
      String nameAddr = cursor.getString(4);
      // Every data row stored by this class holds a newline. The header row, which has only
      // spaces, is bound by bindProgressView and never reaches here.
      int email = nameAddr.indexOf('\n');
      Context context = activity;
      TextAppearanceSpan nameAppearance = new TextAppearanceSpan(
         context, ResourceIdsE.contactNameStyle);
      TextAppearanceSpan emailAppearance = new TextAppearanceSpan(
         context, ResourceIdsE.contactAddressStyle);

      SpannableString displayName = new SpannableString(
         isGroup ? nameAddr.substring(0,email) : nameAddr);
      displayName.setSpan(nameAppearance, 0, email, 0);
      if (!isGroup) {
         displayName.setSpan(emailAppearance, email, displayName.length(), 0);
      }

      return displayName;
   }
   
   static class ResultsDatabase {

      ResultsDatabase(Context context, String name) {
      }

      SQLiteDatabase database;

      /**
       * Create, open and return a connection to a new in-memory database holding the
       * results table. The database is not encrypted; it only holds transient user
       * interface data.
       * @return database connection that is writable
       */
      public SQLiteDatabase open () {
         // Each call makes a new empty in-memory database, so rows from an earlier query never
         // reach a new cursor.
         database = SQLiteDatabase.create (null);
         createSchema(database);

         return database;
      }
      
      public void createSchema (SQLiteDatabase database) {
         database.execSQL ("create table if not exists " + RESULTS_TABLE + " (" + BaseColumns._ID
               + " integer primary key, " + KEY_SOURCE + " integer, " + KEY_TYPE + " integer, " + KEY_LOCALID + " integer, "
               + KEY_GROUP + " integer, " + KEY_NAME + " text unique, " + KEY_IMAGE + " blob" + ")");
      }
      
      /**
       * Close the last opened database.
       */
      void close () {
         database.close();
      }
   }
}
