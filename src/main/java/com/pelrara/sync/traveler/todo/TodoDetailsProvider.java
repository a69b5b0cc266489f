package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.attachment.AttachmentClickHandler;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.view.CircularImageView;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.AttachmentView;
import com.pelrara.sync.traveler.DetailViewProvider;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.contacts.ContactActions;

import java.text.DateFormat;
import java.util.EnumSet;
import java.util.List;

public class TodoDetailsProvider extends DetailViewProvider implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener, SametimeIntegration.SametimeStatusListener {

   /**
    * dateFormat is built only in onCreate; initTimeFormats rebuilds dateTimeFormat on create, on
    * start and on every refresh. Both formats use UTC.
    */
   protected DateFormat dateFormat, dateTimeFormat;

   /**
    * The item last loaded by refreshView. A failed lookup sets it to null, after which
    * onCheckedChanged and updateTimeViews return without acting.
    */
   protected ToDo todo;

   protected View rootView;

   protected TextView dueDateView;
   protected TextView startDateView;
   protected TextView priorityView;
   protected TextView privateView;
   protected TextView listsView;
   protected TextView assigneesView;
   protected CheckBox completeCheckBox;
   protected TextView titleView;

   protected TextView assignedByNameView;
   protected TextView assignedByEmailView;
   protected ImageView assignedByImage;
   protected View assignedView;
   protected CircularImageView assignedPhoto;

   protected ViewGroup attachmentsContainer;
   protected View attachmentsDivider;

   protected TextView descriptionView;
   protected TextView descriptionLabelView;
   protected View descriptionDivider;
   /**
    * Set on each successful refresh to whether the trimmed description was non-empty.
    */
   protected boolean hasDescription;

   protected TextView alarmView;

   protected TextView statusView;

   protected View recurrenceContainer;
   protected TextView recurrenceSummaryView;
   protected TextView recurrenceEndView;
   protected TextView recurrenceIntervalView;
   protected TextView recurrenceDaysView;
   protected TextView recurrenceRepeatView;

   /**
    * Each failed completion update passes the previous toast back into CommonUtil.showToast and
    * stores the one it returns.
    */
   private Toast toast;

   /**
    * Checked in the constructor and set to null in onDestroy; updateActionBarMenu tests it for
    * null before use.
    */
   protected Fragment fragment;

   /**
    * The provider context is the fragment's activity at construction time. Any fragment whose
    * class does not implement DetailsFragmentHost is rejected with an IllegalArgumentException.
    */
   public TodoDetailsProvider(Fragment fragment) {
      super(fragment.getActivity());

      if (!DetailsFragmentHost.class.isAssignableFrom(fragment.getClass())) {
         throw new IllegalArgumentException(String.format("Fragment %s must implement %s", fragment.getClass().getSimpleName(),
            DetailsFragmentHost.class.getSimpleName()));
      }

      this.fragment = fragment;
   }

   /**
    * Accepts every cursor; the columns are only inspected in refreshView.
    */
   @Override public boolean canHandle(Cursor itemCursor) {
      return true;
   }

   @Override public List getHiddenMenuOptions() {
      return super.getHiddenMenuOptions();
   }

   public int getMenuGroupId() {
      return 43;
   }

   @Override public List getMenuOptions() {
      return super.getMenuOptions();
   }

