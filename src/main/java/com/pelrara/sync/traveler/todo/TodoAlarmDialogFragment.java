package com.pelrara.sync.traveler.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import app.resources.BaseDialogFragment;
import app.todo.query.BaseTodoAdapter;
import app.todo.query.TodoQueries;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.traveler.ActionIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider.TodoItem;

public class TodoAlarmDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

    protected ToDoStore todoStore;
    protected Cursor alarmCursor;
    protected TodoAlarmAdapter alarmAdapter;
    protected TodoAlarmStoreListener storeListener;
    /**
     * Fraction of the display width the list takes on tablets: one half in portrait and one third
     * otherwise. It is set in onAttach, before the dialog is built.
     */
    private float widthRatio;

    /**
     * Closes any previous cursor before replacing it, so repeated loads do not leave cursors open.
     */
    protected void loadAlarmCursor() {
        if (alarmCursor != null) {
            alarmCursor.close();
        }
        alarmCursor = TodoQueries.queryAlarmsDue(getActivity(), 3);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        widthRatio = CommonUtil.isPortrait(activity) ? 0.5f : (1.f / 3.f);

        // check that the activity implemented the expected interface
        if (!OnAlarmItemSelectedListener.class.isAssignableFrom(activity.getClass())) {
            // Checked at attach time so that the cast in onItemClick cannot fail later.
            throw new IllegalArgumentException(String.format("Activity %s must implement %s", activity.getClass().getSimpleName(), 
                    OnAlarmItemSelectedListener.class.getSimpleName()));
        }
    }

    /**
     * Clicking negative dismisses the dialog without doing anything.  Clicking
     * positive causes all expired alarms to be dismissed and the dialog to 
     * close.
     * 
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts; the AlertDialog closes itself on either button.
        if (Dialog.BUTTON_POSITIVE != which) {
            return;
        }

        todoStore.dismissAllExpiredAlarms();
        // Refreshed after the store change so the notification matches the remaining alarms.
        TravelerNotificationManager.INSTANCE.updateTodoAlarmNotification();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        FragmentActivity activity = getActivity();

        todoStore  = ToDoStore.instance(activity);
        // The cursor and adapter must exist before onCreateDialog, which binds the adapter to the
        // list view.
        loadAlarmCursor();

        alarmAdapter = new TodoAlarmAdapter(activity);

        storeListener = new TodoAlarmStoreListener(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        Context context = getActivity();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View alarmListLayout = layoutInflater.inflate(LayoutIds.alarmListLayout, null);             
        
        // set up the list view
        View emptyView = alarmListLayout.findViewById(android.R.id.empty);
        // The empty view stays hidden; an empty result closes the dialog instead, in onStart or in
        // the store listener.
        emptyView.setVisibility(View.GONE);
        
        alarmListLayout.setBackgroundColor(getResources().getColor(StringIds.alarmListBackground));
        
        ListView listView = (ListView) alarmListLayout.findViewById(android.R.id.list);
        listView.setAdapter(alarmAdapter);
        listView.setOnItemClickListener(this);
        listView.setDivider(context.getResources().getDrawable(ActionIds.listDivider));
        listView.setSelector(android.R.drawable.list_selector_background);
        
        // initialize its width per the screen size
        if(CommonUtil.isTablet(context)){
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            // Example: a tablet display 1200 pixels wide gives a 600-pixel list in portrait and a
            // 400-pixel list otherwise.
            listView.getLayoutParams().width = (int)(width * widthRatio);
        }

        // build the final dialog
        AlertDialog.Builder dialogBuilder;
        if(CommonUtil.isTablet(context)){
            dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_TRADITIONAL);
        } else {
            dialogBuilder = new AlertDialog.Builder(context);
        }

        AlertDialog alarmsDialog = dialogBuilder
                .setTitle(R.string.todo_alarms_dialogTitle)
                .setIcon(null)
                .setPositiveButton(R.string.todo_alarms_button_dismissAll, this)
                .setNegativeButton(R.string.cancel, this)
                .create();
 
        // Zero spacing lets the inflated list fill the dialog's content area edge to edge.
        alarmsDialog.setView(alarmListLayout, 0, 0, 0, 0);

        return alarmsDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed only here, after onStop has unregistered the listener that requeries it.
        alarmCursor.close();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        TodoItem item = (TodoItem) ((SparseArray) view.getTag()).get(-2);

        Bundle data = new Bundle();
        // These extras reach openTodoItem and flag the request as coming from an alarm, with
        // updateNotifications set to false.
        data.putBoolean("com.pelrara.sync.traveler.calendar.extra.isAlarm", true);
        data.putBoolean("updateNotifications", false);
        
        OnAlarmItemSelectedListener callback = (OnAlarmItemSelectedListener) getActivity();
        // syncId and startDate identify the item and its occurrence and are passed as
        // openTodoItem's goid and openTime.
        callback.openTodoItem(item.syncId, item.startDate, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cursor is requeried before its count is checked, so alarms dismissed while the
        // dialog was stopped are reflected.
        alarmAdapter.refresh();
        alarmCursor.requery();
        // Registered here and removed in onStop, so store changes reach the dialog only while it
        // is started.
        todoStore.registerListener(storeListener, 200L);

        // No alarms are left to show, so close the dialog
        if (0 >= alarmCursor.getCount()) {
            dismiss();
            
            // bring the alarm notification up to date
            TravelerNotificationManager.INSTANCE.updateTodoAlarmNotification();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        todoStore.unRegisterListener(storeListener);
    }

    /**
     * Reads rows straight from the outer alarmCursor, so its count and items change whenever that
     * cursor is requeried.
     */
    protected class TodoAlarmAdapter extends BaseTodoAdapter implements View.OnClickListener {

        public TodoAlarmAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return alarmCursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            return getTodoItem(position);
        }

        @Override
        public long getItemId(int position) {
            // moveToPosition fails for an out-of-range position, which yields -1.
            return alarmCursor.moveToPosition(position)? alarmCursor.getLong(0) : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = super.getView(position, convertView, parent);

            // The base row's tag is a SparseArray keyed by view id.
            SparseArray<View> tags = (SparseArray<View>) result.getTag();
            ImageView iconView = (ImageView) tags.get(ViewIds.itemIcon);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            // Centers the icon vertically and drops its top and bottom padding before showing the
            // dismiss icon.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconView.setPadding(iconView.getPaddingLeft(), 0, iconView.getPaddingRight(), 0);
            iconView.setVisibility(View.VISIBLE);

            iconView.setImageResource(ActionIds.dismissAlarmIcon);
            iconView.setTag(result);
            iconView.setOnClickListener(this);

            return result;            
        }

        @Override
        public TodoItem getTodoItem(int position) {
            // Returns null when the position is outside the cursor.
            if (!alarmCursor.moveToPosition(position)) {
                return null;
            }

            // Columns 0 to 7 are read as in the combined list adapter, and the last argument comes
            // from column 9.
            return new TodoItem(
                    alarmCursor.getLong(0),
                    alarmCursor.getLong(1),
                    alarmCursor.getString(2),
                    alarmCursor.isNull(3) ? null : alarmCursor.getLong(3),
                    alarmCursor.isNull(4) ? null : alarmCursor.getLong(4),
                    alarmCursor.isNull(5) ? null : alarmCursor.getLong(5),
                    alarmCursor.getInt(6),
                    1 == alarmCursor.getInt(7),
                    alarmCursor.getLong(9));
        }

        @Override
        public void onClick(View iconView) {
            SparseArray<View> tags = (SparseArray<View>) ((View) iconView.getTag()).getTag();
            TodoItem item = (TodoItem) ((SparseArray) tags).get(-2);

            todoStore.dismissExpiredAlarm(item.syncId, item.startDate);

            if (getCount() <= 0) {
                dismiss();
            }
        }
    }

    protected class TodoAlarmStoreListener extends BaseStoreChangeListener {

        public TodoAlarmStoreListener(Activity activity) {
            super(activity);
            // Limits which store change types reach onChangeUi, through the base listener's
            // filter.
            setTypeFilters(300, 399, 3, 150, 0);
        }

        @Override
        public void onChangeUi(int type, Object data) {
            // The notification is updated first, then the cursor is requeried and the list
            // redrawn, so both reflect the same change.
            TravelerNotificationManager.INSTANCE.updateTodoAlarmNotification();

            alarmCursor.requery();
            alarmAdapter.notifyDataSetChanged();

            // No alarms are left to show, so close the dialog
            if (alarmCursor.getCount() <= 0) {
                dismiss();
            }
        }
    }

    /**
     * The callback interface that the hosting activity must implement to 
     * be notified when the user selects an item from the dialog.
     */
    public interface OnAlarmItemSelectedListener {

        /**
         * Called when a list item is selected.
         * 
         * @param   goid	    The item that was selected.
         * @param   openTime	(Nullable) The occurrence time of the item
         * @param   data		Extra info to be used to open the appropriate view.
         */
        void openTodoItem(long goid, Long openTime, Bundle data);
    }
}
