/*
 * Runs one synchronisation pass over up to four local stores (tasks, contacts, mail, calendar) and
 * turns the outcome into a numeric result code. Sync builds the request URI and chooses
 * credentials. For each selected store it opens the database and registers a source, plus a new
 * target unless an earlier session resumes. It then runs a SyncSession2 with this object as its
 * result listener. The session reports back through update, which maps error results onto
 * resultCode and, on completion events, saves session info, notifies SyncListeners and calls
 * cleanupSession. Sync then folds the device-full, status and retry flags into the code, clears
 * stores the server asked to refresh, closes the databases and clears m_syncing. One instance is
 * kept per active account UUID.
 */
package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import app.crypto.AppCrypto;
import app.sync.ModsEvent;
import app.sync.SyncSession;
import app.sync.SyncSession2;
import app.sync.SyncTarget;
import sync.SyncHandlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.notes.common.OutOfOfficeNotifier;
import com.pelrara.sync.syncml4j.DeviceInfo;
import com.pelrara.sync.syncml4j.ErrorResult;
import com.pelrara.sync.syncml4j.Result;
import com.pelrara.sync.syncml4j.ResultListener;
import com.pelrara.sync.syncml4j.SyncMLException;
import com.pelrara.sync.syncml4j.authentication.NotesPassword;
import com.pelrara.sync.traveler.android.common.CriticalAlertNotifier;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.contacts.ContactEditorHelper;

import auth.CredentialsBuilder;
import auth.Credentials;

import app.http.HttpStatusException;
import app.http.SyncStatus;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.sqlite.database.sqlite.SQLiteCantOpenDatabaseException;
import org.sqlite.database.sqlite.SQLiteDatabaseLockedException;
import org.sqlite.database.sqlite.SQLiteException;

public class SyncManager implements ResultListener {
   /**
    * Each PIM path is both the source name given to the data source and the key used with
    * readPreviousSessionInfo and getDSTarget, so the same constant must be used for a store
    * throughout Sync.
    */
   public static final String PIM_CONTACTS = "./Contact/Unfiled";
   public static final String PIM_CALENDAR = "./Event/Events";
   public static final String PIM_TODO = "./Task/Tasks";
   public static final String PIM_MAIL = "WMEmail/*";
   /**
    * Sync's switch maps 1 to orig=dm and 2 to orig=dp; any other value, 3 included, gives orig=sp.
    */
   public static final int DEVICE_MANUAL = 1;
   public static final int DEVICE_PUSH = 2;
   public static final int SERVER_PUSH = 3;
   private final DeviceInfo m_device;
   /**
    * notifyListeners walks this by index, so listeners are called in registration order.
    */
   private final Vector<SyncListener> m_listeners;
   /**
    * Keyed by a caller-chosen name; registering an existing key replaces the previous listener.
    */
   private final Map<String, ConfigPostListener> configPostListeners;
   private AccountImpl m_account;
   private CalendarDSSource m_calDSSource;
   private ContactsDSSource m_contactsDSSource;
   private EmailDSSource m_emailDSSource;
   private ToDoDSSource m_todoDSSource;
   /**
    * While true, a second Sync call returns 32 at once and sendNotesPassword defers its request to
    * the following run.
    */
   private boolean m_syncing;
   /**
    * Set by signalDeviceFull and reset just before the session runs, so only a signal during the
    * current run forces result 27.
    */
   private boolean bDeviceFull;
   /**
    * When true, the next Sync authenticates with the stored Notes password instead of the password
    * argument.
    */
   private boolean bNotesPasswordRequired;
   private boolean bNextSyncRequiresNotesPassword;
   private int lastErrorCode;
   private String lastErrorMsg;
   /**
    * Written both by Sync and by update while the session runs; zero means no error has been
    * reported yet.
    */
   private long resultCode;
   /**
    * Chooses which of the two flag bits Sync adds to a non-zero result code.
    */
   private boolean retryImmediate;
   private final Context context;
   SyncSession2 session;
   private static final Map<String, SyncManager> instanceMap = new ConcurrentHashMap<>();
   /**
    * Saved by Sync so the alert decision in cleanupSession can depend on how this run was started.
    */
   private int syncOriginator;

