/*
 * Shows one contact's details as a list of row maps and keeps that list in step with later changes
 * to the contact. The fragment holds a ContactId key and a Contact object, and
 * refreshContactDetails uses both: it rereads the contact by key, rebuilds the rows with a footer
 * row last, and restores the scroll position unless the fragment is paused. Changes arrive through
 * onChange from the contacts provider, onChange2 from the observer on system contacts, and the
 * editor's results; these go through scheduleRefresh, which posts the rebuild to the UI thread.
 * Notes typed into the list go back through saveNotes, which stores them and requests a contacts
 * sync. onListActivityCreated must run first: it finds the contact from the arguments, the saved
 * state or the activity's intent URI, and registers the listeners that onListDestroyed removes.
 */
package com.pelrara.sync.traveler.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.contacts.ContactLookup;
import app.contacts.MapLauncher;

import com.pelrara.android.common.AppUtils;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.StatusViewChecks;
import com.pelrara.sync.traveler.TravelerListFragment;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.calendar.EventEditorActivity;
import com.pelrara.sync.traveler.calendar.EventEditorComposableActivity;
import com.pelrara.sync.traveler.mail.Compose;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * This fragment is used for displaying the contact details information.
 */
public class ContactDetailsFragment extends TravelerListFragment implements BaseStore.ChangeListener, ContactChangeListener {

    // Contact the fragment is associated with
    Contact contact;
    // Id of the contact the fragment is associated with
    ContactsProvider.ContactId contactKey;

    /**
     * Bundle key under which deferEmailClick is saved in onSaveInstanceState and read back in
     * onListActivityCreated.
     */
    private static final String NAME_LOOKUP_DEFER_EMAIL_CLICK = "com.ibm.android.traveler.NameLookupContactDetails.deferEmailClick";
    /**
     * Item id of the last entry, which is added to every row's context menu; onContextItemSelected
     * has no branch for it, so it falls through to the superclass.
     */
    private static final int contextMenuItemId = ResourceIds.context_menu_last_item;
    /**
     * Row maps built from the contact plus one trailing map holding only a "footer" entry. The
     * context-menu handlers index into it by list position, so it must stay in the same order as
     * the adapter's items.
     */
    private ArrayList detailRows;
    /**
     * Created on the first refresh; later refreshes reuse it through setItems.
     */
    private ContactListAdapter adapter;
    // used for scrolling happens across orientation changes to
    // retain the position
    protected int scrollPosition;
    /**
     * True from onPause until onResume; while it is set, a refresh neither reads nor restores the
     * list's scroll state.
     */
    private boolean paused = false;
    /**
     * When true and callingFrom is 2, the email action reports result 1 to the host activity
     * instead of opening a mail app.
     */
    private boolean deferEmailClick;
    private MapLauncher mapLauncher;
    /**
     * Caller code read from the arguments, or 0 if absent; 2 enables the deferred email click, and
     * 3 adds the "use address" item to email rows.
     */
    private int callingFrom = 0;
    /**
     * Created in onListActivityCreated but registered only when READ_CONTACTS is granted;
     * onListDestroyed unregisters it whenever it is non-null.
     */
    private ContactEditorHelper.ContactChangeObserver contactObserver;

