/*
 * Implements MailSearchIndex by forwarding each call, with this object as the receiver, to the
 * static method of the same name in MailSearchIndex.MailSearchIndexSupport, so the query and write
 * logic lives there. Methods that take a Continuation are the Java form of Kotlin suspend
 * functions and return either their result or the coroutine suspension marker.
 * SearchIndexRoomDatabase_Impl.dao creates one instance per database and also reads emptyList for
 * its type-converter map.
 */
package com.pelrara.sync.traveler.android.searchindex;

import androidx.room.RoomDatabase;

import com.pelrara.sync.client.Email;

import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class SearchIndexDaoImpl implements MailSearchIndex {
   private final RoomDatabase database;

   public SearchIndexDaoImpl(RoomDatabase database) {
      this.database = database;
   }

   @Override
   public Object insertHeader(long luid, long folderLuid, Continuation $completion) {
      return MailSearchIndex.MailSearchIndexSupport.insertHeader(this, luid, folderLuid, $completion);
   }

   @Override
   public Object indexEmail(Email email, Continuation $completion) {
      return MailSearchIndex.MailSearchIndexSupport.indexEmail(this, email, $completion);
   }

   @Override
   public Object updateEmail(Email email, Continuation $completion) {
      return MailSearchIndex.MailSearchIndexSupport.updateEmail(this, email, $completion);
   }

   @Override
   public Object removeByLuid(long luid, Continuation $completion) {
      return MailSearchIndex.MailSearchIndexSupport.removeByLuid(this, luid, $completion);
   }

   @Override
   public Object getMatchingLuids(String recipients, String subject, String body, String folderId, String startDate, String endDate, Continuation $completion) {
      return MailSearchIndex.MailSearchIndexSupport.getMatchingLuids(this, recipients, subject, body, folderId, startDate, endDate, $completion);
   }

   @Override
   public Object isIndexed(long luid, Continuation $completion) {
      return MailSearchIndex.MailSearchIndexSupport.isIndexed(this, luid, $completion);
   }

   @Override
   public Object clearAll(Continuation $completion) {
      return MailSearchIndex.MailSearchIndexSupport.clearAll(this, $completion);
   }

   @Override
   public boolean isReindexingNeeded() {
      // Read and written synchronously, unlike the Continuation methods; SearchIndexMigrations
      // calls the setter from inside its migrate steps.
      return MailSearchIndex.MailSearchIndexSupport.isReindexingNeeded(this);
   }

   @Override
   public void setReindexingNeeded(boolean reindexingNeeded) {
      MailSearchIndex.MailSearchIndexSupport.setReindexingNeeded(this, reindexingNeeded);
   }

   @Override
   public Object findLuids(String query, String folderId, int limit, Continuation $completion) {
      return MailSearchIndex.MailSearchIndexSupport.findLuids(this, query, folderId, limit, $completion);
   }

   /**
    * Returns the shared immutable empty list; SearchIndexRoomDatabase_Impl maps MailSearchIndex to
    * it as the DAO's list of required type converters, so none are required.
    */
   public static List emptyList() {
      return Collections.EMPTY_LIST;
   }
}
