/*
 * Runs the screen for creating or editing a contact group's name and description, backed by
 * ContactsDatabase. onActivityCreated2 loads the group or starts a new one and overlays values
 * from saved state or arguments, and onResumeFragment copies them into the text fields. A
 * SaveButtonWatcher built when the menu is created keeps save enabled only for a changed,
 * non-empty, valid and unused name. Saving merges the fields into the Contact and writes only when
 * something changed, while the back path either moves on to adding members or asks before
 * discarding.
 */
package com.pelrara.sync.traveler.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.textfield.TextInputLayout;
import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ColorIds;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.StatusViewChecks;
import com.pelrara.sync.traveler.TravelerFragment;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureChecks;
import com.pelrara.sync.traveler.android.common.SaveButtonWatcher;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.mail.MailUtilities;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;

public class GroupEditorFragment extends TravelerFragment implements SaveButtonWatcher.EnableListener {

    /**
     * Lists the single feature check, group editing, associated with this screen.
     */
    public static final ActivityCheck[] activityChecks = { FeatureChecks.GROUP_EDITING };
    TravelerActivity activity;
    ContactsDatabase database;
    Contact contact;
    String originalName;
    ViewGroup containerLayout;
    EditText nameEditText;
    EditText notesEditText;
    /**
     * Set by mergeValue when a field changes, or when members arrive from arguments or saved
     * state; saving writes nothing while it is false.
     */
    boolean dirty = false;
    boolean isNewGroup = false;
    /**
     * Member addresses as Strings; they are applied to the contact on every applyFormToContact
     * call.
     */
    ArrayList memberIds;
    /**
     * Loaded lazily by isNameAvailable and kept for the fragment's life, so groups created
     * meanwhile are not seen.
     */
    HashSet existingGroupNames;
    TextInputLayout nameInputLayout;
    /**
     * A value of 1 means edit an existing group by ContactId_; a value of 0 sends onViewReady on
     * to the add-members screen.
     */
    int invocationType;
    int callingFrom = 0;

    protected String getFieldText(int fieldId) {
        // Returns null when the field is missing, which mergeIfChanged treats as keeping the old
        // value.
        EditText edit = (EditText) this.getView().findViewById(fieldId);
        if (edit != null) {
            return edit.getText().toString().trim();
        }
        return null;
    }

    private String mergeValue(String oldValue, String newValue) {
        // Empty and null count as equal, so old null with new "" returns null without marking
        // dirty, while old "Team" with new "" returns "" and sets dirty.
        if ((TextUtils.isEmpty(oldValue) && TextUtils.isEmpty(newValue))
                || (!TextUtils.isEmpty(oldValue) && !TextUtils.isEmpty(newValue) && newValue.equals(oldValue))) {
            return oldValue;
        } else {
            dirty = true;
            return newValue;
        }
    }

    protected String mergeIfChanged(String oldValue, String newValue) {
        if (newValue == null) {
            return oldValue;
        } else {
            return mergeValue(oldValue, newValue);
        }
    }

    private static final int saveMenuId = ResourceIds.menuSave;
    private static final int discardMenuId = ResourceIds.menuDiscard;
    private MenuItem menuItems[] = new MenuItem[2];

    SaveButtonWatcher validator;

    protected boolean isNameAvailable(String name) {
        // When editing, the group's own original name is still allowed, in any case.
        if (invocationType == 1 && name.equalsIgnoreCase(originalName))
            return true;
        if (existingGroupNames == null) {
            existingGroupNames = database.getAllGroupNames();
        }
        // The lowercased candidate is looked up, so matching depends on the set holding lowercase
        // names.
        return !existingGroupNames.contains(name.toLowerCase());
    }

    protected void applyFormToContact() {
        if (contact != null) {
            contact.display_name = mergeIfChanged(contact.display_name, getFieldText(ResourceIds.groupNameEdit));
            // The group's first email slot mirrors its name.
            contact.email[0] = contact.display_name;
            contact.notes = mergeIfChanged(contact.notes, getFieldText(ResourceIds.groupDescriptionEdit));
            // accept any added members
            if (memberIds != null) {
                // Members are stored as keys with null values; onSaveInstanceState and onViewReady
                // also call this method, so the same addresses are put again each time.
                for (String address : (ArrayList<String>) memberIds) {
                    contact.members.put(address, null);
                }
            }
        }
    }

