/*
 * Connects the calendar store to a SyncML data source: it reports local changes, applies incoming
 * ones and records the acknowledgments. Calls run in this order: open resets the change flag and
 * anchors the store's filter window, then getMods builds a ModList that clears or queries the
 * store. Its nextItem turns each (record id, state) pair into an ADD, REPLACE or DELETE item.
 * Incoming items pass through beginUpdate and endUpdate, which apply them to the store and set
 * their status codes, while handleStatus processes acknowledgments of outgoing items. Close then
 * passes the change flag on to the OS calendar sync and flushes pending notifications.
 */
package com.pelrara.sync.client;

import android.content.Context;
import android.util.Pair;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.ICal;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.ItemEnumeration;
import com.pelrara.sync.syncml4j.MergeElement;
import com.pelrara.sync.syncml4j.SyncMLDTD;
import com.pelrara.sync.syncml4j.TempFileType;
import com.pelrara.sync.syncml4j.ds.DSMetaInfo;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.calendar.CalendarColors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import app.sync.Anchor;
import app.sync.Capabilities;
import app.sync.DataSource;
import app.sync.DevInfElement;
import app.sync.FilterItem;

public class CalendarDSSource implements DataSource {
	
	/**
	 * Only logs the modification type in hex and always returns true; the store is not touched.
	 */
	@Override
	public boolean handleStatus( DSMetaInfo metaInfo, int modType ){ 
		AppLogger.entry( "Begin calendar mod, type=0x%x", modType);
		return true; 
	}
									
	/**
	 * The source URI of an acknowledged item is the local record id as decimal text, set by
	 * ModList.nextItem. A delete acknowledged with 200 or 211 removes the record for good, while
	 * 200 or 208 for a replace and 201 for an add reset its sync status to 0; any other code
	 * leaves the record unchanged.
	 */
	@Override
	public void handleStatus(DSMetaInfo metaInfo, int modType, int status, Item statusItem)
	{
		AppLogger.entry( "Ack modType(0x%x) statusCode(%d) SourceURI(%s) TargetURI(%s)",
						 modType, status, statusItem.getSourceURI(), statusItem.getTargetURI());

		switch (modType)
		{
		case SyncMLDTD.DELETE:
			if (200 == status || 211 == status)
			{
            	// Long.parseLong throws NumberFormatException if the URI is not a plain decimal
            	// id.
            	long id = Long.parseLong(statusItem.source.uri);
            	calStore.deleteItem(id, true);
			}
			break;
		case SyncMLDTD.REPLACE:
			if ( (200 == status) || (208 == status) )
			{
            	long id = Long.parseLong(statusItem.source.uri);
            	calStore.updateSyncStatus(id, 0);
			}
			break;

		case SyncMLDTD.ADD:
			if (201 == status)
			{
            	long id = Long.parseLong(statusItem.source.uri);
            	calStore.updateSyncStatus(id, 0);
			}
			break;
		}
	}

	/**
	 * The store comes from CalendarStore.instance for this context, not from a fresh construction.
	 */
	public CalendarDSSource(Context context, String uri)
	{
		fContext = context;
		this.uri = uri;
		calStore = CalendarStore.instance( fContext );
	}

	@Override
	public void abortUpdate(DSMetaInfo metaInfo, Item itemToAbort){ }

	/**
	 * Marks that incoming changes arrived in this session, so close can report them.
	 */
	@Override
	public void beginUpdate(DSMetaInfo metaInfo, Item updateItem)
	{
		AppLogger.entry( "metaInfo(%s), item(%s)", metaInfo, updateItem );
		mChanges = true;
	}

	/**
	 * Removes every calendar record; the user-facing message is logged only when throwNotification
	 * is true.
	 */
	public void clearData( boolean throwNotification )
	{
		AppLogger.trace( "Going to remove all calendar records" );
		if( throwNotification )
		{
			AppLogger.info( TravelerResourceIds.dataRemovedMessage, fContext.getString( getNameResourceID() ) );
		}
		calStore.removeAllItems();
	}
	
	/**
	 * mChanges tells the OS calendar sync whether incoming updates were applied since open.
	 */
	@Override
	public void close(DSMetaInfo metaInfo)
	{
		AppLogger.entry( "metaInfo(%s)", metaInfo );
		calStore.syncOSCalendars( mChanges, CalendarColors.getInstance().getColors() );
		calStore.flushNotify();
	}

