/*
 * Keeps a session with an external chat app's content provider so a client can look up contacts,
 * track presence, open chats and receive change callbacks. The constructor registers an observer
 * on the provider's status URI, reads the provider info and, if compatible, opens a session whose
 * id scopes the person, people and updated-people URIs. Two ChangeObserver instances route
 * provider notifications: status changes re-read the info and open or close the session, and
 * presence changes query updated rows and push them to registered SametimeCallback listeners.
 * Every public query first runs the running, session-open and connected checks, which can close
 * the session as a side effect.
 */
package integration;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also registered as the observer base type, but all notification handling goes through the two
 * ChangeObserver fields.
 */
class IntegrationSession extends ContentObserver implements SametimeService, SametimeContract {

	
	/**
	 * Projection used only to read the session id from the first column when a session is opened.
	 */
	private static final String[] idProjection = { 
		"Id"
	};

	/**
	 * Columns read by readSametimeInfo to derive login state, app version and provider version.
	 */
	private static final String[] infoProjection = { 
		"ST_STATUS", 
		"ST_VERSION", 
		"ST_CP_VERSION" 
	};
	
	/**
	 * Full contact projection handed to SametimeContact.createFromCursor by getContact.
	 */
	private static final String[] contactProjection = { 
		"Id", "Presence", "UserName", 
		"Name", "Company", "Location",
		"MailAddress", "PhotoUrl", "Photo",
		"StatusMessage", "TelNumber", "Title",
	};
	
	private static final String[] photoProjection = { 
		"Id", "Photo"
	};
	
	/**
	 * Projection shared by getContactsById and notifyPresenceChanged, which both build an
	 * id-to-presence map from it.
	 */
	private static final String[] presenceProjection = { 
		"Id", "Presence"
	};
	
	private static final String[] communityColumns = {
		"ST_COMMUNITY_NAME",
		"ST_COMMUNITY_ADDRESS",
		"ST_COMMUNITY_PORT",
		"ST_COMMUNITY_USERID",
		"ST_COMMUNITY_PASSWORD",
		"ST_IS_ACTIVE_COMMUNITY",
	};
	
	private static final String[] userInfoCacheKey = new String[]{"userInfoCached"};
	private static final String[] userPhotoCacheKey = new String[]{"userPhotoCached"};
	
	/**
	 * Used only to resolve the service in the constructor; process detection goes through the ps
	 * command instead.
	 */
	private ActivityManager activityManager;
	private Context context;	
	private ContentResolver resolver;
	private ContentObserver connectObserver;
	/**
	 * Registered only while a session is open; establishSession registers it and closeSession
	 * unregisters it.
	 */
	private ContentObserver statusObserver;
	
	/**
	 * Raw set of SametimeCallback objects; a HashSet, so registering the same callback twice
	 * notifies it once.
	 */
	private Set listeners;
	/**
	 * Last provider snapshot; replaced on each status change and null until the constructor reads
	 * it.
	 */
	private SametimeInfo info;
	
	/**
	 * Non-null only while a session is open; closeSession resets it but leaves sessionUri in
	 * place.
	 */
	private String sessionId;
	
	/**
	 * These three URIs are built from sessionId in establishSession and stay unset until a session
	 * has been opened once.
	 */
	Uri sessionInfoUri;
	Uri sessionUri;
	Uri presenceUri;
	
	/**
	 * Selection arguments identifying this client to the provider: its package name plus a fixed
	 * client version of "1".
	 */
	private String[] queryArgs;
	
	/**
	 * Construction never fails on provider errors: SametimeException is swallowed, leaving a
	 * session without an id that a later status notification can open.
	 */
	public IntegrationSession(Context context) {
		super(new Handler());
		activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);		
		resolver = context.getContentResolver();
		
		this.context = context;
		listeners = new HashSet();
		// mode 0 reacts to Sametime status changes, mode 1 to presence changes
		connectObserver = new ChangeObserver(0, this);	
		statusObserver = new ChangeObserver(1, this);
		
		queryArgs = new String[]{context.getPackageName(), "1"};
				