   /**
    * A store key absent from preferences counts as disabled.
    */
   private boolean pimConfigured(String pim) {
      boolean pimEnabled = EncryptedSharedPreferences.Companion.getInstance().getBoolean(pim, false);
      return pimEnabled;
   }

   /**
    * Only the active account's instance is dropped; the next getInstance call for that UUID builds
    * a fresh one.
    */
   public static void clearInstance() {
      instanceMap.remove(Settings.INSTANCE.getActiveUUID());
   }

   public static SyncManager getInstance() {
      // computeIfAbsent on a ConcurrentHashMap runs the constructor at most once per key, so
      // concurrent callers with the same active UUID share one instance.
      return instanceMap.computeIfAbsent(Settings.INSTANCE.getActiveUUID(), (k) -> new SyncManager());
   }
   
   /**
    * Stays false until the first successful contacts sync; while false, every run forces the
    * contacts target to sync type 6.
    */
   private static boolean hasSyncedToPrivateContactsDB() {
      return EncryptedSharedPreferences.Companion.getInstance().getBoolean("contacts_db_synced", false);
    }
    
   private static void setSyncedToPrivateContactsDB() {
      SharedPreferences.Editor editor = EncryptedSharedPreferences.Companion.getInstance().edit();
      editor.putBoolean("contacts_db_synced", true);
      editor.apply();
    }

   /**
    * The constructor needs LoggableApplication.context to be set already, because storage setup
    * and later string lookups use it.
    */
   public SyncManager() {
      this.m_device = new DeviceImpl();
      this.m_listeners = new Vector<SyncManager.SyncListener>(5);
      this.configPostListeners = Collections.synchronizedMap(new HashMap());
      this.bNotesPasswordRequired = false;
      this.bNextSyncRequiresNotesPassword = false;
      this.context = LoggableApplication.context;
      Utilities.initStorage(this.context);
      // tells the user of an out-of-office state the server has just taken
      this.registerConfigListener("OutOfOfficeNotifier", new OutOfOfficeNotifier());
   }

   /**
    * Drops the instances of all accounts, unlike clearInstance.
    */
   public static void reset() {
      instanceMap.clear();
   }

