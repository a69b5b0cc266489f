package com.pelrara.sync.traveler.todo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.view.CircularImageView;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.AttachmentItemView;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.ViewProvider;
import com.pelrara.sync.traveler.android.common.NoteWebViewClient;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.WebScrollView;
import com.pelrara.sync.traveler.android.common.ConfigurationHelper;
import com.pelrara.sync.traveler.android.common.attachments.AttachmentClickListener;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import java.text.DateFormat;
import java.util.List;

/**
 * ViewProvider for the to-do details view
 */
@TargetApi(5)
public class TodoDetailsViewProvider
   extends ViewProvider
   implements
   View.OnClickListener,
   View.OnLongClickListener,
   CompoundButton.OnCheckedChangeListener,
   SametimeIntegration.Observer
{

   /**
    * Interface that the fragment hosting this provider must implement
    */
   public interface TodoDetailsViewProviderContainer {
      WebScrollView getScrollViewContainer();
   }

   /** Fragment container */
   protected Fragment fragment;

   /** Provider view */
   protected View contentView;

   /** To-do being displayed */
   protected ToDo todo;

   /** Toast message */
   private Toast toast;

   // --- View fields ---

   /** Date formatter */
   protected DateFormat dateFormat;

   /** Date-time formatter */
   protected DateFormat dateTimeFormat;

   /** To-do complete check box */
   protected CheckBox completeBox;

   /** To-do name view */
   protected TextView nameView;

   /** Due date view */
   protected TextView dueView;

   /** Start date view */
   protected TextView startView;

   /** Assigned by layout */
   protected View assignerLayout;

   /** Assigned by icon view */
   protected CircularImageView assignerIcon;

   /** Assigned by status view */
   protected ImageView assignerStatus;

   /** Assigned by name view */
   protected TextView assignerName;

   /** Assigned by email view */
   protected TextView assignerEmail;

   /** Assignment view */
   protected TextView assignmentView;

   /** Priority view */
   protected TextView priorityView;

   /** Lists view */
   protected TextView listsView;

   /** Private to-do view */
   protected TextView markedPrivateView;

   /** Layout container for attachments */
   protected ViewGroup attachmentsLayout;

   /** Divider shown when the attachments are visible */
   protected View attachmentsDivider;

   /** View for to-do description */
   protected WebView descriptionView;

   /** View for to-do description loading text */
   protected TextView loadingDescriptionView;

   /** Divider shown when the description is visible */
   protected View descriptionDivider;

   /** Recurrence view */
   protected View recurLayout;

   /** Frequency view */
   protected TextView frequencyView;

   /** Repeat interval view */
   protected TextView intervalView;

   /** Specified days-of-week view */
   protected TextView byPartView;

   /** End date view */
   protected TextView untilView;

   /** Time zone view */
   protected TextView timeZoneView;

   /** Alarm view */
   protected TextView alarmView;

   /** Header view for update notice */
   protected TextView updateNoticeView;

   // --- State fields ---

   /** true if description fully loaded */
   protected boolean descriptionLoaded;

   // --- Other fields ---

   /** Sametime integration */
   protected SametimeIntegration sametimeIntegration;

   /**
    * Constructs the provider
    * 
    * @param fragment the fragment
    */
   public TodoDetailsViewProvider(Fragment fragment) {
      super(fragment.getActivity());

      // Checking at construction makes a host fragment without the container interface fail at
      // once instead of at first use.
      if (!TodoDetailsViewProviderContainer.class.isAssignableFrom(fragment.getClass())) {
         throw new IllegalArgumentException(String.format("Fragment %s must implement %s", fragment.getClass()
               .getSimpleName(), TodoDetailsViewProviderContainer.class.getSimpleName()));
      }
      this.fragment = fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      dateFormat = DateUtils.createAbbreviatedFullDateFormat(providerContext);
      // dateFormat is built once, in UTC; due, start and recurrence dates all use it. Only
      // dateTimeFormat is rebuilt in initDateFormats.
      dateFormat.setTimeZone(CalendarUtilities.TIMEZONE_UTC);

      initDateFormats();

      sametimeIntegration = new SametimeIntegration(providerContext);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();

      if (sametimeIntegration != null) {
         sametimeIntegration.disconnect();
         sametimeIntegration = null;
      }

      // invalidateMenu tolerates the cleared fragment. onClick and the attachment listener in
      // refreshView do not.
      fragment = null;
   }

   @Override
   public void onStart() {
      super.onStart();

      // Rebuilt before refreshAlarm so the alarm text uses a format created from the current
      // context.
      initDateFormats();

      // --- Update views that need to be refreshed while the fragment is stopped,
      // or update the view with information that is expected to have changed while the
      // fragment is stopped. ---

      refreshAlarm();
   }

   @Override
   public void onResume() {
      super.onResume();

      // Added here and removed in onPause, so status callbacks only arrive while the provider is
      // resumed.
      sametimeIntegration.addObserver(this);
   }

   @Override
   public void onPause() {
      super.onPause();

      sametimeIntegration.removeObserver(this);
   }

   /**
    * Returns the menu item group identifier
    */
   @Override
   public int getMenuGroupId() {
      return 43;
   }

   /**
    * Returns additional menu options appropriate for this view based on whether select text is
    * needed.
    */
   @Override
   public List getMenuOptions() {
      List options = super.getMenuOptions();
      if (isSelectOptionNeeded()) {
         options.add(MENUOPTION_SELECT_TEXT);
      }
      return options;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean ret = false;
      // Item id 423 is also hidden by getHiddenMenuOptions while the description is loading. Keep
      // both uses of the id in step.
      if (423 == item.getItemId()) {
         try {
            // The method is looked up by reflection. If the lookup or the call throws, the catch
            // sends a shift key press instead.
            WebView.class.getMethod("emulateShiftHeld", (Class[]) null).invoke(descriptionView, (Object[]) null);
         }
         catch (Exception ex) {
            // Fall back to a shift key press to start text selection in the description
            new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0).dispatch(descriptionView);
         }
         ret = true;
      }
      return ret;
   }

   /**
    * Returns additional menu options that should be hidden while the description is not loaded.
    */
   @Override
   public List getHiddenMenuOptions() {
      List hiddenItems = super.getHiddenMenuOptions();
      if (!descriptionLoaded && isSelectOptionNeeded()) {
         hiddenItems.add(Integer.valueOf(423));
      }
      return hiddenItems;
   }

   /**
    * Can always handle to-do items
    */
   @Override
   public boolean canHandle(Cursor object) {
      return true;
   }

   /**
    * Generates the view content, with no initial data
    */
   @SuppressLint("NewApi")
   @Override
   public View getView() {
      LayoutInflater inflater =
         (LayoutInflater) providerContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated without a parent root, so the layout's root parameters are not resolved against a
      // container.
      contentView = inflater.inflate(R.layout.todo_view, null);
      completeBox = (CheckBox) contentView.findViewById(R.id.todoView_completeBox);
      completeBox.setOnCheckedChangeListener(this);
      nameView = (TextView) contentView.findViewById(R.id.todoView_name);
      dueView = (TextView) contentView.findViewById(R.id.todoView_due);
      startView = (TextView) contentView.findViewById(R.id.todoView_start);
      priorityView = (TextView) contentView.findViewById(R.id.todoView_priority);
      listsView = (TextView) contentView.findViewById(R.id.todoView_lists);
      markedPrivateView = (TextView) contentView.findViewById(R.id.todoView_markedPrivate);
      assignerLayout = contentView.findViewById(R.id.todoView_assignerLayout);
      assignerIcon = (CircularImageView) assignerLayout.findViewById(R.id.todoView_assignerIcon);
      assignerIcon.setOnClickListener(this);
      assignerStatus = (ImageView) assignerLayout.findViewById(R.id.todoView_assignerStatus);
      assignerName = (TextView) assignerLayout.findViewById(R.id.todoView_assignerName);
      assignerEmail = (TextView) assignerLayout.findViewById(R.id.todoView_assignerEmail);
      assignmentView = (TextView) contentView.findViewById(R.id.todoView_assignment);
      attachmentsLayout = (ViewGroup) contentView.findViewById(R.id.todoView_attachmentsLayout);
      attachmentsDivider = contentView.findViewById(R.id.todoView_attachmentsDivider);
      descriptionView = (WebView) contentView.findViewById(R.id.todoView_description);
      descriptionView.setBackgroundColor(providerContext.getResources().getColor(R.color.TRANSPARENT));
      descriptionView.setWebViewClient(new NoteWebViewClient(providerContext));
      descriptionView.getSettings().setDefaultFontSize(14);

      if (CommonUtil.isTablet(providerContext)) {
         descriptionView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
      }
      if (!isSelectAllowed()) {
         // When selection is not allowed, onLongClick returns true and consumes the long press
         // before the WebView can act on it.
         descriptionView.setOnLongClickListener(this);
      }

      loadingDescriptionView = (TextView) contentView.findViewById(R.id.loading_description);
      descriptionDivider = contentView.findViewById(R.id.todoView_descriptionDivider);
      recurLayout = contentView.findViewById(R.id.todoView_recurLayout);
      frequencyView = (TextView) recurLayout.findViewById(R.id.todoView_frequency);
      intervalView = (TextView) recurLayout.findViewById(R.id.todoView_interval);
      byPartView = (TextView) recurLayout.findViewById(R.id.todoView_byPart);
      untilView = (TextView) recurLayout.findViewById(R.id.todoView_until);
      timeZoneView = (TextView) recurLayout.findViewById(R.id.todoView_timeZone);
      alarmView = (TextView) contentView.findViewById(R.id.todoView_alarm);
      updateNoticeView = (TextView) contentView.findViewById(R.id.todoView_updateNotice);

      return contentView;
   }

   /**
    * Initiates the loading of the to-do details with the given ID, and the given completion
    * callback to be notified when the operation has fully completed.
    */
   @Override
   public boolean refreshView(Cursor cursor, CompletionCallback callback) {
      if (AppLogger.isLoggable(AppLogger.TRACE)) {
         AppLogger.zIMPLentry("com.pelrara.sync.traveler.todo", "TodoDetailsViewProvider", "refreshView", 263); //$NON-NLS-1$
      }

      initDateFormats();

      boolean retVal = true;
      int itemSyncIdIndex;
      int itemStartDateIndex;

      // A calid_ column means the cursor comes from the mail application
      int indexPlaceholder = cursor.getColumnIndex("calid_"); //$NON-NLS-1$
      // A cursor with a calid_ column takes its sync id from that column and its start date from
      // fixed index 3. Any other cursor must carry syncid and startdate columns.
      if (indexPlaceholder >= 0) {
         // mail application cursor; the start date is in column 3
         if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.todo", "TodoDetailsViewProvider", "refreshView", 273, "TodoDetailsViewProvider operating in mail application context."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
         }
         itemSyncIdIndex = indexPlaceholder;
         itemStartDateIndex = 3;
      }
      else {
         // todo application cursor columns
         if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.todo", "TodoDetailsViewProvider", "refreshView", 278, "TodoDetailsViewProvider operating in todo application context."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
         }
         itemSyncIdIndex = cursor.getColumnIndex("syncid"); //$NON-NLS-1$
         itemStartDateIndex = cursor.getColumnIndex("startdate"); //$NON-NLS-1$
      }

      // Get the values identifying the to-do

      long itemId = cursor.getLong(itemSyncIdIndex);
      // A null start date is kept as null rather than read as 0.
      Long itemStart = cursor.isNull(itemStartDateIndex) ? null : cursor.getLong(itemStartDateIndex);

      // Get full to-do associated with that ID and put its information in the view

      if (AppLogger.isLoggable(AppLogger.TRACE)) {
         AppLogger
               .zIMPLtrace(
                  "com.pelrara.sync.traveler.todo", "TodoDetailsViewProvider", "refreshView", 285, "Retrieving todo with sync ID %d and start date %d", itemId, itemStart); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
      todo = ToDoStore.instance(providerContext).retrieveItem(itemId, itemStart);

      // On false the views keep the previous contents and the callback is never invoked. Only the
      // chrome client registered in the else branch calls it.
      if (todo == null) {
         retVal = false;
         if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger
                  .zIMPLexit("com.pelrara.sync.traveler.todo", "TodoDetailsViewProvider", "refreshView", 289, "Could not find todo with sync ID %d at start date %d", itemId, itemStart); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         }
      }
      else {
         // Make the check box match the stored completion status without firing the listener
         if (completeBox.isChecked() != todo.isComplete()) {
            completeBox.setOnCheckedChangeListener(null);
            completeBox.toggle();
            completeBox.setOnCheckedChangeListener(this);
         }

         nameView.setText(todo.getName(providerContext));

         ForegroundColorSpan colorSpan =
            new ForegroundColorSpan(providerContext.getResources().getColor(R.color.GRAY));
         SpannableString spannableString;

         // Format due date

         if (todo.dueDate == null) {
            dueView.setVisibility(View.GONE);
         }
         else {
            spannableString =
               new SpannableString(providerContext
                     .getString(R.string.todoView_label_due, dateFormat.format(todo.dueDate)));
            // The grey span runs from 0 to the length of the label formatted with an empty
            // argument. For example, if the label is "Due: %s", the empty form is "Due: ", 5
            // characters, so only characters 0 to 4 turn grey and the date keeps the default
            // colour. This only works while the placeholder comes last in every translation of the
            // label.
            spannableString.setSpan(colorSpan, 0,
                  providerContext.getString(R.string.todoView_label_due, "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //$NON-NLS-1$
            dueView.setText(spannableString);
            dueView.setVisibility(View.VISIBLE);
         }

         // Format start date

         if (todo.startDate == null) {
            startView.setVisibility(View.GONE);
         }
         else {
            spannableString =
               new SpannableString(providerContext.getString(R.string.todoView_label_start,
                     dateFormat.format(todo.startDate)));
            spannableString.setSpan(colorSpan, 0,
                  providerContext.getString(R.string.todoView_label_start, "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //$NON-NLS-1$
            startView.setText(spannableString);
            startView.setVisibility(View.VISIBLE);
         }

         // Format assigned by

         if (!todo.isAssigned()) {
            assignerLayout.setVisibility(View.GONE);
         }
         else {
            // When first is null, second is shown as the name and the email row is hidden. When
            // both are present, first is the name and second the email.
            Pair<String, String> displayNames = CalendarUtilities.getDisplayNames(todo.assignedBy);
            if (displayNames.first == null) {
               assignerEmail.setVisibility(View.GONE);
               assignerName.setText(displayNames.second);
               assignerName.setVisibility(View.VISIBLE);
            }
            else {
               assignerName.setText(displayNames.first);
               assignerName.setVisibility(View.VISIBLE);
               if (displayNames.second == null) {
                  assignerEmail.setVisibility(View.GONE);
               }
               else {
                  assignerEmail.setText(displayNames.second);
                  assignerEmail.setVisibility(View.VISIBLE);
               }
            }

            assignerLayout.setVisibility(View.VISIBLE);
         }

         // Format assignees

         if (todo.assignees == null) {
            Utilities.showViews(false, assignmentView);

         }
         else {
            List<String> displayNames = todo.assignees.getAttendeeNames(7, 4);
            boolean assigneesVisible = false;
            if (displayNames.size() > 0) {
               assigneesVisible = true;
               spannableString =
                  new SpannableString(providerContext.getString(R.string.todoView_label_assignment,
                        TextUtils.join(", ", displayNames))); //$NON-NLS-1$
               spannableString.setSpan(colorSpan, 0,
                     providerContext.getString(R.string.todoView_label_assignment, "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //$NON-NLS-1$
               assignmentView.setText(spannableString);
               assignmentView.setVisibility(View.VISIBLE);
            }
            else {
               assignmentView.setVisibility(View.GONE);
            }

            // Repeats the visibility already set in the branch above.
            Utilities.showViews(assigneesVisible, assignmentView);
         }

         // Format attachments

         if (todo.attachments != null && !todo.attachments.isEmpty()) {
            // Earlier rows are removed first so a refresh does not append to the previous to-do's
            // attachments. Each element is cast to OutOfLineAttachment during iteration.
            attachmentsLayout.removeAllViews();
            // fragment must still be set here; onDestroy clears it.
            View.OnClickListener clickListener = new AttachmentClickListener(fragment.getActivity());
            AttachmentItemView item;
            for (OutOfLineAttachment att : (List<OutOfLineAttachment>) todo.attachments) {
               item = new AttachmentItemView(providerContext, att);
               item.setOnClickListener(clickListener);
               attachmentsLayout.addView(item);
            }

            Utilities.showViews(true, attachmentsLayout, attachmentsDivider);
         }
         else {
            Utilities.showViews(false, attachmentsLayout, attachmentsDivider);
         }

         // The description is hidden and marked unloaded before the new page starts.
         // invalidateMenu then hides item 423 until onProgressChanged reports 100.
         Utilities.showViews(false, descriptionView, descriptionDivider);
         descriptionLoaded = false;
         invalidateMenu();

         // Format description
         descriptionView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
               if (progress == 100) { // progress to 100% means that page load is completed
                  loadingDescriptionView.setVisibility(View.GONE);
                  Utilities.showViews(true, descriptionView, descriptionDivider);
                  descriptionLoaded = true;
                  invalidateMenu();
                  if (callback != null) {
                     callback.done();
                  }
               }
            }
         });

         String descriptionText;
         descriptionView.getSettings().setBuiltInZoomControls(true);
         if (CommonUtil.isHoneycombOrLater()) {
            descriptionView.getSettings().setDisplayZoomControls(false);
         }
         // Clears the previous to-do's rendered page before the new one loads or the view is
         // hidden.
         descriptionView.clearView();
         // The assignment inside the condition only runs when description is non-null.
         // Whitespace-only text counts as empty and also hides the loading text.
         if (todo.description == null || (descriptionText = todo.description.trim()).length() <= 0) {
            Utilities.showViews(false, loadingDescriptionView, descriptionView, descriptionDivider);
            descriptionLoaded = false;
         }
         else {
            String descriptionLabel =
               providerContext.getString(R.string.todoView_label_description);
            loadingDescriptionView.setVisibility(View.VISIBLE);

            // Zero body margin and padding keep the description aligned with the surrounding
            // views. The label is drawn grey above the paragraphs.
            String html =
               String
                     .format(
                        "<head><style>body {margin:0; padding:0;}</style></head><body><font color=\"#888888\">%s</font><br>%s</body>", descriptionLabel, Utilities.formatParagraphs(descriptionText)); //$NON-NLS-1$
            descriptionView.loadDataWithBaseURL("notes:////", html, "text/html", //$NON-NLS-1$ //$NON-NLS-2$
                  "UTF-8", null); //$NON-NLS-1$
         }

         // Format priority

         if (todo.priority == null) {
            priorityView.setVisibility(View.GONE);
         }
         else {
            spannableString =
               new SpannableString(providerContext.getString(R.string.todoView_label_priority,
                     todo.priority.toString(providerContext)));
            // Priority and lists use INCLUSIVE_INCLUSIVE while the other labels use
            // INCLUSIVE_EXCLUSIVE. The flags only differ for text later inserted at the span's
            // end, and this code sets each text once.
            spannableString.setSpan(colorSpan, 0,
                  providerContext.getString(R.string.todoView_label_priority, "").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); //$NON-NLS-1$
            priorityView.setText(spannableString);
            priorityView.setVisibility(View.VISIBLE);
         }

         // Format lists

         if (todo.lists == null || todo.lists.isEmpty()) {
            listsView.setVisibility(View.GONE);
         }
         else {
            spannableString =
               new SpannableString(providerContext.getString(R.string.todoView_label_lists,
                     TextUtils.join(", ", todo.lists))); //$NON-NLS-1$
            spannableString.setSpan(colorSpan, 0,
                  providerContext.getString(R.string.todoView_label_lists, "").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); //$NON-NLS-1$
            listsView.setText(spannableString);
            listsView.setVisibility(View.VISIBLE);
         }

         // Format private to-do

         markedPrivateView.setVisibility(todo.isPrivate ? View.VISIBLE : View.GONE);

         // Format recurrence

         updateRecurrence();

         // Format alarm

         updateAlarmView();

         if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLexit("com.pelrara.sync.traveler.todo", "TodoDetailsViewProvider", "refreshView", 472); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         }
      }
      return retVal;
   }

   /**
    * Changes the to-do's completion status
    */
   @Override
   public void onCheckedChanged(CompoundButton view, boolean checked) {
      // Update the to-do completion state

      if (todo != null) {
         // A checked box stores the current time as the completion time. An unchecked box passes
         // null.
         if (!ToDoStore.instance(providerContext).updateCompletionStatus(todo.getSyncId(),
            todo.startDate, checked ? Long.valueOf(System.currentTimeMillis()) : null, false)) {
            toast =
               CommonUtil.showToast(toast, providerContext,
                  providerContext.getString(R.string.todoToast_todoNotSaved), Toast.LENGTH_LONG);
         }
         else {
            // A sync is only signalled after the store accepted the change.
            Controller.signalSync(2, false, false, false, true, false,
               false);
         }
      }
   }

   /**
    * Handles the click on the assigner icon image
    */
   @Override
   public void onClick(View v) {
      // Clicks only reach here after a refresh found an assigned to-do, because the icon's layout
      // is hidden otherwise. first may be null, matching the case handled in refreshView.
      ConfigurationHelper.handlePersonClick(fragment.getActivity(), contentView, v, sametimeIntegration,
         (String) CalendarUtilities.getDisplayNames(todo.assignedBy).first);
   }

   /**
    * Consumes long clicks on the description when text selection is not allowed
    */
   @Override
   public boolean onLongClick(View v) {
      // Returning true marks the long click as handled.
      boolean ret = true;
      return ret;
   }

   /**
    * Updates Sametime status indicators as necessary
    */
   @Override
   public void onSametimeStatusChanged() {
      if (AppLogger.isLoggable(AppLogger.TRACE)) {
         AppLogger.zIMPLtrace("com.pelrara.sync.traveler.todo", "TodoDetailsViewProvider", "onSametimeStatusChanged", 510, "TodoDetailsViewProvider detected Sametime status changed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      }
      refreshSametimeStatus();

   }

   /**
    * Creates the date-time formatter in UTC
    */
   protected void initDateFormats() {
      dateTimeFormat = DateUtils.createAbbreviatedFullDateTimeFormat(providerContext);
      dateTimeFormat.setTimeZone(CalendarUtilities.TIMEZONE_UTC);
   }

   /**
    * Updates alarm appearance if a to-do is shown
    */
   protected void refreshAlarm() {
      // Both can still be null when onStart runs before getView or before a successful
      // refreshView.
      if (todo != null && alarmView != null) {

         // Update appearance of alarm

         updateAlarmView();
      }
   }

   /**
    * Updates the text for the recurrence information
    */
   protected void updateRecurrence() {
      CalendarUtilities.updateRecurrenceViews(recurLayout, frequencyView, intervalView, byPartView,
         untilView, timeZoneView, todo.rruleParts, dateFormat, providerContext);
      // The time zone row is always hidden, whatever updateRecurrenceViews set.
      timeZoneView.setVisibility(View.GONE);
   }

   /**
    * Updates the text for the alarm time with appropriate formatting
    */
   protected void updateAlarmView() {
      CalendarUtilities.updateAlarmView(alarmView, todo.alarm, todo.dueDate, false, dateTimeFormat,
         todo.dueDate != null, providerContext);
   }

   /**
    * Calls invalidate on the options menu for the host activity
    */
   protected void invalidateMenu() {
      // The host activity must be a LotusFragmentActivity.
      if (fragment != null && fragment.getActivity() != null) {
         ((LotusFragmentActivity) fragment.getActivity()).invalidateOptionsMenu();
      }
   }
}
