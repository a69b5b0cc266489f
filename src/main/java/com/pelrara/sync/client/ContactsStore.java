/*
 * Reads and writes the device contacts provider on behalf of one sync account per user. Reading
 * turns a raw contact's data rows into a Contact through getDataRecordsFromCursor, and the lookup
 * methods find contacts by email, display name, raw row id or source id. Writing builds
 * ContentProviderOperation batches: operation 0 inserts or updates the raw contact, and
 * addDataRecords appends one data row per filled Contact field. On insert those data rows
 * back-reference operation 0; on update they name the raw contact id directly. The type arrays fix
 * which Contact array slot each provider type code maps to, and the read switches must stay in
 * step with them. A single store per active user is cached in instanceMap.
 */
package com.pelrara.sync.client;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.SyncAccountAuthenticator;
import com.pelrara.sync.traveler.contacts.ContactsProvider;
import com.pelrara.sync.traveler.contacts.ContactValueSlots;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//gets all the information from the contact store on the device
public class ContactsStore
{

   public static final String IBM_NAMESPACE = "com.ibm";

   /**
    * Sort keys for query(): SORT_BY_FIRST orders by DISPLAY_NAME, and every other value, not just
    * SORT_BY_LAST, orders by DISPLAY_NAME_ALTERNATIVE.
    */
   public static final int SORT_BY_FIRST = 0;
   public static final int SORT_BY_LAST = 1;
   /**
    * Sentinel returned by the id lookups here when no row matches.
    */
   public static final int NOT_FOUND = -1;
   /**
    * Upper bound in characters on the note text that addDataRecords writes; longer notes are cut
    * to their first 100000 characters.
    */
   public static final int MAX_NOTES_LENGTH = 100000;
   /**
    * Indexes into the String[3] that getOrganizationInfo stores for each contact.
    */
   public static final int ORG_INFO_ORGANIZATION = 0;
   public static final int ORG_INFO_TITLE = 1;
   public static final int ORG_INFO_DEPARTMENT = 2;

   /**
    * Context whose ContentResolver serves every query, delete, update and batch in this class; it
    * also supplies the label string resources.
    */
   protected final Context fContext;

   /*
    * This array lists are parallel to the arrays of strings containing data
    * values. Changes to the order of these array driving elements will require
    * changes to the code that uses them.
    */
   @SuppressLint("InlinedApi")
   public static final int[] QUERY_COLUMN_TYPES = new int[]
      { Cursor.FIELD_TYPE_INTEGER, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING };
   /**
    * Provider phone type for each Contact.phone slot: slot i is written with phoneTypes[i], and
    * the phone switch in getDataRecordsFromCursor reads each type back into the same slot, e.g.
    * TYPE_HOME is written from phone[2] and read into phone[2]. Reordering this array must be
    * mirrored in that switch and in any code that indexes Contact.phone.
    */
   static final int[] phoneTypes = new int[] { Phone.TYPE_WORK, Phone.TYPE_MOBILE, /* 0 1 */
   Phone.TYPE_HOME, Phone.TYPE_PAGER, Phone.TYPE_CUSTOM, Phone.TYPE_OTHER, /* 2 3 4 5 */
   Phone.TYPE_FAX_HOME, Phone.TYPE_FAX_WORK /* 6 7 */
   };
   /**
    * Email type for Contact.email slots 0 to 2; addDataRecords writes any slot past the end of
    * this array as TYPE_CUSTOM with no label.
    */
   static final int[] emailTypes = new int[] { Email.TYPE_WORK,
                                               Email.TYPE_HOME,
                                               Email.TYPE_OTHER };
   /**
    * Address type per Contact.address slot, 0 work and 1 home, matching the postal switch on the
    * read side.
    */
   static final int[] addressTypes = new int[] { StructuredPostal.TYPE_WORK,
                                                 StructuredPostal.TYPE_HOME };
   /**
    * Website type per Contact.website slot: 0 work, 1 home, 2 other, as read back by the website
    * switch.
    */
   static final int[] websiteTypes = new int[] { Website.TYPE_WORK,
                                                 Website.TYPE_HOME,
                                                 Website.TYPE_OTHER };

   /**
    * Keeps aggregate contacts without a display name out of query() results.
    */
   static final String QUERY_SELECTION = ContactsContract.Contacts.DISPLAY_NAME
                                         + " NOT null";

   /**
    * Columns of the cursor returned by query() and built by sortCursor: id, lookup key, primary
    * and alternative display name, at indexes 0 to 3. getContactFromDisplayName reads id and
    * lookup key by those indexes.
    */
   @SuppressLint("InlinedApi")
   static final String[] QUERY_PROJECTION = new String[]
      {
         ContactsContract.Contacts._ID,
         ContactsContract.Contacts.LOOKUP_KEY,
         ContactsContract.Contacts.DISPLAY_NAME, Contacts.DISPLAY_NAME_ALTERNATIVE };

   /**
    * Column indexes into PROJECTION. COLUMN_TYPE and COLUMN_DATA2 share index 2 because the typed
    * data kinds keep their type code in DATA2.
    */
   private static final int COLUMN_MIMETYPE = 0;
   private static final int COLUMN_MAIN = 1;
   private static final int COLUMN_TYPE = 2;
   private static final int COLUMN_DATA2 = 2;
   private static final int COLUMN_DATA3 = 3;
   private static final int COLUMN_DATA4 = 4;
   private static final int COLUMN_DATA5 = 5;
   private static final int COLUMN_DATA6 = 6;
   private static final int COLUMN_DATA7 = 7;
   private static final int COLUMN_DATA8 = 8;
   private static final int COLUMN_DATA9 = 9;
   private static final int COLUMN_DATA10 = 10;

   /**
    * The photo blob lives in DATA15, which PROJECTION places at index 11.
    */
   private static final int COLUMN_BLOB = 11;

   /**
    * Columns read for each data row by getDataRecords; their order defines the COLUMN_* indexes
    * above.
    */
   private static final String[] PROJECTION = new String[]
      { Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4,
            Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9,
            Data.DATA10,
            Data.DATA15 // 11: Photo
      };
   /**
    * One store per active user id. instance() fills the entry and wipeContacts() removes it for
    * the current user.
    */
   protected static Map<String, ContactsStore> instanceMap = new ConcurrentHashMap<String, ContactsStore>();

   public ContactsStore(Context context)
   {
      fContext = context;
      // Makes sure the sync account exists before rows are written under it. Any exception is only
      // traced, so construction still succeeds.
      try
      {
         SyncAccountAuthenticator.companion.getInstance().setupAccount();
      }
      catch (Exception sendException)
      {
         AppLogger.trace("Received an exception while trying to setup our sync account",
                         sendException);
      }
   }