   /**
    * Returns 0 when no store is selected, 1 for a null username, 2 for a null password or when
    * crypto can't initialise, 32 when a sync is already running, and 3 when the URI is invalid.
    * Otherwise it returns the session's result code, with a retry flag bit added when that code is
    * non-zero.
    */
   public long Sync(String serverAddress, int port, String prefix, String username, String password, int syncOriginator, int msgVersion, boolean contacts, boolean calendar, boolean todos, boolean email) {
      AppLogger.entry("enter - orig:%d, slow:%d, contacts:%b, calendar:%b, tasks:%b, email:%b", new Object[]{Integer.valueOf(syncOriginator), Integer.valueOf(msgVersion), Boolean.valueOf(contacts), Boolean.valueOf(calendar), Boolean.valueOf(todos), Boolean.valueOf(email)});
      this.syncOriginator = syncOriginator;
      // The store check comes first, so a call with no stores selected returns 0 even when the
      // username is null.
      if (!todos && !contacts && !calendar && !email) {
         Log.d("SyncManager", "no apps selected to sync, so exiting.");
         return 0L;
      } else if (username == null) {
         return 1L;
      } else if (password == null) {
         return 2L;
      } else {
         // Crypto is started on demand, and the run is refused with 2 when it is still
         // uninitialised afterwards.
         if (!AppCrypto.getInstance().isActive()) {
            AppCrypto.getInstance().init();
         }

         if (!AppCrypto.getInstance().isInitialized()) {
            return 2L;
         } else if (this.m_syncing) {
            return 32L;
         } else {
            // Every later return clears this flag again: the URI failure, the rethrow path and the
            // normal end.
            this.m_syncing = true;
            // Example: host "srv" with port 8443 becomes "srv:8443"; a port of 0 or below leaves
            // the address unchanged.
            String finalServerAddress = serverAddress;
            if (port > 0) {
               finalServerAddress = serverAddress + ":" + port;
            }

            // The query always carries action=sync, an orig value taken from syncOriginator and
            // the device id, in that order.
            Uri.Builder b = (new Uri.Builder()).scheme("https").encodedAuthority(finalServerAddress).path(prefix).appendQueryParameter("action", "sync");
            switch(syncOriginator) {
            case 1:
               b.appendQueryParameter("orig", "dm");
               break;
            case 2:
               b.appendQueryParameter("orig", "dp");
               break;
            default:
               b.appendQueryParameter("orig", "sp");
            }

            b.appendQueryParameter("deviceId", Utilities.getDeviceId(this.context));

            URI uri;
            try {
               // Parsing into java.net.URI checks the built string; a failure ends the run with
               // result 3 before any store is opened.
               uri = new URI(b.toString());
            } catch (URISyntaxException e) {
               AppLogger.trace(e);
               this.resultCode = 3L;
               this.m_syncing = false;
               return 3L;
            }

            // These flags record which stores were actually opened, so the close steps also cover
            // stores pulled in only by devInfBuildMismatch.
            boolean usedNotesPassword = false;
            boolean contactsResumed = false;
            boolean todoOpened = false;
            boolean contactsOpened = false;
            boolean emailOpened = false;
            boolean calOpened = false;

            try {
               this.m_account = new AccountImpl(username, uri.toString());
               // When this is true, each store enabled in preferences takes part even if the
               // caller did not select it.
               boolean devInfBuildMismatch = this.m_account.isDevInfBuildMismatch();
               Credentials cKey;
               // With a pending Notes password request, the stored password is used together with
               // a CredentialsBuilder holding the same credentials. usedNotesPassword records this
               // so that a successful run can clear the request.
               if (this.bNotesPasswordRequired) {
                  NotesPassword passwd = NotesPassword.INSTANCE;
                  if (passwd.retrievePassword() != null) {
                     cKey = new Credentials(username, passwd.retrievePassword(), null);
                     CredentialsBuilder cb = new CredentialsBuilder();
                     cb.add(true, cKey);
                     Credentials credentials = new Credentials(username, passwd.retrievePassword(), cb);
                     this.m_account.setTargetKey(credentials);
                     usedNotesPassword = true;
                  }
               } else {
                  cKey = new Credentials(username, password, null);
                  this.m_account.setTargetKey(cKey);
               }

               if (todos || devInfBuildMismatch && this.pimConfigured("tasks.enable")) {
                  // A store whose databases fail to open is skipped, and the remaining stores
                  // still sync.
                  if (!ToDoStore.instance(LotusApplication.getContext()).openDatabases()) {
                     AppLogger.trace("Not syncing todo because databases aren't ready");
                  } else {
                     todoOpened = true;
                     if (this.m_todoDSSource == null) {
                        this.m_todoDSSource = new ToDoDSSource(this.context, PIM_TODO);
                     }

                     this.m_account.addDSSource(this.m_todoDSSource);
                     // true means the previous session for this source resumes with its existing
                     // target, so a new target is added only when it does not.
                     boolean resume = this.m_account.readPreviousSessionInfo(PIM_TODO, this.m_todoDSSource.getURI());
                     if (!resume) {
                        DSTargetImpl target = new DSTargetImpl(PIM_TODO, this.m_todoDSSource.getURI(), this.m_account);
                        this.m_account.addDSTarget(target);
                     }
                  }
               }

               if (contacts || devInfBuildMismatch && this.pimConfigured("contacts.enable")) {
                  if (LotusApplication.getContext() != null && ContactsDatabase.getInstance(LotusApplication.getContext()).openDatabases()) {
                     contactsOpened = true;
                     if (this.m_contactsDSSource == null) {
                        this.m_contactsDSSource = new ContactsDSSource(this.context, PIM_CONTACTS);
                     }

                     this.m_account.addDSSource(this.m_contactsDSSource);
                     contactsResumed = this.m_account.readPreviousSessionInfo(PIM_CONTACTS, this.m_contactsDSSource.getURI());
                     if (!contactsResumed) {
                        DSTargetImpl target = new DSTargetImpl(PIM_CONTACTS, this.m_contactsDSSource.getURI(), this.m_account);
                        this.m_account.addDSTarget(target);
                     }
                     
                     // A pending refresh, or no successful private-DB sync yet, forces sync type 6
                     // on the contacts target, whether resumed or new. needsRefresh is cleared
                     // now, but contacts_db_synced is set only after success, so a failed first
                     // sync still forces type 6 next time.
                     if (ContactsDatabase.needsRefresh(context) || !hasSyncedToPrivateContactsDB()) {
                         this.m_account.getDSTarget(PIM_CONTACTS, m_contactsDSSource.getURI()).setSyncType(6);
                         ContactsDatabase.setNeedsRefresh(context, false);
                     }
                  } else {
                     AppLogger.trace("Not syncing contacts because databases arent ready");
                  }
               }

               if (email || devInfBuildMismatch && this.pimConfigured("mail.enable")) {
                  if (LotusApplication.getContext() != null && EmailStore.instance().openDatabases()) {
                     emailOpened = true;
                     if (this.m_emailDSSource == null) {
                        this.m_emailDSSource = new EmailDSSource(this.context, PIM_MAIL);
                     }

                     this.m_account.addDSSource(this.m_emailDSSource);
                     boolean resume = this.m_account.readPreviousSessionInfo(PIM_MAIL, this.m_emailDSSource.getURI());
                     if (!resume) {
                        DSTargetImpl target = new DSTargetImpl(PIM_MAIL, this.m_emailDSSource.getURI(), this.m_account);
                        this.m_account.addDSTarget(target);
                     }
                  } else {
                     AppLogger.trace("Not syncing mail because databases aren't ready");
                  }
               }

               if (calendar || devInfBuildMismatch && this.pimConfigured("calendar.enable")) {
                  if (LotusApplication.getContext() != null && CalendarStore.instance(LotusApplication.getContext()).openDatabases()) {
                     calOpened = true;
                     if (this.m_calDSSource == null) {
                        this.m_calDSSource = new CalendarDSSource(this.context, PIM_CALENDAR);
                     }

                     this.m_account.addDSSource(this.m_calDSSource);
                     boolean resume = this.m_account.readPreviousSessionInfo(PIM_CALENDAR, this.m_calDSSource.getURI());
                     if (!resume) {
                        DSTargetImpl target = new DSTargetImpl(PIM_CALENDAR, this.m_calDSSource.getURI(), this.m_account);
                        this.m_account.addDSTarget(target);
                     }
                  } else {
                     AppLogger.trace("Not syncing calendar because databases aren't ready");
                  }
               }

               // Any positive msgVersion sets every target to type 6; bit 0 then switches contacts
               // alone to type 2. Example: msgVersion 3 gives 3&1 = 1, so contacts use type 2 and
               // the others 6; msgVersion 2 leaves all at 6.
               if (msgVersion > 0) {
                  Enumeration e = this.m_account.getDSTargets();

                  while(e.hasMoreElements()) {
                     ((SyncTarget)e.nextElement()).setSyncType(6);
                  }

                  if (contacts && this.m_contactsDSSource != null && (msgVersion & 1) == 1) {
                     AppLogger.trace("enabling two way slow sync for contacts");
                     this.m_account.getDSTarget(PIM_CONTACTS, this.m_contactsDSSource.getURI()).setSyncType(2);
                  }
               }

               Transport transport = new Transport();
               // The session is built only after all sources and targets are registered on
               // m_account, which it receives here.
               this.session = new SyncSession2(CommonUtil.isTestingWithMockServer(), this.m_device, new SyncHandlers(), this.m_account, transport);
               // A low-storage notification from an earlier run is cleared before the flag is
               // reset for this run.
               Utilities.queryStorage();
               if (this.bDeviceFull) {
                  Utilities.clearStorageLowNotification(this.context);
               }

               this.bDeviceFull = false;
               // Both are reset because update writes resultCode only on errors, and
               // retryImmediate is set only on specific failures.
               this.resultCode = 0L;
               this.retryImmediate = false;
               // The listener must be added before run so that update receives the session's
               // events.
               this.session.addListener(this);
               this.session.run();
            } catch (Exception e) {
               AppLogger.trace(e, "SyncManager:Sync:run: ");
               // Timeouts (10), locked or unopenable databases (31, immediate retry) and HTTP
               // status failures (588, immediate retry) fall through to the normal flag handling
               // and closing below.
               if (e instanceof SocketTimeoutException) {
                  this.resultCode = 10L;
               } else if (e instanceof SQLiteDatabaseLockedException || e instanceof SQLiteCantOpenDatabaseException) {
                  AppLogger.trace(e, "Database locked during sync. Will do immediate retry.");
                  this.resultCode = 31L;
                  this.retryImmediate = true;
               } else if (e instanceof HttpStatusException) {
                  AppLogger.trace(e, "FED_AUTH: redirect to %s aborted. Will do immediate retry.", new Object[]{((HttpStatusException)e).getBody()});
                  this.resultCode = 588L;
                  this.retryImmediate = true;
               } else {
                  // Any other exception closes the opened stores, cleans up the account, sets 8
                  // and is rethrown, so the caller gets the exception instead of a code.
                  this.m_syncing = false;
                  if ((todos || todoOpened) && this.m_todoDSSource != null) {
                     ToDoStore.instance(LotusApplication.getContext()).closeDatabases();
                  }

                  if ((contacts || contactsOpened) && this.m_contactsDSSource != null) {
                     ContactsDatabase.getInstance(LotusApplication.getContext()).closeDatabases();
                  }

                  if ((email || emailOpened) && this.m_emailDSSource != null) {
                     EmailStore.instance().closeDatabases();
                  }

                  if ((calendar || calOpened) && this.m_calDSSource != null) {
                     CalendarStore.instance(LotusApplication.getContext()).closeDatabases();
                  }

                  this.m_account.cleanup();
                  this.resultCode = 8L;
                  throw e;
               }
            }

            // A device-full signal during the run replaces any other code with 27.
            if (this.bDeviceFull) {
               this.resultCode = 27L;
            }

            if (this.resultCode != 0L) {
               // The warning is skipped for codes 13, 4, 10, 408 and 503.
               if (this.resultCode != 13L && this.resultCode != 4L && this.resultCode != 10L && this.resultCode != 408L && this.resultCode != 503L) {
                  AppLogger.warning(TravelerResourceIds.syncErrorMessage, new Object[0]);
               }

               // A non-zero stored sync status replaces the code with 401 before the retry bit is
               // added.
               if (SyncStatus.getStatus(EncryptedSharedPreferences.Companion.getInstance()) != 0) {
                  this.resultCode = 401L;
               }

               // flag bits tell the caller whether to retry right away or later
               if (this.retryImmediate) {
                  // Example: 31 with immediate retry becomes 31|0x10000 = 0x1001F; 10 without
                  // becomes 10|0x20000 = 0x2000A. A successful run returns plain 0.
                  this.resultCode |= 65536L;
               } else {
                  this.resultCode |= 131072L;
               }
            } else {
               // On success, a store the server flagged for refresh has its local data cleared and
               // the flag reset. Only stores the caller selected are checked, not those added
               // through devInfBuildMismatch.
               SyncTarget target;
               if (todos && this.m_todoDSSource != null) {
                  target = this.m_account.getDSTarget(PIM_TODO, this.m_todoDSSource.getURI());
                  if (target != null && target.isRefreshFlagSet()) {
                     this.m_todoDSSource.clearData(true);
                     target.clearRefreshFlag();
                  }
               }

               if (contacts && this.m_contactsDSSource != null) {
                  target = this.m_account.getDSTarget(PIM_CONTACTS, this.m_contactsDSSource.getURI());
                  if (target != null && target.isRefreshFlagSet()) {
                     this.m_contactsDSSource.clearData(true);
                     target.clearRefreshFlag();
                  }
                  
                  // Recorded only after a successful contacts run, which ends the forced type-6
                  // syncs from above.
                  if (!hasSyncedToPrivateContactsDB()) {
                      setSyncedToPrivateContactsDB();
                  }
               }

               if (email && this.m_emailDSSource != null) {
                  target = this.m_account.getDSTarget(PIM_MAIL, this.m_emailDSSource.getURI());
                  if (target != null && target.isRefreshFlagSet()) {
                     this.m_emailDSSource.clearData(true);
                     target.clearRefreshFlag();
                  }
               }

               if (calendar && this.m_calDSSource != null) {
                  target = this.m_account.getDSTarget(PIM_CALENDAR, this.m_calDSSource.getURI());
                  if (target != null && target.isRefreshFlagSet()) {
                     this.m_calDSSource.clearData(true);
                     target.clearRefreshFlag();
                  }
               }

               // Clearing comes before promotion, so a password request that arrived during this
               // run still applies to the next one.
               if (usedNotesPassword) {
                  this.bNotesPasswordRequired = false;
               }

               if (this.bNextSyncRequiresNotesPassword) {
                  this.bNotesPasswordRequired = true;
                  this.bNextSyncRequiresNotesPassword = false;
               }

               // Favorites are synced only after a successful contacts run and only when the
               // server supports them.
               if (contacts && this.m_contactsDSSource != null && Util.serverSupportsFavorites()) {
                  FavoritesManager.instance().sync();
               }
               
               if(contacts) {
                  ContactEditorHelper.INSTANCE.refreshAvatars();
               }
            }

            // A store is closed if it was selected or opened and its source exists; the source
            // check skips stores whose source was never built.
            if ((todos || todoOpened) && this.m_todoDSSource != null) {
               ToDoStore.instance(LotusApplication.getContext()).closeDatabases();
            }

            if ((contacts || contactsOpened) && this.m_contactsDSSource != null) {
               ContactsDatabase.getInstance(LotusApplication.getContext()).closeDatabases();
            }

            if ((email || emailOpened) && this.m_emailDSSource != null) {
               EmailStore.instance().closeDatabases();
            }

            if ((calendar || calOpened) && this.m_calDSSource != null) {
               CalendarStore.instance(LotusApplication.getContext()).closeDatabases();
            }

            // Reached on every path except the early returns and the rethrow, which does its own
            // cleanup.
            this.m_account.cleanup();
            AppLogger.exit("rc=%x", new Object[]{this.resultCode});
            this.m_syncing = false;
            return this.resultCode;
         }
      }
   }