    @Override
    public void onActivityCreated2(Bundle savedInstanceState) {
        super.onActivityCreated2(savedInstanceState);

        activity = (TravelerActivity) getActivity();
        database = ContactsDatabase.getInstance(activity);
        Bundle args = getArguments();

        if (args != null) {
            callingFrom = args.getInt("com.pelrara.sync.traveler.contacts.callingFrom", 0);
            invocationType = args.getInt("com.pelrara.sync.traveler.contacts.invocationType", 0);
            if (invocationType == 1) {
                int contactId = args.getInt("ContactId_", -1);
                if (contactId != -1) {
                    // it's an edit of an existing contact
                    contact = database.getContact(contactId);
                }
            }
        }

        // A missing id, a contact not found or a non-edit invocation all end here with a new,
        // empty group.
        if (contact == null) {
            isNewGroup = true;
            contact = new Contact();
            contact.isGroup = true;
        }

        // If the activity is being recreated, pull data from the instance state.
        if (savedInstanceState != null) {
            contact.display_name = savedInstanceState.getString("com.pelrara.sync.traveler.contacts.groupName");
            contact.notes = savedInstanceState.getString("com.pelrara.sync.traveler.contacts.description");
            memberIds = savedInstanceState.getStringArrayList("com.pelrara.sync.traveler.contacts.membersArray");
            // Members carried over count as an unsaved change even if the name and notes are
            // untouched.
            if (memberIds != null && memberIds.size() > 0) {
                dirty = true;
            }
        } else 
        {
            if (args != null)
            {
                if (args.containsKey("com.pelrara.sync.traveler.contacts.groupName"))
                    contact.display_name = args.getString("com.pelrara.sync.traveler.contacts.groupName");
                if (args.containsKey("com.pelrara.sync.traveler.contacts.description"))
                    contact.notes = args.getString("com.pelrara.sync.traveler.contacts.description");
                if (args.containsKey("com.pelrara.sync.traveler.contacts.membersArray"))
                {
                    memberIds = args.getStringArrayList("com.pelrara.sync.traveler.contacts.membersArray");
                    
                    if (memberIds != null && memberIds.size() > 0) {
                        dirty = true;
                    }
                }
            }
        }

        // Taken after the overrides, so a restored or passed-in name becomes the one
        // isNameAvailable accepts when editing.
        originalName = contact.display_name;
    }

    @Override
    public boolean isSearchEnabled() {
        onViewReady();
        return true;
    }

    /**
     * Static entry point so the discard dialog's listener can close the editor.
     */
    static void finishEditorFor(GroupEditorFragment editor) {
        editor.finishHostActivity();
    }

    private void finishHostActivity() {
        AppLogger.entry("Finishing GroupEditorFragment");

        Activity activity = getActivity();

        // The host type decides how closing works; a host of any other type is left as it is.
        if (activity instanceof GroupEditorActivity) {
            activity.finish();
        } else if (activity instanceof GroupDetailsActivity) {
        	((GroupDetailsActivity) activity).replaceHeaderFragment();
        	
        } else if (activity instanceof ContactsActivity) {
            ((ContactsActivity) activity).navigateBack();
        }
    }