    /**
     * method will refresh the UI
     */
    private void refreshContactDetails() {
        // Nothing is rebuilt while the fragment has no activity.
        FragmentActivity context = getActivity();
        if(context != null)
        {
            int position0;
            int top0;
            onSetupList();
            if (contactKey != null) {
                // Rereads the contact by key so edits made elsewhere appear; without a key, the
                // contact set earlier (for example from the intent URI) is kept as is.
                contact = ContactsProvider.getInstance(context).getContact(contactKey);
            }
            if (contact != null) {
                detailRows = contact.createContactDataMap(context);
                // A null row list leaves the previous list and adapter untouched.
                if (detailRows == null) {
                    return;
                }
                HashMap map = new HashMap();
                // The footer row always goes last; buildFooterText gives "" when there is no key
                // or the type is not 1, 2 or 3.
                map.put("footer", buildFooterText(contact));
                detailRows.add(map);
                if (paused == false) {
                    // A saved scrollPosition wins; 0 or less falls back to the current first
                    // visible row. Example: scrollPosition 5 puts row 5 at the top, at the old top
                    // offset.
                    position0 = scrollPosition;
                    if (position0 <= 0) {
                        position0 = getListView().getFirstVisiblePosition();
                    }
                    View child0 = getListView().getChildAt(0);
                    // The first child's pixel offset keeps a partly scrolled row in the same
                    // place; an empty list gives 0.
                    top0 = (child0 == null) ? 0 : child0.getTop();
                }
                else {
                    position0 = 0;
                    top0 = 0;
                }
                if (adapter == null) {
                    adapter = new ContactListAdapter(context, this, detailRows);
                }
                else {
                    // With saveNotes(false) the stored notes go back into the reused adapter, and
                    // any non-null notes are written to the database with a sync request, so each
                    // such refresh causes a write.
                    saveNotes(false);
                    adapter.setItems(detailRows);
                }
                setListAdapter(adapter);
                if (paused == false) {
                    // Restores the row and offset captured before the items were replaced.
                    getListView().setSelectionFromTop(position0, top0);
                }
            }
        }
    }

    /**
     * Refreshes the contact details of the given fragment.
     */
    static void refreshContactUi(ContactDetailsFragment fragment) {
        // Shared entry point for the runnable in scheduleRefresh and the editor-fragment result
        // callback.
        fragment.refreshContactDetails();
    }

    /**
     * Builds the footer text for the contact's type.
     * @param c Contact
     */
    private String buildFooterText(Contact c) {
        if (contactKey == null) {
            return "";
        }
        // The key type picks the footer: 3, 2 and 1 select the hidden, system and traveler
        // footers, each with the display name passed through the app's text formatter.
        switch (contactKey.getType()) {
            case 3 :
                return getString(TravelerResourceIds.footer_hidden_contact, LoggableApplication.Companion.getTextFormatter().format(c.display_name));
            case 2 :
                return getString(TravelerResourceIds.footer_system_contact, LoggableApplication.Companion.getTextFormatter().format(c.display_name));
            case 1 :
                return getString(TravelerResourceIds.footer_traveler_contact, LoggableApplication.Companion.getTextFormatter().format(c.display_name));
            default :
                return "";
        }
    }