	/**
	 * Status starts at 200 and is overwritten by outcome. A successful ADD echoes the source URI
	 * as target and gets 201, while a failed one gets 500. REPLACE and DELETE keep 200 unless they
	 * throw: storage exceptions give 420, and anything else gives 510 and is logged.
	 */
	@Override
	public void endUpdate(DSMetaInfo metaInfo, Item updateItem)
	{
		updateItem.setStatus(200);

		int opType = updateItem.id; 
		try
		{
			switch( opType )
			{
				case SyncMLDTD.ADD:
					AppLogger.trace( "Adding calendar item %s", updateItem.source.uri );
	            	if( calStore.addCalendarItem( updateItem ) )
	            	{
	            		updateItem.setTargetURI(updateItem.source.uri);
	            		updateItem.setStatus(201);
	            	}
	            	else
	            	{
	            		updateItem.setStatus(500);
	            	}
	            	break;
	            	
	            case SyncMLDTD.REPLACE:
	            	AppLogger.trace( "Replacing calendar item %s", updateItem.target.uri );
	            	calStore.replaceCalendarItem( updateItem );
	            	break;
	            	
	            case SyncMLDTD.DELETE:
	            	AppLogger.trace( "Deleting calendar item %s", updateItem.target.uri );
	            	calStore.deleteCalendarItem( updateItem );
	            	break;
	            	
	            default:
	            	AppLogger.trace( "Unknown SyncML operation: item(%s)", updateItem );
	            	break;
			}
		}
		catch( Exception e )
		{
			if( Utilities.isStorageException( e ) )
			{
				updateItem.setStatus(420);
			}
			else
			{
				updateItem.setStatus(510);
				AppLogger.trace( e );
			}
		}
	}
	
	/**
	 * The next anchor is the current time in milliseconds since the epoch, as decimal text.
	 */
	@Override
	public String generateNextAnchor(DSMetaInfo metaInfo)
	{
		return Long.toString(System.currentTimeMillis());
	}