		// Registered before the first read so a status change arriving during setup still triggers
		// onSametimeStatusChanged.
		resolver.registerContentObserver(sametimeUri, false, connectObserver);
		log("constructor registered ContentObserver for uri: ", sametimeUri);					
		
		try {
			checkSametimeRunning("constructor");
			info = readSametimeInfo();
			// An incompatible provider leaves the session unopened; ensureConnected then rejects
			// calls with ST_NOT_COMPATIBLE.
			if (!info.isCompatible()) {
				log("SametimeIntegrationSession version (1) is not compatible with SametimeContentProvider version:", info.getContentProviderVersion());
			}
			else {			
				establishSession();
			}
		}
		catch (SametimeException e) {}
	}
	
	/**
	 * Gate for data calls: the app must be running, the session not closed, the info logged in and
	 * compatible, checked in that order so the first failing condition picks the error code.
	 */
	private void ensureConnected(String logMessage) throws SametimeException{
		checkAvailable(logMessage);
		if (info == null || !info.isLoggedIn()) {
			log(logMessage, "Sametime is not connected");
			throw new SametimeException(SametimeException.ErrorCode.ST_NOT_CONNECTED);
		}
		if (!info.isCompatible()) {
			log(logMessage, "Sametime is not compatible");
			throw new SametimeException(SametimeException.ErrorCode.ST_NOT_COMPATIBLE);
		}
	}
	
	/**
	 * Throws only after a session existed and was closed; before any session was opened sessionUri
	 * is null and the check passes.
	 */
	private void ensureSessionOpen(String logMessage) throws SametimeException {
		if (sessionId == null && sessionUri != null) {
			log(logMessage, "Session closed");
			throw new SametimeException(SametimeException.ErrorCode.ST_SESSION_CLOSED);
		}
	}
	
	private void checkAvailable(String logMessage) throws SametimeException {
		checkSametimeRunning(logMessage);
		ensureSessionOpen(logMessage);
	}
	
	/**
	 * Logs the value before testing it, so rejected input still shows in the trace.
	 */
	private void checkNotNull(String logMessage, Object testVal) throws SametimeException{
		log(logMessage, testVal);
		if (testVal == null) {
			throw new SametimeException(SametimeException.ErrorCode.ST_INVALID_INPUT);
		}
	}
	
	private void checkNotEmpty(String logMessage, String testVal) throws SametimeException{
		log(logMessage, testVal);
		if (isBlank(testVal)) {
			throw new SametimeException(SametimeException.ErrorCode.ST_INVALID_INPUT);
		}
	}

	/**
	 * Tears down in a fixed order: delete the server-side presence list, stop presence
	 * notifications, tell listeners, then clear the id; each step catches its own exceptions so a
	 * failing one does not skip the rest.
	 */
	private void closeSession() {
		if (sessionId != null) {
			log("closeSession", sessionId);
			
			try {
				resolver.delete(Uri.withAppendedPath(personUri, sessionId), null, null);
				
			} catch (Exception e) {
				log("closeSession exception deleting PresenceList:", e);
			}
			
			try {
				resolver.unregisterContentObserver(statusObserver);
			} catch (Exception e) {
				log("close exception unregistering peopleStatusChangeObserver:", e);
			}
			
			for (Iterator it = listeners.iterator(); it.hasNext();) {
				SametimeCallback listener = (SametimeCallback) it.next();
				try {
					listener.onClosed();
				}
				catch (Exception e) {
					log("sametimeStatusChanged exception notifying sametimeDisconnected listener:", e);
				}
			}
			
			// Clearing the id while sessionUri stays set is what makes ensureSessionOpen report
			// ST_SESSION_CLOSED afterwards.
			sessionId = null;
		}
	}

	/**
	 * The provider returns the session id for this client's package and version; the id is then
	 * appended to three base URIs to scope later inserts, lookups and presence queries to this
	 * session.
	 */
	private void establishSession() throws SametimeException {
		Cursor cursor = null;
		try {
			cursor = resolver.query(contentUri, idProjection, 
					"ST_CLIENT_APP_NAME =? AND ST_CLIENT_VERSION=?", 
					queryArgs, null);
			
			// An empty result is reported as an internal error, and the URIs and observer stay
			// unset.
			if (cursor == null || !cursor.moveToFirst()) {
		    	throw internalError("content provider query returned null", null);
			}
			sessionId = cursor.getString(0);

			sessionUri = Uri.withAppendedPath(personUri, sessionId);			
			sessionInfoUri = Uri.withAppendedPath(peopleUri, sessionId);
			presenceUri = Uri.withAppendedPath(updatedPeopleUri, sessionId);
			
			// Watching the session URI is what lets presence changes reach notifyPresenceChanged.
			resolver.registerContentObserver(sessionUri, false, statusObserver);
			log("establishSession registered ContentObserver for uri: ", sessionUri);
		}
		finally {
			closeCursor(cursor);
		}
	}

	private boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
	
	private SametimeException internalError(String message, Throwable cause) {
		log(message, cause);
		return new SametimeException(SametimeException.ErrorCode.ST_INTERNAL_ERROR, message, cause);
	}
	
	/**
	 * Adds the given user ids to the presence list of this session.
	 * The result reflects the insert of the last id.
	 */
	@Override
	public int countContacts(Set idSet) throws SametimeException{
		// All ids are validated before any insert, so one blank id rejects the whole set without
		// touching the provider.
		checkNotNull("addToPresenceList", idSet);
		for (Iterator it = idSet.iterator(); it.hasNext(); ) {
			String testString = (String)it.next();
			checkNotEmpty("addToPresenceList", testString);
		}
		
		ensureConnected("addToPresenceList");

		// Any failed insert clears this flag; the loop still tries the remaining ids, so the
		// result is 0 only if all of them succeeded, otherwise -1.
		boolean success = true;
				
		ContentValues row = new ContentValues();
		log("addToPresenceList insert uri:", sessionUri);
		for (Iterator it = idSet.iterator(); it.hasNext(); ) {
			String userId = (String)it.next();
			row.clear();
			// Ids are trimmed on insert, so " a " and "a" name the same entry.
			row.put("Id", userId.trim());
			log("addToPresenceList insert id:", userId);
			try {
				Uri res = resolver.insert(sessionUri, row);
				if(res == null) success = false;
			}
			catch (Exception e) {
				success = false;
				log("addToPresenceList() failed for insert user:", e);
			
			}
		}
		
		if (!success) {
			log("addToPresenceList", "failed");
			return -1;
		}
		
		return 0;
	}
    

	@Override
	public int getVersion(String id) throws SametimeException {
		// Wraps the single id in a one-element set and delegates, so it returns the same 0 or -1
		// as countContacts.
		checkNotEmpty("addToPresenceList", id);
		Set set = new HashSet(1);
		set.add(id);
		
		return countContacts(set);
	}

	/**
	 * Looks up a single user; returns null when the user is not found.
	 */
	@Override
	public SametimeContact getContact(String uuid) throws SametimeException {
		// Only the first row that createFromCursor yields is returned; an empty cursor or empty
		// list gives null rather than an exception.
		checkNotEmpty("getUserInfo", uuid);
		
		ensureConnected("getUserInfo");
		
		Cursor cursor = null;
		try {
			// Provider exceptions and a null cursor both become ST_INTERNAL_ERROR, which separates
			// a broken provider from an unknown user.
			cursor = resolver.query(personUri, contactProjection, null, new String[]{uuid.trim()}, null);
		}
		catch (Exception e) {
			throw internalError("getUserInfo", e);
		}
		if (cursor == null) {
			throw internalError("getUserInfo cursor or returned map are null", null);
		}
		try {
			if (cursor.getCount() > 0) {
				List contacts = SametimeContact.createFromCursor(cursor);
				if (contacts != null && !contacts.isEmpty()) {
					SametimeContact contact = (SametimeContact)contacts.get(0);
					log("getUserInfo returning contact:", contact);
					return contact;
				}
			}
			log("getUserInfo", "user not found");
			return null;
		} 
		catch (Exception e) {
			throw internalError("getUserInfo", e);
		}
		finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Returns the presence state of the given users, keyed by user id.
	 */	
	@Override
	public Map getContactsById(Set ids) throws SametimeException {		
		// A null set queries every row of the person URI without a selection; a non-null set is
		// filtered and turned into an OR of Id clauses.
		log("getPresenceStates", ids);
		
		ensureConnected("getPresenceStates");
		
		Cursor cursor = null;
		
		String selection = null;
		String[] selectionArgs = null;
		
		// Blank ids are dropped and the rest trimmed and deduplicated; for example {" a", "a", ""}
		// gives the single argument "a" and the selection "Id = ?".
		if (ids != null) {
			Set filteredSet = new HashSet();			
			Iterator it = ids.iterator();
			while(it.hasNext())	{
				String item = (String)it.next();			
				if (!isBlank(item)) {
					filteredSet.add(item.trim());
				}
			}
			StringBuilder where = new StringBuilder();
			selectionArgs = (String[])filteredSet.toArray(new String[filteredSet.size()]);
			for(int i=0; i<selectionArgs.length; i++) {
				if (i > 0) {
					where.append(" OR ");
				}
				where.append("Id").append(" = ?");
			}
			selection = where.toString();
			// When every id was blank there is nothing to ask for, so an empty map is returned
			// without querying.
			if (selectionArgs.length == 0) {
				return new HashMap();
			}
		}

		log("getPresenceStates selection:", selection);
		
		Map userStatusMap = new HashMap();					
		try {
			cursor = resolver.query(personUri, presenceProjection, selection, selectionArgs, null); 
			if (cursor != null) {	
				if (cursor.getCount() > 0) {
					// If either column is missing from the cursor the map stays empty, and every
					// requested id is then reported offline below.
					int idx = cursor.getColumnIndex("Presence");
					int userIdx = cursor.getColumnIndex("Id");

					if (idx != -1 && userIdx != -1) {
						cursor.moveToFirst(); 
						while( cursor.isAfterLast() == false ) {	
							String userId = cursor.getString(userIdx);
							int userStatus = cursor.getInt(idx);
							userStatusMap.put(userId, userStatus);
							cursor.moveToNext();
						}
					}
				}
			}
		} 
		catch (Exception e) {
			throw internalError("getPresenceStates", e);
		}
		finally {
		    closeCursor(cursor);
		}
		
		// requested users missing from the provider's result are reported as offline (0)
		if (ids != null) {
			Iterator it = ids.iterator();
			while(it.hasNext()) {
				String id = (String)it.next();
				if (!isBlank(id)) {
					if(!userStatusMap.containsKey(id.trim())) {
						Integer value = Integer.valueOf(0);
						// The entry is keyed by the caller's untrimmed id, while ids the provider
						// returned are keyed as the provider spells them.
						userStatusMap.put(id, value); 
						log("getPresenceStates added user with id as offline user, since it was not part of the master list", id);
					}
				}
			}
		}
		
		log("getPresenceStates returning userStatusMap:", userStatusMap);
		return userStatusMap;
	}

	@Override
	public void registerCallback(SametimeCallback cb) throws SametimeException {
		// Callbacks can be added before any session exists, but not once a session has been
		// closed.
		checkNotNull("addListener", cb);
		ensureSessionOpen("addListener");

		listeners.add(cb);
	}	

	/**
	 * Skipped entirely when CommonUtil.isNougat() returns true; otherwise a missing app process
	 * closes the session and throws, telling not-installed apart from not-running.
	 */
	void checkSametimeRunning(String logMessage) throws SametimeException {
		if (!CommonUtil.isNougat()) {
			log("isSametimeRunning for", logMessage);

			if(!isProcessRunning("com.ibm.android.sametime")) {
				try {
					// Only checks that the package is installed; the result is ignored and success
					// falls through to the not-running error.
					context.getPackageManager().getApplicationInfo("com.ibm.android.sametime", 0);
				} catch(PackageManager.NameNotFoundException e) {
					log(logMessage, "Sametime is not installed");
					closeSession();
					throw new SametimeException(SametimeException.ErrorCode.ST_NOT_INSTALLED);				
				}
				log(logMessage, "Sametime is not running");
				closeSession();
				throw new SametimeException(SametimeException.ErrorCode.ST_NOT_RUNNING);				
			}
		}
	}
	
	void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public boolean isConnected() {
		// Same conditions as the info part of ensureConnected, but reported as a boolean without
		// the running or session checks.
		return info != null && info.isLoggedIn() && info.isCompatible();
	}

	/**
	 * Starts a Sametime chat with the given user.
	 */
	@Override
	public int login(String id, String message, boolean send) throws SametimeException {
		// Despite the name, this validates the user via getContact and then launches a chat
		// activity; an unknown user gives -1 and no intent.
		checkNotEmpty("startChat", id);

		SametimeContact user = getContact(id);
		if (user == null) {
			log("startChat contact not found", id);
			return -1;
		}
		
		// The intent is addressed by action, category and type, with the command code and
		// participant as extras; the id is trimmed as elsewhere.
		Intent intent = new Intent();
		intent.setAction("com.ibm.android.sametime.INTEGRATION_API");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		intent.putExtra("IntegrationCommand", 4097);
		intent.putExtra("ParticipantID", id.trim());
		
		if (message != null) {
			intent.putExtra("InitialMessage", message);
		}
		
		intent.putExtra("AutoSend", send);
		// Needed because the context passed in may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		log("startChat starting activity", intent);
		
		CommonUtil.startActivity(context, intent);
		
		return 0;
	}
	
	/**
	 * Never throws: any read failure leaves the defaults, giving an info that is not logged in,
	 * has no version and is incompatible.
	 */
	SametimeInfo readSametimeInfo() {
		SametimeInfo info = null;
		Cursor cursor = null;
		String version = null;
		int cpVersion = 0;
		boolean loggedIn = false;
		
		try {
			//retrieve sametime info
			cursor = resolver.query(getHandleUri, infoProjection, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				int status = cursor.getColumnIndex("ST_STATUS");
				if (status != -1) {	
					// Only the status string "2" counts as logged in; any other value or a missing
					// column means not logged in.
					loggedIn = "2".equals(cursor.getString(status));
				}
				
				int idx = cursor.getColumnIndex("ST_VERSION");
				if (idx != -1) {	
					version = cursor.getString(idx);
					log("getSametimeInfo got Sametime version:", version);
				}
				
				// A provider version that cannot be read as an int falls back to 0, which makes
				// the session incompatible.
				idx = cursor.getColumnIndex("ST_CP_VERSION");
				if (idx != -1) {
					try {
						cpVersion = cursor.getInt(idx);
					} catch(Exception e) {
						cpVersion = 0;
						AppLogger.warning("SametimeIntegrationSession failed to read ST Content Provider version due to: "+e);
					}
					log("getSametimeInfo got SametimeContentProvider version:", cpVersion);
				}	
			}
			else {
				log("getSametimeInfoImpl", "cursor return no results.  Possible provider authority string mismatch?");
			}
		} 
		catch (Exception e) {
			log("getSametimeInfo failed", e);
		}
		finally {
		    closeCursor(cursor);
		}
		
		//compatible when the content provider version is at least 1
		info = new SametimeInfo(version, cpVersion, loggedIn, cpVersion >= 1);		
		
		// Compatibility is fixed at construction from cpVersion >= 1, so a provider version of 0
		// or less yields isCompatible() false.
		return info;
	}

	/**
	 * Separate method so the process listing command can be swapped; a null result is handled by
	 * isProcessRunning.
	 */
	Process runPsProcess() throws IOException {
		return Runtime.getRuntime().exec("toolbox ps");
	}
	
	/**
	 * Matches by substring against each line of the process listing, so any process name
	 * containing the id counts; IO errors yield false.
	 */
	boolean isProcessRunning(String id) {
		BufferedReader br = null;
		boolean result = false;
		Process process = null;
		try {
			process = runPsProcess();
			
			if (process == null) {
				log("isProcessRunning", "process is null");
				return false;
			}
			br = new BufferedReader(new InputStreamReader(process.getInputStream()));				

			String line;
			while ((line = br.readLine()) != null) {		        
		        if (line.contains(id)) {
		        	log("isProcessRunning", "process found for " + id);
		        	return true;
		        }
		    }
		} catch(IOException e) {
			log("isProcessRunning", e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log("isProcessRunning", e);
				}
			}
			// The child process is destroyed on every path, including the early return on a match.
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}
	
	@Override
	public String toString() {
		return "SametimeIntegrationSession@" + sessionId;
	}
		
	/**
	 * Runs on presence notifications: reads the changed rows from the per-session updated-people
	 * URI and passes them to each listener only when at least one row came back.
	 */
	void notifyPresenceChanged() {
		log("peopeStatusChanged", "called");
		
		// if there are no listeners there isn't much the point, so only do this if we have them
		if (listeners.size() > 0) {
			Map statusChangeMap = new HashMap();			
			Cursor cursor = null;
			try {
				cursor = resolver.query(presenceUri, presenceProjection, null, null, null); 
				if (cursor != null) {	
					if (cursor.getCount() > 0) {
						int idx = cursor.getColumnIndex("Presence");
						int userIdx = cursor.getColumnIndex("Id");

						if (idx != -1 && userIdx != -1) {
							cursor.moveToFirst(); 
							while( cursor.isAfterLast() == false ) {	
								String userId = cursor.getString(userIdx);
								int userStatus = cursor.getInt(idx);
								statusChangeMap.put(userId, userStatus);
								cursor.moveToNext();
							}
						}
					}
				}
			}
			catch (Exception e) {
				log("peopeStatusChanged failed:", e);
			}
			finally {
				closeCursor(cursor);			
			}
			
			log("peopeStatusChanged statusChangeMap:", statusChangeMap);
			if (statusChangeMap.size() > 0) {
				for (Iterator it = listeners.iterator(); it.hasNext(); ) {
					SametimeCallback listener = (SametimeCallback)it.next();
					log("peopeStatusChanged invoking PresenceStatusChange on:", listener);		
					
					// Each listener gets its own copy, so one listener changing its map cannot
					// affect what the next one receives.
					HashMap copy = new HashMap(statusChangeMap);					
					try {
						listener.onUsersUpdated(copy);
					}
					catch (Exception e) {
						log("peopeStatusChanged exception notifying presenceStatusChange listener:", e);
					}
				}
			}
		}
	}
	
	/**
	 * Any failure of the running check, or a provider that is not logged in or not compatible,
	 * falls through to closeSession; only a connected provider reopens a missing session and sends
	 * onInfo to listeners.
	 */
	void onSametimeStatusChanged() {
		try {
			checkSametimeRunning("sametimeStatusChanged");
				
			// Re-read on every notification, so info always reflects the latest provider state
			// before isConnected is checked.
			info = readSametimeInfo();
				
			log("sametimeStatusChanged", info);
				
			if (isConnected()) {				
				if(sessionId == null) {	
					log("sametimeStatusChanged", "reestablishing session");
					// An error here skips the listener loop and also leads to closeSession below.
					establishSession();
				}
				for (Iterator it = listeners.iterator(); it.hasNext();) {
					SametimeCallback listener = (SametimeCallback)it.next();
					try {
						listener.onInfo(info);
					}
					catch (Exception e) {
						log("sametimeStatusChanged exception notifying sametimeConnected listener:", e);
					}
				}
				return;
			}
		} catch(SametimeException e) {}
 		
		log("sametimeStatusChanged disconnected", "closing session");
		closeSession();		
	}
	
	/**
	 * Log a message
	 */
	void log(String message, Object val) {		
		// The session's toString supplies the session id as part of every trace line.
		AppLogger.trace("integration.%s.%s %s",this ,message, val);
	}
	
	/**
	 * Holds the session weakly so the registered observer does not keep it reachable; once
	 * collected, notifications are ignored.
	 */
	private static class ChangeObserver extends ContentObserver {
		int mode;
		private final WeakReference sessionRef;
		
		ChangeObserver(int mode, IntegrationSession session) {
			super(new Handler());
			this.mode = mode;
			sessionRef = new WeakReference(session);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			IntegrationSession session = (IntegrationSession)sessionRef.get();
			if (session != null) {
				// Mode 0 is the observer registered on the status URI, any other mode is treated
				// as presence.
				if (mode == 0) {
					session.onSametimeStatusChanged();
					
				}
				else {
					session.notifyPresenceChanged();
				}
			}			
		}	
	}
}
