package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrara.sync.client.AgendaContent;
import com.pelrara.sync.client.AgendaEventContent;
import com.pelrara.sync.client.AgendaImportedContent;
import com.pelrara.sync.client.AgendaTodoContent;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.StyleIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;

import ui.todo.TodoDateHeaderProvider;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The base calendar list adapter.
 * 
 */
public abstract class CalendarListAdapter extends CursorAdapter {
	protected Context context;

	protected DateFormat dateFormat;

	protected CalendarStore calendarStore;

	/**
	 * Set to the item built by the latest bindView call and overwritten on every bind.
	 */
	protected CalendarListScrollItem currentItem;

	/**
	 * Decides which rows are to-do rows and creates and binds their views.
	 */
	protected TodoDateHeaderProvider itemViewHelper;

	/**
	 * Tag key for placeholder view
	 */
	public static int placeholderTag = ResourceIds.calendarPlaceholderTag;
	/**
	 * Tag key for content view
	 */
	public static int contentTag = ResourceIds.calendarContentTag;

	public CalendarListAdapter(Context context, Cursor cursor,
			DateFormat dateFormat, CalendarStore store) {
		// With autoRequery off, the adapter does not requery itself when the data changes.
		super(context, cursor, /* autoRequery= */false);
		this.context = context;
		this.dateFormat = dateFormat;
		calendarStore = store;
		itemViewHelper = new TodoDateHeaderProvider(context, true);

	}

	/** CalendarDayHeaderAdapter greys a past row through these parts; on a to-do row they are its row and its name. */
	private static void holdPastParts(SparseArray mapper, View todoRow) {
		mapper.put(ResourceIds.itemContainer, todoRow.findViewById(ResourceIds.sectionHeaderRoot));
		mapper.put(ResourceIds.summaryText, todoRow.findViewById(ResourceIds.todoSummary));
	}

	private View createPlaceholderView() {
		// Caches every child the binder reads so later binds skip findViewById; ids missing from
		// the layout are stored as null. Footer children are looked up under layoutFooter, and the
		// title and subtitle under mainLayout.
		SparseArray viewArray = new SparseArray();

		LayoutInflater in = LayoutInflater.from(context);
		View placeholderView = in.inflate(LayoutIds.calendarListItem, null);
		View mainLayout = placeholderView
				.findViewById(ResourceIds.mainLayout);
		viewArray.put(ResourceIds.mainLayout, mainLayout);

		viewArray.put(ResourceIds.itemSection, placeholderView
				.findViewById(ResourceIds.itemSection));
		viewArray.put(ResourceIds.listEndSpacer, placeholderView
				.findViewById(ResourceIds.listEndSpacer));

		View layoutFooter = placeholderView
				.findViewById(ResourceIds.layoutFooter);
		viewArray.put(ResourceIds.layoutFooter, layoutFooter);

		viewArray.put(ResourceIds.eventIcon,
				placeholderView.findViewById(ResourceIds.eventIcon));
		viewArray.put(ResourceIds.mainTitle,
				mainLayout.findViewById(ResourceIds.mainTitle));
		viewArray.put(ResourceIds.mainSubtitle,
				mainLayout.findViewById(ResourceIds.mainSubtitle));
		viewArray.put(ResourceIds.eventSummary,
				layoutFooter.findViewById(ResourceIds.eventSummary));
		viewArray.put(ResourceIds.eventLocation,
				layoutFooter.findViewById(ResourceIds.eventLocation));
		viewArray.put(ResourceIds.eventTime,
				layoutFooter.findViewById(ResourceIds.eventTime));
		viewArray.put(ResourceIds.eventDetail,
				layoutFooter.findViewById(ResourceIds.eventDetail));
		// the day header parts CalendarDayHeaderAdapter and the alarm parts ExpiredAlarmsDialog read from the same tag
		for (int id : new int[] {ResourceIds.dayHeader, ResourceIds.headerDayText, ResourceIds.headerDateText,
				ResourceIds.dayDivider, ResourceIds.itemContainer, ResourceIds.summaryText, ResourceIds.standardRowIndicator,
				ResourceIds.expiredAlarmIndicator, ResourceIds.eventTimeText, ResourceIds.dismissAlarmButton}) {
			viewArray.put(id, placeholderView.findViewById(id));
		}
		// Marks this map as a placeholder row so bindView can tell whether a recycled wrapper
		// already holds this shape.
		viewArray.put(placeholderTag, new Object());
		placeholderView.setTag(viewArray);

		return placeholderView;
	}

