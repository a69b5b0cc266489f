package com.pelrara.sync.traveler.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.resources.BaseDialogFragment;
import app.todo.query.TodoDeleteTask;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.integration.CalendarAlarm;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.MenuOption;
import com.pelrara.sync.traveler.MenuIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerFragment;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.AlarmTimePickerDialog;
import com.pelrara.sync.traveler.android.common.ChangeTrackingMap;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.ResultCallback;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.WebScrollView;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.TimeZone;

/**
 * The attached activity must implement DetailsHost, which onAttach checks, and must also be a
 * TravelerActivity, because results are reported by casting getActivity() to that type.
 */
public class TodoDetailsFragment extends TravelerFragment implements TodoDetailsProvider.DetailsFragmentHost, ResultCallback, View.OnClickListener, AlarmTimePickerDialog.AlarmListener {
    /**
     * Holds only the progress dialog opened by showUpdateDialog, so dismissDialog and doStop close
     * that one and never the scope dialog or the refresh prompt.
     */
    private TodoDialog dialog;
    private boolean updateNotifications;

    public interface DetailsHost {
        void openEditor(int reqCode, Bundle args, ResultCallback callback);
    }

    /**
     * Acts only on changes whose parameter carries this fragment's sync ID, except code 300, which
     * checks the updateNotifications flag instead; every other code gets only the base handling.
     */
    protected class TodoChangeListener extends BaseStoreChangeListener {
        public TodoChangeListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onChangeUi(int changeCode, Object param) {
            long syncId;
            super.onChangeUi(changeCode, param);
            switch (changeCode) {
                case 2:
                    FragmentManager fm = TodoDetailsFragment.this.getFragmentManager();
                    syncId = ((Long) param).longValue();
                    // The fragment manager is null once the fragment is detached, and then no
                    // prompt is shown even for a matching sync ID.
                    if (syncId == TodoDetailsFragment.this.syncId && fm != null) {
                        AppLogger.trace("Todo with sync ID %d was changed. Prompting user to refresh.", Long.valueOf(syncId));
                        new TodoDialog(1049, TodoDetailsFragment.this).showDialog(fm, "dialog");
                        return;
                    }
                    return;
                case 3:
                case 150:
                    TravelerActivity activity = (TravelerActivity) TodoDetailsFragment.this.getActivity();
                    if (((Long) param).longValue() == TodoDetailsFragment.this.syncId && activity != null) {
                        Bundle extras = new Bundle();
                        extras.putLong("com.pelrara.sync.traveler.todo.syncId", TodoDetailsFragment.this.syncId);
                        activity.onFragmentResult(TodoDetailsFragment.this, 2, extras);
                        return;
                    }
                    return;
                case 151:
                    syncId = ((Long) param).longValue();
                    if (syncId == TodoDetailsFragment.this.syncId) {
                        AppLogger.trace("Todo with sync ID %d was changed on device. Refreshing view.", Long.valueOf(syncId));
                        TodoDetailsFragment.this.refreshDetailsView();
                        return;
                    }
                    return;
                case 300:
                    if (TodoDetailsFragment.this.updateNotifications) {
                        if (FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled()) {
                            TravelerNotificationManager.INSTANCE.cancelTodoAlarmNotificationBySyncId(TodoDetailsFragment.this.syncId);
                            return;
                        } else {
                            TravelerNotificationManager.INSTANCE.updateTodoAlarmNotification();
                            return;
                        }
                    }
                    return;
                default:
                    if (changeCode == 399) {
                        if (((ToDo) param).getSyncId() == TodoDetailsFragment.this.syncId) {
                            TodoDetailsFragment.this.refreshDetailsView();
                            return;
                        }
                        return;
                    }
                    return;
            }
        }
    }

    /** Single-row cursor that hands the sync ID and start date of the todo to the details view. */
    private static class TodoDetailsCursor extends AbstractCursor {
        private long syncId;
        /**
         * Null when the arguments carried no start date; isNull(1) then reports true.
         */
        private Long startDate;

        public TodoDetailsCursor(long syncId, Long startDate) {
            this.syncId = syncId;
            this.startDate = startDate;
        }

        public void setStartDate(Long startDate) {
            this.startDate = startDate;
        }

