/*
 * Dialog that lists expired calendar alarms from the calendar store. The user can dismiss one
 * alarm per row, dismiss all of them with the positive button, or open a row's event through the
 * host activity. onDialogCreated builds the store, formats, cursor, adapter and store listener.
 * onDialogStarted requeries and registers the listener, and closes the dialog when no rows remain.
 * onDialogStopped deactivates the cursor and unregisters the listener, and onDialogDestroyed
 * closes the cursor. The host activity must implement EventOpener, which onAttach checks.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.resources.BaseDialogFragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.text.DateFormat;
import java.util.TimeZone;

public class ExpiredAlarmsDialog extends BaseDialogFragment implements DialogInterface.OnClickListener,
        AdapterView.OnItemClickListener {

    protected class AlarmStoreListener extends BaseStoreChangeListener {
        public AlarmStoreListener(Activity context) {
            super(context);

            setTypeFilters(300, 3, 150, 0);
        }

        @Override
        public void onChangeUi(int type, Object data) {
            // Every change delivered here refreshes the alarm notification and requeries the
            // dialog's shared cursor, so the list matches the store.
            TravelerNotificationManager.INSTANCE.updateCalendarAlarmNotification();
            cursor.requery();
        }
    }

    protected class AlarmAdapter extends CalendarListAdapter implements View.OnClickListener {
        public AlarmAdapter(Context context, Cursor cursor, DateFormat dateFormat, CalendarStore calendarStore) {
            super(context, cursor, dateFormat, calendarStore);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The base adapter binds the common row fields and supplies currentItem, which is read
            // below. This override then hides the standard indicator and shows the expired-alarm
            // one instead.
            super.bindView(view, context, cursor);

            ((SparseArray<View>)view.getTag()).get(ResourceIds.standardRowIndicator).setVisibility(View.GONE);
            ((SparseArray<View>)view.getTag()).get(ResourceIds.expiredAlarmIndicator).setVisibility(View.VISIBLE);

            long start, end;
            // All-day items add the default zone's offset at that instant before formatting. For
            // example, in a zone at UTC+2 the value moves forward by 7,200,000 ms. Timed items
            // keep their values unchanged.
            if (currentItem.allDay) {
                start = currentItem.getSortVal() + TimeZone.getDefault().getOffset(currentItem.getSortVal());
            } else {
                start = currentItem.getSortVal();
            }
            if (currentItem.allDay) {
                end = currentItem.endTimeLocal + TimeZone.getDefault().getOffset(currentItem.endTimeLocal);
            } else {
                end = currentItem.endTimeLocal;
            }
            ((SparseArray<TextView>)view.getTag()).get(ResourceIds.eventTimeText).setText(
                    CalendarUtilities.buildTimeSequence(context, start, end, currentItem.allDay,
                            ExpiredAlarmsDialog.this.timeFormat, ExpiredAlarmsDialog.this.dateFormat));

            ((SparseArray<View>)view.getTag()).get(ResourceIds.dismissAlarmButton).setTag(
                    new Pair<Long, Long>(currentItem.syncId, currentItem.startTimeUtc));
        }

        @SuppressWarnings("unchecked")
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = super.newView(context, cursor, parent);

            // Each new row shows its dismiss button and sends clicks to this adapter; bindView
            // later sets the per-row tag that onClick reads.
            View alarm = ((SparseArray<View>)view.getTag()).get(ResourceIds.dismissAlarmButton);
            alarm.setVisibility(View.VISIBLE);
            alarm.setOnClickListener(this);

            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            // The tag holds the sync id and UTC start time that bindView stored for this row, so a
            // recycled row view always dismisses the alarm it currently shows.
            Pair<Long, Long> p = (Pair<Long, Long>)v.getTag();
            calendarStore.dismissExpiredAlarm(p.first, p.second);
            ExpiredAlarmsDialog.this.cursor.requery();

            // After the requery refreshes the adapter's data, the dialog closes itself once no
            // rows are left, even if state has already been saved.
            if (getCount() <= 0) {
                ExpiredAlarmsDialog.this.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Contract the host activity must meet. openEvent receives a row's sync id and UTC start time
     * with extras, and onDialogResult is called when the dialog is dismissed.
     */
    public interface EventOpener {
        void openEvent(long syncId, long startTimeUtc, Bundle bundle);

        void onDialogResult(Fragment fragment, int requestCode, Bundle results);
    }

    protected AlarmAdapter adapter;
    protected Cursor cursor;
    protected CalendarStore calendarStore;
    protected AlarmStoreListener storeListener;
    /**
     * Fraction of the display width the list takes on tablets: one half in portrait, one third
     * otherwise.
     */
    private float columnWidthRatio;

    /**
     * Built in onDialogCreated and used to render each row's time span; timeFormat is rebuilt on
     * every start.
     */
    private java.text.DateFormat dateFormat;
    private java.text.DateFormat timeFormat;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        columnWidthRatio = CommonUtil.isPortrait(activity) ? 1f / 2f : 1f / 3f;

        // If the calling activity does not implement the required interface, throw an exception.
        if (!EventOpener.class.isAssignableFrom(activity.getClass())) {
            // Failing at attach time matters because onDismiss and onItemClick cast the activity
            // to EventOpener without checking.
            throw new IllegalArgumentException(
                    String.format("Activity %s must implement %s",
                            activity.getClass().getSimpleName(),
                            EventOpener.class.getSimpleName()));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        switch (id) {
            case DialogInterface.BUTTON_POSITIVE:
                // Positive clears all expired alarms at once and then refreshes the notification;
                // negative adds nothing beyond the button's own close.
                CalendarStore.instance(getActivity()).dismissAllExpiredAlarms();
                TravelerNotificationManager.INSTANCE.updateCalendarAlarmNotification();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(ResourceIdsA.expiredAlarmsDialog, null);

        final View empty = dialogLayout.findViewById(android.R.id.empty);
        empty.setVisibility(View.GONE);

        ListView listView = (ListView) dialogLayout.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setDivider(null);
        listView.setSelector(android.R.drawable.list_selector_background);

        // Set the list view width if this is a tablet.
        if (CommonUtil.isTablet(context))
        {
            // For example, a tablet display 1200 px wide in landscape gives 1200 × 1/3 = 400 px
            // for the list, and 600 px in portrait.
            listView.getLayoutParams().width = (int) (columnWidthRatio
                    * ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
        }

        AlertDialog dialog = (CommonUtil.isTablet(context)
                ? new AlertDialog.Builder(context, AlertDialog.THEME_TRADITIONAL)
                : new AlertDialog.Builder(context))
                .setTitle(TravelerResourceIds.dialogTitle)
                .setIcon(null)
                .setPositiveButton(TravelerResourceIds.positiveButton, this)
                .setNegativeButton(TravelerResourceIds.negativeButton, this).create();
        // Zero spacing on every side lets the inflated layout fill the dialog's content area.
        dialog.setView(dialogLayout, 0, 0, 0, 0);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        LotusFragmentActivity activity = (LotusFragmentActivity) getActivity();
        // getActivity can be null once the fragment is detached, and in that case no result is
        // reported.
        if (activity != null)
        {
            ((EventOpener) activity).onDialogResult(this, Activity.RESULT_OK, null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The base adapter keeps the row's scroll item under key -1 in the view's tag array. The
        // extras mark the event as opened from an alarm and ask that notifications not be updated.
        CalendarListAdapter.CalendarListScrollItem item = (CalendarListAdapter.CalendarListScrollItem)((SparseArray)view.getTag()).get(-1);

        Bundle extras = new Bundle();
        extras.putBoolean("com.pelrara.sync.traveler.calendar.extra.isAlarm", true);
        extras.putBoolean("updateNotifications", false);

        ((EventOpener) getActivity()).openEvent(item.syncId, item.startTimeUtc, extras);
    }

    @Override
    public void onDialogCreated(Bundle savedInstanceState) {
        super.onDialogCreated(savedInstanceState);

        final Activity context = getActivity();
        // The store must be set first because the cursor comes from it, and the adapter needs both
        // the cursor and the date formats.
        calendarStore = CalendarStore.instance(context);

        dateFormat = DateUtils.createAbbreviatedFullDateFormat(context);
        timeFormat = DateUtils.createTimeFormat(context);

        cursor = calendarStore.retrieveExpiredAlarmsCursor();
        adapter = new AlarmAdapter(context, cursor, dateFormat, calendarStore);

        storeListener = new AlarmStoreListener(context);
    }

    @Override
    public void onDialogDestroyed() {
        super.onDialogDestroyed();

        // Closes the cursor for good; the deactivate in onDialogStopped only suspends it until the
        // next requery.
        cursor.close();
    }

    @Override
    public void onDialogStarted() {
        super.onDialogStarted();

        timeFormat = DateUtils.createTimeFormat(getActivity());

        // Requerying before the count check reloads data released by deactivate, so the emptiness
        // test sees the current store contents.
        cursor.requery();

        // The listener stays registered only between start and stop; the value 200 is passed as
        // given.
        calendarStore.registerListener(storeListener, 200L);

        // If the cursor is empty (i.e., no alarms left to dismiss),
        // then dismiss this dialog!
        if (cursor.getCount() <= 0) {
            // With nothing left to dismiss, the dialog closes at once and the notification is
            // refreshed to match.
            dismissAllowingStateLoss();
            TravelerNotificationManager.INSTANCE.updateCalendarAlarmNotification();
        }
    }

    @Override
    public void onDialogStopped() {
        super.onDialogStopped();

        cursor.deactivate();
        calendarStore.unRegisterListener(storeListener);
    }
}