	boolean hasDefaultSummary(Context context,
			CalendarListScrollItem scrollItem) {
		// Requires a non-null summary, because equals is called on it; bindView checks for null
		// before calling.
		String defaultSummary = context.getString(TravelerResourceIds.defaultSummary);
		String alternateSummary = context.getString(TravelerResourceIds.alternateSummary);

		if (scrollItem.summary.equals(defaultSummary)
				|| scrollItem.summary.equals(alternateSummary)) {
			return true;
		}
		return false;
	}

	protected CalendarListScrollItem createScrollItem(Cursor cursor) {

		long agendaItemID = cursor.getLong(3);
		// A null type column becomes -1. When indexOf yields no type, the type is computed from
		// columns 0, 1, 8 and 9 plus the all-day flag (column 2 equal to 0).
		int eventType = cursor.isNull(10) ? -1 : cursor.getInt(10);
		CalendarEvent.EventType type = CalendarEvent.EventType.indexOf(eventType);
		AgendaContent contentBase;
		boolean disable = false;
		if (type == null) {
			type = CalendarEvent.computeEventType(
					cursor.getLong(0), 
					cursor.getLong(1),
					cursor.getString(8), 
					cursor.getInt(2) == 0, 
					cursor.getString(9));
		}

		// A positive agenda id loads stored content by id and type index. Otherwise the row has no
		// stored item, so a disabled event is built with ids 0 and its summary taken from column
		// 6.
		if (0 < agendaItemID) {
			contentBase = calendarStore.retrieveAgendaContent(agendaItemID,
					type.getIndex());
		} else {
			disable = true;
			AgendaEventContent eventContentExternal = new AgendaEventContent();
			contentBase = eventContentExternal;
			eventContentExternal.itemId = 0;
			eventContentExternal.syncId = 0;
			eventContentExternal.summary = cursor.getString(6);
		}
		boolean valid = true;
		// When the store finds nothing, empty event content stands in and the item is marked
		// invalid, and bindView then hides all of its parts.
		if (contentBase == null) {
			valid = false;
			contentBase = new AgendaEventContent();
			contentBase.itemId = agendaItemID;
		}

		CalendarListScrollItem calendarScrollItem = new CalendarListScrollItem(
				contentBase, context);
		calendarScrollItem.endTimeLocal = cursor.getLong(1);
		calendarScrollItem.allDay = cursor.getInt(2) == 0;
		calendarScrollItem.startTimeUtc = cursor.isNull(6) ? null : cursor.getLong(6);
		calendarScrollItem.dueDate = cursor.isNull(7) ? null : cursor.getLong(7);
		
		// All-day events and tasks are sorted by their UTC time shifted by the default time zone offset
		if (type == CalendarEvent.EventType.AllDayEvent || type == CalendarEvent.EventType.Task) {
			// Example: a task whose column 0 equals dueDate minus the offset keeps that value,
			// since dueDate is shifted back by the same offset. Otherwise startTimeUtc is
			// preferred, then dueDate. In UTC+2 (offset 7,200,000 ms), a startTimeUtc of
			// 1,000,000,000 gives a sort value of 992,800,000.
			long sortKey = cursor.getLong(0);
			if ((type == CalendarEvent.EventType.Task) && (calendarScrollItem.dueDate != null) 
					&& (sortKey == calendarScrollItem.dueDate - TimeZone.getDefault().getOffset(calendarScrollItem.dueDate))) {
				sortKey =  calendarScrollItem.dueDate;
			} else if(calendarScrollItem.startTimeUtc != null) {
				sortKey = calendarScrollItem.startTimeUtc;
			} else if (calendarScrollItem.dueDate != null) {
				sortKey = calendarScrollItem.dueDate;
			}
			
			// With neither UTC column set, column 0 is kept as it stands.
			if (calendarScrollItem.startTimeUtc != null || calendarScrollItem.dueDate != null) {
				sortKey -= TimeZone.getDefault().getOffset(sortKey);
			}
			calendarScrollItem.setSortVal(sortKey);
			
		} else {
			// Every other type sorts by column 0 unchanged.
			calendarScrollItem.setSortVal(cursor.getLong(0));
		}
		calendarScrollItem.priority = cursor.getInt(11);
		calendarScrollItem.lastModified = cursor.getLong(12);
		calendarScrollItem.valid = valid;
		calendarScrollItem.disabled = disable;
		calendarScrollItem.eventType = type;
		// Any non-zero value in column 13 marks the item as ghosted.
		calendarScrollItem.isGhosted = cursor.getInt(13) == 0 ? false : true;
		calendarScrollItem.noticeAction = cursor.getInt(14);

		return calendarScrollItem;

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CalendarListScrollItem item = createScrollItem(cursor);
		currentItem = item;
		FrameLayout frameLayout = (FrameLayout) view;
		boolean isTodo = false;
		View vCurrent = frameLayout.getChildAt(0);
		SparseArray mapper = (SparseArray) vCurrent.getTag();

		if (itemViewHelper.matches(item)) {
			isTodo = true;
			// The helper may reuse the current child only when it is already a to-do view
			// (contentTag present); otherwise it gets null and builds a new one.
			boolean hasContent = mapper.get(contentTag) != null;

			int position = cursor.getPosition();
			vCurrent = hasContent ? vCurrent : null;
			vCurrent = itemViewHelper.getView(context, vCurrent, null, item,
					this, position);
			// Restores the cursor position, because the helper's getView may move the cursor and
			// later reads here depend on this row.
			cursor.moveToPosition(position);
			// A newly built to-do view gets the content mark and the past-row parts, loses any
			// placeholder mark, and replaces the wrapper's child.
			if (!hasContent) {
				mapper = (SparseArray) vCurrent.getTag();
				mapper.put(contentTag, new Object());
				holdPastParts(mapper, vCurrent);
				mapper.remove(placeholderTag);
				frameLayout.removeAllViews();
				frameLayout.addView(vCurrent);
				frameLayout.setTag(mapper);
			}
		} else {
			// A wrapper recycled from a to-do row lacks placeholderTag, so a new placeholder view
			// replaces its child.
			if (mapper.get(placeholderTag) == null) {
				vCurrent = createPlaceholderView();
				mapper = (SparseArray) vCurrent.getTag();
				mapper.put(placeholderTag, new Object());
				frameLayout.removeAllViews();
				frameLayout.addView(vCurrent);
				frameLayout.setTag(mapper);
			}

		}

		mapper = (SparseArray) vCurrent.getTag();
		// Key -1 holds the item most recently bound to this view.
		mapper.put(-1, item);

		// To-do rows are fully bound by the helper, so nothing below applies to them.
		if (isTodo) {
			return;
		}

		if (!item.isValid()) {
			Utilities.showViews(false,
					(View) mapper.get(ResourceIds.mainLayout),
					(View) mapper.get(ResourceIds.itemSection),
					(View) mapper.get(ResourceIds.listEndSpacer),
					(View) mapper.get(ResourceIds.layoutFooter));
			return;
		}

		// ===============================================================
		// Valid events only from here on
		// ===============================================================

		Utilities.showViews(true, (View) mapper.get(ResourceIds.itemSection));
		// The end spacer is shown only on the cursor's last row.
		Utilities.showViews(cursor.getPosition() == (cursor.getCount() - 1),
				(View) mapper.get(ResourceIds.listEndSpacer));

		View footer = (View) ((SparseArray) vCurrent.getTag()).get(ResourceIds.layoutFooter);
		footer.setVisibility(View.VISIBLE);
		if (item.isGhosted == false) {
			footer.setBackgroundResource(DrawableIds.eventBackground);
		} else {
			footer.setBackgroundResource(DrawableIds.ghostedEventBackground);
		}
		// Items without a stored agenda id were marked disabled in createScrollItem, so their
		// footer is disabled.
		footer.setEnabled(item.disabled == true ? false : true);

		SpannableString subject = new SpannableString(item.summary);
		
		subject.setSpan(new TextAppearanceSpan(context, StyleIds.eventSummaryText), 0, subject.length(), 0);
		
		((TextView) ((SparseArray) vCurrent.getTag()).get(ResourceIds.eventSummary))
				.setText(subject);
		LoggableApplication.Companion.getBidiHandler().applyTextDirection((TextView) ((SparseArray) vCurrent.getTag()).get(ResourceIds.eventSummary), true);
		
		TextView location = (TextView) ((SparseArray) vCurrent.getTag()).get(ResourceIds.eventLocation);

		if (TextUtils.isEmpty(item.location)) {
			location.setVisibility(View.GONE);
		} else {
			// Long locations are cut to their first 200 characters.
			String loc = 200 < item.location.length() ? item.location
					.substring(0, 200) : item.location;
			location.setText(loc);
			LoggableApplication.Companion.getBidiHandler().applyTextDirection(location, 
					true);
			location.setVisibility(View.VISIBLE);
		}

		TextView date = (TextView) ((SparseArray) vCurrent.getTag()).get(ResourceIds.eventTime);
		
		// Items whose summary is one of the two default strings show no time line.
		if(item.summary != null && hasDefaultSummary(context, item)) {
			date.setVisibility(View.GONE);
		} else {
			long startDate = cursor.getLong(0);
			long endDate   = cursor.getLong(1);
			// Shows the all-day label for all-day items, and for items whose start and end both
			// fall at midnight, except reminders.
			if (item.allDay || (CalendarUtilities.isMidnightInMillis(startDate)
					&& CalendarUtilities.isMidnightInMillis(endDate)
					&& item.eventType != CalendarEvent.EventType.Reminder)) {
				date.setText(TravelerResourceIds.allDayLabel);

			} else {
				long multiDayElement = cursor.getLong(5);

				Date startTime = null;
				Date endTime = null;

				startTime = new Date(item.getSortVal());
				endTime = new Date(endDate);

				// A multi-day element of 0 means a single-day item: it shows the start, and
				// appends " - end" only when the end is non-zero and later than the sort value.
				if (0l == multiDayElement) {
					StringBuffer buffer = new StringBuffer(dateFormat.format(startTime));
					if (0l != endDate && endDate > item.getSortVal()) {
						buffer.append(" - ");
						buffer.append(dateFormat.format(endTime));
					}
					date.setText(buffer);
				} else {
					// The bounds cursor gives the multi-day start in column 0 and the last-day
					// value in column 1. The first day also requires a start that is not at
					// midnight; days in between get the all-day label. The cursor is closed before
					// the text is set.
					Cursor multiDayCursor = calendarStore.retrieveMultiDayStartBounds(multiDayElement);
					multiDayCursor.moveToFirst();
					boolean isFirstDay;
					boolean isLastDay;
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(item.getSortVal());
					isFirstDay = (item.getSortVal() == multiDayCursor.getLong(0)) && !CalendarUtilities.isMidnight(calendar);
					isLastDay = item.getSortVal() == multiDayCursor.getLong(1);					
					
					multiDayCursor.close();
					if (isFirstDay) {
						date.setText(context
								.getString(TravelerResourceIds.multiDayStart, dateFormat
										.format(startTime)));
					} else if (isLastDay) {
						date.setText(context.getString(
								TravelerResourceIds.multiDayEnd,
								dateFormat.format(endTime)));
					} else {
						date.setText(TravelerResourceIds.allDayLabel);
					}
				}
			}
			date.setVisibility(View.VISIBLE);
		}

		Integer resId = null;
		// Only synced items (syncId above 0) with a known type get an icon; otherwise the icon is
		// hidden and the method returns before the color filter is touched.
		if (item.syncId > 0 && item.eventType != null) {
			resId = CalendarUtilities.getEventTypeImageResource(item.eventType, item.isGhosted);
		}

		ImageView icon = (ImageView) ((SparseArray) vCurrent.getTag()).get(ResourceIds.eventIcon);

		if (resId == null) {
			icon.setVisibility(View.GONE);
			return;
		} else {
			// Tentative notices get the striped drawable, except reminders and anniversaries,
			// which keep their type icon.
			if (CalendarUtilities.isTentativeEvent(item.noticeAction)
					&& item.eventType != CalendarEvent.EventType.Reminder
					&& item.eventType != CalendarEvent.EventType.Anniversary) {
				icon.setImageDrawable(CalendarUtilities.generateDiagonalDrawable(
						context, DrawableIds.tentativeStripe, DrawableIds.tentativeBase));
			} else {
				icon.setImageResource(resId);
			}
		}
		
		// Imported events are tinted with their calendar color using DARKEN. Others clear the
		// filter, because a recycled ImageView would otherwise keep the tint from a previous row.
		if (item.eventType.equals(CalendarEvent.EventType.Imported)) {
			CalendarColors loader = CalendarColors.getInstance();
			icon.setColorFilter(loader.getCalendarColor(item.color),
					PorterDuff.Mode.DARKEN);
		} else {
			icon.setColorFilter(null);
		}
		
		icon.setVisibility(View.VISIBLE);
	}