        @Override
        public String[] getColumnNames() {
            return new String[]{"syncid", "startdate"};
        }

        @Override
        public int getCount() {
            return 1;
        }

        /**
         * Only the two long columns hold data; the other typed getters return fixed zeros or null
         * whatever the index.
         */
        @Override
        public double getDouble(int index) {
            return 0.0;
        }

        @Override
        public float getFloat(int index) {
            return 0.0f;
        }

        @Override
        public int getInt(int index) {
            return 0;
        }

        /**
         * Column 0 is the sync ID and any other index reads the start date, so callers must check
         * isNull(1) first, because unboxing a null start date throws NullPointerException.
         */
        @Override
        public long getLong(int index) {
            if (index == 0) {
                return this.syncId;
            }
            return this.startDate.longValue();
        }

        @Override
        public short getShort(int index) {
            return (short) 0;
        }

        @Override
        public String getString(int index) {
            return null;
        }

        @Override
        public boolean isNull(int index) {
            if (index == 0) {
                return false;
            }
            if (this.startDate == null) {
                return true;
            }
            return false;
        }
    }

    public static class TodoDialog extends BaseDialogFragment implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private View contentView;
        private String exceptionMessage;
        protected final int resultId;
        private RadioButton radioButton;
        private TextView messageView;
        TodoDetailsFragment host;

        public TodoDialog(int resultId, TodoDetailsFragment host) {
            this.resultId = resultId;
            this.host = host;
            setDismissible(true);
        }

