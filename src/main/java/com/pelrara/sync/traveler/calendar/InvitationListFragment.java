package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.MenuOption;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.SectionListAdapter;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.SelectionModeListView;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.mail.Compose;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class InvitationListFragment extends ListFragment implements SortableItem.ItemConverter {

    protected InvitationCursorAdapter adapter;
    protected Cursor cursor;
    protected SelectionChangeListener checkListener;
    protected CalendarStore calendarStore;
    protected HashMap selectedInvitations;
    protected StoreChangeListener storeListener;
    protected TextView syncStatusView;
    protected TimeZone timeZone;
    private int acceptedCount;
    private Object actionMode;
    private DateFormat dateFormat;
    private InvitationMenuHandler menuHelper;
    private int pendingCount;
    private InvitationInfo selectedInfo;
    private boolean selectionMode;
    private DateFormat timeFormat;
    private int tentativeCount;

    private void resetSelection() {
        selectedInvitations.clear();
        tentativeCount = 0;
        acceptedCount = 0;
        pendingCount = 0;
        cursor.requery();
    }

    private void decrementCount(int i) {
        switch (i) {
            case 4:
            case 8:
                pendingCount--;
                break;

            case 5:
                acceptedCount--;
                break;

            case 6:
                tentativeCount--;
                break;
        }
    }

    private int toListPosition(int i) {
        int pos = i;
        if (hasHeaderView())
            pos++;
        return pos;
    }

    private int fromListPosition(int i) {
        int pos = i;
        if (hasHeaderView())
            pos--;
        return pos;
    }

    private void incrementCount(int i) {
        switch (i) {
            case 4:
            case 8:
                pendingCount++;
                break;

            case 5:
                acceptedCount++;
                break;

            case 6:
                tentativeCount++;
                break;
        }
    }

    private boolean selectItem(int i) {
        InvitationInfo invinfo = (InvitationInfo) getListAdapter().getItem(i);
        if (invinfo == null)
            return false;
        selectedInfo = invinfo;
        ((InvitationSelectionCallbacks) getActivity()).showInvitation(invinfo);
        return true;
    }

    public void clearListChoices() {
        selectedInfo = null;
        ListView lv = getListView();
        lv.clearChoices();
        lv.requestLayout();
    }

    protected InvitationMenuHandler createMenuHelper() {
        return new InvitationMenuHandler(getActivity());
    }

    protected void invalidateActionMode() {
        if (actionMode != null)
            ((ActionMode) actionMode).invalidate();
    }

    protected boolean isSelectionActive() {
        return selectionMode && !selectedInvitations.isEmpty();
    }

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public boolean selectRow(int i) {
        ListView lv = getListView();
        if (lv == null) {
            return false;
        }
        if (ListView.CHOICE_MODE_SINGLE == lv.getChoiceMode() && i >= 0
                && getListAdapter().getCount() > i) {
            lv.setItemChecked(toListPosition(i), true);
            selectItem(i);
            return true;
        }
        return false;
    }

    protected boolean hasHeaderView() {
        return syncStatusView != null;
    }

    @Override
    public SortableItem toSortableItem(Object o) {
        return (InvitationInfo) o;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView emptyView = (TextView) getActivity().findViewById(android.R.id.empty);
        emptyView.setText(TravelerResourceIds.noInvitationsText);
        cursor = calendarStore.retrieveInvitationsCursor();
        if (cursor == null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        adapter = new InvitationCursorAdapter(cursor);
        Bundle args = getArguments();
        ListView lv = getListView();

        if ((args != null) && (args.getBoolean("com.pelrara.sync.traveler.extra.showSyncStatusInContent", false))) {
            ((SelectionModeListView) lv).setDisabledListItemPositions(0);
            syncStatusView = (TextView) LayoutInflater.from(getActivity()).inflate(
                    ResourceIdsA.syncStatusHeader, null);
            lv.addHeaderView(syncStatusView);
        }

        setListAdapter(new SectionListAdapter(adapter, this));

        if ((args != null)
                && (selectionMode = args
                .getBoolean("com.pelrara.sync.traveler.extra.useSelectionMode", false))) {
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            selectRow(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendarStore = CalendarStore.instance(getActivity());
        dateFormat = DateUtils.createAbbreviatedFullDateFormat(getActivity());
        checkListener = new SelectionChangeListener();
        selectedInvitations = new HashMap();
        if (menuHelper == null) {
            menuHelper = createMenuHelper();
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        FragmentActivity activity = getActivity();
        if (menuHelper != null) {
            MenuOption menuOption;
            for (Iterator iterator = menuHelper.getMenuOptions().iterator(); iterator
                    .hasNext(); Utilities.addDistinctMenuOption(activity, menu,
                    menuOption, menuHelper.getMenuGroupId()))
                menuOption = (MenuOption) iterator.next();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsA.invitationListLayout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cursor.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Long[] ids = null;
        byte accept = 1;
        int itemId = menuItem.getItemId();

        boolean isTablet = CommonUtil.isTablet(getActivity());

        if (isTablet && !isSelectionActive() && ResourceIds.menuAcceptAll != itemId) {
            return false;
        }

        if (itemId == ResourceIds.menuAccept || itemId == ResourceIds.menuAcceptSelected
                || itemId == ResourceIds.menuAcceptInvitation) {
            accept = 1;
            showToast(getActivity().getResources().getString(
                    TravelerResourceIds.acceptedToast));
        } else if (itemId == ResourceIds.menuAcceptAndNotify) {
            accept = 1;
            showToast(getActivity().getResources().getString(
                    TravelerResourceIds.acceptedNotifyToast));
        } else if (itemId == ResourceIds.menuDecline) {
            accept = 2;
        } else if (itemId == ResourceIds.menuTentative) {
            accept = 3;
        } else if (itemId == ResourceIds.menuAcceptAll) {
            accept = 1;
            int size = cursor.getCount();
            ids = new Long[size];
            cursor.moveToFirst();
            for (int i = 0; i < size; i++) {
                ids[i] = cursor.getLong(0);
                cursor.moveToNext();
            }
        } else if (itemId == ResourceIds.menuClearSelection) {
            resetSelection();
            return true;
        } else if (itemId == ResourceIds.menuForwardWithAttachments) {

            // Forward the mail of the single selected invitation with its attachments

            ArrayList<Long> keys = new ArrayList<Long>(selectedInvitations.keySet());
            if (keys.size() == 1) {
                InvitationInfo invInfo = (InvitationInfo) selectedInvitations.get(keys.get(0));
                if (invInfo != null) {
                    Email email = EmailStore.instance().getMailByCalRefId(invInfo.syncId);
                    if (email != null) {
                        Intent intent = new Intent(getContext(), Compose.class);
                        intent.putExtra("com.pelrara.sync.clientemail_luid", email.getLuid());
                        intent.setAction("com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments");
                        startActivity(intent);
                    }
                }
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }

        if (ids == null)
            calendarStore.processResponseActions(accept, "",
                    new HashSet(selectedInvitations.keySet()));
        else
            calendarStore.processResponseActions(accept, "", ids);
        if (isTablet)
            finishActionMode();
        else
            resetSelection();
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        List hiddenOptions;
        hiddenOptions = menuHelper.computeHiddenMenuOptions(
                !selectedInvitations.isEmpty(), isSelectionActive(),
                selectedInvitations.size(), pendingCount, tentativeCount,
                acceptedCount);

        menu.setGroupVisible(menuHelper.getMenuGroupId(), true);
        for (Iterator iterator = hiddenOptions.iterator(); iterator.hasNext(); ((MenuItem) menu
                .findItem(((Integer) iterator.next()).intValue()))
                .setVisible(false))
            ;

        List disabledOptions = menuHelper.getDisabledMenuOptions();
        menu.setGroupEnabled(menuHelper.getMenuGroupId(), true);
        Integer composeId;
        for (Iterator iterator1 = disabledOptions.iterator(); iterator1
                .hasNext(); ((MenuItem) menu.findItem(composeId.intValue()))
                .setEnabled(false))
            composeId = (Integer) iterator1.next();
        // check inbox count
        if (cursor.getCount() == 0) {
            menu.findItem(ResourceIds.menuAcceptAll).setVisible(false);
        }
        if (menu.findItem(ResourceIds.menuPreviousItem) != null)
            menu.findItem(ResourceIds.menuPreviousItem).setVisible(false);
        if (menu.findItem(ResourceIds.menuNextItem) != null)
            menu.findItem(ResourceIds.menuNextItem).setVisible(false);
        if (menu.findItem(ResourceIds.menuRelatedItem) != null)
            menu.findItem(ResourceIds.menuRelatedItem).setVisible(false);
        if (menu.findItem(ResourceIds.menuSync) != null)
            menu.findItem(ResourceIds.menuSync).setVisible(false);
    }


    @Override
    public void onStart() {
        super.onStart();
        timeFormat = DateUtils.createTimeFormat(getActivity());
        calendarStore.registerListener(storeListener, 500L);
        EmailStore.instance().registerListener(storeListener);
        timeZone = TimeZone.getDefault();
        cursor.requery();
    }

    @Override
    public void onStop() {
        super.onStop();
        cursor.deactivate();
        calendarStore.unRegisterListener(storeListener);
        EmailStore.instance().unRegisterListener(storeListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        storeListener = new StoreChangeListener(getActivity());
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (isSelectionActive()) {
            SparseArray arrayOfViews = (SparseArray) v.getTag();
            CheckBox cb = (CheckBox) arrayOfViews.get(ResourceIds.rowCheckBox);
            cb.toggle();
        } else if (!selectItem(fromListPosition(position))) {
            super.onListItemClick(l, v, position, id);
        }
    }

    protected void finishActionMode() {
        if (actionMode != null) {
            ((ActionMode) actionMode).finish();
        }
    }

    protected class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return onOptionsItemSelected(item);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            onCreateOptionsMenu(menu, null);

            ((SelectionModeListView) getListView())
                    .setChoiceModeOnLayout(ListView.CHOICE_MODE_NONE);
            clearListChoices();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            actionMode = null;
            resetSelection();
            ((InvitationSelectionCallbacks) getActivity()).onSelectionCleared();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            onPrepareOptionsMenu(menu);
            return true;
        }
    }

    protected class InvitationCursorAdapter extends CursorAdapter {
        public InvitationCursorAdapter(Cursor cursor) {
            super(getActivity(), cursor, true);
        }

        @Override
        public InvitationInfo getItem(int i) {
            Cursor c = getCursor();
            if (!c.moveToPosition(i))
                return null;
            long id = c.getLong(0);
            return new InvitationInfo(id, c.getLong(2), id, c.getInt(7));
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            int icon = 0;
            int text = 0;
            InvitationInfo inv = getItem(cursor.getPosition());
            String subj = EmailStore.instance().queryEmailSubject(
                    Long.valueOf(inv.syncId));
            ((TextView) ((SparseArray) view.getTag()).get(ResourceIds.rowSubject))
                    .setText(subj);
            ((TextView) ((SparseArray) view.getTag()).get(ResourceIds.rowTime))
                    .setText(CalendarUtilities
                            .buildTimeSequence(getActivity(), inv
                                    .getSortVal(), cursor
                                            .getLong(3), cursor
                                            .getInt(4) == 0,
                                    timeFormat,
                                    dateFormat));
            switch (cursor.getInt(7)) {
                case 5:
                    icon = DrawableIds2.iconAccepted;
                    break;

                case 4:
                case 8:
                    icon = DrawableIds2.iconNeedsAction;
                    break;

                case 3:
                    icon = DrawableIds2.iconCompleted;
                    break;

                case 2:
                case 6:
                case 7:
                    icon = DrawableIds2.iconTentative;
                    break;

            }
            switch (cursor.getInt(7)) {
                case 4:
                case 5:
                case 6:
                case 8:
                    text = TravelerResourceIds.statusInvitationLabel;
                    break;

                default:
                    text = TravelerResourceIds.statusNoticeLabel;
                    break;
            }
            ((TextView) ((SparseArray) view.getTag()).get(ResourceIds.rowStatus))
                    .setText(text);
            ImageView statusicon = (ImageView) ((SparseArray) view.getTag())
                    .get(ResourceIds.rowStatusIcon);
            if (icon == 0) {
                statusicon.setVisibility(View.INVISIBLE);
            } else {
                statusicon.setImageResource(icon);
                statusicon.setVisibility(View.VISIBLE);
            }
            CheckBox cb = (CheckBox) ((SparseArray) view.getTag())
                    .get(ResourceIds.rowCheckBox);
            cb.setTag(inv);
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(selectedInvitations.containsKey(Long.valueOf(inv
                    .getId())));
            cb.setOnCheckedChangeListener(checkListener);
            View checkArea = (View) ((SparseArray) view.getTag())
                    .get(ResourceIds.rowCheckArea);
            checkArea.setOnClickListener(new CheckRowClickListener(cb, cb.isChecked()));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View row = LayoutInflater.from(context).inflate(ResourceIdsA.invitationRowLayout,
                    null);
            row.setBackgroundResource(DrawableIds2.rowBackground);
            SparseArray views = new SparseArray();
            views.put(ResourceIds.rowCheckBox,
                    row.findViewById(ResourceIds.rowCheckBox));
            views.put(ResourceIds.rowCheckArea,
                    row.findViewById(ResourceIds.rowCheckArea));
            views.put(ResourceIds.rowSubject,
                    row.findViewById(ResourceIds.rowSubject));
            views.put(ResourceIds.rowStatusIcon,
                    row.findViewById(ResourceIds.rowStatusIcon));
            views.put(ResourceIds.rowStatus,
                    row.findViewById(ResourceIds.rowStatus));
            views.put(ResourceIds.rowTime,
                    row.findViewById(ResourceIds.rowTime));
            row.setTag(views);
            return row;
        }
    }

    protected class SelectionChangeListener implements
            CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton,
                                     boolean flag) {
            InvitationInfo inv = (InvitationInfo) compoundButton.getTag();
            ((InvitationSelectionCallbacks) getActivity()).setInvitationChecked(
                    flag, inv);
            if (flag) {
                incrementCount(inv.status);
                if (selectionMode && selectedInvitations.isEmpty()) {
                    actionMode = ((TravelerActivity) getActivity())
                            .getActionBarHelper().startToolbarActionMode(new ActionModeCallback());
                }
                selectedInvitations.put(inv.getId(), inv);
                if (!CommonUtil.isTablet(getActivity())) {
                    getActivity().invalidateOptionsMenu();
                }
            } else if (selectedInvitations.remove(Long.valueOf(inv.getId())) != null) {
                decrementCount(inv.status);
                if (!CommonUtil.isTablet(getActivity())) {
                    getActivity().invalidateOptionsMenu();
                }
                if (selectionMode && selectedInvitations.isEmpty()) {
                    finishActionMode();
                    return;
                }
            } else {
                return;
            }
            invalidateActionMode();
        }
    }

    protected class StoreChangeListener extends BaseStoreChangeListener {

        public StoreChangeListener(Activity activity) {
            super(activity);
            setTypeFilters(105, 200, 250, 110, 0);
        }

        @Override
        public void onChangeUi(int changeType, Object changeItem) {
            cursor.requery();
            InvitationSelectionCallbacks cb = (InvitationSelectionCallbacks) getActivity();
            switch (changeType) {
                case 0:
                    SectionListAdapter sl = (SectionListAdapter) getListAdapter();
                    ArrayList<Long> selectedKeys = new ArrayList<Long>(
                            selectedInvitations.keySet());
                    for (long key : selectedKeys) {
                        InvitationInfo inv = (InvitationInfo) selectedInvitations
                                .get(key);
                        int index = sl.indexOf(inv);
                        if (index < 0) {
                            selectedInvitations.remove(key);
                            cb.setInvitationChecked(false, inv);
                        }
                    }

                    break;
                case 105:
                case 250:
                    long id = ((Long) changeItem).longValue();
                    InvitationInfo inv = (InvitationInfo) selectedInvitations
                            .remove(id);
                    if (inv != null)
                        cb.setInvitationChecked(false, inv);
                    if (selectedInfo != null && selectedInfo.getId() == id) {
                        int index = ((SectionListAdapter) getListAdapter())
                                .indexOf(selectedInfo);
                        if (index < 0)
                            index = -index - 1;
                        index = Math.min(index, cursor.getCount() - 1);
                        index = Math.max(index, 0);
                        if (isAdded() && getView() != null)
                            selectRow(index);
                    }
                    break;
                default:
                    return;
            }
            if (selectionMode && selectedInvitations.isEmpty())
                finishActionMode();
            Activity currentActivity = getActivity();
            if (currentActivity != null) {
                if (cursor.getCount() <= 0 && CommonUtil.isTablet(LotusApplication.getContext())) {
                    ((CalendarInboxActivity) currentActivity).removeDetailFragment();
                    currentActivity.invalidateOptionsMenu();
                }
            }
        }
    }

    public static interface InvitationSelectionCallbacks {

        public abstract void onSelectionCleared();

        public abstract void setInvitationChecked(boolean flag,
                                                  InvitationInfo invitationinfo);

        public abstract void showInvitation(InvitationInfo invitationinfo);
    }

}