   /**
    * Called from update when the session reports its end events (-33 or -34). When the feature is
    * enabled and an alert-100 message arrived, it shows a dialog if the notifier allows one for
    * this originator, or else a notification unless one is already showing.
    */
   void cleanupSession() {
      if (FeatureFlags.INSTANCE.isDisplayAlert100MessagesEnabled() && this.alert100MessageReceivedDuringThisSync()) {
         if (this.shouldShowAlert100MessagesDialog()) {
            this.showAlert100MessagesDialog();
         } else if (!this.isAlert100NotificationCurrentlyActive()) {
            this.showAlert100MessagesNotification();
         }
      }

      boolean hasEntries = this.logSyncResults(this.session.getHandlers());
      // retryImmediate becomes true when any items moved in either direction, which Sync then
      // turns into the 0x10000 bit for a non-zero code.
      this.retryImmediate = hasEntries;
      this.m_syncing = false;
      if (this.session != null) {
         try {
            // Runtime errors while closing the transport are ignored, so the session reference is
            // still cleared.
            this.session.getTransport().close();
         } catch (RuntimeException ignored) {
         }

         this.session = null;
      }

   }

   public int getLastErrorCode() {
      return this.lastErrorCode;
   }

   public String getLastErrorMessage() {
      return this.lastErrorMsg;
   }