	@Override
	public Object getItem(int position) {
		// Returns a newly built scroll item for the row rather than the cursor itself.
		return createScrollItem((Cursor) super.getItem(position));
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 for to-do rows and 0 for others, within the two types reported by
		// getViewTypeCount.
		return itemViewHelper.matches(getItem(position)) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Every row is wrapped in a FrameLayout so bindView can swap its child between the two
		// shapes; the wrapper's tag is the child's own SparseArray.
		FrameLayout fLayout = new FrameLayout(context);
		CalendarListScrollItem item = createScrollItem(cursor);

		if (itemViewHelper.matches(item)) {
			View view = itemViewHelper.createView(context, parent, item);

			SparseArray mapper = (SparseArray) view.getTag();
			mapper.put(contentTag, new Object());
			holdPastParts(mapper, view);
			fLayout.addView(view);
			fLayout.setTag(view.getTag());
		} else {
			View placeholder = createPlaceholderView();
			fLayout.addView(placeholder);
			fLayout.setTag(placeholder.getTag());
		}

		return fLayout;
	}

	/**
	 * List entry built from agenda content; createScrollItem fills in the time, flag and type
	 * fields and replaces the initial sort value.
	 */
	public static class CalendarListScrollItem extends SortableItem {
		protected boolean valid;
		public String summary;
		public Long startTimeUtc;
		public Long dueDate;
		public long endTimeLocal;
		public boolean allDay;
		public int yOffset;
		public int priority;
		public long lastModified;
		public String location;
		public int noticeAction;

