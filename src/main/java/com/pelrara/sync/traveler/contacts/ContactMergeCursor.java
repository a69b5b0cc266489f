/*
 * Builds an in-memory cursor that combines two contact cursors into one list ordered by a sort
 * column, copying each source row into this cursor's own columns by name. mergeCursors walks both
 * sorted sources in step, calling buildRow for each row it emits and rowsMatch when two keys are
 * equal; addNonEmptyRows appends rows from a single source instead. After a merge it counts how
 * many rows of the first cursor had a matching row in the second. Once per stored flag, and only
 * when ContactsDatabase.isSamsungAndroid11Device() is true, it stores a re-export request if fewer
 * than half matched.
 */
package com.pelrara.sync.traveler.contacts;

import app.prefs.EncryptedSharedPreferences;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;


import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.ContactsDatabase;

import java.text.Collator;
import java.util.Locale;

public class ContactMergeCursor extends MatrixCursor {

   /**
    * The given names fix the output projection. buildRow places source values by matching these
    * names, so a source column with no equal name here is dropped.
    */
   public ContactMergeCursor(String[] columnNames) {
      super(columnNames);
   }

   /**
    * Reads the source cursor's current row. For each source column, the first target column with
    * the same name gets the value, typed by typeInfo at the source index: integers become Long,
    * floats become Float, and strings and blobs are stored as read. A null or any other type code
    * leaves the slot null, as does any target column the source lacks.
    */
   private Object[] buildRow(Cursor cursor, int[] typeInfo) {
      String[] columnNames = this.getColumnNames();
      Object[] row = new Object[columnNames.length];
      String[] cursorColumnNames = cursor.getColumnNames();

      for(int c = 0; c < cursorColumnNames.length; ++c) {
         for(int i = 0; i < columnNames.length; ++i) {
            if (cursorColumnNames[c].equals(columnNames[i])) {
               switch(typeInfo[c]) {
               case Cursor.FIELD_TYPE_INTEGER:
                  row[i] = cursor.getLong(c);
                  break;
               case Cursor.FIELD_TYPE_FLOAT:
                  row[i] = Float.valueOf(cursor.getFloat(c));
                  break;
               case Cursor.FIELD_TYPE_STRING:
                  row[i] = cursor.getString(c);
                  break;
               case Cursor.FIELD_TYPE_BLOB:
                  row[i] = cursor.getBlob(c);
               }
               break;
            }
         }
      }

      return row;
   }