   /**
    * Must run before refreshView, which writes into every view cached here. The layout is inflated
    * with no parent, so the caller attaches the returned root.
    */
   @Override public View getView() {

      LayoutInflater layoutInflater = (LayoutInflater)providerContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rootView = layoutInflater.inflate(ResourceIdsA.TAG_DETAILS_TODO_FRAG, null);
      completeCheckBox = rootView.findViewById(ResourceIds.todoCompleteCheckBox);
      // The listener is attached once here; refreshView detaches it only while it syncs the box to
      // the loaded item.
      completeCheckBox.setOnCheckedChangeListener(this);

      titleView = rootView.findViewById(ResourceIds.todoTitle);
      LoggableApplication.Companion.getTextFormatter().configureTextView(titleView, true);

      dueDateView = rootView.findViewById(ResourceIds.todoDueDate);
      startDateView = rootView.findViewById(ResourceIds.todoStartDate);
      priorityView = rootView.findViewById(ResourceIds.todoPriority);

      listsView = rootView.findViewById(ResourceIds.todoLists);
      privateView = rootView.findViewById(ResourceIds.todoPrivate);

      assignedView = rootView.findViewById(ResourceIds.todoAssignedBy);
      // The photo and the assigner's name and email are looked up inside the assigned-by container
      // rather than the root view.
      assignedPhoto = assignedView.findViewById(ResourceIds.todoAssignedByPhoto);
      assignedPhoto.setOnClickListener(this);

      assignedByImage = assignedView.findViewById(ResourceIds.todoAssignedByImage);
      assignedByNameView = assignedView.findViewById(ResourceIds.todoAssignedByName);
      assignedByEmailView = assignedView.findViewById(ResourceIds.todoAssignedByEmail);

      assigneesView = rootView.findViewById(ResourceIds.todoAssignees);

      attachmentsContainer = rootView.findViewById(ResourceIds.todoAttachments);
      attachmentsDivider = rootView.findViewById(ResourceIds.todoAttachmentsDivider);

      descriptionView = rootView.findViewById(ResourceIds.todoDescription);
      descriptionView.setBackgroundColor(providerContext.getResources().getColor(StringIds.descriptionBackground));
      // Long clicks on the description are registered only when selection is not allowed, and
      // onLongClick then consumes them.
      if (!isSelectAllowed()) {
         descriptionView.setOnLongClickListener(this);
      }
      descriptionLabelView = rootView.findViewById(ResourceIds.descriptionLabel);
      descriptionDivider = rootView.findViewById(ResourceIds.todoDescriptionDivider);

      recurrenceContainer = rootView.findViewById(ResourceIds.todoRecurrence);
      recurrenceSummaryView = recurrenceContainer.findViewById(ResourceIds.todoRecurrenceSummary);
      recurrenceEndView = recurrenceContainer.findViewById(ResourceIds.todoRecurrenceEnd);
      recurrenceIntervalView = recurrenceContainer.findViewById(ResourceIds.todoRecurrenceInterval);
      recurrenceDaysView = recurrenceContainer.findViewById(ResourceIds.todoRecurrenceDays);
      recurrenceRepeatView = recurrenceContainer.findViewById(ResourceIds.todoRecurrenceRepeat);
      alarmView = rootView.findViewById(ResourceIds.todoAlarm);

      statusView = rootView.findViewById(ResourceIds.todoStatus);

      return rootView;
   }

   /**
    * A new abbreviated date-time format is created on each call and set to UTC; updateAlarmView
    * formats with it.
    */
   protected void initTimeFormats() {
      dateTimeFormat = DateUtils.createAbbreviatedFullDateTimeFormat(providerContext);
      dateTimeFormat.setTimeZone(CalendarUtilities.TIMEZONE_UTC);
   }

   /**
    * Returns early when no item is loaded, so a toggle made before a successful refresh, or after
    * a failed one, changes nothing.
    */
   @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (todo == null) {
         return;
      }