		public CalendarEvent.EventType eventType;
		public boolean disabled;
		public boolean isGhosted;
		public long syncId;
		
		public int color;
	    public Long completeDate;
	    public boolean isPrivate;
	    public boolean isOrganized;	
		
		
		public CalendarListScrollItem(AgendaContent contentItem,
				Context context) {

			super(contentItem.timeElement, contentItem.itemId, true);
			syncId = contentItem.syncId;
			
			// Event content, including imported content, supplies the display subject and
			// location, and imported content also supplies its color. Any other content is cast to
			// to-do content, giving its name, completion date and privacy flag.
			if (AgendaEventContent.class.isAssignableFrom(contentItem
					.getClass())) {
				AgendaEventContent agendaItem = (AgendaEventContent) contentItem;
				summary = CalendarEvent.getDisplaySubject(agendaItem.summary,
						context);
				location = CalendarUtilities
						.getDisplayPropertyValue(agendaItem.location);
				
				if(AgendaImportedContent.class.isAssignableFrom(contentItem.getClass())) {
					AgendaImportedContent impConItem = (AgendaImportedContent) contentItem;
					color = impConItem.color;
				}
			} else {
				AgendaTodoContent todoItem = (AgendaTodoContent) contentItem;
				summary = todoItem.name;
				completeDate = todoItem.completeDate;
				isPrivate = todoItem.isPrivate;
				isOrganized = false;
			}
		}
		
		public boolean isValid() {
			return valid;
		}

	}

}