    /**
     * Flattens leaf views depth first and omits the ViewGroups themselves, e.g. a container
     * holding a layout with EditText A and TextView B, then EditText C, yields A, B, C.
     */
    private ArrayList collectChildViews(ViewGroup parent) {
        ArrayList resultList = new ArrayList();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                // collect views recursively for sub-layouts
                ArrayList childViews = collectChildViews((ViewGroup) child);
                for (View view : (ArrayList<View>) childViews)
                    resultList.add(view);
            } else {
                resultList.add(child);
            }
        }
        return resultList;
    }


    protected void refreshValidation(ViewGroup parentView, boolean force) {
        if (parentView != null) {
            // A forced call returns once a validator exists, so menu recreation neither rebuilds
            // it, re-registers the fields nor re-evaluates enablement.
            if (force && validator != null) {
                return;
            }
            if (validator == null) {
                // The watcher is bound to menuItems[0], so this must run after onCreateOptionsMenu
                // has created the save item.
                validator = new SaveButtonWatcher(menuItems[0], this) {
                    @Override
                    public boolean hasChanges() {
                        String name = nameEditText.getText().toString().trim();
                        // Save is enabled only when a field or member change exists and the
                        // trimmed name is non-empty, passes isPlainQuery and is not taken.
                        return (super.hasChanges() || dirty) && !TextUtils.isEmpty(name)
                                && (ContactsProvider.isPlainQuery(name))
                                && isNameAvailable(name);
                    }
                };
            }
            // watch all text fields
            ArrayList children = collectChildViews(parentView);
            for (View view : (ArrayList<View>) children) {
                if (view != null && view instanceof EditText) {
                    EditText edit = (EditText) view;
                    String text = edit.getText().toString();
                    // Each EditText is registered with the validator together with its current
                    // text.
                    validator.watchWithText(edit, text);
                }
            }
        }
        boolean enable = false;
        if (validator != null) {
            enable = validator.hasChanges();
            validator.applyEnabled(enable);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Skips menu setup while detached, since getResources needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        // add done button and discard button
        menuItems[0] = menu.add(getId(), saveMenuId, 0, TravelerResourceIds.saveLabel);
        menuItems[0] = menuItems[0].setIcon(getResources().getDrawable(DrawableIds.icSave));
        menuItems[1] = menu.add(getId(), discardMenuId, 0, TravelerResourceIds.discardLabel);
        menuItems[1] = menuItems[1].setIcon(getResources().getDrawable(DrawableIds.icDiscard));
        refreshValidation(containerLayout, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLogger.trace("ContactEditor.onOptionsItemSelected. Selected item is %d", item.getItemId());
        int itemId = item.getItemId();
        if (itemId == saveMenuId) {
            hideKeyboard();
            applyFormToContact();
            // With nothing changed, save does nothing and the screen stays open.
            if (dirty) {
                // An id of -1 is treated as a group not yet stored, so it is added and its details
                // opened; otherwise it is updated, confirmed with a toast naming the group and the
                // current user's address, and the host is closed.
                if (contact.contactId == -1) {
                    // it's a new contact
                    database.add(contact);
                    openGroupDetails();
                } else {
                    database.update(contact);
                    Toast toast = Toast.makeText(activity,
                            getString(
                                    TravelerResourceIds.groupUpdatedMessage,
                                    LoggableApplication.Companion.getBidiHandler().wrap(contact.display_name),
                                    MailUtilities.INSTANCE.getFromAddressForCurrentUser()),
                            Toast.LENGTH_LONG);
                    toast.show();
                    finishHostActivity();
                }
                // A contacts sync is requested after either write.
                Controller.Companion.requestSync(2, EnumSet
                        .of(SyncItemType.CONTACTS));
            }
            return true;
        } else if (itemId == discardMenuId) {
            hideKeyboard();
            // Clearing closeOnBack forces onViewReady into its confirm-or-close branch, which sets
            // it back to true.
            closeOnBack = false;
            onViewReady();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (isAdded()) {
            // Both actions are always shown, and save's enablement is recomputed here because
            // onEnabledChanged invalidates the menu.
            MenuItemCompat.setShowAsAction(menu.findItem(saveMenuId), MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItemCompat.setShowAsAction(menu.findItem(discardMenuId), MenuItem.SHOW_AS_ACTION_ALWAYS);

            // disable controls if invalid
            if (menuItems[0] != null && validator != null)
                menuItems[0].setEnabled(validator.hasChanges());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The form is merged first so unsaved edits are written under the same keys that
        // onActivityCreated2 reads back.
        applyFormToContact();
        outState.putString("com.pelrara.sync.traveler.contacts.groupName", contact.display_name);
        outState.putString("com.pelrara.sync.traveler.contacts.description", contact.notes);
        outState.putStringArrayList("com.pelrara.sync.traveler.contacts.membersArray", memberIds);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Invalidating the menu makes onPrepareOptionsMenu run again and recompute the save state.
        menuItems[0].setEnabled(enabled);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void refreshContent() {
        TravelerActivity activity = (TravelerActivity) getActivity();
        // The title depends on whether onActivityCreated2 had to create a new group.
        activity.setTitle(isNewGroup ? TravelerResourceIds.newGroupTitle : TravelerResourceIds.editGroupTitle);
        activity.getActionBarHelper().setToolbarColor(getResources().getColor(ColorIds.actionBarColor));
        activity.getActionBarHelper().setVisible(true);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.groupEditorLayout, null, false);
        containerLayout = (ViewGroup) v.findViewById(ResourceIds.groupEditorContainer);

        nameInputLayout = (TextInputLayout) v.findViewById(ResourceIds.groupNameInputLayout);
        nameEditText = (EditText) v.findViewById(ResourceIds.groupNameEdit);
        LoggableApplication.Companion.getBidiHandler().applyTextDirection(nameEditText, true);
        notesEditText = (EditText) v.findViewById(ResourceIds.groupDescriptionEdit);
        LoggableApplication.Companion.getBidiHandler().applyTextDirection(notesEditText, true);

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString().trim();
                String errMessage = "";
                // The invalid-name error takes precedence over the duplicate-name error; a valid,
                // unused name sets an empty message.
                if (!ContactsProvider.isPlainQuery(name)) {
                    errMessage = getActivity().getString(TravelerResourceIds.invalidGroupNameError);
                } else if (!isNameAvailable(name))
                    errMessage = getActivity().getString(TravelerResourceIds.groupNameExistsError);
                nameInputLayout.setError(errMessage);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TravelerActivity activity = (TravelerActivity) getActivity();

        // add padding if there is a navigation header
        if (activity.shouldShowNavigationHeader()) {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + activity.getActionBarHelper().getToolbarHeight(),
                    v.getPaddingRight(), v.getPaddingBottom());
        }
        return v;
    }

    @Override
    public void onResume3() {
        super.onResume3();

        // focus the name field
        nameEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                nameEditText.requestFocus();
            }
        }, 200);
    }

    @Override
    public void onResumeFragment() {
        super.onResumeFragment();
        // Fields are refilled from the contact each time the fragment resumes.
        fillFields();

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);
        activity.setDrawerIndicatorEnabled(false);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private void fillFields() {
        fillEditText(ResourceIds.groupNameEdit, contact.display_name);
        fillEditText(ResourceIds.groupDescriptionEdit, contact.notes);
    }

    private void fillEditText(int fieldId, String fieldText) {
        EditText edit = (EditText) getView().findViewById(fieldId);

        edit.setMaxWidth(edit.getWidth());

        // Empty values leave the field untouched rather than clearing it.
        if (!TextUtils.isEmpty(fieldText)) {
            edit.setText(fieldText);
        }
    }

    boolean closeOnBack = true;

    @Override
    public void onViewReady() {
        // In the new-group flow the back path carries the form on to the add-members screen;
        // otherwise changes prompt a discard confirmation.
        if (closeOnBack && invocationType == 0) {
            applyFormToContact();
            openAddMembers();
        } else {
            if (validator.hasChanges()) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming merges the form into the contact and closes the editor
                        // without writing to the database.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            applyFormToContact();
                            finishEditorFor(GroupEditorFragment.this);
                        }
                    }
                };
                Utilities.showDiscardConfirmationDialog(getActivity(), listener,
                        getString(TravelerResourceIds.discardChangesMessage));
            } else {
                finishHostActivity();
            }
            // Restored so a later back press again follows the default route.
            closeOnBack = true;
        }
    }

    protected Intent createIntent(Context context, Class targetClass) {
        Intent intent = new Intent(context, targetClass);
        // These keys match those read in onActivityCreated2; callingFrom and ContactType_ are
        // fixed at 1 and the lookup key is explicitly null.
        intent.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1);
        intent.putExtra("ContactType_", 1);
        intent.putExtra("ContactId_", contact.contactId);
        intent.putExtra("ContactLookupKey_", (String) null);
        intent.putExtra("com.pelrara.sync.traveler.contacts.groupName", contact.display_name);
        intent.putExtra("com.pelrara.sync.traveler.contacts.description", contact.notes);
        // put members
        intent.putExtra("com.pelrara.sync.traveler.contacts.membersArray", memberIds);
        return intent;
    }

    private void openAddMembers() {
        // With a status view the target opens as a fragment after this one is popped off the back
        // stack; otherwise the host is finished and a separate activity is started.
        if (StatusViewChecks.hasStatusView(activity)) {
            activity.getSupportFragmentManager().popBackStack();

            activity.startFragmentIntent(
                    createIntent(activity, AddGroupMembersFragment.class), null);

        } else {
            finishHostActivity();
            Intent intent = createIntent(activity, AddGroupMembersActivity.class);
            startActivity(intent);
        }
    }

    private void openGroupDetails() {
        // Uses the same routing as openAddMembers, targeting the group details screen for the
        // group just added.
        if (StatusViewChecks.hasStatusView(activity)) {
            activity.getSupportFragmentManager().popBackStack();

            activity.startFragmentIntent(
                    createIntent(activity, GroupDetailsFragment.class), null);
        } else {
            finishHostActivity();
            Intent intent = createIntent(activity, GroupDetailsActivity.class);
            startActivity(intent);
        }
    }
}
