package com.pelrara.sync.traveler.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrara.android.common.BaseDialogFragment;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.Notifications;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.R;

public class ExpiredTodoAlarmsDialog extends BaseDialogFragment
implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener
{

    protected Cursor alarmsCursor;
    protected ToDoStore toDoStore;
    protected ExpiredTodoAlarmsAdapter adapter;
    protected TodoAlarmsChangeListener changeListener;
    /**
     * Fraction of the display width given to the list on tablets: half in portrait, a third
     * otherwise, so a 1200 px wide portrait display gives a 600 px list.
     */
    private float widthRatio;

    public ExpiredTodoAlarmsDialog()
    {
    }

    public void onAttach(Activity mainActivity)
    {
        super.onAttach(mainActivity);
        widthRatio = CommonUtil.isPortrait(mainActivity) ? 0.5F : 0.33333334F;
        // isAssignableFrom also accepts subclasses of an implementing activity, and the failure
        // surfaces at attach time instead of later, at the cast in onItemClick.
        if(!ExpiredTodoAlarmsListContainer.class.isAssignableFrom(mainActivity.getClass()))
            throw new IllegalArgumentException(String.format("Activity %s must implement %s", new Object[] {
                mainActivity.getClass().getSimpleName(), ExpiredTodoAlarmsListContainer.class.getSimpleName()
            }));
        else
            return;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        toDoStore = ToDoStore.instance(activity);
        // The cursor must exist before the adapter is used, because every adapter count and item
        // lookup reads alarmsCursor directly.
        reloadCursor();
        adapter = new ExpiredTodoAlarmsAdapter(activity);
        changeListener = new TodoAlarmsChangeListener(activity);
    }

    public void onDestroy()
    {
        super.onDestroy();
        // The fragment owns this cursor, so it is closed here exactly once per onCreate.
        alarmsCursor.close();
    }

    public void onStart()
    {
        super.onStart();
        adapter.refreshDateFormat();
        // Requerying picks up changes made while the dialog was stopped, since the listener is not
        // registered during that time.
        alarmsCursor.requery();
        toDoStore.registerListener(changeListener, 200L);
        // With nothing left to show, the dialog closes at once and the notification is refreshed
        // so it stops advertising expired alarms.
        if(alarmsCursor.getCount() <= 0)
        {
            dismiss();
            Notifications.updateTodoAlarmNotification(getActivity());
        }
    }