	/**
	 * Rebuilds the description on every call and keeps it in dataStore. The content type is
	 * "ical/rfc2445" only when the server supports calendar attachments and the feature flag is
	 * on, otherwise "text/calendar"; both use version 2.0.
	 */
	@Override
	public DevInfElement getDevInf()
	{	
		dataStore = new DevInfElement();
		dataStore.uriLabel = uri; 
		dataStore.flags = 126;
		
		Capabilities cap;
		if ( Util.serverSupportsCalendarAttachments() && FeatureFlags.INSTANCE.isCalendarAttachmentsEnabled() )
		{
			dataStore.primaryAnchor =  new Anchor(406042, "ical/rfc2445", "2.0");
			dataStore.anchors = new Vector<>();
			dataStore.anchors.add(new Anchor(406041, "ical/rfc2445", "2.0"));
			dataStore.secondaryAnchor = new Anchor(406050, "ical/rfc2445", "2.0");
			dataStore.fields = new Vector<>();
			dataStore.fields.add(new Anchor(406049, "ical/rfc2445", "2.0"));
			dataStore.elements = new Vector<>();
			cap = new Capabilities("ical/rfc2445", "2.0");		
		}
		else
		{
			dataStore.primaryAnchor =  new Anchor(406042, "text/calendar", "2.0");
			dataStore.anchors = new Vector<>();
			dataStore.anchors.add(new Anchor(406041, "text/calendar", "2.0"));
			dataStore.secondaryAnchor = new Anchor(406050, "text/calendar", "2.0");	
			dataStore.fields = new Vector<>();
			dataStore.fields.add(new Anchor(406049, "text/calendar", "2.0"));
			dataStore.elements = new Vector<>();
			cap = new Capabilities("text/calendar", "2.0");
		}

		// DESCRIPTION is capped at 2096652; X-ALT-DESC gets the same cap, and it is added only
		// when the server supports rich-text calendars.
		FilterItem description = new FilterItem("DESCRIPTION");
		description.maxSize = 2096652;
		cap.addProperty(description);
		if (Util.INSTANCE.serverSupportsRichTextCalendar()) {
			FilterItem altDescription = new FilterItem("X-ALT-DESC");
			altDescription.maxSize = 2096652;
			cap.addProperty(altDescription);
		}
		// BEGIN and END are limited to the same five component names.
		FilterItem begin = new FilterItem("BEGIN");
		begin.contentFilters = new Vector<>(5);
		begin.contentFilters.add("VCALENDAR");
		begin.contentFilters.add("VALARM");
		begin.contentFilters.add("VTIMEZONE");
		begin.contentFilters.add("VTODO");
		begin.contentFilters.add("VEVENT");
		cap.addProperty(begin);
		FilterItem end = new FilterItem("END");
		end.contentFilters = new Vector<>(5);
		end.contentFilters.add("VCALENDAR");
		end.contentFilters.add("VALARM");
		end.contentFilters.add("VTIMEZONE");
		end.contentFilters.add("VTODO");
		end.contentFilters.add("VEVENT");
		cap.addProperty(end);
		cap.addProperty(new FilterItem("STATUS"));
		cap.addProperty(new FilterItem("PRIORITY"));
		cap.addProperty(new FilterItem("TRANSP"));
		cap.addProperty(new FilterItem("DTSTART"));
		cap.addProperty(new FilterItem("DTEND"));
		cap.addProperty(new FilterItem("SUMMARY"));
		cap.addProperty(new FilterItem("LOCATION"));
		cap.addProperty(new FilterItem("TZ"));
		cap.addProperty(new FilterItem("TZID"));
		cap.addProperty(new FilterItem("RECUR"));
		cap.addProperty(new FilterItem("VTIMEZONE"));
		cap.addProperty(new FilterItem("RRULE"));
		cap.addProperty(new FilterItem("CATEGORIES"));
		cap.addProperty(new FilterItem("X-STARFISH-OUTLOOK-STATUS"));
		cap.addProperty(new FilterItem("X-IBM-ORGANIZER-IS-OWNER"));
		cap.addProperty(new FilterItem("X-IBM-GHOSTED"));
		cap.addProperty(new FilterItem("CLASS"));
		cap.addProperty(new FilterItem("EXDATE"));
		cap.addProperty(new FilterItem("ATTENDEE"));
		cap.addProperty(new FilterItem("LAST-MODIFIED"));
		cap.addProperty(new FilterItem("RECURRENCE-ID"));
		cap.addProperty(new FilterItem("ATTACH"));
		// X-IBM-FORM is advertised only when online meeting sync is enabled.
		if ( FeatureFlags.INSTANCE.isSyncOnlineMeetingsEnabled() )
		{
			cap.addProperty(new FilterItem("X-IBM-FORM"));
		}
		cap.addProperty(new FilterItem("X-IBM-EVENTTYPE"));
		cap.addProperty(new FilterItem("X-IBM-ROOM"));
		cap.addProperty(new FilterItem("X-IBM-OLMEETING-TYPE"));
		cap.addProperty(new FilterItem("X-IBM-OLMEETING-NAME"));
		cap.addProperty(new FilterItem("X-IBM-OLMEETING-URL"));
		cap.addProperty(new FilterItem("X-IBM-OLMEETING-PASSWORD"));
		cap.addProperty(new FilterItem("X-IBM-OLMEETING-ID"));
		cap.addProperty(new FilterItem("X-IBM-OLMEETING-CALLIN"));
		cap.addProperty(new FilterItem("X-IBM-MEETING-UNID"));

		// All properties go into a single capabilities element.
		dataStore.elements.add(cap);

		AppLogger.exit(dataStore);

		return dataStore;
	}

	@Override
	public long getDevInfVersion()
	{
		return 1;
	}

	/**
	 * No items are offered for server gets.
	 */
	@Override
	public ItemEnumeration getGets(DSMetaInfo metaInfo ) { return null; }

	@Override
	public int getMaxObjSize(DSMetaInfo metaInfo )
	{
		return 25000000;
	}
	
	/**
	 * Each call builds a new ModList, whose constructor clears or queries the store at once.
	 */
	@Override
	 public ItemEnumeration getMods( DSMetaInfo metaInfo, MergeElement incomingMerge, MergeElement outgoingMerge ) { return new ModList( metaInfo ); }

	@Override
	public boolean getModsAtStart() { return true; }

	@Override
	public int getNameResourceID()
	{
		return TravelerResourceIds.calendarName;
	}