        @Override
        public Dialog onCreateDialog(Bundle icicle) {
            switch (this.resultId) {
                case 1015:
                    ProgressDialog d = new ProgressDialog(getActivity());
                    d.setMessage(getString(TravelerResourceIds.todoAlarmUpdating));
                    d.setIndeterminate(true);
                    return d;
                case 1048:
                    // The warning text and the edit row start hidden; onCheckedChanged reveals the
                    // warning later if the radio is checked.
                    this.contentView = getActivity().getLayoutInflater().inflate(LayoutIds.alarmScopeDialog, null);
                    this.radioButton = (RadioButton) this.contentView.findViewById(ResourceIds.alarmScopeRadio);
                    this.messageView = (TextView) this.contentView.findViewById(ResourceIds.alarmScopeWarning);
                    EditText text = (EditText) this.contentView.findViewById(ResourceIds.alarmScopeEditText);
                    LoggableApplication.Companion.getTextFormatter().applyTo(text, true);
                    Utilities.showViews(false, this.messageView, this.contentView.findViewById(ResourceIds.alarmScopeEditRow));
                    return new AlertDialog.Builder(getActivity()).setTitle(TravelerResourceIds.todoAlarmScopeTitle).setView(this.contentView).setPositiveButton(StringRes.ok, this).setNegativeButton(StringRes.cancel, this).create();
                case 1049:
                    return new AlertDialog.Builder(getActivity()).setMessage(TravelerResourceIds.todoChangedPrompt).setPositiveButton(StringRes.yes, this).setNegativeButton(StringRes.no, this).show();
                default:
                    return null;
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any button other than negative proceeds. For the scope dialog, the radio state
            // becomes showUpdateDialog's parent flag; every other dialog refreshes the view.
            if (DialogInterface.BUTTON_NEGATIVE != which) {
                if (1048 == this.resultId) {
                    this.host.showUpdateDialog(this.radioButton.isChecked());
                } else {
                    this.host.refreshDetailsView();
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton checkbox, boolean on) {
            // The warning is shown only while the radio is checked and a message exists.
            if (on && !TextUtils.isEmpty(this.exceptionMessage)) {
                this.messageView.setText(this.exceptionMessage);
                this.messageView.setVisibility(View.VISIBLE);
                return;
            }
            this.messageView.setVisibility(View.GONE);
        }

        @Override
        public void onStart() {
            super.onStart();
            if (1048 == this.resultId) {
                ((TextView) this.contentView.findViewById(ResourceIds.alarmScopePrompt)).setText(getString(TravelerResourceIds.todoAlarmScopeMessage, LoggableApplication.Companion.getTextFormatter().format(this.host.detailsView.todo.getName(getActivity()))));
                this.exceptionMessage = null;
                this.radioButton.setOnCheckedChangeListener(this);
                CalendarAlarm alarm = (CalendarAlarm) this.host.changeTracker.get("com.pelrara.sync.traveler..changeType.newAlarm");
                if (this.host.detailsView.todo.rruleParts.hasExceptions && alarm.hasTitle()) {
                    Cursor c = this.host.todoStore.customQuery("dates", null, String.format("%s = %d and %s isnull", new Object[]{"syncid", Long.valueOf(this.host.syncId), "duedate"}), null, null, null, null, "1");
                    if (c.getCount() > 0) {
                        this.exceptionMessage = getString(TravelerResourceIds.todoAlarmExceptionsWarning);
                    }
                    // The cursor is closed right after its count is read, whether or not a row was
                    // found.
                    c.close();
                }
            }
        }

        @Override
        public boolean isDismissible() {
            return super.isDismissible();
        }
    }

    /**
     * The store is captured at construction, so the write still has a store if doDestroyView nulls
     * the fragment's field while the thread runs.
     */
    protected class UpdateAlarmThread extends Thread {
        protected Context context;
        protected boolean parent;
        protected ToDo todo;
        protected ToDoStore store;

        public UpdateAlarmThread(Context context, ToDo todo, boolean parent) {
            super("UpdateTodoAlarm");
            this.context = context;
            this.todo = todo;
            this.parent = parent;
            this.store = TodoDetailsFragment.this.todoStore;
        }

        @Override
        public void run() {
            // Records a null ALARM entry in the shared tracker through putIfChanged, against the
            // baseline set in showDatePicker, before the tracker is handed to the store.
            TodoDetailsFragment.this.changeTracker.putIfChanged("ALARM", null);
            if (this.todo.isRecurring()) {
                if (this.store.updateRecurringToDo(this.todo, !this.parent, TodoDetailsFragment.this.changeTracker)) {
                    Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.TODOS));
                }
            } else if (this.store.replaceToDo(this.todo)) {
                Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.TODOS));
            }
            // The listener is registered again on the UI thread, if the screen is still resumed,
            // before the progress dialog is dismissed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (TodoDetailsFragment.this.isResumed() && TodoDetailsFragment.this.todoStore != null) {
                        TodoDetailsFragment.this.todoStore.registerListener(TodoDetailsFragment.this.storeListener, 0);
                    }
                }
            });
            TodoDetailsFragment.this.dismissDialog();
        }
    }

    protected long syncId;
    protected TodoDetailsProvider detailsView;
    protected TodoChangeListener storeListener;
    /**
     * Set in doCreate and nulled in doDestroyView, which is why the worker's posted runnable
     * checks it for null.
     */
    protected ToDoStore todoStore;
    private WebScrollView scrollView;
    /**
     * Rebuilt on every loadArguments call from the current arguments.
     */
    private TodoDetailsCursor cursor;
    /**
     * Created anew in showDatePicker for each alarm edit with the START and ALARM baseline, then
     * given the new alarm; it is null until the first edit.
     */
    private ChangeTrackingMap changeTracker;

    /**
     * Does nothing when no progress dialog is open; the field is cleared either way, so a second
     * call is a no-op.
     */
    private void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.dialog = null;
    }

    private void showUpdateDialog(boolean parent) {
        CalendarAlarm alarm = (CalendarAlarm) this.changeTracker.get("com.pelrara.sync.traveler..changeType.newAlarm");
        this.detailsView.todo.alarm = alarm;
        this.detailsView.updateAlarmView();
        this.dialog = new TodoDialog(1015, this);
        this.dialog.showDialog(getFragmentManager(), "dialog");
        this.todoStore.unRegisterListener(this.storeListener);
        new UpdateAlarmThread(getActivity(), this.detailsView.todo, parent).start();
    }

    /**
     * Needs a due date because the alarm is kept as an offset from it; without one a toast is
     * shown and no tracker is created.
     */
    private void showDatePicker() {
        ToDo todo = this.detailsView.todo;
        if (todo.dueDate == null) {
            CommonUtil.showToast(null, getActivity(), getString(TravelerResourceIds.todoAlarmNeedsDueDate), Toast.LENGTH_LONG);
            return;
        }
        CalendarAlarm alarm = todo.alarm;
        this.changeTracker = new ChangeTrackingMap();
        this.changeTracker.setUnchanged("START", this.detailsView.todo.startDate);
        this.changeTracker.setUnchanged("ALARM", alarm);
        // The picker start is built in UTC as dueDate plus the offset. For example, with no alarm
        // the offset is 43,200,000 ms, 12 hours, so a due date at 00:00 UTC preselects 12:00 UTC
        // of that day.
        Calendar cal = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC);
        long alarmOffset;
        if (!alarm.hasTitle()) {
            // Without an alarm, preselect noon of the due date
            alarmOffset = 43200000L;
        } else {
            alarmOffset = alarm.endTime;
        }
        cal.setTimeInMillis(todo.dueDate.longValue() + alarmOffset);
        // The picker reports back through onDateTimeSelected for a chosen time or onConfirmed,
        // which clears the alarm.
        AlarmTimePickerDialog picker = AlarmTimePickerDialog.newInstance(cal, alarm.hasTitle());
        picker.setListener(this);
        picker.showDialog(getFragmentManager(), "dialog");
    }

    protected void loadArguments() {
        Long startDate = null;
        Bundle args = getArguments();
        this.syncId = args.getLong("com.pelrara.sync.traveler.todo.syncId", -1);
        if (0 > this.syncId) {
            AppLogger.trace("TodoDetailsFragment requires argument %s.", "com.pelrara.sync.traveler.todo.syncId");
            ((TravelerActivity) getActivity()).onFragmentResult(this, 0, null);
            return;
        }
        // The start date is optional; when absent the cursor's second column reads as null.
        if (args.containsKey("com.pelrara.sync.traveler.todo.startDate")) {
            startDate = Long.valueOf(args.getLong("com.pelrara.sync.traveler.todo.startDate"));
        }
        this.cursor = new TodoDetailsCursor(this.syncId, startDate);
        this.todoStore.registerListener(this.storeListener, 0);
        this.detailsView.onResume();
        if (this.detailsView.refreshView(this.cursor, null)) {
            // updateNotifications is set only on a successful load, so a failed load keeps its
            // earlier value.
            this.updateNotifications = args.getBoolean("updateNotifications", false);
            if (this.updateNotifications) {
                this.todoStore.dismissExpiredAlarm(this.syncId, startDate);
                return;
            }
            return;
        }
        Object[] logArgs = new Object[2];
        logArgs[0] = Long.valueOf(this.syncId);
        // The start date is formatted as year-month-day and zone offset for the log, or the text
        // null when there is none.
        logArgs[1] = startDate == null ? "null" : String.format("%1$tY-%1$tm-%1$td %1$tz", new Object[]{startDate});
        AppLogger.trace("Could not find todo with sync ID %d at start date %s", logArgs);
        ((TravelerActivity) getActivity()).onFragmentResult(this, 0, null);
    }

    /**
     * A no-op after doDestroyView has cleared the provider; otherwise it reloads with the cursor
     * of the last loadArguments call and only logs whether that worked.
     */
    protected void refreshDetailsView() {
        if (this.detailsView != null) {
            Object[] logArgs = new Object[2];
            logArgs[0] = Long.valueOf(this.syncId);
            logArgs[1] = Boolean.valueOf(this.detailsView.refreshView(this.cursor, null));
            AppLogger.trace("Refreshed details view for todo with sync ID %d. Succeeded? %b.", logArgs);
        }
    }

    @Override
    public void doActivityCreated(Bundle savedInstanceState) {
        super.doActivityCreated(savedInstanceState);
        // The provider's view is placed inside the scroll view, and tapping its alarm view opens
        // the picker through onClick.
        this.scrollView = (WebScrollView) getView().findViewById(ResourceIds.todoDetailsScrollView);
        this.scrollView.addView(this.detailsView.getView());
        this.detailsView.onCreate(savedInstanceState);
        this.detailsView.alarmView.setOnClickListener(this);
    }

    @Override
    public void doCreate(Bundle savedInstanceState) {
        super.doCreate(savedInstanceState);
        this.todoStore = ToDoStore.instance(getActivity());
        this.storeListener = new TodoChangeListener(getActivity());
        this.detailsView = new TodoDetailsProvider(this);
        this.detailsView.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails on attach rather than later, since onOptionsItemSelected casts the activity to
        // DetailsHost.
        if (DetailsHost.class.isAssignableFrom(activity.getClass())) {
            return;
        }
        throw new IllegalArgumentException(String.format("Activity %s must implement %s", new Object[]{activity.getClass().getSimpleName(), DetailsHost.class.getSimpleName()}));
    }

    @Override
    public void onClick(View v) {
        // Only the alarm view registers this listener, so any click here opens the alarm picker.
        showDatePicker();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.todoDetails, menu);
        // Provider options are added through addDistinctMenuOption only once the provider exists
        // and the activity is attached.
        if (this.detailsView != null) {
            FragmentActivity context = getActivity();
            if (context != null) {
                for (MenuOption option : (List<MenuOption>) this.detailsView.getMenuOptions()) {
                    Utilities.addDistinctMenuOption(context, menu, option, this.detailsView.getMenuGroupId());
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sync, delete and alarm are handled here; any other item goes to the provider.
        ToDo todo = this.detailsView.todo;
        int itemId = item.getItemId();
        if (itemId == ResourceIds.menuTodoSync) {
            TodoListUtils.requestTodoSync((DetailsHost) getActivity(), todo.getSyncId(), todo.startDate, this);
            return true;
        } else if (itemId == ResourceIds.menuTodoDelete) {
            new TodoDeleteTask(this, todo).run();
            return true;
        } else if (itemId == ResourceIds.menuTodoAlarm) {
            showDatePicker();
            return true;
        } else {
            return this.detailsView.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (this.detailsView == null || this.detailsView.todo == null) {
            if (this.detailsView != null) {
                for (MenuOption option : (List<MenuOption>) this.detailsView.getMenuOptions()) {
                    menu.findItem(option.menuId).setVisible(false);
                }
            }
            MenuItem alarmItem = menu.findItem(ResourceIds.menuTodoAlarm);
            alarmItem.setVisible(false);
            menu.findItem(ResourceIds.menuTodoSync).setVisible(false);
            menu.findItem(ResourceIds.menuTodoDelete).setVisible(false);
            return;
        }
        menu.findItem(ResourceIds.menuTodoAlarm).setVisible(true);
        menu.findItem(ResourceIds.menuTodoAlarm).setEnabled(true);
        menu.findItem(ResourceIds.menuTodoSync).setVisible(true);
        menu.findItem(ResourceIds.menuTodoDelete).setVisible(true);
        // The group is shown and enabled as a whole first, then the provider's hidden and disabled
        // lists override single items; the reverse order would undo those overrides.
        menu.setGroupVisible(this.detailsView.getMenuGroupId(), true);
        for (Integer id : (List<Integer>) this.detailsView.getHiddenMenuOptions()) {
            menu.findItem(id.intValue()).setVisible(false);
        }
        menu.setGroupEnabled(this.detailsView.getMenuGroupId(), true);
        for (Integer id : (List<Integer>) this.detailsView.getDisabledMenuOptions()) {
            menu.findItem(id.intValue()).setEnabled(false);
        }
    }

    @Override
    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.todoDetailsLayout, container, false);
    }

    @Override
    public void doDestroyView() {
        super.doDestroyView();
        // References are cleared so late callbacks, such as the worker's posted runnable or picker
        // results, find nulls and stop instead of touching a destroyed view.
        this.detailsView.onDestroy();
        this.todoStore = null;
        this.storeListener = null;
        this.detailsView = null;
        this.scrollView = null;
    }

    @Override
    public void onDateTimeSelected(DatePicker datePicker, TimePicker timePicker, int year, int month, int day, int hour, int min) {
        // Seconds and millis are cleared so the offset falls on whole minutes.
        Calendar userSelectedTime = Calendar.getInstance();
        userSelectedTime.set(Calendar.YEAR, year);
        userSelectedTime.set(Calendar.MONTH, month);
        userSelectedTime.set(Calendar.DAY_OF_MONTH, day);
        userSelectedTime.set(Calendar.HOUR_OF_DAY, hour);
        userSelectedTime.set(Calendar.MINUTE, min);
        userSelectedTime.set(Calendar.SECOND, 0);
        userSelectedTime.set(Calendar.MILLISECOND, 0);
        if (this.detailsView != null) {
            Long dueDateMillis = this.detailsView.todo.dueDate;
            // The offset is the picked wall-clock time measured from the due date, matching the
            // UTC calendar in showDatePicker. For example, in a zone at UTC+2 with the due date at
            // 00:00 UTC, picking 09:30 that day gives dueDate plus 7.5 h; subtracting dueDate and
            // adding the 2 h zone offset yields 9.5 h, or 34,200,000 ms.
            setAlarmOffset(Long.valueOf((userSelectedTime.getTimeInMillis() - dueDateMillis.longValue()) + ((long) TimeZone.getDefault().getOffset(userSelectedTime.getTimeInMillis()))));
        }
    }

    public void setAlarmOffset(Long newOffset) {
        if (this.detailsView != null) {
            CalendarAlarm newAlarm;
            ToDo todo = this.detailsView.todo;
            if (newOffset == null) {
                newAlarm = new CalendarAlarm(0, 0, 0, null);
            } else {
                newAlarm = new CalendarAlarm(1, todo.dueDate.longValue() + newOffset.longValue(), newOffset.longValue(), "AUDIO");
            }
            // Stored under the newAlarm key, which the scope dialog and showUpdateDialog read
            // back.
            this.changeTracker.setUnchanged("com.pelrara.sync.traveler..changeType.newAlarm", newAlarm);
            if (todo.isRecurring()) {
                new TodoDialog(1048, this).showDialog(getFragmentManager(), "dialog");
            } else {
                showUpdateDialog(true);
            }
        }
    }

    @Override
    public void refreshContent() {
    }

    @Override
    public void onConfirmed() {
        // The picker's confirm action clears the alarm through a null offset.
        setAlarmOffset(null);
    }

    @Override
    public CharSequence beforeRangeMessage(long beforeMilis, long afterMilis) {
        return null;
    }

    @Override
    public CharSequence afterRangeMessage(long beforeMilis, long afterMilis) {
        return null;
    }

    @Override
    public void onDateSelected(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    }

    @Override
    public void restoreState(Bundle state) {
        // The saved state replaces the arguments entirely; with a null state they end up empty, so
        // loadArguments finds no sync ID and reports result 0.
        Bundle args = getArguments();
        args.clear();
        if (state != null) {
            args.putAll(state);
        }
        loadArguments();
    }

    @Override
    public void onResult(int reqCode, int resultCode, Bundle extras) {
        // Only a successful (RESULT_OK) return from request 3101 reloads the view.
        if (3101 == reqCode && Activity.RESULT_OK == resultCode) {
            Long startDate = null;
            if (extras != null) {
                if (extras.containsKey("com.pelrara.sync.traveler.todoEditor.startDate")) {
                    startDate = Long.valueOf(extras.getLong("com.pelrara.sync.traveler.todoEditor.startDate"));
                }
                // An editor result without a start date drops the stored one, so the next lookup
                // runs without it. Null extras keep the previous start date.
                if (startDate == null) {
                    getArguments().remove("com.pelrara.sync.traveler.todo.startDate");
                } else {
                    getArguments().putLong("com.pelrara.sync.traveler.todo.startDate", startDate.longValue());
                }
                this.cursor.setStartDate(startDate);
            }
            loadArguments();
        }
    }

    @Override
    public List getRequirements() {
        // Appends LotusToDo.checks to the superclass list, which must therefore be modifiable.
        List res = super.getRequirements();
        Collections.addAll(res, LotusToDo.checks);
        return res;
    }

    /**
     * Pairs with doResume: the listener registered by loadArguments is removed here so no store
     * callbacks arrive while paused.
     */
    @Override
    public void doPause() {
        super.doPause();
        this.detailsView.onPause();
        this.todoStore.unRegisterListener(this.storeListener);
    }

    @Override
    public void doResume() {
        super.doResume();
        this.detailsView.onResume();
        // Each resume reloads from the arguments, so changes made while paused show up.
        loadArguments();
    }

    @Override
    public void doStart() {
        super.doStart();
        this.detailsView.onStart();
    }

    @Override
    public void doStop() {
        super.doStop();
        this.detailsView.onStop();
        // Closes the progress dialog if the worker has not already done so.
        dismissDialog();
    }
}