   /**
    * Decides whether two rows with equal sort keys hold the same contact by comparing string
    * columns 4, 5 and 6, ignoring case. Two nulls match, but a null against a value does not. When
    * either cursor has no more columns than UNFILTERED_QUERY_PROJECTION, the check is skipped and
    * the rows count as matching.
    */
   protected boolean rowsMatch(Cursor a, Cursor b) {
      int[] fieldsToCheck = new int[]{4, 5, 6};
      if (a.getColumnCount() > ContactsDatabase.UNFILTERED_QUERY_PROJECTION.length && b.getColumnCount() > ContactsDatabase.UNFILTERED_QUERY_PROJECTION.length) {
         for(int i = 0; i < fieldsToCheck.length; ++i) {
            String f1 = a.getString(fieldsToCheck[i]);
            String f2 = b.getString(fieldsToCheck[i]);
            if (f1 == null && f2 != null || f1 != null && !f1.equalsIgnoreCase(f2)) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Two-way merge that expects both cursors already sorted by sortKey. With primary strength
    * "Anne" and "anne" compare equal.
    */
   public void mergeCursors(Cursor verseCursor, int[] verseTypeInfo, Cursor phoneCursor, int[] phoneTypeInfo, String sortKey) {
      Collator collator = Collator.getInstance(Locale.getDefault());
      collator.setStrength(Collator.PRIMARY);
      // Counted before rows with null keys are skipped, so those rows still count toward the total
      // used in the half-matched test below.
      int verseContactsCount = verseCursor.getCount();
      verseCursor.moveToFirst();
      phoneCursor.moveToFirst();
      int verseCol = verseCursor.getColumnIndex(sortKey);
      int phoneCol = phoneCursor.getColumnIndex(sortKey);
      int matchTracker = 0;

      // Runs until both cursors are exhausted. An exhausted side yields a null key, and the
      // comparison below then always takes the row from the other side.
      while(!verseCursor.isAfterLast() || !phoneCursor.isAfterLast()) {
         String verseStr = verseCursor.isAfterLast() ? null : verseCursor.getString(verseCol);
         String phoneStr = phoneCursor.isAfterLast() ? null : phoneCursor.getString(phoneCol);
         // Rows without a sort key are skipped
         if (verseStr == null && !verseCursor.isAfterLast()) {
            verseCursor.moveToNext();
            continue;
         }

         if (phoneStr == null && !phoneCursor.isAfterLast()) {
            phoneCursor.moveToNext();
            continue;
         }

         // Example: verse keys Anne, Bob and phone keys anne, Carl. Anne vs anne compares 0, so
         // the verse row is added, the phone row is added too only if rowsMatch fails, and both
         // cursors advance. Bob vs Carl is negative, so Bob is added. Verse is then exhausted, so
         // compare is 1 and Carl is added.
         int compare;
         if (verseStr == null) {
            compare = 1;
         } else if (phoneStr == null) {
            compare = -1;
         } else {
            compare = collator.compare(verseStr, phoneStr);
         }

         if (compare > 0) {
            this.addRow(this.buildRow(phoneCursor, phoneTypeInfo));
            phoneCursor.moveToNext();
         } else {
            this.addRow(this.buildRow(verseCursor, verseTypeInfo));
            // On equal keys the verse row is kept. A matching phone row is dropped as a duplicate
            // and counted, and the phone cursor advances either way so that row is not compared
            // again.
            if (compare == 0) {
               if (!this.rowsMatch(verseCursor, phoneCursor)) {
                  this.addRow(this.buildRow(phoneCursor, phoneTypeInfo));
               } else {
                  ++matchTracker;
               }

               phoneCursor.moveToNext();
            }

            verseCursor.moveToNext();
         }
      }

      // Both flags are stored as the strings "true" or "false" and default to "true" when absent.
      SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
      boolean exportContacts = prefs.getString("devPexportContacts", "true").equals("true");
      boolean validateContacts = prefs.getString("samsungContactsBugValidateExported", "true").equals("true");
      if (validateContacts && exportContacts && ContactsDatabase.isSamsungAndroid11Device()) {
         // The validation flag is cleared before the decision, so this check runs at most once
         // until the flag is set back to "true".
         prefs.edit().putString("samsungContactsBugValidateExported", "false").apply();
         // Integer division: with 7 verse contacts, 3 matches suffice. With none, 0 >= 0 holds and
         // no re-export is requested.
         if (matchTracker >= verseContactsCount / 2) {
            AppLogger.trace("SAMSUNG: Found all or at least most of our Exported Verse Contacts in the Android Contacts DB, matchTracker=%d, verseContactsCount=%d", new Object[]{matchTracker, verseContactsCount});
         } else {
            AppLogger.trace("SAMSUNG: Not all of our contacts could be found, we should re-export, matchTracker=%d, verseContactsCount=%d", new Object[]{matchTracker, verseContactsCount});
            AppLogger.trace("SAMSUNG: Setting contacts on Samsung re-export flag.");
            EncryptedSharedPreferences.Companion.getInstance().edit().putInt("samsungContactsBugReExportNeeded", 1).apply();
         }
      }

   }

   /**
    * Appends rows from the cursor's current position onward, using moveToNext, so a fresh cursor
    * at position -1 is read from its first row. Rows whose value in emptyColumnName is null or
    * empty are dropped. That name must be one of this cursor's columns, and its value must be a
    * String because of the cast.
    */
   public void addNonEmptyRows(Cursor cursor, int[] typeInfo, String emptyColumnName) {
      int emptyColumnIndex = this.getColumnIndex(emptyColumnName);

      while(cursor.moveToNext()) {
         Object[] row = this.buildRow(cursor, typeInfo);
         if (!TextUtils.isEmpty((String)row[emptyColumnIndex])) {
            this.addRow(row);
         }
      }

   }

   @Override
   public byte[] getBlob(int index) {
      return super.getBlob(index);
   }
}