   /**
    * Returns the aggregate contact ids that own an email data row equal to the address, ignoring
    * case. Null or empty input, a null cursor and any query exception all give an empty list.
    */
   private List<Integer> getContactIdsFromEmailAddress(String emailAddress)
   {
      List<Integer> contactIds = new ArrayList<Integer>();
      if ((emailAddress == null) || (emailAddress.length() <= 0))
         return contactIds;

      Cursor cursor = null;
      try
      {
         ContentResolver cr = fContext.getContentResolver();
         cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                           new String[]
                              { ContactsContract.Data.CONTACT_ID },
                           ContactsContract.CommonDataKinds.Email.MIMETYPE + "=? AND "
                               + ContactsContract.CommonDataKinds.Email.ADDRESS + " COLLATE NOCASE =?",
                           new String[]
                              { ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                                emailAddress }, null);
         if (cursor != null)
         {
            AppLogger.trace("Found %d device contacts matching email address %s.",
                            cursor.getCount(), emailAddress);
            while (cursor.moveToNext())
            {
               // Ids are not deduplicated, so a contact holding the address in two rows appears
               // twice.
               contactIds.add(cursor.getInt(0));
            }
         }
      }
      catch (Exception sendException)
      {
         AppLogger.trace(sendException);
      }
      finally
      {
         if (cursor != null)
         {
            cursor.close();
         }
      }
      return contactIds;
   }

   /**
    * Copies each data row in the cursor onto lContact, dispatching on the MIME type in column 0,
    * and closes the cursor in every case. It returns false for an empty cursor and true otherwise.
    * A later row of the same kind and type overwrites an earlier value, and the same holds when
    * several raw contacts are read into one Contact.
    */
   private boolean getDataRecordsFromCursor(Cursor cursor, Contact lContact)
   {
      String mimeType;

      try
      {
         // This early return still passes through the finally block, so the cursor is closed on
         // this path too.
         if (cursor.getCount() == 0)
         {
            return false;
         }
         while (cursor.moveToNext())
         {

            mimeType = cursor.getString(COLUMN_MIMETYPE);

            // StructuredName columns: DATA1 display name, DATA2 given, DATA3 family, DATA4 prefix,
            // DATA5 middle, DATA6 suffix. Null columns become empty strings.
            if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE))
            {
               lContact.display_name = (cursor.getString(COLUMN_MAIN) != null) ? cursor
                     .getString(COLUMN_MAIN) : "";
               lContact.given_name = (cursor.getString(COLUMN_DATA2) != null) ? cursor
                     .getString(COLUMN_DATA2) : "";
               lContact.family_name = (cursor.getString(COLUMN_DATA3) != null) ? cursor
                     .getString(COLUMN_DATA3) : "";
               lContact.prefix = (cursor.getString(COLUMN_DATA4) != null) ? cursor
                     .getString(COLUMN_DATA4) : "";
               lContact.middle_name = (cursor.getString(COLUMN_DATA5) != null) ? cursor
                     .getString(COLUMN_DATA5) : "";
               lContact.suffix = (cursor.getString(COLUMN_DATA6) != null) ? cursor
                     .getString(COLUMN_DATA6) : "";
               // Extract Pronunciation field from Android contact.
               lContact.pronunciation = (cursor.getString(COLUMN_DATA7) != null) ? cursor
                     .getString(COLUMN_DATA7) + ";"
                                                                                 : "";
               // The phonetic parts DATA7, DATA8 and DATA9 are joined, with ";" after each of the
               // first two parts that is present. Given "Jon", no middle part and family "Doe",
               // the result is "Jon;Doe"; with only "Jon" it is "Jon;".
               lContact.pronunciation += (cursor.getString(COLUMN_DATA8) != null) ? cursor
                     .getString(COLUMN_DATA8) + ";"
                                                                                  : "";
               lContact.pronunciation += (cursor.getString(COLUMN_DATA9) != null) ? cursor
                     .getString(COLUMN_DATA9)
                                                                                  : "";
               // When all three parts are missing, the field is null rather than empty, so
               // addDataRecords writes no phonetic name for it.
               if (lContact.pronunciation.equals(""))
                  lContact.pronunciation = null;
            }
            else if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
            {
               // Email type codes map onto the slots used by emailTypes: work (2) goes to slot 0,
               // home (1) to slot 1, other (3) to slot 2 and custom (0) to slot 3. Any other type
               // is ignored.
               switch (cursor.getInt(COLUMN_TYPE))
               {
               case 0: // Custom label
               {
                  // Column 3 is DATA3, the custom label. A custom address whose label equals the
                  // internet-lookup string resource is added to xLookupInternet instead of filling
                  // slot 3.
                  String customLabel = cursor.getString(3);
                  if (!TextUtils.isEmpty(customLabel)
                      && customLabel.equals(fContext
                            .getResources().getString(TravelerResourceIds.internetLookupLabel)))
                  {
                     lContact.xLookupInternet.add(cursor.getString(COLUMN_MAIN));
                     break;
                  }
                  lContact.email[3] = cursor.getString(COLUMN_MAIN);
                  break;
               }

               case 3: // Other
                  lContact.email[2] = cursor.getString(COLUMN_MAIN);
                  break;

               case 1: // Home
                  lContact.email[1] = cursor.getString(COLUMN_MAIN);
                  break;

               case 2: // Office
                  lContact.email[0] = cursor.getString(COLUMN_MAIN);
                  break;
               }

            }
            else if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE))
            {
               // Postal type 2 (work) fills address[0] and type 1 (home) fills address[1]; other
               // types are dropped. The constructor receives DATA5, DATA4, then DATA6 to DATA10:
               // PO box, street, neighborhood, city, region, postcode, country.
               switch (cursor.getInt(COLUMN_TYPE))
               {
               case 2:	// Office
                  lContact.address[0] = lContact.new Address(
                        cursor.getString(COLUMN_DATA5), cursor.getString(COLUMN_DATA4), cursor
                              .getString(COLUMN_DATA6),
                        cursor.getString(COLUMN_DATA7),
                        cursor.getString(COLUMN_DATA8),
                        cursor.getString(COLUMN_DATA9),
                        cursor.getString(COLUMN_DATA10));
                  break;

               case 1:	// Home
                  lContact.address[1] = lContact.new Address(
                        cursor.getString(COLUMN_DATA5), cursor.getString(COLUMN_DATA4), cursor
                              .getString(COLUMN_DATA6),
                        cursor.getString(COLUMN_DATA7),
                        cursor.getString(COLUMN_DATA8),
                        cursor.getString(COLUMN_DATA9),
                        cursor.getString(COLUMN_DATA10));
                  break;
               }
            }
            else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
            {
               // Phone type codes map to slots as in phoneTypes: work 3 to 0, mobile 2 to 1, home
               // 1 to 2, pager 6 to 3, custom 0 to 4, other 7 to 5, home fax 5 to 6, work fax 4 to
               // 7.
               switch (cursor.getInt(COLUMN_TYPE))
               {
               case 3:	// Work
                  lContact.phone[0] = cursor.getString(COLUMN_MAIN);
                  break;

               case 2:	// Mobile
                  lContact.phone[1] = cursor.getString(COLUMN_MAIN);
                  break;

               case 1:	// Home
                  lContact.phone[2] = cursor.getString(COLUMN_MAIN);
                  break;

               case 6:	// Pager
                  lContact.phone[3] = cursor.getString(COLUMN_MAIN);
                  break;

               case 0:	// Custom
                  lContact.phone[4] = cursor.getString(COLUMN_MAIN);
                  break;

               case 7:	// Other
                  lContact.phone[5] = cursor.getString(COLUMN_MAIN);
                  break;

               case 5:	// Home fax
                  lContact.phone[6] = cursor.getString(COLUMN_MAIN);
                  break;

               case 4:	// Work fax
                  lContact.phone[7] = cursor.getString(COLUMN_MAIN);
                  break;
               }

            }
            else if (mimeType.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE))
            {
               lContact.photo = cursor.getBlob(COLUMN_BLOB);
            }
            else if (mimeType.equals(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE))
            {
               // Website types 5 (work), 4 (home) and 7 (other) map to slots 0, 1 and 2 as in
               // websiteTypes; other website types are dropped.
               switch (cursor.getInt(COLUMN_TYPE))
               {
               case 5:	// Work
                  lContact.website[0] = cursor.getString(COLUMN_MAIN);
                  break;

               case 4:	// Home
                  lContact.website[1] = cursor.getString(COLUMN_MAIN);
                  break;

               case 7:	// Other
                  lContact.website[2] = cursor.getString(COLUMN_MAIN);
                  break;
               }

            }
            else if (mimeType.equals(ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE))
            {
               // Relation types fill single fields. A custom relation with any label becomes
               // category, which is the form addDataRecords uses to store category.
               switch (cursor.getInt(COLUMN_TYPE))
               {
               case 14:	// Spouse
                  lContact.spouse = cursor.getString(COLUMN_MAIN);
                  break;

               case 3:	// Child
                  lContact.children = cursor.getString(COLUMN_MAIN);
                  break;

               case 1:	// Assistant
                  lContact.assistant = cursor.getString(COLUMN_MAIN);
                  break;

               case 0:	// Custom
                  lContact.category = cursor.getString(COLUMN_MAIN);
                  break;
               }
            }
            else if (mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE))
            {
               // Organization columns: DATA1 company, DATA4 title, DATA5 department. Null columns
               // become empty strings, so these fields are non-null whenever an organization row
               // was seen.
               lContact.organization = (cursor.getString(COLUMN_MAIN) == null) ? ""
                                                                                 : cursor
                     .getString(COLUMN_MAIN);
               lContact.title = (cursor.getString(COLUMN_DATA4) == null) ? "" : cursor
                     .getString(COLUMN_DATA4);
               lContact.department = (cursor.getString(COLUMN_DATA5) == null) ? ""
                                                                               : cursor
                     .getString(COLUMN_DATA5);
            }
            else if (mimeType.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE))
            {
               lContact.notes = cursor.getString(COLUMN_MAIN);
            }
            else if (mimeType.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE))
            {
               lContact.shortname = cursor.getString(COLUMN_MAIN);
            }
            else if (mimeType.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE))
            {
               lContact.photo = cursor.getBlob(COLUMN_BLOB);
            }
            else if (mimeType.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE))
            {

               // The event start date is in DATA1. Only anniversary and birthday types are kept,
               // empty dates are skipped, and the text is converted by Contact.getVcardDate.
               String stringDate = cursor.getString(COLUMN_MAIN);

               if (stringDate != null && stringDate.length() > 0)
               {
                  switch (cursor.getInt(COLUMN_TYPE))
                  {
                  case ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY:
                     lContact.anniversary = lContact.getVcardDate(stringDate);
                     break;
                  case ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY:
                     lContact.birthday = lContact.getVcardDate(stringDate);
                     break;
                  }
               }
            }
         }
      }
      finally
      {
         // The cursor is always closed here, so callers hand over ownership when they pass it in.
         cursor.close();
      }

      // The display name is rebuilt from the collected name parts and replaces the DATA1 value
      // read from the StructuredName row.
      lContact.display_name = lContact.getDisplayNameFromData();
      // Every contact filled by this method leaves with this flag cleared.
      lContact.isStoredinTravelerDB = false;

      return true;
   }

   /**
    * Returns the store cached for the active user id, creating it on first use; the method lock
    * together with computeIfAbsent keeps it to a single store per user. If no user id is set yet,
    * Settings is initialised from the context first, because the writes use that user id as the
    * account name.
    */
   public static synchronized ContactsStore instance(Context context)
   {
      // Cache an instance per user
      String userId = Settings.INSTANCE.getActiveUUID();
      return instanceMap.computeIfAbsent(userId, fn -> {
         if (Settings.INSTANCE.getUserID() == null)
         {
            Settings.INSTANCE.init(context);
         }

         return new ContactsStore(context);
      });
   }

   public static void wipeContacts(Context context)
   {
      // Deletes this user's account rows through the cached store, then drops the cache entry so
      // the next instance() call builds a fresh store.
      ContactsStore.instance(context).removeAllRecords();
      // remove the cached instance for this user
      String userId = Settings.INSTANCE.getActiveUUID();
      instanceMap.remove(userId);
   }

   /**
    * Deletes every raw contact whose account name is the current user id and whose account type is
    * the given one, and returns the number of rows deleted. CALLER_IS_SYNCADAPTER makes the
    * provider remove the rows outright instead of flagging them as deleted for a later sync.
    */
   private int removeRecords(String accountType)
   {
      Uri uri = RawContacts.CONTENT_URI.buildUpon()
                                       .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME,
                                                             Settings.INSTANCE.getUserID())
                                       .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE,
                                                             accountType)
                                       .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                                                             "true")
                                       .build();
      return fContext.getContentResolver().delete(uri, null, null);
   }

   /**
    * Given a raw contact id from any account, finds the aggregate contact it belongs to. It then
    * returns the id of the first raw contact in that aggregate that belongs to this user's
    * account, or NOT_FOUND. getContactInfoByRow uses it when the row it was given is not in that
    * account.
    */
   private int searchForRawContact(int androidRowId)
   {
      String[] projection = new String[]
         { RawContacts.CONTACT_ID };
      String selection = RawContacts._ID + "='" + String.valueOf(androidRowId) + "'";

      Cursor cursor = null;
      try
      {
         ContentResolver resolver = fContext.getContentResolver();
         Uri uri = RawContacts.CONTENT_URI;
         cursor = resolver.query(uri, projection, selection, null, null);
         int contactId = NOT_FOUND;
         if ((cursor != null))
         {
            if (cursor.moveToFirst())
            {
               contactId = cursor.getInt(0);
            }
            // The first cursor is closed here because the variable is reused below; the finally
            // block only closes the second query's cursor.
            cursor.close();
         }

         if (contactId == NOT_FOUND)
            return NOT_FOUND;

         uri = uri.buildUpon()
                  .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME,
                                        Settings.INSTANCE.getUserID())
                  .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE,
                                        "com.pelrara.sync.notes")
                  .build();

         projection = new String[]
            { RawContacts._ID };
         // Second step: a raw contact in the same aggregate, restricted by the account name and
         // type query parameters above.
         selection = RawContacts.CONTACT_ID + "=" + contactId;
         cursor = fContext.getContentResolver().query(uri, projection, selection,
                                                      null, null);
         if ((cursor != null) && (cursor.moveToFirst()))
         {
            return cursor.getInt(0);
         }
         return NOT_FOUND;
      }
      finally
      {
         if (cursor != null)
            cursor.close();
      }

   }

   // helper inner class used to sort cursor
   private class Row implements Comparable<Row>
   {
      /**
       * Values in QUERY_PROJECTION order, except that slot 3 holds the sort key. sortCursor's
       * output therefore carries that key in the alternative-name column.
       */
      Object[] mRow;

      public Row(int id, String lookupKey, String displayName, String sortOrder)
      {
         mRow = new Object[4];
         mRow[0] = id;
         mRow[1] = lookupKey;
         mRow[2] = displayName;
         mRow[3] = sortOrder;
      }

      @Override
      public int compareTo(Row another)
      {
         // Locale-aware comparison of the sort keys; a Collator is fetched for the default locale
         // on every comparison that Arrays.sort makes.
         return Collator.getInstance(Locale.getDefault()).compare(mRow[3], another.mRow[3]);
      }
   }

   /**
    * Copies every row into memory, sorts by ContactsProvider.reverseName of the display name, and
    * returns the rows as a MatrixCursor with QUERY_PROJECTION columns. The input cursor is left
    * open and positioned past its last row; an empty input gives an empty cursor.
    */
   private Cursor sortCursor(Cursor sortMe)
   {
      int rows = sortMe.getCount();
      Row[] rowData = new Row[rows];
      sortMe.moveToFirst();
      for (int i = 0; i < rows; i++)
      {
         // Columns 0 to 2 are read in QUERY_PROJECTION order, so the input cursor must use that
         // projection.
         rowData[i] = new Row(sortMe.getInt(0),
                              sortMe.getString(1),
                              sortMe.getString(2),
                              ContactsProvider
                                    .reverseName(sortMe.getString(2)));
         sortMe.moveToNext();
      }
      Arrays.sort(rowData);
      MatrixCursor newCursor = new MatrixCursor(QUERY_PROJECTION, rows);
      for (int i = 0; i < rows; i++)
         newCursor.addRow(rowData[i].mRow);
      return newCursor;
   }

   /**
    * Inserts the contact as the sync adapter and turns any exception into false. On success
    * insertContact has already stored the new raw contact id in lContact.androidRowId.
    */
   public boolean addContact(Contact lContact)
   {
      AppLogger.trace("AddContact for %s %s", lContact.given_name, lContact.family_name);

      try
      {
         boolean ret = insertContact(lContact, true);
         return ret;
      }
      catch (Exception sendException)
      {
         AppLogger.trace(sendException);
         return false;
      }
   }

   /**
    * Appends the data-row operations for one contact to ops. With updateFlag false every row
    * back-references the result of ops[0], so the caller must add the raw contact insert first.
    * With updateFlag true the rows name lContact.androidRowId directly. Null fields add no row,
    * except the photo, whose row is always added.
    */
   void addDataRecords(ArrayList<ContentProviderOperation> ops, Contact lContact,
                       boolean updateFlag)
   {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                                                         .withValue(Data.MIMETYPE,
                                                                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
      if (updateFlag == true)
      {
         builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
      }
      else
      {
         // Back reference 0 takes the raw contact id from the first operation's result when the
         // batch is applied.
         builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
      }
      if (lContact.family_name != null)
      {
         builder.withValue(StructuredName.FAMILY_NAME, lContact.family_name);
      }
      if (lContact.given_name != null)
      {
         builder.withValue(StructuredName.GIVEN_NAME, lContact.given_name);
      }
      if (lContact.middle_name != null)
      {
         builder.withValue(StructuredName.MIDDLE_NAME, lContact.middle_name);
      }
      if (lContact.suffix != null)
      {
         builder.withValue(StructuredName.SUFFIX, lContact.suffix);
      }
      // Add Pronunciation as phonetic name to android contact.
      if (lContact.pronunciation != null)
      {
         // The whole pronunciation string, ";" separators included, goes into
         // PHONETIC_FAMILY_NAME; it is not split back into parts.
         builder.withValue(StructuredName.PHONETIC_FAMILY_NAME, lContact.pronunciation);
      }
      ops.add(builder.build());

      // email[3], if the array has that slot, lies past emailTypes and is written as TYPE_CUSTOM.
      for (int i = 0; i < lContact.email.length; i++)
      {
         if (lContact.email[i] == null)
            continue;
         builder = ContentProviderOperation
               .newInsert(ContactsContract.Data.CONTENT_URI)
               .withValue(ContactsContract.Data.MIMETYPE,
                          ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
               .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                          (i < emailTypes.length) ? emailTypes[i] : Email.TYPE_CUSTOM)
               .withValue(ContactsContract.CommonDataKinds.Email.DATA,
                          lContact.email[i]);
         if (updateFlag == true)
         {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
         }
         else
         {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
         }
         ops.add(builder.build());
      }

      // On insert, each non-null phone slot becomes a row. On update, phones are compared with
      // what the provider holds, because deleteContactDataByRawId leaves phone rows in place.
      if (!updateFlag)
      {
         for (int i = 0; i < lContact.phone.length; i++)
         {
            if (lContact.phone[i] == null)
               continue;
            builder = addPhoneRecord(phoneTypes[i], lContact.phone[i]);
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
            ops.add(builder.build());
         }
      }
      else
      {
         // Loads the current rows into a scratch Contact just to read its phone slots; the other
         // fields loaded there are not used.
         Contact phoneContact = new Contact();
         // when checking for phone, we don't have sourceId
         // rely on androidRowId to get the phone records.
         getDataRecords(lContact.androidRowId, phoneContact);
         for (int i = 0; i < lContact.phone.length; i++)
         {
            // Slots empty on both sides are skipped. Tracing the home slot (2): stored "111" with
            // new empty deletes; stored empty with new "222" inserts; stored "111" with new "222"
            // deletes then inserts; equal numbers change nothing.
            if (!(TextUtils.isEmpty(phoneContact.phone[i]) && TextUtils.isEmpty(lContact.phone[i])))
            {
               // delete
               if (!TextUtils.isEmpty(phoneContact.phone[i])
                   && TextUtils.isEmpty(lContact.phone[i]))
               {
                  // deletePhoneRecord runs at once rather than through ops, so the old row is
                  // already gone before the batch is applied.
                  deletePhoneRecord(lContact.androidRowId, phoneTypes[i]);
               }
               // add
               else if (TextUtils.isEmpty(phoneContact.phone[i])
                        && !TextUtils.isEmpty(lContact.phone[i]))
               {
                  builder = addPhoneRecord(phoneTypes[i], lContact.phone[i]);
                  builder.withValue(ContactsContract.Data.RAW_CONTACT_ID,
                                    lContact.androidRowId);
                  ops.add(builder.build());
               }
               else if (!lContact.phone[i].equals(phoneContact.phone[i]))
               // modify
               {
                  deletePhoneRecord(lContact.androidRowId, phoneTypes[i]);
                  builder = addPhoneRecord(phoneTypes[i], lContact.phone[i]);
                  builder.withValue(ContactsContract.Data.RAW_CONTACT_ID,
                                    lContact.androidRowId);
                  ops.add(builder.build());
               }
            }
         }
      }

      // Each non-null address slot becomes a StructuredPostal row typed from addressTypes, with
      // only the non-null parts set. addressTypes has two entries, so a third address slot would
      // index past it.
      for (int i = 0; i < lContact.address.length; i++)
      {
         if (lContact.address[i] != null)
         {
            builder = ContentProviderOperation
                  .newInsert(ContactsContract.Data.CONTENT_URI)
                  .withValue(ContactsContract.Data.MIMETYPE,
                             ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                  .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                             addressTypes[i]);

            Contact.Address address = lContact.address[i];
            if (address.poBox != null)
            {
               builder.withValue(StructuredPostal.POBOX, address.poBox);
            }
            if (address.street != null)
            {
               builder.withValue(StructuredPostal.STREET, address.street);
            }
            if (address.neighborhood != null)
            {
               builder.withValue(StructuredPostal.NEIGHBORHOOD, address.neighborhood);
            }
            if (address.city != null)
            {
               builder.withValue(StructuredPostal.CITY, address.city);
            }
            if (address.region != null)
            {
               builder.withValue(StructuredPostal.REGION, address.region);
            }
            if (address.zip != null)
            {
               builder.withValue(StructuredPostal.POSTCODE, address.zip);
            }
            if (address.country != null)
            {
               builder.withValue(StructuredPostal.COUNTRY, address.country);
            }
            if (updateFlag == true)
            {
               builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
            }
            else
            {
               builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
            }
            ops.add(builder.build());
         }
      }
      // Each non-null website slot becomes a row typed from websiteTypes, which covers three
      // slots.
      for (int i = 0; i < lContact.website.length; i++)
      {
         if (lContact.website[i] != null)
         {
            builder = ContentProviderOperation
                  .newInsert(ContactsContract.Data.CONTENT_URI)
                  .withValue(ContactsContract.Data.MIMETYPE,
                             Website.CONTENT_ITEM_TYPE)
                  .withValue(Website.TYPE, websiteTypes[i])
                  .withValue(Website.URL, lContact.website[i]);
            if (updateFlag == true)
            {
               builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
            }
            else
            {
               builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
            }
            ops.add(builder.build());
         }
      }

      // organization
      if (lContact.organization != null || lContact.department != null
          || lContact.title != null)
      {
         // One work Organization row is written when any of company, department or title is
         // non-null; empty strings still count, so a contact loaded with an organization row
         // writes one back.
         builder = ContentProviderOperation
               .newInsert(ContactsContract.Data.CONTENT_URI)
               .withValue(ContactsContract.Data.MIMETYPE,
                          Organization.CONTENT_ITEM_TYPE)
               .withValue(Organization.TYPE, Organization.TYPE_WORK);
         if (lContact.organization != null)
         {
            builder.withValue(Organization.COMPANY,
                              lContact.organization);
         }
         if (lContact.department != null)
         {
            builder.withValue(Organization.DEPARTMENT,
                              lContact.department);
         }
         if (lContact.title != null)
         {
            builder.withValue(Organization.TITLE,
                              lContact.title);
         }
         if (updateFlag == true)
         {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
         }
         else
         {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
         }
         ops.add(builder.build());
      }

      // Photo

      builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                        .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                                        .withValue(Photo.PHOTO, lContact.photo);
      // The photo row is added even when lContact.photo is null, which gives a Photo row with a
      // null blob.
      if (updateFlag == true)
      {
         builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
      }
      else
      {
         builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
      }

      // Add one blob
      ops.add(builder.build());

      // A note longer than MAX_NOTES_LENGTH is cut: a 100005-character note is stored as its first
      // 100000 characters.
      if (lContact.notes != null)
      {
         builder = ContentProviderOperation
               .newInsert(Data.CONTENT_URI)
               .withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
               .withValue(
                     Note.NOTE,
                     (lContact.notes.length() <= MAX_NOTES_LENGTH) ?	lContact.notes
                                                                     : lContact.notes.substring(0, MAX_NOTES_LENGTH));
         if (updateFlag == true)
         {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
         }
         else
         {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
         }
         ops.add(builder.build());
      }

      // The short name is stored as a Nickname row of the short-name type; the read side takes any
      // Nickname row back into shortname.
      if (lContact.shortname != null)
      {
         builder = ContentProviderOperation
               .newInsert(Data.CONTENT_URI)
               .withValue(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE)
               .withValue(Nickname.TYPE, Nickname.TYPE_SHORT_NAME)
               .withValue(Nickname.NAME, lContact.shortname);
         if (updateFlag == true)
         {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
         }
         else
         {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
         }
         ops.add(builder.build());
      }

      // Dates go through Contact.formatDateForStorage, the write-side counterpart of getVcardDate
      // on reading.
      if (lContact.birthday != null)
      {
         builder = ContentProviderOperation
               .newInsert(Data.CONTENT_URI)
               .withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE)
               .withValue(Event.TYPE, Event.TYPE_BIRTHDAY)
               .withValue(Event.START_DATE,
                          lContact.formatDateForStorage(lContact.birthday));
         if (updateFlag == true)
         {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
         }
         else
         {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
         }
         ops.add(builder.build());
      }

      if (lContact.anniversary != null)
      {
         builder = ContentProviderOperation
               .newInsert(Data.CONTENT_URI)
               .withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE)
               .withValue(Event.TYPE, Event.TYPE_ANNIVERSARY)
               .withValue(Event.START_DATE,
                          lContact.formatDateForStorage(lContact.anniversary));
         if (updateFlag == true)
         {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
         }
         else
         {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
         }
         ops.add(builder.build());
      }

      // Assistant, spouse and children become Relation rows whose types 1, 14 and 3 the read
      // switch maps back to the same fields.
      if (lContact.assistant != null)
      {
         builder = ContentProviderOperation
               .newInsert(Data.CONTENT_URI)
               .withValue(Data.MIMETYPE, Relation.CONTENT_ITEM_TYPE)
               .withValue(Relation.TYPE, Relation.TYPE_ASSISTANT)
               .withValue(Relation.NAME, lContact.assistant);

         if (updateFlag == true)
         {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
         }
         else
         {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
         }
         ops.add(builder.build());
      }

      if (lContact.spouse != null)
      {
         builder = ContentProviderOperation
               .newInsert(Data.CONTENT_URI)
               .withValue(Data.MIMETYPE, Relation.CONTENT_ITEM_TYPE)
               .withValue(Relation.TYPE, Relation.TYPE_SPOUSE)
               .withValue(Relation.NAME, lContact.spouse);

         if (updateFlag == true)
         {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
         }
         else
         {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
         }
         ops.add(builder.build());
      }

      if (lContact.children != null)
      {
         builder = ContentProviderOperation
               .newInsert(Data.CONTENT_URI)
               .withValue(Data.MIMETYPE, Relation.CONTENT_ITEM_TYPE)
               .withValue(Relation.TYPE,
                          Relation.TYPE_CHILD)
               .withValue(Relation.NAME, lContact.children);

         if (updateFlag == true)
         {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
         }
         else
         {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
         }
         ops.add(builder.build());
      }

      // Category is stored as a custom relation (type 0) labelled "Category";
      // getDataRecordsFromCursor reads any custom relation back as category.
      if (lContact.category != null)
      {
         builder = ContentProviderOperation
               .newInsert(Data.CONTENT_URI)
               .withValue(Data.MIMETYPE, Relation.CONTENT_ITEM_TYPE)
               .withValue(Relation.TYPE, 0 /* Relation.TYPE_CUSTOM */)
               .withValue(Relation.LABEL, "Category")
               .withValue(Relation.NAME, lContact.category);

         if (updateFlag == true)
         {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, lContact.androidRowId);
         }
         else
         {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
         }
         ops.add(builder.build());
      }

   }

   /**
    * Returns an unbuilt phone-row builder so the caller can attach either a back reference or an
    * explicit raw contact id. TYPE_CUSTOM numbers also get the label from the phone label string
    * resource.
    */
   ContentProviderOperation.Builder addPhoneRecord(int phoneType, String phoneNumber)
   {
      ContentProviderOperation.Builder builder = ContentProviderOperation
            .newInsert(ContactsContract.Data.CONTENT_URI)
            .withValue(ContactsContract.Data.MIMETYPE,
                       ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phoneType)
            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
      if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
      {
         builder.withValue(Phone.LABEL, fContext.getString(TravelerResourceIds.phoneLabel));
      }
      return builder;
   }

   /**
    * Deletes one raw contact row by id as the sync adapter, so the row is removed rather than
    * marked deleted. No account filter is applied, so any raw contact id is accepted. Exceptions
    * are only traced.
    */
   public void deleteContactByAndroidRowId(int androidRowId)
   {

      AppLogger.trace("hard delete contact row %d", androidRowId);

      try
      {
         Uri uri = ContactsContract.RawContacts.CONTENT_URI;
         uri = uri
               .buildUpon()
               .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                                     "true")
               .build();
         String selection = RawContacts._ID + "=" + androidRowId;
         fContext.getContentResolver().delete(uri, selection, null);
      }
      catch (Exception sendException)
      {
         AppLogger.trace(sendException);
      }
   }

   /**
    * Deletes the raw contact's data rows of ten kinds, which are all the kinds addDataRecords
    * writes except Phone; phones are instead compared slot by slot in addDataRecords. The delete
    * runs immediately and outside any batch, and exceptions are only traced.
    */
   public void deleteContactDataByRawId(int androidRowId)
   {

      AppLogger.trace("delete data records for raw ID %d", androidRowId);

      try
      {
         Uri uri = ContactsContract.Data.CONTENT_URI;
         uri = uri
               .buildUpon()
               .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                                     "true")
               .build();

         // Builds RAW_CONTACT_ID = id AND (MIMETYPE = kind OR ...) over the ten kinds; the id is
         // an int and the kinds are constants, so no arguments are bound.
         StringBuilder selectionSB = new StringBuilder(200)
                                                           .append(ContactsContract.Data.RAW_CONTACT_ID)
                                                           .append("=")
                                                           .append(androidRowId)
                                                           .append(" AND (")
                                                           .append(ContactsContract.Data.MIMETYPE)
                                                           .append("='")
                                                           .append(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                                           .append("' OR ")
                                                           .append(ContactsContract.Data.MIMETYPE)
                                                           .append("='")
                                                           .append(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                                                           .append("' OR ")
                                                           .append(ContactsContract.Data.MIMETYPE)
                                                           .append("='")
                                                           .append(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                                                           .append("' OR ")
                                                           .append(ContactsContract.Data.MIMETYPE)
                                                           .append("='")
                                                           .append(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                                                           .append("' OR ")
                                                           .append(ContactsContract.Data.MIMETYPE)
                                                           .append("='")
                                                           .append(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                                                           .append("' OR ")
                                                           .append(ContactsContract.Data.MIMETYPE)
                                                           .append("='")
                                                           .append(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                                           .append("' OR ")
                                                           .append(ContactsContract.Data.MIMETYPE)
                                                           .append("='")
                                                           .append(ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE)
                                                           .append("' OR ")
                                                           .append(ContactsContract.Data.MIMETYPE)
                                                           .append("='")
                                                           .append(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                                           .append("' OR ")
                                                           .append(ContactsContract.Data.MIMETYPE)
                                                           .append("='")
                                                           .append(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                                                           .append("' OR ")
                                                           .append(ContactsContract.Data.MIMETYPE)
                                                           .append("='")
                                                           .append(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                                                           .append("')");
         int rows = fContext.getContentResolver().delete(uri, selectionSB.toString(), null);
         AppLogger.trace("rows=%d", rows);
      }
      catch (Exception sendException)
      {
         AppLogger.trace(sendException);
      }
   }

   /**
    * Deletes the raw contact's phone rows of one type; type 2, for example, removes its mobile
    * numbers. Every row sharing that type is removed. It runs immediately and exceptions are only
    * traced.
    */
   void deletePhoneRecord(int androidRowId, int phoneType)
   {

      AppLogger.trace("delete phone record type %d for contact ID %d", phoneType, androidRowId);

      try
      {
         Uri uri = ContactsContract.Data.CONTENT_URI;
         uri = uri
               .buildUpon()
               .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                                     "true")
               .build();

         StringBuilder selectionSB = new StringBuilder(100)
                                                           .append(ContactsContract.Data.RAW_CONTACT_ID)
                                                           .append("=")
                                                           .append(androidRowId)
                                                           .append(" AND ")
                                                           .append(ContactsContract.Data.MIMETYPE)
                                                           .append("='")
                                                           .append(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                                           .append("' AND ")
                                                           .append(ContactsContract.CommonDataKinds.Phone.TYPE)
                                                           .append("='" + phoneType + "'");
         int rows = fContext.getContentResolver().delete(uri, selectionSB.toString(), null);
         AppLogger.trace("rows=%d", rows);
      }
      catch (Exception sendException)
      {
         AppLogger.trace(sendException);
      }
   }

   /**
    * Maps each aggregate contact id to its email addresses in four slots. The array is empty when
    * READ_CONTACTS is not granted or the query gives no cursor. Slots 0 to 2 hold work, home and
    * other. Slot 3 holds only addresses whose custom label equals the internet-lookup string, and
    * other custom addresses are skipped.
    */
   public SparseArray<ContactValueSlots> getAllEmailAddresses()
   {
      Cursor cursor = null;
      SparseArray<ContactValueSlots> array = new SparseArray<ContactValueSlots>();
      if (PermissionPromptHelper.isPermissionGranted(fContext, android.Manifest.permission.READ_CONTACTS))
      {
         try
         {
            ContentResolver cr = fContext.getContentResolver();
            // The projection order makes column 0 the contact id, 1 the type, 2 the address and 3
            // the custom label.
            cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                              new String[]
                                 { ContactsContract.Data.CONTACT_ID,
                                   ContactsContract.Data.DATA2,
                                   ContactsContract.Data.DATA1, ContactsContract.Data.DATA3 },
                              ContactsContract.CommonDataKinds.Email.MIMETYPE + "=?",
                              new String[]
                                 { ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE },
                              null);
            if (cursor == null)
            {
               return array;
            }
            while (cursor.moveToNext())
            {
               int contactId = cursor.getInt(0);
               // A contact with several email rows reuses its slots object, so its addresses
               // gather in one entry; the put below stores it again under the same key.
               ContactValueSlots slots = array.get(contactId);
               if (slots == null)
               {
                  slots = new ContactValueSlots();
               }
               switch (cursor.getInt(1))
               {
               case 0: // Custom label
               {
                  String customLabel = cursor.getString(3);
                  if (!TextUtils.isEmpty(customLabel)
                      && customLabel.equals(fContext
                            .getResources().getString(TravelerResourceIds.internetLookupLabel)))
                  {
                     slots.setValue(3, cursor.getString(2));
                  }
                  break;
               }
               case 3: // Other
                  slots.setValue(2, cursor.getString(2));
                  break;
               case 1: // Home
                  slots.setValue(1, cursor.getString(2));
                  break;
               case 2: // Office
                  slots.setValue(0, cursor.getString(2));
                  break;
               }
               array.put(contactId, slots);
            }
         }
         finally
         {
            if (cursor != null)
            {
               cursor.close();
            }
         }
      }
      return array;
   }

   /**
    * Returns a contact only when the name filter matches exactly one aggregate contact; two
    * contacts matching "Ann" give null. It also returns null when READ_CONTACTS is missing. The
    * data rows of all its raw contacts are merged into the result.
    */
   public Contact getContactFromDisplayName(String name)
   {
      Cursor cursor = null;
      if (!PermissionPromptHelper.isPermissionMissing(LotusApplication.getContext(),
                                                      android.Manifest.permission.READ_CONTACTS))
      {
         try
         {
            Contact lContact;
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
                                           Uri.encode(name));

            cursor = fContext
                  .getContentResolver().query(uri,
                                              QUERY_PROJECTION, null, null, null);
            // A null cursor or any count other than one ends the lookup; the finally block still
            // closes a non-null cursor.
            if (cursor == null || cursor.getCount() != 1)
            {
               return null;
            }
            cursor.moveToFirst();
            int contactId = cursor.getInt(0);
            String lookupKey = cursor.getString(1);
            lContact = new Contact();
            lContact.contactId = contactId;
            lContact.lookupKey = lookupKey;
            getDataRecordsByIdOrLookupKey(contactId, lookupKey, lContact);
            return lContact;

         }
         finally
         {
            if (cursor != null)
            {
               cursor.close();
            }
         }
      }
      return null;

   }

   /** 
    * 
    * @param emailAddress
    * @param displayName
    * @return null if no contact found
    */
   public Contact getContactFromEmailAddressAndDisplayName(String emailAddress,
                                                           String displayName)
   {
      if (PermissionPromptHelper.isPermissionMissing(LotusApplication.getContext(),
                                                     android.Manifest.permission.READ_CONTACTS))
         return null;
      Contact matchingContact = null;
      // Each contact holding the address is loaded from all of its raw contacts. It is returned as
      // soon as its primary or alternative display name equals displayName.
      List<Integer> ids = getContactIdsFromEmailAddress(emailAddress);
      if (ids.size() > 0)
      {
         for (Integer contactId : ids)
         {
            List<Integer> rawContactIds = getRawIdsFromContactId(contactId);
            matchingContact = new Contact();
            // A fresh Contact per candidate, so fields from an earlier candidate never leak into
            // the next.
            matchingContact.lookupKey = "";
            for (Integer rawContactId : rawContactIds)
            {
               getDataRecords(rawContactId, matchingContact);
            }
            matchingContact.contactId = contactId;
            if (matchingContact.getDisplayNameFromData().equals(displayName)
                || matchingContact.getAltDisplayNameFromData().equals(displayName))
            {
               return matchingContact;
            }
         }
         // When nothing matched, a non-empty displayName gives null. An empty or null one falls
         // through and returns the last contact examined. With no contact holding the address,
         // matchingContact is still null.
         if (!TextUtils.isEmpty(displayName))
            return null;
      }
      return matchingContact;
   }

   /**
    * @param emailAddress
    * @param displayName
    * @return NOT_FOUND (-1) if no contact found
    */

   public int getContactIdFromEmailAddressAndDisplayName(String emailAddress,
                                                         String displayName)
   {
      Contact matchingContact = getContactFromEmailAddressAndDisplayName(emailAddress, displayName);
      // Maps a null contact to NOT_FOUND.
      return matchingContact == null ? NOT_FOUND : matchingContact.contactId;
   }

   /**
    * Returns the aggregate contact id for a raw contact row of any account, or NOT_FOUND when the
    * row does not exist or the query gives no cursor.
    */
   public int getContactIdFromRawId(int androidRowID)
   {
      Uri uri = ContactsContract.RawContacts.CONTENT_URI;
      Cursor cursor = fContext.getContentResolver()
                              .query(uri,
                                     new String[]
                                        { RawContacts.CONTACT_ID },
                                     RawContacts._ID + "='" + androidRowID + "'",
                                     null, null);

      try
      {
         if (cursor != null)
         {
            if (cursor.moveToFirst())
            {
               return cursor.getInt(0);
            }
         }
      }
      finally
      {
         if (cursor != null)
            cursor.close();
      }
      return NOT_FOUND;
   }

   /**
    * Returns the source id, SYNC1 and row id of a raw contact in this user's account. If the given
    * row is outside that account, the same aggregate is searched for a row that is inside it and
    * that row is looked up instead. Returns null when none is found.
    */
   public String[] getContactInfoByRow(int androidRowId)
   {
      String[] projection = new String[] { RawContacts.SOURCE_ID, RawContacts.SYNC1, RawContacts._ID };
      String selection = RawContacts._ID + "='" + String.valueOf(androidRowId) + "'";

      Cursor cursor = null;
      try
      {
         Uri uri = RawContacts.CONTENT_URI
               .buildUpon()
               .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME,
                                     Settings.INSTANCE.getUserID())
               .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE,
                                     "com.pelrara.sync.notes")
               .build();
         cursor = fContext.getContentResolver().query(uri,
                                                      projection, selection, null, null);
         if ((cursor != null) && (cursor.moveToFirst()))
         {
            return new String[]
               { cursor.getString(0), cursor.getString(1), Integer.toString(cursor.getInt(2)) };
         }

         int alternateAndroidRowId = searchForRawContact(androidRowId);
         // The recursion stops when there is no alternate row or the search points back at the
         // same row.
         if (alternateAndroidRowId == NOT_FOUND || alternateAndroidRowId == androidRowId)
            return null;
         return getContactInfoByRow(alternateAndroidRowId);
      }
      finally
      {
         if (cursor != null)
            cursor.close();
      }

   }

   /**
    * Returns the row id and SYNC1 of this user's raw contact with the given source id, or null;
    * when several rows match, the first row returned wins.
    */
   public String[] getContactInfoBySourceId(String sourceId)
   {
      String[] projection = new String[] { RawContacts._ID, RawContacts.SYNC1 };
      String selection = RawContacts.SOURCE_ID + "=?";

      Cursor cursor = null;
      try
      {
         Uri uri = RawContacts.CONTENT_URI
               .buildUpon()
               .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME,
                                     Settings.INSTANCE.getUserID())
               .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE,
                                     "com.pelrara.sync.notes")
               .build();
         cursor = fContext.getContentResolver().query(uri,
                                                      projection, selection,
                                                      new String[] { String.valueOf(sourceId) }, null);
         if ((cursor != null) && (cursor.moveToFirst()))
         {
            return new String[]
               { String.valueOf(cursor.getInt(0)), cursor.getString(1) };
         }
         return null;
      }
      finally
      {
         if (cursor != null)
            cursor.close();
      }

   }

   /**
    * Decodes the aggregate contact's photo into a Bitmap and always closes the stream. Returns
    * null when the contact has no photo, when decoding yields nothing, or when the id is rejected
    * with IllegalArgumentException.
    */
   public Bitmap getContactPhoto(int contactId)
   {
      try
      {
         Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                                     contactId);

         InputStream objInputStream = ContactsContract.Contacts
               .openContactPhotoInputStream(fContext
                     .getContentResolver(), contactUri);
         if (objInputStream != null)
         {
            try
            {
               return BitmapFactory.decodeStream(objInputStream);
            }
            finally
            {
               try
               {
                  objInputStream.close();
               }
               catch (IOException closeException)
               {
                  AppLogger.trace(closeException);
               }
            }
         }
      }
      catch (IllegalArgumentException sendException)
      {
         AppLogger.trace(sendException);
      }
      return null;
   }

   /**
    * Reads all data rows of one raw contact into lContact. Returns false when the query gives no
    * cursor or no rows. getDataRecordsFromCursor closes the cursor.
    */
   public boolean getDataRecords(int rawId, Contact lContact)
   {
      Cursor c = fContext.getContentResolver().query(Data.CONTENT_URI,
                                                     PROJECTION,
                                                     ContactsContract.Data.RAW_CONTACT_ID + "=?",
                                                     new String[]
                                                        { String.valueOf(rawId) }, null);
      if (c == null)
      {
         return false;
      }
      return getDataRecordsFromCursor(c, lContact);

   }

   /**
    * Merges the data rows of every raw contact in the aggregate into lContact, so later raw
    * contacts overwrite fields set by earlier ones. Returns true when at least one raw contact
    * exists, even if it had no data rows.
    */
   public boolean getDataRecordsByIdOrLookupKey(int contactId,
                                                String lookupKey,
                                                Contact lContact)
   {
      List<Integer> rawIds = getRawIdsFromContactId(contactId);
      for (Integer rawId : rawIds)
      {
         getDataRecords(rawId, lContact);
      }
      return rawIds.size() > 0;
   }

   /**
    * Maps each aggregate contact id to company, title and department, indexed by the ORG_INFO_*
    * constants. A contact with several organization rows keeps whichever row the cursor returns
    * last.
    */
   @SuppressLint("InlinedApi")
   public SparseArray<String[]> getOrganizationInfo()
   {
      SparseArray<String[]> array = new SparseArray<String[]>();
      String[] projection = new String[]{ContactsContract.CommonDataKinds.Organization.COMPANY,
                                         ContactsContract.CommonDataKinds.Organization.TITLE,
                                         ContactsContract.CommonDataKinds.Organization.DEPARTMENT,
                                         ContactsContract.Data.CONTACT_ID};

      Cursor cursor = null;
      try
      {
         ContentResolver cr = fContext.getContentResolver();
         cursor = cr.query(ContactsContract.Data.CONTENT_URI,
               projection,
               ContactsContract.CommonDataKinds.Organization.MIMETYPE + "=?",
               new String[]
                     { ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE },
               null);
         if (cursor == null)
         {
            return array;
         }
         String[] infos;
         while (cursor.moveToNext())
         {
            infos = new String[3];
            infos[ORG_INFO_ORGANIZATION]  = cursor.getString(0);
            infos[ORG_INFO_TITLE]         = cursor.getString(1);
            infos[ORG_INFO_DEPARTMENT]    = cursor.getString(2);
            array.put(cursor.getInt(3), infos);
         }
      }
      finally
      {
         if (cursor != null)
         {
            cursor.close();
         }
      }
      return array;
   }

   public Bitmap getPhotoForEmailAddress(String emailAddress)
   {
      Bitmap photo = null;
      emailAddress = emailAddress.replace("\"", "");

      Uri contactsUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                                             Uri.encode(emailAddress));

      String[] projection = new String[]
         { ContactsContract.Data.CONTACT_ID };
      Cursor cursor = fContext.getContentResolver()
                              .query(contactsUri, projection, null, null, null);
      if (cursor == null)
         return null;
      try
      {
         AppLogger.trace("Found %d local contacts matching email address %s.",
                         cursor.getCount(), emailAddress);
         while (cursor.moveToNext())
         {
            int lContactId = cursor.getInt(0);
            Bitmap contactPhoto = getContactPhoto(lContactId);
            if (contactPhoto != null)
            {
               photo = contactPhoto;
               break;
            }
         }
      }
      finally
      {
         cursor.close();
      }

      return photo;
   }

   /**
    * @param contactId
    * @return list of row IDs
    */

   public List<Integer> getRawIdsFromContactId(int contactId)
   {
      Uri uri = ContactsContract.RawContacts.CONTENT_URI;
      Cursor cursor = null;
      ArrayList<Integer> rawIdList = new ArrayList<Integer>();
      // Without READ_CONTACTS, or when the query throws a NullPointerException, the list stays
      // empty.
      if (!PermissionPromptHelper.isPermissionMissing(LotusApplication.getContext(),
                                                      android.Manifest.permission.READ_CONTACTS))
      {
         try
         {
            cursor = fContext.getContentResolver()
                             .query(uri,
                                    new String[]
                                       { ContactsContract.RawContacts._ID },
                                    ContactsContract.RawContacts.CONTACT_ID + "="
                                        + contactId, null, null);
         }
         catch (NullPointerException sendException)
         {
            // Log the contact ID whose query failed.
            AppLogger.trace(sendException, "NPE while querying for contactId = %d", contactId);
         }
         if (cursor != null)
         {
            try
            {
               while (cursor.moveToNext())
               {
                  rawIdList.add(cursor.getInt(0));
               }
            }
            finally
            {
               cursor.close();
            }
         }
      }
      return rawIdList;
   }

   /**
    * Inserts a new raw contact in this user's account, with SOURCE_ID set to the contact's luid,
    * together with all its data rows in one batch. androidContactFlag decides whether the insert
    * is made as the sync adapter. On success the new raw contact id is stored in
    * lContact.androidRowId and true is returned; any failure gives false.
    */
   public boolean insertContact(Contact lContact, boolean androidContactFlag) throws Exception
   {
      AppLogger.entry();

      try
      {
         int i;
         Uri uri;
         ContentProviderResult[] cpr = null;

         // As the sync adapter the provider does not mark the new row dirty; without the flag the
         // row is treated like a user edit.
         if (androidContactFlag)
         {
            uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                                                          .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME,
                                                                                Settings.INSTANCE.getUserID())
                                                          .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE,
                                                                                "com.pelrara.sync.notes")
                                                          .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                                                                                "true")
                                                          .build();
         }
         else
         {

            uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                                                          .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME,
                                                                                Settings.INSTANCE.getUserID())
                                                          .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE,
                                                                                "com.pelrara.sync.notes")
                                                          .build();
         }

         ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

         // This insert must stay first, because addDataRecords back-references result 0 for the
         // raw contact id.
         ops.add(ContentProviderOperation.newInsert(uri)
                                         .withValue(ContactsContract.RawContacts.SOURCE_ID,
                                                    lContact.getLuid())
                                         .build());

         addDataRecords(ops, lContact, false);

         // Up to three attempts, retried only when applyBatch returns no results. The waits after
         // failed attempts are 1, 2 and then 3 seconds, so three failures take about six seconds.
         // An exception leaves through the catch below instead of retrying.
         for (i = 0; i < 3; i++)
         {
            cpr = fContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
                                                           ops);
            if (cpr != null && cpr.length > 0)
               break;

            AppLogger.trace("Failure inserting contact on try #%d, delay %d s", i + 1, (i + 1));
            Thread.sleep(1000 * (i + 1));
         }

         if (cpr != null && cpr.length > 0)
         {

            try
            { // keep the new raw contact row ID for later updates
               // The first result's URI ends in the new raw contact id; a URI ending in
               // /raw_contacts/42 gives 42.
               lContact.androidRowId = Integer.parseInt(cpr[0].uri.getLastPathSegment());
            }
            catch (NumberFormatException sendException)
            {
               AppLogger.trace(sendException);
               return false;
            }
            AppLogger.trace("Insert results %d=%s", 0, cpr[0].toString());
            return true;
         }

      }
      catch (Exception sendException)
      {
         AppLogger.trace(sendException);
      }
      AppLogger.exit(Boolean.FALSE);
      return false;
   }

   /**
    * Returns aggregate contacts that have a display name, either all of them or those matching
    * searchText through the filter URI. Results are sorted without case, by primary name for
    * SORT_BY_FIRST and by alternative name otherwise. A null provider cursor is replaced by an
    * empty one-column cursor, so null is never returned; the caller closes the result.
    */
   @SuppressLint("InlinedApi")
   public Cursor query(String searchText, int sortKey)
   {
      Cursor cursor;
      Uri uri;
      if (TextUtils.isEmpty(searchText))
      {
         uri = Contacts.CONTENT_URI;
      }
      else
      {
         uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI,
                                    Uri.encode(searchText));
      }
      cursor = fContext.getContentResolver()
                       .query(uri,
                              QUERY_PROJECTION,
                              QUERY_SELECTION,
                              null,
                              ((sortKey == SORT_BY_FIRST) ? Contacts.DISPLAY_NAME
                                                           : Contacts.DISPLAY_NAME_ALTERNATIVE)
                                    + " COLLATE NOCASE");
      if (cursor != null)
         return cursor;

      return new MatrixCursor(new String[]
         { "dummy" });
   }

   /**
    * Removes every raw contact under this user's main account type.
    */
   public void removeAllRecords()
   {
      // remove all traveler contact records
      AppLogger.trace("removing all native contact records");
      int rows = removeRecords("com.pelrara.sync.notes");
      AppLogger.trace("%d rows deleted", rows);
   }

   /**
    * Removes every raw contact under this user's workaround account type.
    */
   void removeSamsungWorkaroundRecords()
   {
      // remove all samsung workaround contact records
      AppLogger.trace("removing all Samsung workaround contact records");
      int rows = removeRecords("com.pelrara.sync.notes.workaround");
      AppLogger.trace("%d rows deleted", rows);
   }

   /**
    * Gives the raw contact a new SOURCE_ID made from the current time in milliseconds and returns
    * it. The id is returned even when the update threw, since the exception is only traced. Two
    * calls in the same millisecond produce the same id.
    */
   public String setSourceId(int androidRowId)
   {
      String sourceId = String.valueOf(System.currentTimeMillis());
      AppLogger.entry("Setting source ID to %s for new contact at row %d", sourceId, androidRowId);

      try
      {
         Uri uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                                                           .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                                                                                 "true")
                                                           .build();
         ContentValues values = new ContentValues();
         values.put(RawContacts.SOURCE_ID, sourceId);
         String selection = ContactsContract.RawContacts._ID + "='" + androidRowId + "'";
         fContext.getContentResolver().update(uri, values, selection, null);
      }
      catch (Exception sendException)
      {
         AppLogger.trace(sendException);
      }

      return sourceId;
   }

   /**
    * Rewrites an existing raw contact. First its non-phone data rows are deleted; then one batch
    * sets SOURCE_ID to the luid and inserts the data rows against lContact.androidRowId, with
    * phones compared slot by slot. Exceptions are traced and rethrown.
    */
   public boolean updateContact(Contact lContact, boolean androidContactFlag) throws Exception
   {
      AppLogger.trace("update contact %s %s", lContact.given_name, lContact.family_name);

      try
      {
         // This delete runs before and outside the batch, so those rows are already gone when the
         // batch starts and are not restored if the batch throws.
         deleteContactDataByRawId(lContact.androidRowId);

         Uri uri;

         if (androidContactFlag)
         {
            uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                                                          .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME,
                                                                                Settings.INSTANCE.getUserID())
                                                          .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE,
                                                                                "com.pelrara.sync.notes")
                                                          .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                                                                                "true")
                                                          .build();
         }
         else
         {
            uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                                                          .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME,
                                                                                Settings.INSTANCE.getUserID())
                                                          .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE,
                                                                                "com.pelrara.sync.notes")
                                                          .build();
         }

         ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

         // The selection on _ID picks the row; the flag above only decides whether the update is
         // made as the sync adapter.
         ContentProviderOperation.Builder builder = ContentProviderOperation
               .newUpdate(uri)
               .withSelection(
                              ContactsContract.RawContacts._ID + "="
                                    + lContact.androidRowId, null)
               .withValue(ContactsContract.RawContacts.SOURCE_ID, lContact.getLuid());
         ops.add(builder.build());

         addDataRecords(ops, lContact, true);
         ContentProviderResult[] cpr;

         cpr = fContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

         // cpr[0] is the result of the raw contact update, the first operation.
         AppLogger.trace("Update results %d=%s", 0, cpr[0].toString());
         return true;

      }
      catch (Exception sendException)
      {
         AppLogger.trace(sendException);
         throw sendException;
      }

   }

   /**
    * Marks every raw contact whose SOURCE_ID equals sourceId as synced: DIRTY is cleared and SYNC1
    * is stamped with the current time in milliseconds. The update is made as the sync adapter, so
    * it does not set DIRTY again. Exceptions are only traced.
    */
   void updateStatus(String sourceId)
   {
      // set flags clean
      AppLogger.entry("updateStatus for contact %s", sourceId);

      try
      {
         Uri uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                                                           .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                                                                                 "true")
                                                           .build();
         ContentValues values = new ContentValues();
         values.put(RawContacts.DIRTY, 0);
         values.put(RawContacts.SYNC1,
                    String.valueOf(System.currentTimeMillis()));
         String selection = ContactsContract.RawContacts.SOURCE_ID + "=?";
         fContext.getContentResolver().update(uri, values, selection,
                                              new String[] { String.valueOf(sourceId) });
      }
      catch (Exception sendException)
      {
         AppLogger.trace(sendException);
      }

      AppLogger.exit();

   }
}
//end ContactsStore