   /**
    * Walks the session chain through parent and builds two HTML tables, one for server
    * acknowledgements and one for device sends. A session gets a row only when its three counts
    * add up to more than zero. Example: add acks 2, replace acks 0, map acks 1 sum to 3, giving
    * one server row. A table is logged only when it has rows, and the return value tells whether
    * either had any.
    */
   private boolean logSyncResults(SyncSession s) {
      String aMsg = this.context.getString(TravelerResourceIds.serverResultsTitle) + "<table border=1><tr><td></td><td>" + this.context.getString(TravelerResourceIds.addColumnTitle) + "</td><td>" + this.context.getString(TravelerResourceIds.replaceColumnTitle) + "</td><td>" + this.context.getString(TravelerResourceIds.mapColumnTitle) + "</td></tr>";
      String cMsg = this.context.getString(TravelerResourceIds.deviceResultsTitle) + "<table border=1><tr><td></td><td>" + this.context.getString(TravelerResourceIds.addColumnTitle) + "</td><td>" + this.context.getString(TravelerResourceIds.replaceColumnTitle) + "</td><td>" + this.context.getString(TravelerResourceIds.mapColumnTitle) + "</td></tr>";
      boolean hasEntriesFromServer = false;
      boolean hasEntriesFromDevice = false;
      SyncSession ss = s;

      while(ss != null) {
         if (ss.addAckCount + ss.replaceAckCount + ss.mapAckCount > 0) {
            aMsg = aMsg + "<tr><td>" + this.context.getString(ss.getDSSource().getNameResourceID()) + "</td><td>" + ss.addAckCount + "</td><td>" + ss.replaceAckCount + "</td><td>" + ss.mapAckCount + "</td></tr>";
            hasEntriesFromServer = true;
         }

         if (ss.addCount + ss.replaceCount + ss.mapCount > 0) {
            cMsg = cMsg + "<tr><td>" + this.context.getString(ss.getDSSource().getNameResourceID()) + "</td><td>" + ss.addCount + "</td><td>" + ss.replaceCount + "</td><td>" + ss.mapCount + "</td></tr>";
            hasEntriesFromDevice = true;
         }

         ss = ss.parent;
      }

      aMsg = aMsg + "</table>";
      cMsg = cMsg + "</table>";
      if (hasEntriesFromServer) {
         AppLogger.info(aMsg);
      }

      if (hasEntriesFromDevice) {
         AppLogger.info(cMsg);
      }

      return hasEntriesFromServer || hasEntriesFromDevice;
   }