    /**
     * Requests a contacts sync
     */
    protected void requestContactsSync() {
        // Asks the Controller for a sync limited to the CONTACTS item type.
        Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.CONTACTS));
    }

    /**
     * Will delete the contact
     * @param contact
     */
    protected void deleteContact(Contact contact) {
        // Marks the contact deleted by contactId and then requests a sync; the rows shown are not
        // rebuilt here.
        getContactsDatabase().markDeleted(contact.contactId);
        requestContactsSync();
    }

    /**
     * Will get the adapter
     * @return
     */
    protected ContactListAdapter getAdapter() {
        return adapter;
    }

    /**
     * will get the contact db
     * @return
     */
    protected ContactsDatabase getContactsDatabase() {
        // Needs an attached activity, because its base context is used to get the database.
        return ContactsDatabase.getInstance(getActivity().getBaseContext());
    }

    /**
     * will open contact editor activity, if activity is null then method will return false, or else it will return true
     * @return
     */
    boolean openContactEditorActivity() {
        Activity context = getActivity();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(context, ContactEditorActivity.class);
        // Passes caller code 1 and the key's type, id and lookup key so the editor can load the
        // same contact.
        intent.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1);
        intent.putExtra("ContactType_", contactKey.getType());
        intent.putExtra("ContactId_", contactKey.getId());
        intent.putExtra("ContactLookupKey_", contactKey.getLookupKey());
        // Started through the activity with request code 13579, so the result reaches this
        // fragment's onActivityResult only if the activity passes it on; there, result code 2
        // triggers a refresh.
        context.startActivityForResult(intent, 13579);
        return true;
    }

    /**
     * Use for creating an event
     * @return
     */
    boolean createCalendarEvent() {
        Intent intent;
        // The feature flag selects which event editor activity opens.
        if (!FeatureFlags.INSTANCE.isUpdatedEventEditorEnabled()) {
            intent = new Intent(getActivity(), EventEditorActivity.class);
        } else {
            intent = new Intent(getActivity(), EventEditorComposableActivity.class);
        }
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // After zeroUnits clears the units named by UNITS_UPTO_CURRENTHOUR, one hour is added for
        // the start time and another for the end time, so the new event spans one hour.
        CalendarUtilities.zeroUnits(calendar, CalendarUtilities.UNITS_UPTO_CURRENTHOUR);
        calendar.add(java.util.Calendar.HOUR_OF_DAY, 1);
        // The same start time is put under two extras keys.
        intent.putExtra("com.pelrara.sync.traveler.eventEditor.eventEditor.", calendar.getTimeInMillis());
        intent.putExtra("com.pelrara.sync.traveler.eventEditor.startTime", calendar.getTimeInMillis());
        calendar.add(java.util.Calendar.HOUR_OF_DAY, 1);
        intent.putExtra("com.pelrara.sync.traveler.eventEditor.endTime", calendar.getTimeInMillis());
        intent.putExtra("com.pelrara.sync.traveler.eventEditor.eventType", 0);
        // The contact's display name is passed under the "required" extra.
        intent.putExtra("com.pelrara.sync.traveler.eventEditor.required", contact.display_name);
        getActivity().startActivity(intent);
        return true;
    }

    // Intent to edit current contact in system contact app
    boolean editContactInSystem() {
        // Only type 2 keys are edited in the system contacts app; false for any other key lets the
        // caller fall back to the app's own editor.
        if (contactKey != null && contactKey.getType() == 2) {

            // edit contact in system contacts app.
            // Check if the current contactKey has a lookupUri
            Uri uri = ContactsContract.Contacts.getLookupUri(contactKey.getId(), contactKey.getLookupKey());
            if (uri == null) {
                // check if the uri used to launch this fragment can be used.
                uri = requireActivity().getIntent().getData();
                if (uri == null) {
                    Toast.makeText(getActivity(), TravelerResourceIds.unable_to_edit_contact, Toast.LENGTH_LONG).show();
                    // Returns true even after the error toast, so onOptionsItemSelected stops here
                    // instead of opening another editor.
                    return true;
                }
            }

            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            // Extra that asks the contacts app to finish once the save completes.
            intent.putExtra("finishActivityOnSaveCompleted", true);
            CommonUtil.startActivity(getActivity(), intent);
            return true;
        }
        return false;
    }

    /**
     * Use for setting a contactId
     */
    public void setContactId(ContactsProvider.ContactId id) {
        // Only the key is replaced; the contact itself is reloaded from the provider during the
        // refresh.
        contactKey = id;
        scheduleRefresh();
    }

    /**
     * will refresh the UI on the UI thread
     */
    public void scheduleRefresh() {
        // Posting to the UI thread lets callbacks from other threads request a refresh; the
        // request is dropped when the fragment is detached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    refreshContactUi(ContactDetailsFragment.this );

                }
            });
        }
    }

    /**
     * will refresh the UI, when a change is made in system contact library
     */
    @Override
    public void onChange2(boolean selfChange, Uri uri) {
        // System-contact changes reported while ContactsDatabase says a change is in progress are
        // skipped.
        if (!ContactsDatabase.getInstance(getActivity()).isDbChangeInProgress()) {
            scheduleRefresh();
        }
    }

    /**
     * will save user's notes
     */
    void saveNotes(boolean fromView) {
        // Works in two directions. With fromView true, the adapter's current text is stored only
        // when it differs from the stored notes. With false, the stored notes are copied back into
        // the adapter. In both cases non-null notes are then written and a sync is requested.
        if (contact == null) {
            return;
        }
        ContactListAdapter a = getAdapter();
        if (a == null) {
            return;
        }
        if (fromView) {
            //get the current notes & check if it has changed
            String val = a.getCurrentValue();
            // A null value from the adapter means there is nothing to save.
            if (val == null) {
                return;
            }
            String notes = contact.notes;
            if (notes == null) {
                notes = "";
            }
            // if no change in the notes field then do nothing
            if (val.equals(notes)) {
                return;
            }
            // value has changed update the local copy of contact
            contact.notes = val;
        }
        else {
            // set the stored notes back on the adapter
            String notes = contact.notes;
            if (notes != null) {
                a.setCurrentValue(notes);
            }
        }
        // On the fromView false path this writes whenever the notes are non-null, even when they
        // have not changed.
        if (contact.notes != null) {
            ContactsDatabase db = getContactsDatabase();
            if (db != null) {
                db.updateContactNotes(contact);
                requestContactsSync();
            }
        }
    }

    /**
     * will open contact editor window
     * @return true if activity is not null otherwise false
     */
    boolean openContactEditorFragment() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // Resize mode keeps the editor's fields above the soft keyboard; onResume sets pan mode
        // back.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Intent intent = new Intent(activity, ContactEditorFragment.class);
        intent.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1);
        intent.putExtra("ContactType_", contactKey.getType());
        intent.putExtra("ContactId_", contactKey.getId());
        intent.putExtra("ContactLookupKey_", contactKey.getLookupKey());
        // The host must be a LotusFragmentActivity, otherwise this cast throws ClassCastException.
        LotusFragmentActivity lotusFragmentActivity = (LotusFragmentActivity) activity;
        lotusFragmentActivity.startFragmentForResult(intent, this,
                new LotusFragmentActivity.FragmentResultListener() {
                    @Override
                    public void onFragmentResult(Fragment fragment, int requestCode, Bundle data) {
                        // Only request code 2 from the editor fragment triggers a rebuild.
                        if(requestCode==2){
                            refreshContactUi(ContactDetailsFragment.this);
                        }
                    }
                });
        return true;
    }

    /**
     * will open the group members view
     * @return true if activity is not null otherwise false
     */
    boolean openGroupMembers() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // With a status view, the members list opens through the host's startFragmentForResult and
        // its result is ignored; otherwise GroupMembersActivity is started.
        if(StatusViewChecks.hasStatusView(activity)){
            // Navigate to ContactLookupFragment
            Intent intent = new Intent(activity, ContactLookupFragment.class);
            intent.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1);
            intent.putExtra("ContactType_", contactKey.getType());
            intent.putExtra("ContactId_", contactKey.getId());
            intent.putExtra("ContactLookupKey_", contactKey.getLookupKey());
            LotusFragmentActivity lotusFragmentActivity = (LotusFragmentActivity) activity;
            lotusFragmentActivity.startFragmentForResult(intent, this,
                    new LotusFragmentActivity.FragmentResultListener() {
                        @Override
                        public void onFragmentResult(Fragment fragment, int requestCode, Bundle data) {
                        }
                    });
        } else {
            //Navigate to GroupMembersActivity
            Intent intent = new Intent(activity, GroupMembersActivity.class);
            intent.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1);
            intent.putExtra("ContactType_", contactKey.getType());
            intent.putExtra("ContactId_", contactKey.getId());
            intent.putExtra("ContactLookupKey_", contactKey.getLookupKey());
            startActivity(intent);
        }
        return true;
    }

	/**
	 * Method handles activity result
	*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pairs with request code 13579 from openContactEditorActivity; other codes and results
        // only go to the superclass.
        if (requestCode == 13579 && resultCode == 2) {
            refreshContactDetails();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This method is called whenever the contact database changes and refreshes
     * the view if the changed contact is the one shown.
     */
    @Override
    public void onChange(int changeType, Object changedObject) {
        AppLogger.trace("Change type: %d for contact Id %d", changeType, changedObject);
        // The changed object must be an Integer contact id; any other type throws
        // ClassCastException, and null throws NullPointerException on unboxing.
        int id = (Integer) changedObject;
        // Check if contact has changed
        if (contact != null && id == contact.contactId) {
            scheduleRefresh();
        }
    }

    /**
     * The order matters: the scroll position is captured before the list is rebuilt, and typed
     * notes are saved before the refresh pushes the stored notes back into the adapter.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // save the current scroll position to be restored when the
        // configuration is reapplied
        scrollPosition = getListView().getFirstVisiblePosition();
        // save the current notes value to save any data that is currently in edit mode.
        saveNotes(true);
        refreshContactDetails();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Use for handling context item selected
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only list-row menus carry AdapterContextMenuInfo; any other menu returns false.
        if (item.getMenuInfo() == null || !(item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo)) {
            return false;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The position indexes detailRows, which includes the footer as its last row.
        Map rowData = (Map) detailRows.get(info.position);
        // Rows with an empty "value" get no action and go to the superclass.
        if (!TextUtils.isEmpty((CharSequence) rowData.get("value"))) {
            if (item.getItemId() == BaseContactListFragment.ITEM_ID_2) { //sms
                ContactLookup.sendSms(getActivity(), (String) rowData.get("value"));
                return true;
            }
            else if (item.getItemId() == BaseContactListFragment.ITEM_ID_3) { //email
                // With caller code 2 and deferred clicks, the host activity gets result 1 and no
                // mail app is opened.
                if (deferEmailClick == true && callingFrom == 2) {
                    ((TravelerActivity) getActivity()).onFragmentResult(this, 1, null);
                    return true;
                }
                // Builds a mailto URI with the row value as recipient, for ACTION_SENDTO.
                Uri uri = Uri.fromParts("mailto", (String) rowData.get("value"), null);
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                CommonUtil.startActivity(getActivity(), intent);
                return true;
            }
            else if (item.getItemId() == BaseContactListFragment.ITEM_ID_1) { //phone call
                ContactLookup.callNumber(getActivity(), (String) rowData.get("value"));
                return true;
            }
            else if (item.getItemId() == BaseContactListFragment.ITEM_ID_4) {// map location
                // mapLauncher is set in onListActivityCreated, so it must have run before menus
                // are used.
                mapLauncher.showLocation(getActivity(), (String) rowData.get("value"));
                return true;
            }
            else if (item.getItemId() == BaseContactListFragment.ITEM_ID_6) {
                ((TravelerActivity) getActivity()).onFragmentResult(this, 2, null);
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

	/**
	* Method handles context menu creation
	*/
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (menuInfo == null || !(menuInfo instanceof AdapterView.AdapterContextMenuInfo)) {
            return;
        }
        // Integer.MIN_VALUE marks a row with no icon, which gets only the last item.
        int id = Integer.MIN_VALUE;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Map rowData = (Map) detailRows.get(info.position);

        if (!TextUtils.isEmpty((CharSequence) rowData.get("leftImage"))) {
            // "leftImage" holds an icon id as a decimal string, and that id chooses the actions;
            // text that is not a number throws NumberFormatException.
            id = Integer.parseInt((String) rowData.get("leftImage"));
        }

        if (id != Integer.MIN_VALUE) {
            if (id == ContactLookup.phoneIcon) { // phone
                // Phone rows offer both call and SMS on the same value.
                menu.add(0, BaseContactListFragment.ITEM_ID_1, 0, TravelerResourceIds.call_contact_menu);
                menu.add(0, BaseContactListFragment.ITEM_ID_2, 0, TravelerResourceIds.sms_contact_menu);

            }
            else if (id == ContactLookup.emailIcon) { // email

                menu.add(0, BaseContactListFragment.ITEM_ID_3, 0, TravelerResourceIds.email_contact_menu);

                if (3 == callingFrom) {
                    menu.add(0, BaseContactListFragment.ITEM_ID_6, 0, 	TravelerResourceIds.use_address_menu);
                }
            }
            else if (id == ContactLookup.addressIcon && mapLauncher.isMapAvailable(getActivity())) { // address
                menu.add(0, BaseContactListFragment.ITEM_ID_4, 0, TravelerResourceIds.get_directions_menu);
            }
        }
        // Added to every row's menu after any row-specific items.
        menu.add(0, contextMenuItemId, 0, TravelerResourceIds.context_menu_last_item);
        menu.setHeaderTitle(TravelerResourceIds.context_menu_title);
    }

	/**
	* Method to handle creation of option menu
	*/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem menuItem;
        // Adds edit and delete; onPrepareOptionsMenu decides which are visible.
        menuItem = Utilities.addDistinctMenuOption(menu, Menu.NONE, BaseContactListFragment.ITEM_ID_11, Menu.NONE, TravelerResourceIds.edit_contact_label);
        menuItem.setIcon(DrawableIds2.ic_menu_edit);
        menuItem = Utilities.addDistinctMenuOption(menu, Menu.NONE, BaseContactListFragment.ITEM_ID_12, Menu.NONE, TravelerResourceIds.delete_local_contact_label);
        menuItem.setIcon(DrawableIds2.ic_menu_delete);
    }

	/**
	* Method handles option item selection
	*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLogger.trace("ContactDetailsFragment.onOptionsItemSelected. Selected item is %d", item.getItemId());

        int id = item.getItemId();
        if (id == BaseContactListFragment.ITEM_ID_12) {
            if (contact != null) {
                final TravelerActivity activity = (TravelerActivity) getActivity();
                String title = activity.getString(TravelerResourceIds.delete_contact_confirm_title);
                String message = String.format(activity.getString(TravelerResourceIds.delete_contact_confirm_message), LoggableApplication.Companion.getTextFormatter().format(contact.display_name));
                // Deletion needs confirmation; the dialog captures the activity obtained above.
                Utilities.showDeleteConfirmationDialog(activity, title, message, TravelerResourceIds.delete_local_contact_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the positive button deletes; the screen is then left, because the
                        // contact is now marked deleted.
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            deleteContact(contact);
                            activity.onBackPressed();
                        }
                    }
                });
            }
            // The item is consumed even when no contact is loaded.
            return true;
        }
        else if (id == BaseContactListFragment.ITEM_ID_11) {
            if (contactKey != null) {
                // Keeps any typed notes before leaving for an editor.
                saveNotes(true);
                // try to edit using system contacts app.
                if (editContactInSystem()) {
                    return true;
                }
                // open contact editor fragment or activity
                if(StatusViewChecks.hasStatusView(getActivity())){
                    return openContactEditorFragment();
                }
                else {
                    return openContactEditorActivity();
                }
            }
            else {
                // Without a contact id, launch a compose screen
                // addressed to the contact instead.
                getActivity().startActivity(new Intent(getActivity(), Compose.class)
                        .setAction(Intent.ACTION_SENDTO)
                        .putExtra("com.pelrara.sync.traveler.ComposeEmail.to_email_address",
                                contact.display_name));
                return true;
            }
        }
        else if(id == BaseContactListFragment.ITEM_ID_3) {
            // launch a compose screen addressed to the contact
            getActivity().startActivity(new Intent(getActivity(), Compose.class)
                    .setAction(Intent.ACTION_SENDTO)
                    .putExtra("com.pelrara.sync.traveler.ComposeEmail.to_email_address",
                            contact.display_name));
            return true;
        }
        else if(id == BaseContactListFragment.ITEM_ID_14) {
            // Opens an event editor for a one-hour event with the contact's display name.
            return createCalendarEvent();
        }
        return super.onOptionsItemSelected(item);
    }

	/**
	* Method to handle on pause event
	*/
    @Override
    public void onPause() {
        // Stops refreshes from reading the list's scroll state while paused.
        paused = true;
        super.onPause();
    }

	/**
	* Sets the visibility of the edit and delete options
	*/
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(BaseContactListFragment.ITEM_ID_11);
        if (menuItem != null) {
            // Edit is hidden when there is no key or the key is type 3; delete is shown only for
            // type 1 keys.
            menuItem.setVisible((contactKey != null && contactKey.getType() != 3));
            // Both items are always shown in the action bar when visible.
            MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menuItem = menu.findItem(BaseContactListFragment.ITEM_ID_12);
        if (menuItem != null) {
            menuItem.setVisible(contactKey != null && contactKey.getType() == 1);
            MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

	/**
	* Method to handle on resume event
	*/
    @Override
    public void onResume() {
        super.onResume();
        // Returns to pan mode after openContactEditorFragment switched to resize.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        paused = false;
    }

	/**
	* Method to save fragment state
	*/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match what onListActivityCreated reads after it merges the saved state over
        // the arguments; the scroll key takes the current first visible row.
        outState.putParcelable("ContactIdObject", contactKey);
        outState.putBoolean(NAME_LOOKUP_DEFER_EMAIL_CLICK, deferEmailClick);
        outState.putInt("com.pelrara.sync.traveler.contacts.callingFrom", callingFrom);
        outState.putInt("com.ibm.traveler.ContactDetailsFragment.scrollPosition", getListView().getFirstVisiblePosition());
        super.onSaveInstanceState(outState);
    }

	/**
	* Method to handle on stop event
	*/
    @Override
    public void onStop() {
        super.onStop();
        // Writes typed notes when the fragment stops being visible.
        saveNotes(true);
    }
    
    /**
     * Sets up the list, the listeners and the contact to show.
     */
    @Override
    public void onListActivityCreated(Bundle savedInstanceState) {
        super.onListActivityCreated(savedInstanceState);
        final FragmentActivity context = getActivity();
        if(context instanceof TravelerActivity && CommonUtil.isTablet(context))
        {
            final TravelerActivity parentActivity = (TravelerActivity) context;
            // Hides the host's progress icon only on tablets.
            parentActivity.hideProgressIcon();
        }
        // Rows get context menus built by this fragment, and the list draws no dividers.
        getListView().setOnCreateContextMenuListener(this);
        getListView().setDividerHeight(0);
        getListView().setDivider(null);
        // The list takes focus before its child views, such as the notes field.
        getListView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // Store changes arrive in onChange until onListDestroyed removes this listener.
        ContactsProvider.getInstance(getActivity()).addListener(this);
        contactObserver = ContactEditorHelper.INSTANCE.createObserver(this);
        // Without READ_CONTACTS no observer is registered, so system-contact changes do not
        // trigger a refresh.
        if(!PermissionPromptHelper.isPermissionGranted(getContext(), Manifest.permission.READ_CONTACTS)) {
            // Fail silently
        } else {
            // Passing true also reports changes to URIs below CONTENT_URI.
            getActivity().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
        }
        mapLauncher = new MapLauncher();
        Bundle params = null;
        if (getArguments() != null) {
            // Cloned so that merging the saved state does not change the fragment's own arguments.
            params = (Bundle) getArguments().clone();
        } else {
            params = new Bundle();
        }
        if (savedInstanceState != null) {
            // Saved values override arguments with the same key, such as ContactIdObject and the
            // scroll position.
            params.putAll(savedInstanceState);
        }

        // Any one of the three keys means a contact was passed in.
        if (params.containsKey("ContactIdObject") || params.containsKey("ContactId_") || params.containsKey("ContactBundle")) {
            //Check if fragment is called from name lookup or compose.
            deferEmailClick = params.getBoolean(NAME_LOOKUP_DEFER_EMAIL_CLICK, false);
            callingFrom = params.getInt("com.pelrara.sync.traveler.contacts.callingFrom", 0);
            contactKey = ContactEditorHelper.INSTANCE.getContactId(requireActivity(), params);
            contact = ContactEditorHelper.INSTANCE.getContact(requireActivity(), params);
            if(params.containsKey("com.ibm.traveler.ContactDetailsFragment.scrollPosition"))
            {
                scrollPosition = params.getInt("com.ibm.traveler.ContactDetailsFragment.scrollPosition");
            }
        }
        registerForContextMenu(getListView());

        // check if the Uri exists in contacts store
        Uri uri = requireActivity().getIntent().getData();
        // If nothing was passed in, the intent's data URI is tried first in the app's own store
        // (key type 1), then in system contacts (key type 2), each key with a null lookup key.
        if (contact == null && uri != null) {
            contact = ContactEditorHelper.INSTANCE.findContact(requireContext(), uri);
            if (contact != null) {
                contactKey = new ContactsProvider.ContactId(1, contact.contactId, null);
            } else {
                contact = ContactEditorHelper.INSTANCE.getContactForUri(requireContext(), uri);
                if (contact != null) {
                    contactKey = new ContactsProvider.ContactId(2, contact.contactId, null);
                }
            }
        }
        if (contact == null) {
            // With no contact found, the helper shows a toast and finishes the editor.
            ContactEditorHelper.INSTANCE.showEditorToast(requireActivity());
            ContactEditorHelper.INSTANCE.finishEditor(requireActivity());
        }
        // First build of the list from the resolved contact.
        refreshContactDetails();
    }

    /**
     * Removes the listeners and the contacts observer.
     */
    @Override
    public void onListDestroyed() {
        final FragmentActivity context = getActivity();
        // Hides any keyboard left open, for example by the notes field.
        AppUtils.INSTANCE.hideKeyboard(context);
        // Detaches the provider listener added in onListActivityCreated so no later change calls
        // back into this fragment.
        ContactsProvider.getInstance(context).removeListener(this);
        if (contactObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(contactObserver);
        }
    }
}