	@Override
	public String getURI() { return uri; }

	/**
	 * Resetting mChanges here scopes the flag to this session; the filter window is anchored
	 * before any mods are read.
	 */
	@Override
	public void open(DSMetaInfo metaInfo)
	{
		mChanges = false;
		calStore.anchorFilterWindow();
	}

	/**
	 * Returns false unconditionally.
	 */
	@Override
	public boolean waitForStatus(DSMetaInfo metaInfo) { return false; }
	/**
	 * Holds the description most recently built by getDevInf.
	 */
	protected DevInfElement dataStore;
	protected final String uri;
	protected CalendarStore calStore;
    Context    fContext;
    /**
     * Set by beginUpdate, cleared by open, read by close.
     */
    private boolean mChanges;
    
	/**
	 * Iterates over (record id, state) pairs taken from the store when the list is constructed.
	 */
	private class ModList implements ItemEnumeration
	{
		public ModList( DSMetaInfo metaInfo )
		{
			int type = metaInfo.getSyncType();
			Object[] printObj = { type };
			AppLogger.trace("Calendar iterator: sync type: %d", printObj );
			
			// Clears the store when the refresh flag is set, when the "CalendarWipeInProgress"
			// wipe flag is set, or when the sync type is 6. The data-removed message is logged
			// only for a refresh, and the refresh flag is cleared so the next session does not
			// clear again.
			if (metaInfo.getDSTarget().isRefreshFlagSet() ||
				Util.isWipeFlagSet("CalendarWipeInProgress") || 6 == type)
			{
				clearData( metaInfo.getDSTarget().isRefreshFlagSet() );
				metaInfo.getDSTarget().clearRefreshFlag();
			}
			// For type 6 no iterator is created, so hasMoreItems is false and size is 0; the
			// resume anchor is set to 33.
			if (6 == type)
			{
				metaInfo.getDSTarget().setResumeAnchor(33);
			}
			else if (2 == type)
			{
				// return all records to provide a complete set of C, U, and D
				// elements to the server
				AppLogger.trace("Getting all records for slow 2 way sync");
				ArrayList<Pair<Long,Integer>> mods = calStore.retrieveAllRecords();
				modIterator = mods.iterator();
				numMods = mods.size();
			}
			else
			{				
				// fast sync
				AppLogger.trace("Getting dirty calendar records");
				ArrayList<Pair<Long,Integer>> mods = calStore.retrieveModifiedRecords();
				modIterator = mods.iterator();
				numMods = mods.size();
			}
		}

		@Override
		public boolean hasMoreItems()
		{
			// The null check covers type 6, where no iterator exists.
			return modIterator != null &&  modIterator.hasNext();
		}

		/**
		 * States map as 5 to ADD, 0 or 4 to REPLACE and 7 to DELETE. Any other state yields null,
		 * even when more pairs remain. For example, pair (42, 7) gives a DELETE item with source
		 * URI "42" and no body.
		 */
		@Override
		public Item nextItem()
		{
			if ( !hasMoreItems() )
				return null;

			Pair<Long,Integer> current = modIterator.next();
			int modType = 0;
			boolean sendBody = true;
			
			switch( (int) (current.second) )
			{
			case 5:
				modType = SyncMLDTD.ADD;
				break;
			case 0:
			case 4:
				modType = SyncMLDTD.REPLACE;
				break;
			case 7:
				modType = SyncMLDTD.DELETE;
				sendBody = false;
				break;
			default:
				return null;
			}

			Item item = new Item(modType);
			item.setSourceURI(Long.toString(current.first));
			// The body is the event rendered as iCal, written to the outbound temp file and
			// attached to the item by finishItemWrite.
			if (sendBody)
			{
				ICal outCal = CalendarDSSource.this.calStore.retrieveEventAsICal(current.first);
				TempFileType tempFile = TempFileType.OUTBOUND;
				IParser.unparseICal(outCal, tempFile.openWriter());
				tempFile.finishItemWrite(item);
			}
			
			return item;
		}

		/**
		 * The count is fixed at construction and includes pairs that nextItem returns as null.
		 */
		@Override
		public int size()
		{
			return numMods;
		}

		private Iterator<Pair<Long,Integer>> modIterator;
		private int numMods;
	}
}
