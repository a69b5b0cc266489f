package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusDialogFragment;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.Notifications;
import com.pelrara.sync.traveler.R;

import java.text.DateFormat;

/**
 * This dialog displays a list of all of the expired calendar alarms.
 */
/*
 * Implementation notes: the alarms are displayed from a cursor so that the list can recycle its
 * item views.
 */
public class ExpiredCalendarAlarmsDialog extends LotusDialogFragment 
                                         implements DialogInterface.OnClickListener,
                                                    AdapterView.OnItemClickListener {
    
    protected CalendarStore calendarStore;
    protected ExpiredCalendarAlarmsAdapter adapter;
    protected Cursor alarmsCursor;
    protected CalendarAlarmsChangeListener changeListener;
    
    private java.text.DateFormat dateFormat;
    private java.text.DateFormat timeFormat;
    private float widthRatio; // ratio of total width that dialog should occupy
    
    /**
     * Checks that the hosting activity implements {@link ExpiredCalendarAlarmsListContainer}.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Portrait uses half the screen width and landscape a third. For example, an 800px
        // portrait display gives a 400px list. This ratio is used only on tablets in
        // onCreateDialog.
        widthRatio = CommonUtil.isPortrait(activity) ? 0.5f : (1.0f / 3f);
        // onItemClick casts the activity to this interface, so a host that lacks it fails here at
        // attach time.
        if (!ExpiredCalendarAlarmsListContainer.class.isAssignableFrom(activity.getClass()))
            throw new IllegalArgumentException(String.format("Activity %s must implement %s", 
                                                             activity.getClass().getSimpleName(),
                                                             ExpiredCalendarAlarmsListContainer.class.getSimpleName() ) );
    }
    
    /**
     * Prepares the store, formats, cursor, adapter and change listener used by the dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        calendarStore = CalendarStore.instance(activity);
        dateFormat = DateUtils.createAbbreviatedFullDateFormat(activity);
        timeFormat = DateUtils.createTimeFormat(activity);
        alarmsCursor = calendarStore.retrieveExpiredAlarmsCursor();
        adapter = new ExpiredCalendarAlarmsAdapter(activity, alarmsCursor, dateFormat, calendarStore);
        changeListener = new CalendarAlarmsChangeListener(activity);
        
    }
    
    /**
     * When we are destroyed then make sure to close our cursor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor is closed only here. By now onStop has already unregistered the listener that
        // requeries it.
        alarmsCursor.close(); // release our cursor
    }
    
    /**
     * When the fragment is started we will refresh our cursor (in case any changes occurred) and
     * we will also register a listener to obtain notifications of any changes to the alarms
     */
    @Override
    public void onStart() {
        super.onStart();
        // The time format is rebuilt on every start instead of being kept from onCreate. Rows
        // bound after a restart use a format made from the activity at that time.
        timeFormat = DateUtils.createTimeFormat(getActivity());
        // onStop deactivated the cursor, so it must be requeried here before the list can show
        // current rows. This also picks up alarms dismissed while the dialog was stopped.
        alarmsCursor.requery();
        calendarStore.registerListener(changeListener, 200L);
        
        // With no expired alarms left there is nothing to show. The dialog closes and the
        // notification is refreshed so it no longer reports stale alarms.
        if (alarmsCursor.getCount() <= 0) {
            dismiss();
            Notifications.updateCalendarAlarmNotification(getActivity());
        }
    }
    
    
    @Override
    public void onStop() {
        super.onStop();
        // The cursor is only deactivated here, not closed, so onStart can requery it. It is closed
        // once, in onDestroy.
        alarmsCursor.deactivate();
        // Unregister so store changes arriving while stopped do not requery a deactivated cursor.
        calendarStore.unRegisterListener(changeListener);
    }
    
    
    /**
     * Builds the dialog showing the list of expired alarms with "dismiss all" and "cancel" buttons.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = this.getActivity();
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View infoView = inflater.inflate(R.layout.agenda_dialog, null);
        
        // populate view information display fields
        View tv = infoView.findViewById(android.R.id.empty); // remove default "no items"
        // An empty list never stays on screen because onStart dismisses the dialog, so the default
        // empty text is hidden.
        tv.setVisibility(View.GONE);

        final ListView infoList = (ListView) infoView.findViewById(android.R.id.list);
        infoList.setAdapter(adapter);
        infoList.setOnItemClickListener(this);
        infoList.setDivider(null);
        infoList.setSelector(android.R.drawable.list_selector_background); // bright background on focus
        
        // for tablet we factor some ratio of the total width
        if (CommonUtil.isTablet(context)) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = (int) (wm.getDefaultDisplay().getWidth() * widthRatio);
            // On tablets the list's width sets the dialog's width, using the ratio chosen in
            // onAttach.
            infoList.getLayoutParams().width = width;     
        }
        
        AlertDialog dialog;
        if (CommonUtil.isTablet(context)) // tablets use the traditional dialog theme
            dialog = new AlertDialog.Builder(context, AlertDialog.THEME_TRADITIONAL).
                                setTitle(R.string.calendar_alarms_dialogTitle).
                                setIcon(null). // no dialog icon on LHS of title text
                                setPositiveButton(R.string.calDialog_button_dismissAll, this).
                                setNegativeButton(R.string.IDS_CANCEL, this).
                                create();
        else
            dialog = new AlertDialog.Builder(context).
                    setTitle(R.string.calendar_alarms_dialogTitle).
                    setIcon(null). // no dialog icon on LHS of title text
                    setPositiveButton(R.string.calDialog_button_dismissAll, this).
                    setNegativeButton(R.string.IDS_CANCEL, this).
                    create();
        
        // Zero spacing lets the list run to the dialog's edges.
        dialog.setView(infoView, 0, 0, 0, 0);
        
        return dialog;
    } // onCreateDialog
    
    
    /**
     * Notify the hosting activity that the dialog has been dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Activity activity = this.getActivity();
        
        // The fragment may already be detached when the dismissal arrives, so there may be no
        // activity to notify. A non-null host is assumed to be a LotusFragmentActivity.
        if (activity != null)
            ((LotusFragmentActivity) activity).onDialogFragmentResult(this, -1, null);
    }    



    /**
     * Handle OK and Cancel button click
     */
    public void onClick(DialogInterface dialog, int arg1) {
        
        // BUTTON1 is the positive "dismiss all" button. Cancel does nothing here beyond the
        // dialog's own dismissal.
        if (DialogInterface.BUTTON1 == arg1) {
            // When user chooses to clear the alarms then we dismiss all expired alarms and
            // update the alarm notification status using the utility method.
            CalendarStore.instance(getActivity()).dismissAllExpiredAlarms();
            Notifications.updateCalendarAlarmNotification(getActivity());
        }
    }


    /**
     * Notify the parent activity of the user's selection of an item so that it can react
     * accordingly.
     */
    @Override
    public void onItemClick(AdapterView arg0, View view, int position, long selectedId) {
        // Each row's tag is the view cache built by CalendarListAdapter, and this cast relies on
        // key -1 holding the row's CalendarListScrollItem.
        CalendarListAdapter.CalendarListScrollItem item = (CalendarListAdapter.CalendarListScrollItem) ((SparseArray<Object>) view.getTag()).get(-1);
        
        // note that we always set "isAlarm=true" since this is the alarm dialog. 
        Bundle args = new Bundle();
        // Selection only comes from this dialog, so the flag is always true. updateNotifications
        // is false; this dialog refreshes the alarm notification itself in its other paths.
        args.putBoolean("com.pelrara.sync.traveler.calendar.extra.isAlarm", true);
        args.putBoolean("updateNotifications", false);
        
        ((ExpiredCalendarAlarmsListContainer) getActivity()).onExpiredAlarmsListItemSelected(item.syncId, item.startTimeUtc, args);
    }
    
    /**
     * Simple interface for the activity containing the expired calendar alarms list display dialog.
     * This will help notify the parent activity of any selections for events that can be shown.
     */
    public interface ExpiredCalendarAlarmsListContainer {
        
        /**
         * Method will be called by the dialog when an item in the list has been selected.
         */
        public void onExpiredAlarmsListItemSelected(long syncId, long startTimeUtc, Bundle args);
    }
    
    /**
     * This listener will register with the {@link CalendarStore} in order to be notified of any UI
     * changes that should be made based upon the change.
     */
    protected class CalendarAlarmsChangeListener extends BaseStoreChangeListener {
        
        public CalendarAlarmsChangeListener(Activity parent) {
            super(parent);
            setTypeFilters(300, 3, 150, 0);
        }

        @Override
        public void onChangeUi(int eventType, Object param) {
            // update our alarm notification and requery the alarms cursor so that our list items
            // reflect the latest status.
            Notifications.updateCalendarAlarmNotification(ExpiredCalendarAlarmsDialog.this.getActivity());
            // The store change may have added or removed expired alarms. The requery keeps the
            // rows in step with them.
            alarmsCursor.requery();
        }
    }
    
    /**
     * We implement a special calendar adapter for this specialized alarms dialog.
     */
    protected class ExpiredCalendarAlarmsAdapter extends CalendarListAdapter 
                                                 implements View.OnClickListener {

        public ExpiredCalendarAlarmsAdapter(Context context, Cursor cursor, java.text.DateFormat dateFormat, CalendarStore store) {
            super(context, cursor, dateFormat, store);
        }
        
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            
            // remove date filter layout
            SparseArray<Object> viewCache = (SparseArray<Object>) view.getTag();
            // Rows reuse the CalendarListAdapter layout. The date filter area does not apply to
            // alarms, and the top border is forced visible on every bind.
            View datesFilter_layout = (View) viewCache.get(R.id.listItem_datesFilter_layout);
            datesFilter_layout.setVisibility(View.GONE);
            View topBorder = (View) viewCache.get(R.id.listItem_topBorder);
            topBorder.setVisibility(View.VISIBLE); // if it is hidden then we present it
            
            // prepare and set the contextual time
            TextView tv = (TextView) viewCache.get(R.id.agendaItem_time);
            tv.setText(CalendarUtilities.buildTimeSequence(context,
                                                           currentItem.getSortVal(),
                                                           currentItem.endTimeLocal,
                                                           currentItem.allDay,
                                                           ExpiredCalendarAlarmsDialog.this.timeFormat,
                                                           ExpiredCalendarAlarmsDialog.this.dateFormat));
            
            // set the view with a tag containing the pair of syncId and start-time so that we can
            // easily dismiss the selected item when the view is clicked.
            View iconView = (View) viewCache.get(R.id.agendaItem_icon);
            // The tag is set on every bind, not in newView, because a recycled row shows a
            // different alarm each time. The icon's onClick reads this pair.
            iconView.setTag(new Pair<Long, Long>(currentItem.syncId, currentItem.startTimeUtc));
        }
        
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View item = super.newView(context, cursor, parent);
            
            SparseArray<Object> viewCache = (SparseArray<Object>) item.getTag();
            View iconView = (View) viewCache.get(R.id.agendaItem_icon);
            iconView.setVisibility(View.VISIBLE);
            // The adapter itself handles icon clicks. Tapping the icon dismisses that one alarm,
            // while tapping the row opens the event through onItemClick.
            iconView.setOnClickListener(this);
            return item;
        }
        
        /**
         * When the alarm dismiss icon is clicked then we immediately dismiss the selected event.
         * 
         * If there are no further events then we close the alarms dialog.
         */
        public void onClick(View view) {
            Pair<Long, Long> vals = (Pair<Long, Long>) view.getTag();
            calStore.dismissExpiredAlarm(vals.first, vals.second);
            alarmsCursor.requery();
            
            // Once the last alarm has been dismissed from the list, the whole dialog closes.
            if (getCount() <= 0)
                ExpiredCalendarAlarmsDialog.this.dismiss();
        }
    } // ExpiredCalendarAlarmsAdapter
    
}
