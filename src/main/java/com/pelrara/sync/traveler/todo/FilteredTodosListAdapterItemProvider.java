package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.pelrara.sync.traveler.AnchoredListItem;
import com.pelrara.sync.traveler.ItemComparator;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.client.ToDo;

import java.util.Date;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.Utilities;

/**
 * Item provider that displays todos as well as filter header views.
 */
public class FilteredTodosListAdapterItemProvider extends
		BaseTodoListAdapterItemProvider {

	/**
	 * Header entry for one filter: its ID, label and the cursor over its rows, plus styling and an
	 * optional comparator. The setters return this so they can be chained, and the ID is passed as
	 * both values to AnchoredListItem.
	 */
	public static class FilterContent extends AnchoredListItem {
		public final int	   id;
		public final String	   label;
		public final Cursor	   cursor;
		public int			   backgroundResource;
		public int			   textColorResource;
		public ItemComparator comparator;

		public FilterContent(final int id, final String label, final Cursor cursor) {
			// Uses the default header background and text color resources.
			this(id, label, cursor, R.drawable.filter_header_background, R.color.filter_header);
		}

		public FilterContent(final int id, final String label, final Cursor cursor, final int backgroundResource, final int textColorResource) {
			super(id, id, false);
			this.id = id;
			this.label = label;
			this.cursor = cursor;
			setBackground(backgroundResource);
			setTextColor(textColorResource);
		}

		public FilterContent setBackground(final int backgroundResource) {
			this.backgroundResource = backgroundResource;
			return this;
		}

		public FilterContent setTextColor(final int textColorResource) {
			this.textColorResource = textColorResource;
			return this;
		}

		public FilterContent setItemComparator(final ItemComparator comparator) {
			this.comparator = comparator;
			return this;
		}
	}

	public FilteredTodosListAdapterItemProvider(final Context context) {
		super(context);
	}

	/**
	 * We can handle them if the base provider matches them, or if the first of the
	 * variable arguments is a filter content object.
	 */
	@Override
	public boolean matches(final Object... arguments) {
		// Accepts anything the base provider accepts, plus argument lists whose first element is a
		// FilterContent.
		return super.matches(arguments) || (arguments != null && arguments.length > 0 && FilterContent.class.isAssignableFrom(arguments[0].getClass()));
	}

	@Override
	public View createView(final Context context, final ViewGroup parent, final Object... arguments) {
		if (arguments != null && 1 <= arguments.length && FilterContent.class.isAssignableFrom(arguments[0].getClass())) {
			final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View result = inflater.inflate(R.layout.filtered_todos_header, parent, false);

			// Acts as a view holder keyed by view ID, so getView avoids calling findViewById again
			// on reuse.
			final SparseArray<View> views = new SparseArray<View>();

			views.put(R.id.filteredTodos_headerLabel, result.findViewById(R.id.filteredTodos_headerLabel));

			result.setTag(views);

			return result;
		}

		return super.createView(context, parent, arguments);
	}

	@Override
	public View getView(final Context context, final View convertView, final ViewGroup parent, final Object... arguments) {
		if (arguments != null && 1 <= arguments.length && FilterContent.class.isAssignableFrom(arguments[0].getClass())) {
			// A reused convertView must have come from the header branch of createView; otherwise its
			// tag is not the expected SparseArray.
			final View result = convertView == null ? createView(context, parent, arguments) : convertView;
			final FilterContent filter = (FilterContent) arguments[0];

			final SparseArray<View> views = (SparseArray<View>) result.getTag();
			final TextView textView = (TextView) views.get(R.id.filteredTodos_headerLabel);
			textView.setText(filter.label);
			// The color comes from the resource ID stored in the FilterContent, resolved through
			// the view's resources.
			textView.setTextColor(result.getResources().getColor(filter.textColorResource));

			// Background, color and padding are set on every bind, so a reused header view takes
			// the styling of its new filter.
			result.setBackgroundResource(filter.backgroundResource);

			Utilities.setViewPadding(result, 16, 6, 16, 6);

			return result;
		}

		return super.getView(context, convertView, parent, arguments);
	}

	/**
	 * One row of the To Do widget for the item: its summary, its due date (or start date when it
	 * has no due date) as the list shows it, and a check mark for its completion state. The
	 * widget adds the row's click intents.
	 */
	public RemoteViews createRemoteViews(final Context context, final TodoItem item) {
		final RemoteViews row = new RemoteViews(context.getPackageName(), LayoutIds.todoWidgetItem);
		row.setTextViewText(ResourceIds.todoSummary, ToDo.getDisplayName(item.name, context));
		// The due date wins over the start date. Example: with no due date and a start date
		// present, the row uses the start format; with neither, the date view is hidden.
		final Long date = item.dueDate != null ? item.dueDate : item.startDate;
		if (date == null) {
			row.setViewVisibility(ResourceIds.todoHighDate, View.GONE);
		} else {
			// When the date equals today's day offset from CalendarUtilities, the today label
			// replaces the formatted date; otherwise the inherited dateFormat formats it.
			final long today = CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
			final String dateStr = today == date.longValue() ? context.getString(TravelerResourceIds.todayLabel) : dateFormat.format(new Date(date.longValue()));
			// The due or start format string wraps the date text, chosen by whether a due date
			// exists.
			row.setTextViewText(ResourceIds.todoHighDate, context.getString(item.dueDate != null ? TravelerResourceIds.todoDueFormat : TravelerResourceIds.todoStartFormat, dateStr));
			row.setViewVisibility(ResourceIds.todoHighDate, View.VISIBLE);
		}
		// A non-null completion date shows the checked box; otherwise the unchecked one.
		row.setImageViewResource(ViewIds.todoItemCheckbox, item.completeDate != null
				? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
		return row;
	}
}