   boolean alert100MessageReceivedDuringThisSync() {
      // Also true when simulation is switched on, even if no message was received.
      return this.session.isMessageReceived() || Util.shouldSimulateAlert100Messages();
   }

   boolean shouldShowAlert100MessagesDialog() {
      return CriticalAlertNotifier.INSTANCE.shouldShowAlert(this.syncOriginator);
   }

   void showAlert100MessagesDialog() {
      CriticalAlertNotifier.INSTANCE.showAlert(this.getSavedAlert100Message());
   }

   String getSavedAlert100Message() {
      // null when no alert-100 message has been saved.
      return EncryptedSharedPreferences.Companion.getInstance().getString("mostRecentAlert100Message", null);
   }

   boolean isAlert100NotificationCurrentlyActive() {
      return CriticalAlertNotifier.INSTANCE.hasActiveAlertNotification(this.context);
   }

   void showAlert100MessagesNotification() {
      CriticalAlertNotifier.INSTANCE.showCriticalSystemNotification();
   }

   /**
    * Register, unregister and notify all lock this object, so the iteration here can't overlap
    * with a change made through those methods.
    */
   public synchronized void notifyConfigListeners() {
      AppLogger.entry();
      Iterator iterator = this.configPostListeners.values().iterator();

      while(iterator.hasNext()) {
         ConfigPostListener cur = (ConfigPostListener)iterator.next();
         cur.onConfigPosted();
      }

      AppLogger.exit();
   }