      // A checked box passes the current time as the completion time, and an unchecked box passes
      // null. The item is addressed by its sync ID plus start date, the same pair refreshView
      // loaded it by. Only a successful update leads to a sync request.
      if (!ToDoStore.instance(providerContext).updateCompletionStatus(todo.getSyncId(), todo.startDate, isChecked ? System.currentTimeMillis() : null,
         false)) {
         toast = CommonUtil.showToast(toast, providerContext, providerContext.getString(TravelerResourceIds.todoUpdateFailed), Toast.LENGTH_LONG);
      } else {
         Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.TODOS));
      }
   }

   @Override public void onClick(View v) {
      String name = CalendarUtilities.getDisplayNames(todo.assignedBy).first;
      String address = CalendarUtilities.getDisplayNames(todo.assignedBy).second;

      ContactActions.openContact(fragment.getActivity(), name, address);
   }

   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // dateFormat is created only here, so refreshView and updateRecurrenceViews depend on
      // onCreate having run.
      dateFormat = DateUtils.createAbbreviatedFullDateFormat(providerContext);
      dateFormat.setTimeZone(CalendarUtilities.TIMEZONE_UTC);
      initTimeFormats();
   }

   @Override public void onDestroy() {
      super.onDestroy();
      // Releases the host fragment; updateActionBarMenu checks for this null.
      fragment = null;
   }

   /**
    * Consumes the long press and does nothing with it, so no default long-click action runs on the
    * description.
    */
   @Override public boolean onLongClick(View v) {
      return true;
   }

   @Override public boolean onOptionsItemSelected(MenuItem item) {
      // Reports item id 423 as handled without doing anything further here; every other id returns
      // false.
      return 423 == item.getItemId();
   }

   @Override public void onPause() {
      super.onPause();
      // The observer is removed on pause and added on resume, so Sametime status callbacks arrive
      // only while the provider is resumed. A null instance skips the registration.
      SametimeIntegration st = SametimeIntegration.getInstance(getActivity());
      if (st != null) {
         st.removeObserver(this);
      }
   }

   @Override public void onResume() {
      super.onResume();
      SametimeIntegration st = SametimeIntegration.getInstance(getActivity());
      if (st != null) {
         st.addObserver(this);
      }
   }

   /**
    * The status refresh is delegated to refreshSametimeStatus.
    */
   @Override public void onSametimeStatusChanged() {
      AppLogger.trace("TodoDetailsViewProvider detected Sametime status changed");
      refreshSametimeStatus();
   }

   @Override public void onStart() {
      super.onStart();
      // Rebuilds the date-time format and then redraws the alarm view for any item already loaded.
      initTimeFormats();
      updateTimeViews();
   }

   /**
    * Returns false and leaves every view showing the previous item when the store has no match.
    * Otherwise it fills each section, hiding those with no data, and returns true.
    */
   @Override public boolean refreshView(Cursor itemCursor, RefreshCallback callback) {
      AppLogger.entry();

      initTimeFormats();

      long syncId;
      Long startDate;

      int syncIdIndex = itemCursor.getColumnIndex("calid_");
      int startDateIndex;
      if (syncIdIndex >= 0) {
         AppLogger.trace("TodoDetailsViewProvider operating in mail application context.");
         startDateIndex = 3; // fixed start date column position in the mail query
      } else {
         AppLogger.trace("TodoDetailsViewProvider operating in todo application context.");
         syncIdIndex = itemCursor.getColumnIndex("syncid");
         startDateIndex = itemCursor.getColumnIndex("startdate");
      }
      syncId = itemCursor.getLong(syncIdIndex);
      // A null start date stays null instead of reading as 0, so retrieveItem is asked for an item
      // with no start date.
      if (itemCursor.isNull(startDateIndex)) {
         startDate = null;
      } else {
         startDate = itemCursor.getLong(startDateIndex);
      }

      AppLogger.trace("Retrieving todo with sync ID %d and start date %d", syncId, startDate);

      // The field is overwritten even when the lookup returns null, which turns later checkbox and
      // alarm updates into no-ops.
      todo = ToDoStore.instance(providerContext).retrieveItem(syncId, startDate);
      if (todo == null) {
         AppLogger.exit("Could not find todo with sync ID %d at start date %d", syncId, startDate);
         return false;
      }

      // The listener is detached while the box is toggled to match the item, so the programmatic
      // change does not write a completion update back to the store.
      if (completeCheckBox.isChecked() != todo.isComplete()) {
         completeCheckBox.setOnCheckedChangeListener(null);
         completeCheckBox.toggle();
         completeCheckBox.setOnCheckedChangeListener(this);
      }

      titleView.setText(todo.getName(providerContext));

      // build one span color objects to be used for dates/priority when created
      int usableColor = providerContext.getColor(StringIds.detailLabelColor);

      // This one span object is applied to the due-date, start-date, assignee, priority and list
      // labels.
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(usableColor);

      if (todo.dueDate == null) {
         dueDateView.setVisibility(View.GONE);
      } else {

         // The colored range ends at the length of the label formatted with an empty argument. For
         // example, a format "Due: %s" gives "Due: " of length 5, so characters 0 to 4 are
         // colored.
         String text = providerContext.getString(TravelerResourceIds.todoDueDateLabel, dateFormat.format(todo.dueDate));

         SpannableString spanStr = new SpannableString(text);

         // set the span just on the label portion
         spanStr.setSpan(colorSpan, 0, providerContext.getString(TravelerResourceIds.todoDueDateLabel, "").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

         dueDateView.setText(spanStr);
         dueDateView.setVisibility(View.VISIBLE);
      }

      if (todo.startDate == null) {
         startDateView.setVisibility(View.GONE);
      } else {
         String text;
         SpannableString spanStr;
         text = providerContext.getString(TravelerResourceIds.todoStartDateLabel, dateFormat.format(todo.startDate));

         spanStr = new SpannableString(text);

         // set the span just on the label portion
         spanStr.setSpan(colorSpan, 0, providerContext.getString(TravelerResourceIds.todoStartDateLabel, "").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

         startDateView.setText(spanStr);
         startDateView.setVisibility(View.VISIBLE);
      }

      if (!todo.isAssigned()) {
         assignedView.setVisibility(View.GONE);
      } else {
         Pair<String, String> names = CalendarUtilities.getDisplayNames(todo.assignedBy);

         // When getDisplayNames yields no first value, the second value goes into the name view
         // and the email view is hidden. Otherwise the name shows, and the email shows only if the
         // second value is present.
         if (names.first == null) {
            assignedByEmailView.setVisibility(View.GONE);
            assignedByNameView.setText(names.second);
            assignedByNameView.setVisibility(View.VISIBLE);
         } else {
            assignedByNameView.setText(names.first);
            assignedByNameView.setVisibility(View.VISIBLE);

            if (names.second == null) {
               assignedByEmailView.setVisibility(View.GONE);
            } else {
               assignedByEmailView.setText(names.second);
               assignedByEmailView.setVisibility(View.VISIBLE);
            }
         }

         assignedView.setVisibility(View.VISIBLE);
      }

      // show the assignees
      if (null == todo.assignees) {
         Utilities.showViews(false, assigneesView);
      } else {
         List<String> assignees = todo.assignees.getAttendeeNames(7, 4);
         boolean hasAssignees = false;
         String names;
         SpannableString spanStr;

         // An empty name list hides the view, the same as a null assignees field.
         if ((assignees).size() > 0) {

            names = providerContext.getString(TravelerResourceIds.todoAssigneesLabel, TextUtils.join(", ", assignees));

            spanStr = new SpannableString(names);

            // set the span just on the label portion
            spanStr.setSpan(colorSpan, 0, providerContext.getString(TravelerResourceIds.todoAssigneesLabel, "").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            assigneesView.setText(spanStr);
            assigneesView.setVisibility(View.VISIBLE);
            hasAssignees = true;
         } else {
            assigneesView.setVisibility(View.GONE);
         }

         // if we have shown any assignees, show the view
         Utilities.showViews(hasAssignees, assigneesView);
      }

      if (todo.attachments == null || todo.attachments.isEmpty()) {
         Utilities.showViews(false, attachmentsContainer, attachmentsDivider);
      } else {
         // Old attachment views are cleared first, so repeated refreshes do not stack duplicates.
         attachmentsContainer.removeAllViews();
         FragmentActivity activity = fragment.getActivity();
         // One click handler, built from the host fragment's activity, is shared by every
         // attachment view.
         AttachmentClickHandler clickHandler = new AttachmentClickHandler(activity);
         for (OutOfLineAttachment attachment : todo.attachments) {
            View view = new AttachmentView(providerContext, attachment);
            view.setOnClickListener(clickHandler);
            attachmentsContainer.addView(view);
         }

         Utilities.showViews(true, attachmentsContainer, attachmentsDivider);
      }

      if (todo.description != null) {
         // A description that is only whitespace is treated like a missing one, and the label,
         // text and divider are all hidden.
         String trimmedDescription = todo.description.trim();
         if (trimmedDescription.length() > 0) {
            descriptionLabelView.setText(providerContext.getString(TravelerResourceIds.todoDescriptionLabel));
            descriptionLabelView.setVisibility(View.VISIBLE);
            descriptionView.setText(trimmedDescription);
            Utilities.showViews(true, descriptionView, descriptionDivider);
            hasDescription = true;
         } else {
            Utilities.showViews(false, descriptionLabelView, descriptionView, descriptionDivider);
            hasDescription = false;
         }
      } else {
         Utilities.showViews(false, descriptionLabelView, descriptionView, descriptionDivider);
         hasDescription = false;
      }
      // Invalidates the host's options menu so that it is rebuilt for the newly loaded item.
      updateActionBarMenu();

      // The callback runs at this point, before the priority, lists, private flag, recurrence and
      // alarm views are updated.
      if (callback != null) {
         callback.onComplete();
      }

      // if there's a priority, set the text
      // otherwise, show nothing
      if (todo.priority == null) {
         priorityView.setVisibility(View.GONE);
      } else {

         String text = providerContext.getString(TravelerResourceIds.todoPriorityLabel, todo.priority.toString(providerContext));

         SpannableString spanStr = new SpannableString(text);

         // set the span just on the label portion
         spanStr.setSpan(colorSpan, 0, providerContext.getString(TravelerResourceIds.todoPriorityLabel, "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

         priorityView.setText(spanStr);
         priorityView.setVisibility(View.VISIBLE);
      }

      // if there's list, show the label, otherwise show nothing
      if (todo.lists == null || todo.lists.isEmpty()) {
         listsView.setVisibility(View.GONE);
      } else {

         // The list names are joined with ", " and then passed through formatJoined with "comma"
         // before being placed into the label.
         String splitLists = providerContext.getString(TravelerResourceIds.todoListsLabel,
            LoggableApplication.Companion.getTextFormatter().formatJoined(TextUtils.join(", ", todo.lists), "comma"));

         SpannableString spanStr = new SpannableString(splitLists);

         // set the span just on the label portion
         spanStr.setSpan(colorSpan, 0, providerContext.getString(TravelerResourceIds.todoListsLabel, "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

         listsView.setText(spanStr);
         listsView.setVisibility(View.VISIBLE);
      }

      // if private, show it, otherwise show nothing
      privateView.setVisibility(todo.isPrivate ? View.VISIBLE : View.GONE);

      // Recurrence and alarm are filled last, through the shared CalendarUtilities helpers.
      updateRecurrenceViews();

      updateAlarmView();

      AppLogger.exit();

      return true;
   }

   protected void updateActionBarMenu() {
      // Requires the host activity to be a LotusFragmentActivity, because of the cast. The call is
      // skipped when the fragment has been released or is detached.
      if (fragment != null && fragment.getActivity() != null) {
         ((LotusFragmentActivity)fragment.getActivity()).invalidateOptionsMenu();
      }
   }

   protected void updateAlarmView() {
      // The alarm is shown relative to the due date, and the due date's presence is passed as its
      // own flag. Dates are formatted with the UTC dateTimeFormat.
      CalendarUtilities.updateAlarmView(alarmView, todo.alarm, todo.dueDate, false, dateTimeFormat, todo.dueDate != null, providerContext);
   }

   protected void updateRecurrenceViews() {
      CalendarUtilities.updateRecurrenceViews(recurrenceContainer, recurrenceSummaryView, recurrenceEndView, recurrenceIntervalView, recurrenceDaysView,
         recurrenceRepeatView, todo.rruleParts, dateFormat, providerContext);

      // Whatever the shared helper does with the repeat view, it is hidden afterwards.
      recurrenceRepeatView.setVisibility(View.GONE);
   }

   protected void updateTimeViews() {
      // Does nothing until a refresh has loaded an item, or when the last lookup failed. The alarm
      // view is updated only once getView has created it.
      if (null == todo) {
         return;
      }

      if (alarmView != null) {
         updateAlarmView();
      }
   }

   /**
    * Declares no methods. The constructor only checks that the host fragment's class implements
    * it.
    */
   public interface DetailsFragmentHost {
   }
}