    public void onStop()
    {
        super.onStop();
        toDoStore.unRegisterListener(changeListener);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Context context = getActivity();
        View listLayout = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.agenda_dialog, null);
        // The empty view is hidden (GONE) because an empty list leads to the dialog dismissing
        // itself.
        listLayout.findViewById(android.R.id.empty).setVisibility(8);
        listLayout.setBackgroundResource(R.drawable.todo_background);
        ListView list = (ListView)listLayout.findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        Resources res = context.getResources();
        list.setDivider(res.getDrawable(R.drawable.list_item_divider));
        list.setSelector(android.R.drawable.list_selector_background);
        // On tablets the list width is fixed to widthRatio times the display width instead of
        // following the layout.
        if(CommonUtil.isTablet(context))
        {
            android.view.ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
            int width = ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getWidth();
            layoutParams.width = (int)(widthRatio * (float)width);
        }
        android.app.AlertDialog.Builder builder;
        if(CommonUtil.isTablet(context))
            builder = new android.app.AlertDialog.Builder(context, 1);
        else
            builder = new android.app.AlertDialog.Builder(context);
        AlertDialog dialog = builder.setTitle(R.string.todo_alarms_dialogTitle).setIcon(null).setPositiveButton(R.string.calDialog_button_dismissAll, this).setNegativeButton(R.string.IDS_CANCEL, this).create();
        // Zero spacing lets the list layout fill the dialog body edge to edge.
        dialog.setView(listLayout, 0, 0, 0, 0);
        return dialog;
    }

    public void onClick(DialogInterface dialog, int button)
    {
        switch(button)
        {
        // -1 is DialogInterface.BUTTON_POSITIVE; the negative button has no case here and only
        // closes the dialog.
        case -1: 
            toDoStore.dismissAllExpiredAlarms();
            Notifications.updateTodoAlarmNotification(getActivity());
            break;
        }
    }

    public void onItemClick(AdapterView parent, View v, int position, long rowId)
    {
        BaseTodoListAdapterItemProvider.TodoItem item = (BaseTodoListAdapterItemProvider.TodoItem)((SparseArray)v.getTag()).get(-2);
        Bundle bundle = new Bundle();
        // These extras tell the host that the item was opened from an alarm and that it should not
        // update notifications itself.
        bundle.putBoolean("com.pelrara.sync.traveler.calendar.extra.isAlarm", true);
        bundle.putBoolean("updateNotifications", false);
        ((ExpiredTodoAlarmsListContainer)getActivity()).onExpiredAlarmsListItemSelected(item.syncId, item.startDate, bundle);
    }

    protected void reloadCursor()
    {
        if(alarmsCursor != null)
            alarmsCursor.close();
        alarmsCursor = ToDoQueries.getAlarmingTodos(getActivity(), 3);
    }

    protected class ExpiredTodoAlarmsAdapter extends BaseTodoListAdapter
        implements android.view.View.OnClickListener
    {

        public int getCount()
        {
            return alarmsCursor.getCount();
        }

        public long getItemId(int position)
        {
            // Column 0 holds the row id; a position outside the cursor yields -1.
            return alarmsCursor.moveToPosition(position) ? alarmsCursor.getLong(0) : -1L;
        }

        public BaseTodoListAdapterItemProvider.TodoItem getItem(int position)
        {
            Long priority = null;
            BaseTodoListAdapterItemProvider.TodoItem item = null;
            if(alarmsCursor.moveToPosition(position))
            {
                // Builds the item from columns 0 to 7 and 9, leaving column 8 unread; nullable
                // columns 3 to 5 become null, and column 7 counts as true only when it equals 1.
                item = new BaseTodoListAdapterItemProvider.TodoItem(alarmsCursor.getLong(0), alarmsCursor.getLong(1), alarmsCursor.getString(2), alarmsCursor.isNull(3) ? null : Long.valueOf(alarmsCursor.getLong(3)), alarmsCursor.isNull(4) ? null : Long.valueOf(alarmsCursor.getLong(4)), alarmsCursor.isNull(5) ? priority : Long.valueOf(alarmsCursor.getLong(5)), alarmsCursor.getInt(6), 1 == alarmsCursor.getInt(7), alarmsCursor.getLong(9));
            }
            return item;
        }

        public View getView(int position, View view, ViewGroup parent)
        {
            View todoView = super.getView(position, view, parent);
            SparseArray holderMap = (SparseArray)todoView.getTag();
            ImageView image = (ImageView)holderMap.get(R.id.todoItem_iconImage);
            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams)image.getLayoutParams();
            // Rule 15 is RelativeLayout.CENTER_VERTICAL, and the cleared top and bottom padding
            // keep the icon centred in the row.
            layoutParams.addRule(15);
            image.setPadding(image.getPaddingLeft(), 0, image.getPaddingRight(), 0);
            image.setVisibility(0);
            image.setImageResource(R.drawable.form_action_clear);
            // The icon remembers its row so the click handler can find the item
            image.setTag(todoView);
            image.setOnClickListener(this);
            return todoView;
        }

        public void onClick(View tag)
        {
            // The clicked view is the icon, and its tag is the row view that getView stored.
            View todoView = (View)tag.getTag();
            SparseArray todoItemMap = (SparseArray)todoView.getTag();
            BaseTodoListAdapterItemProvider.TodoItem item = (BaseTodoListAdapterItemProvider.TodoItem)todoItemMap.get(-2);
            toDoStore.dismissExpiredAlarm(item.syncId, item.startDate);
            // The requery comes before getCount, so the emptiness check sees the cursor after this
            // dismissal.
            alarmsCursor.requery();
            if(getCount() <= 0)
                ExpiredTodoAlarmsDialog.this.dismiss();
        }

        public ExpiredTodoAlarmsAdapter(Context pContext)
        {
            super(pContext);
        }
    }


    protected class TodoAlarmsChangeListener extends BaseStoreChangeListener
    {

        public void onChangeUi(int changeType, Object item)
        {
            // Any store change within the filtered types refreshes the notification, reloads the
            // cursor and redraws the list.
            Notifications.updateTodoAlarmNotification(ExpiredTodoAlarmsDialog.this.getActivity());
            alarmsCursor.requery();
            adapter.notifyDataSetChanged();
        }

        public TodoAlarmsChangeListener(Activity activity)
        {
            super(activity);
            setTypeFilters(300, 399, 3, 150, 0);
        }
    }


    public interface ExpiredTodoAlarmsListContainer
    {
        /**
         * Receives the chosen item's syncId, its startDate (which may be null) and extras that
         * mark the selection as coming from an alarm.
         */
        void onExpiredAlarmsListItemSelected(long syncId, Long startDate, Bundle extras);
    }
}