   /**
    * Event values are the SyncListener constants: update sends 0 on completion and 1 when a
    * message is received.
    */
   public void notifyListeners(int event) {
      for(int idx = 0; idx < this.m_listeners.size(); ++idx) {
         ((SyncListener)this.m_listeners.get(idx)).updateEvent(event);
      }

   }

   /**
    * A null key or listener is ignored silently.
    */
   public synchronized void registerConfigListener(String key, ConfigPostListener listenerRef) {
      AppLogger.entry();
      if (key != null && listenerRef != null) {
         this.configPostListeners.put(key, listenerRef);
      }

      AppLogger.exit();
   }

   public void registerListener(SyncListener listenerRef) {
      this.m_listeners.add(listenerRef);
   }

   public void removeListener(SyncListener listenerRef) {
      this.m_listeners.remove(listenerRef);
   }

   /**
    * During a run the request waits until that run succeeds; otherwise the next Sync uses the
    * Notes password directly.
    */
   public void sendNotesPassword() {
      if (this.m_syncing) {
         this.bNextSyncRequiresNotesPassword = true;
      } else {
         this.bNotesPasswordRequired = true;
      }

   }

   /**
    * Only the first signal in a run posts the storage-low notification; Sync resets the flag
    * before the next session runs.
    */
   public void signalDeviceFull() {
      if (!this.bDeviceFull) {
         Utilities.sendStorageLowNotification(this.context);
      }

      this.bDeviceFull = true;
   }

   public synchronized void unRegisterConfigListener(String key) {
      AppLogger.entry();
      if (key != null) {
         this.configPostListeners.remove(key);
      }

      AppLogger.exit();
   }

   @Override
   public void update(Result r) {
      // Codes above 4000 are logged in hex, others in decimal.
      int code = r.code;
      AppLogger.trace(code > 4000 ? "update from SyncML, eventId=0x%x" : "update from SyncML, eventId=%d", new Object[]{code});
      // Modification events are ignored; only error results and negative status codes change
      // state.
      if (!(r instanceof ModsEvent)) {
         int errCode;
         if (r instanceof ErrorResult) {
            Throwable e = ((ErrorResult)r).cause;
            if (e instanceof SyncMLException) {
               SyncMLException exc = (SyncMLException)e;
               AppLogger.trace("SyncMLException: error=%d, code=%d", new Object[]{exc.errorCode, exc.statusCode});
               // Example: errorCode 12 with statusCode 401 gives resultCode 401 and stores the
               // status and message for getLastErrorCode and getLastErrorMessage; the same with
               // statusCode 0 gives 4. errorCode 32 falls back to 598 in the same way, and any
               // unlisted errorCode gives 8.
               switch(exc.errorCode) {
               case 0:
               case 1:
               case 2:
               case 3:
               case 6:
               case 7:
               case 8:
               case 9:
               case 10:
               case 11:
               case 14:
               case 15:
               case 16:
               case 17:
                  this.resultCode = 28L;
                  break;
               case 4:
               case 5:
               case 12:
               case 13:
                  this.lastErrorCode = exc.statusCode;
                  this.lastErrorMsg = exc.getRawMessage();
                  errCode = this.lastErrorCode;
                  this.resultCode = (long)(errCode != 0 ? errCode : 4);
                  break;
               case 18:
               case 30:
                  this.resultCode = 25L;
                  break;
               case 19:
               case 20:
               case 21:
               case 22:
               case 23:
               case 24:
               case 25:
               case 26:
               case 27:
               case 28:
               case 29:
               case 31:
               case 33:
               case 34:
               case 35:
               case 36:
                  this.resultCode = 29L;
                  break;
               case 32:
                  this.lastErrorCode = exc.statusCode;
                  this.lastErrorMsg = exc.getRawMessage();
                  errCode = this.lastErrorCode;
                  this.resultCode = (long)(errCode != 0 ? errCode : 598);
                  break;
               default:
                  this.resultCode = 8L;
               }
            } else if (e instanceof SQLiteException) {
               EncryptedSharedPreferences.Companion.getInstance();
               this.resultCode = 31L;
            } else {
               AppLogger.trace(e);
               this.resultCode = 8L;
            }
         } else {
            // -34 only cleans up. -33 first saves session info and the sent devinf build, and
            // notifies completion, but only when no error was recorded. -32 enables resume. -27
            // reports a received message if no error was recorded. All other codes are ignored.
            switch(code) {
            case -34:
               this.cleanupSession();
               break;
            case -33:
               if (this.resultCode == 0L) {
                  this.m_account.updateSessionInfo();
                  this.m_account.updateDevInfBuildSent();
                  this.notifyListeners(0);
               }

               this.cleanupSession();
               break;
            case -32:
               this.m_account.enableSyncResume();
               break;
            case -31:
            case -30:
            case -29:
            case -28:
            case -26:
            case -25:
            case -24:
            case -23:
            case -22:
            case -21:
            case -20:
            case -19:
            case -18:
            case -17:
            case -16:
            case -15:
            case -14:
            case -13:
            case -12:
            case -11:
            case -10:
            case -9:
            case -8:
            case -7:
            case -6:
            case -5:
            case -4:
            case -3:
            case -2:
            case -1:
            default:
               break;
            case -27:
               if (this.resultCode == 0L) {
                  this.notifyListeners(1);
               }
            }
         }
      }

   }

   /**
    * Called by notifyConfigListeners for each listener registered under a key.
    */
   public interface ConfigPostListener {
      void onConfigPosted();
   }

   /**
    * Event values passed to updateEvent; the shown code sends SYNC_COMPLETE and SYNC_MSG_RECEIVED
    * through notifyListeners.
    */
   public interface SyncListener {
      int SYNC_COMPLETE = 0;
      int SYNC_MSG_RECEIVED = 1;
      int SYNC_DEVICE_FULL = 2;

      void updateEvent(int event);
   }
}
