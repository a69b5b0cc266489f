/*
 * Lets the user pick contacts as removable chips, either to start a new group or to add members to
 * an existing group loaded from the contacts database. Each change of the trimmed typed text
 * starts a local lookup on a background thread. Once the text is at least minLookupLength long and
 * the network is up, a remote lookup also runs after one second. Tapping a result, or pressing
 * next or enter, turns it into a chip, and selectedMembers mirrors the chips' data, driving the
 * submit menu state and the 500-member checks. For a new group, Next hands the name, description
 * and selection to the group editor; for an existing group, Done merges the selection into the
 * group, saves it and requests a contacts sync.
 */
package com.pelrara.sync.traveler.contacts;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;


import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.view.ChipFlowLayout;
import com.pelrara.android.common.ui.view.ChipView;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.BaseContactsFragment;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.StatusViewChecks;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.SametimeIntegrationProvider;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.mail.MailUtilities;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddGroupMembersFragment extends BaseContactsFragment implements TextWatcher, SametimeIntegrationProvider {
    private static final int NEXT_ID = ResourceIds.menuNext;
    private static final int DONE_ID = ResourceIds.menuDone;
    private static final int CANCEL_ID = ResourceIds.menuCancel;
    
    /**
     * Filled only when creating a new group; createIntent sends both on to the group editor.
     */
    String groupName;
    String description;
    /**
     * Non-null only when the arguments ask to add to an existing group; this decides which menu
     * items show, whether the 500 limit opens the editor or only warns, and is the group
     * saveAndFinish writes into.
     */
    Contact group;
    /**
     * Data strings of the current chips in the order they were added, kept in step with the chip
     * tags by addChip, removeChip and removeChipFor; also sent as the membersArray extra.
     */
    ArrayList selectedMembers = new ArrayList();
    /**
     * Members handed in for a new group; restoreChips turns them into chips once.
     */
    ArrayList initialMembers;
    
    TravelerActivity activity;
    LayoutInflater li;
    
    ContactsDatabase cdb;
    ContactLookupProvider lookupProvider;
    
    ThumbnailProvider thumbnailProvider;
    
    ScrollView scrollView;
    ChipFlowLayout chipLayout;
    boolean enabled;
    EditText typingarea;
    
    int callingFrom = 0;
    
    ListView results;
    ContactListAdapter2 adapter;
    
    /**
     * Last trimmed filter seen by onTextChanged, so the same text retyped or reformatted with
     * spaces does not start another lookup.
     */
    String lastFilter;
    /**
     * The pending delayed remote lookup; a newer filter cancels it so only the latest text reaches
     * the server.
     */
    Timer searchTimer;
    /**
     * Default of 4 characters before a remote lookup is tried; onFragmentCreated may replace it
     * from a preference.
     */
    int minLookupLength = 4;
    
    @Override
    public SametimeIntegration getIntegration(Context context) {
        SametimeIntegration st = SametimeIntegration.getInstance(context);
        return (isDetached()) ? null : st;
    }
    
    /**
     * Turns a tapped lookup result into a chip: the chip shows the display name but stores the
     * first label as its data when labels exist. For example, a result named "Ann Lee" with labels
     * ["ann@x"] gives a chip reading "Ann Lee" whose data is "ann@x". Favorites get a fixed
     * favorite thumbnail instead of a looked-up image.
     */
    public class MemberClickListener implements AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position > -1) {
                
                String name = adapter.getDisplayNameAt(position);
                String data = name;
                
                List labels = adapter.getLabelsAt(position);
                if (labels != null && labels.size() > 0) {
                    data = (String) labels.get(0);
                }

                Bitmap img = null;
                if (adapter.isFavoriteAt(position)) {
                    img = BitmapFactory.decodeResource(activity.getResources(), DrawableIds2.favoriteThumbnail);
                }
                
                addChip(name, data, img);
            }
        }
        
    }

    /**
     * Creates a chip, records its data in selectedMembers and then applies the group-size checks.
     * If the same data is already selected, the old chip is removed first, so a repeat moves to
     * the end instead of appearing twice. A chip that crosses the limit is still kept.
     */
    ChipView addChip(String label, String data, Bitmap img) {
        // hints might not have a label, default to displaying data
        if (label == null) {
            label = data;
        }
        
        ChipView ret = new ChipView(activity, label);
        
        ImageView thumb = ret.getThumbnailView();
        // Chips without a thumbnail view get no image at all; otherwise a given bitmap wins over a
        // lookup by data and label.
        if (thumb != null) {
            if (img != null) {
                ret.setThumbnail(img);
            } else {
                thumbnailProvider.displayMailImage(data, label, thumb);
            }
        }

        ret.setOnViewClickListener(new ChipView.ChipListener() {
            // check for clicks on the "x" part of the chip to remove
            // ignore other parts
            @Override
            public void onChipSelected(ChipView chipView) {
            }

            @Override
            public void onChipRemoved(ChipView chipView) {
                removeChip(chipView);
            }
        });
        
        // remove existing member if present already
        if (selectedMembers.contains(data)) {
            removeChipFor(data);
        }
        
        // add label/data to view
        ret.setTag(data);
        chipLayout.addView(ret);
        selectedMembers.add(data);
        
        // scroll view down to reveal what was just added
        scrollView.post(new Runnable() {
           public void run() { scrollView.fullScroll(ScrollView.FOCUS_DOWN); } 
        });
        
        // clear text area
        typingarea.setText("");
        updateSubmitState();
        
        // group full check
        
        if (group == null && selectedMembers.size() >= 500) {
            openGroupEditor();
        } else if (group != null) {
            // check to see if they're about to go over the limit
            if ( (group.members.size() + selectedMembers.size()) > 500) {
                showGroupFullWarning();
            }
        }
        
        return ret;
    }
    
    /**
     * Adds each name not already a key of the destination's members, with a null value, and
     * returns whether at least one was added. It stops with a toast as soon as the group holds
     * 500. For example, with 499 members and two new names, the first is added, the second hits
     * the limit, and true is returned so the partial change is still saved.
     */
    protected boolean addMembersTo(List members, Contact destination) {
        boolean ret = false;
        for (Iterator it = members.iterator(); it.hasNext();) {
            String next = (String) it.next();
            if (destination.members.size() >= 500) {
                Toast.makeText(getActivity(), TravelerResourceIds.groupFullMessage, Toast.LENGTH_LONG).show();
                return ret;
            }
            if (!destination.members.containsKey(next)) {
                destination.members.put(next, null);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Whitespace-only text is ignored; the null label makes the chip show the typed text itself.
     */
    protected void addTypedEntry() {
        String name = typingarea.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            addChip(null, name, null);
        }
    }
    
    /**
     * For an existing group, excludes the lowercased group name, its current member keys and the
     * selected ones. For a new group it returns the live selectedMembers list itself, which is why
     * startLookup copies the result.
     */
    protected List buildExcludedList() {
        List ret = null;
        if (group != null) {
            // exclude the group itself, its current members and the selected ones
            ret = new ArrayList();
            ret.add(group.display_name.toLowerCase());
            ret.addAll(group.members.keySet());
            ret.addAll(selectedMembers);
        }
        
        if (ret != null) 
            return ret;
        return selectedMembers;
        
    }

    /**
     * Uses the same extra keys onFragmentCreated reads; invocationType 0 is the value
     * onFragmentCreated treats as creating a new group.
     */
    protected Intent createIntent(Context context, Class nextClass) {
        Intent intent = new Intent(context, nextClass);
        intent.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1);
        intent.putExtra("com.pelrara.sync.traveler.contacts.invocationType", 0);
        
        intent.putExtra("com.pelrara.sync.traveler.contacts.groupName", groupName); 
        intent.putExtra("com.pelrara.sync.traveler.contacts.description", description);       
        intent.putExtra("com.pelrara.sync.traveler.contacts.membersArray", selectedMembers); 
        
        return intent;
    }

    protected boolean isNetworkAvailable(Context c) {
        return Util.isNetworkConnected(c);
    }

    /**
     * Runs on every resume, but the child-count guard lets it add chips only while the layout
     * holds just the text input, so later resumes do not duplicate them. Each chip is labelled
     * with the stored contact's display name when one matches the data, else with the data.
     */
    protected void restoreChips() {
        if (initialMembers != null && chipLayout.getChildCount() <= 1) {
            // chip layout should have text searchbox plus any existing chips
            // so is empty (aside from search text) the first time this is called
            ContactsProvider cp = ContactsProvider.getInstance(getActivity());
            for (Iterator iter = initialMembers.iterator(); iter.hasNext();) {
                String data = (String)iter.next();
                Contact c = cp.getContactByName(data);
                addChip( (c != null ? c.display_name : data) , data, null);
            }
        }
    }

    /**
     * Removes a chip tapped for removal and updates the submit state so an empty selection
     * disables Done.
     */
    void removeChip(ChipView v) {
        String data = (String)v.getTag();
        chipLayout.removeView(v);
        selectedMembers.remove(data);
        updateSubmitState();
    }

    /**
     * Scans children by tag and removes only the first match, from both the layout and
     * selectedMembers.
     */
    void removeChipFor(String data) {
        int count = chipLayout.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = chipLayout.getChildAt(i);
            if (v.getTag().equals(data)) {
                chipLayout.removeViewAt(i);
                selectedMembers.remove(data);
                break;
            }
        }
    }
    
    /**
     * The excluded list is copied on the calling thread before the worker starts, so later chip
     * changes cannot alter it mid-query. The query runs off the UI thread and the cursor is handed
     * to the adapter back on the UI thread. The timestamp is passed through unchanged, the same
     * one onTextChanged gives the remote lookup.
     */
    protected void startLookup(final String filterText, final long timestamp) {
        
        final List excluded = new ArrayList(buildExcludedList());
        new Thread() {
            public void run() {
                // excluded list
                lookupProvider.setExcludedEmails(excluded);
                // perform local lookup
                final Cursor cursor = lookupProvider.query2(filterText, timestamp, true, 0, 4);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // If the fragment was removed while the query ran, the cursor is closed
                        // here because no adapter will take ownership of it.
                        if (!isAdded()) {
                            if (cursor != null) cursor.close();
                            return;
                        }
                        adapter.changeCursor(cursor);
                    }
                });
            }
        }.start();
        
        
    }

    /**
     * When the host has a status view, this fragment is popped from the back stack and
     * GroupEditorFragment is started inside the same activity. Otherwise GroupEditorActivity is
     * started and this screen finishes. Both receive the extras from createIntent.
     */
    protected void openGroupEditor() {
        if (StatusViewChecks.hasStatusView(this.activity)) {
        	this.activity.getSupportFragmentManager().popBackStack();
        	
            Intent i = createIntent(activity, GroupEditorFragment.class);
            activity.startFragmentIntent(i, null);
        } else {
            Intent intent = createIntent(activity, GroupEditorActivity.class);
            startActivity(intent);
            finishWithResult(false);
        }
    }
    
    /**
     * The 200 ms delay lets the view settle before it takes focus and the soft keyboard is shown.
     */
    public void focusInput() {
        this.typingarea.postDelayed(new Runnable() {
            public void run() {
                //request focus
                AddGroupMembersFragment.this.typingarea.requestFocus();
                //keyboard handles
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(AddGroupMembersFragment.this.typingarea, 0);
            }
        }, 200);
    }
    
    /**
     * Index 0 is Next, 1 is Done, 2 is Cancel; they stay null until onCreateOptionsMenu runs,
     * which is why updateSubmitState checks for null.
     */
    private MenuItem[] menuItems = new MenuItem[3];
    
    /**
     * Uses result 3 for the back or cancel path and 2 otherwise. A standalone
     * AddGroupMembersActivity gets the result and finishes. Inside ContactsActivity, the result is
     * delivered directly with request code 13579 before navigating back. Any other host gets
     * neither.
     */
    private void finishWithResult(boolean backButton) {
        AppLogger.entry("Finishing AddGroupMembersFragment");

        int result = backButton ? 3 : 2;

        if (this.activity instanceof AddGroupMembersActivity) {
            this.activity.setResult(result);
            this.activity.finish();
        } else if (activity instanceof ContactsActivity) {
            ((ContactsActivity) activity).onActivityResult(13579, result, null);
            // navigate back to ContactsActivity using the following call
            ((ContactsActivity) activity).navigateBack();
        }
    }
    
    /**
     * Reached through Done, which is visible only when group is set, so group and cdb are both
     * loaded here. The database update, toast and contacts sync happen only if at least one member
     * was new, but the screen finishes either way.
     */
    protected void saveAndFinish() {
        // update group members
        boolean updated = addMembersTo(selectedMembers, this.group);
        
        // save and sync only when members were added
        if (updated) {
            cdb.update(this.group);
            
            String message = getString(TravelerResourceIds.membersAddedMessage, 
            		LoggableApplication.Companion.getInstance().formatDisplayName(this.group.display_name), 
            		MailUtilities.INSTANCE.getFromAddressForCurrentUser());
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            
            Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.CONTACTS));
        }
        
        finishWithResult(false);
    }

    /**
     * Submit is enabled when any chip exists or the box holds non-blank text, since Done also
     * commits the typed text. For example, no chips and "  " leaves it disabled with the icon
     * dimmed to alpha 80; typing "a" enables it at alpha 255.
     */
    protected void updateSubmitState() {
        this.enabled = (selectedMembers.size() > 0 || !TextUtils.isEmpty(typingarea.getText().toString().trim()));
        if (menuItems[1] != null) {
            menuItems[1].setEnabled(enabled);
            
            Drawable icon = menuItems[1].getIcon();
            if (icon != null) {
                icon.setAlpha(enabled ? 255 : 80);
            }
        }
    }
        
    public void showGroupFullWarning() {
        // warn them that they've reached or exceeded the limit by adding these new members
        Toast.makeText(getActivity(), TravelerResourceIds.groupFullWarning, Toast.LENGTH_LONG).show();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    /**
     * Reads the arguments once. Invocation type 1 loads the existing group by "ContactId_"
     * (default -1), and only then is cdb set. Any other value takes the name, description and
     * initial members for a new group.
     */
    @Override
    public void onFragmentCreated(Bundle onSavedInstanceArgs) {
        super.onFragmentCreated(onSavedInstanceArgs);
        
        this.activity = (TravelerActivity) getActivity();
        Bundle args = getArguments();
        this.lookupProvider = new ContactLookupProvider(activity);
        minLookupLength = EncryptedSharedPreferences.Companion.getInstance().getInt("devPlookupMinLen", minLookupLength);
        
        if (args != null) {
            this.callingFrom = args.getInt("com.pelrara.sync.traveler.contacts.callingFrom", 0);
            int invocationType = args.getInt("com.pelrara.sync.traveler.contacts.invocationType", 0);
            
            if (invocationType == 1) {
                // adding to existing group
                int id = args.getInt("ContactId_", -1);
                this.cdb = ContactsDatabase.getInstance(activity);
                this.group = cdb.getContact(id);
                
            } else {
                // creating a new group
                if (args.containsKey("com.pelrara.sync.traveler.contacts.groupName")) {
                    this.groupName = args.getString("com.pelrara.sync.traveler.contacts.groupName");
                }
                if (args.containsKey("com.pelrara.sync.traveler.contacts.description")) {
                    this.description = args.getString("com.pelrara.sync.traveler.contacts.description");
                }
                if (args.containsKey("com.pelrara.sync.traveler.contacts.membersArray")) {
                    this.initialMembers = args.getStringArrayList("com.pelrara.sync.traveler.contacts.membersArray");
                }
            }
        }
        
    }

    /**
     * updateSubmitState runs right after Done is created so its first enabled state matches any
     * chips restored earlier.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isAdded()) return;
        
        // next arrow
        menuItems[0] = menu.add(getId(), NEXT_ID, Menu.NONE, TravelerResourceIds.next)
        .setIcon(getResources().getDrawable(DrawableIds2.nextIcon));
        MenuItemCompat.setShowAsAction(menuItems[0], MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        // done checkmark
        menuItems[1] = menu.add(getId(), DONE_ID, Menu.NONE, TravelerResourceIds.done)
        .setIcon(getResources().getDrawable(DrawableIds2.doneIcon));
        MenuItemCompat.setShowAsAction(menuItems[1], MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        updateSubmitState();
        
        // cancel x
        menuItems[2] = menu.add(getId(), CANCEL_ID, Menu.NONE, TravelerResourceIds.cancel)
        .setIcon(getResources().getDrawable(DrawableIds2.cancelIcon));
        MenuItemCompat.setShowAsAction(menuItems[2], MenuItem.SHOW_AS_ACTION_ALWAYS);

    }
    
    /**
     * Releases the last lookup cursor held by the adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adapter != null) {
            this.adapter.closeCursor();
        }
    }

    /**
     * Next and Done first commit any typed text as a chip so it is not lost. Cancel goes through
     * onViewReady, which asks before discarding selected members.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLogger.trace("ContactEditor.onOptionsItemSelected. Selected item is %d", item.getItemId());

        if (item.getItemId() == NEXT_ID) {
            // finish out the field currently being edited and open the group editor
            addTypedEntry();
            openGroupEditor();
            return true;
        } else if (item.getItemId() == DONE_ID) {
            addTypedEntry(); // add any remaining text
            hideKeyboard();
            saveAndFinish();
            return true;
        } else if (item.getItemId() == CANCEL_ID) {
            hideKeyboard();
            onViewReady();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * A new group shows only Next; an existing group shows Done and Cancel.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (!isAdded()) return;

        menuItems[0].setVisible(group == null);
        menuItems[1].setVisible(group != null);
        menuItems[2].setVisible(group != null);
    }
    
    
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    /**
     * The one timestamp ties together the local and remote lookups for the same filter. Example
     * with the default length of 4: "ann" runs only the local lookup and clears the latest remote
     * search. "anna" runs it at once and, with the network up, schedules a remote lookup 1000 ms
     * later, which any further change cancels.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        AppLogger.entry("lookup: add members onTextChanged, filter=%s", text);
        
        final String filter = text.toString().trim();
        if (lastFilter != null && lastFilter.equals(filter)) {
            // filter unchanged, nothing to do
            return;
        }
        
        lastFilter = filter;
        final long timestamp = System.currentTimeMillis();
        // start local lookups
        startLookup(filter, timestamp);
        
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
        
        if (filter.length() >= minLookupLength && isNetworkAvailable(this.activity)) {
            final Timer timer = new Timer();
            searchTimer = timer;
            TimerTask task = new TimerTask() {
                public void run() {
                    // Each timer serves a single run, so it is cancelled to end its thread;
                    // searchTimer is cleared only if no newer timer has replaced it.
                    timer.cancel();
                    if (searchTimer == timer) {
                        searchTimer = null;
                    }

                    // The fragment may have been detached during the one-second wait; then no
                    // remote lookup is made.
                    if (getActivity() != null) {
                        lookupProvider.remoteLookup(
                                getActivity(),
                                filter,
                                timestamp,
                                true,
                                0,
                                4,
                                null);
                    }
                }
            };
            timer.schedule(task, 1000);
        } else {
            // no need for lookup or network down, clear out latest search time
            lookupProvider.clearLatestSearch();
        }

    }
    
    /**
     * setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
     */
    private void setCursorDrawable(EditText v, int drawableRes)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            v.setTextCursorDrawable(drawableRes);
        }
    }
    
    /**
     * The typing area is the chip layout's own text-input chip, so chips and typed text flow
     * together. This fragment watches its text to run lookups, while EditorWatcher updates the
     * submit state and handles the keyboard action. When a navigation header is shown, the top
     * padding grows by the toolbar height so content starts below it.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstanceArgs) {
        activity = (TravelerActivity) getActivity();
        //inflate layout
        this.li = inflater;
        View v = inflater.inflate(LayoutIds.addGroupMembers, null, false);
        
        // views
        this.scrollView = (ScrollView) v.findViewById(ResourceIds.membersScrollView);
        this.chipLayout = (ChipFlowLayout) v.findViewById(ResourceIds.membersChipLayout);
        
        chipLayout.setTextInputEnabled(true);
        typingarea = chipLayout.getTextInputChip();
        typingarea.setTextAppearance(activity, ResourceIdsE.inputTextAppearance);
        typingarea.setHint(TravelerResourceIds.addMembersHint);
        typingarea.setHintTextColor(activity.getColor(StringIds.hintText));
        typingarea.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        typingarea.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        typingarea.addTextChangedListener(this);
        typingarea.setOnEditorActionListener(new EditorWatcher());
        typingarea.addTextChangedListener(new EditorWatcher());
        
        typingarea.setBackgroundColor(getResources().getColor(StringIds.inputBackground));
        
        LoggableApplication.Companion.getInstance().configureInput(typingarea, true);

		setCursorDrawable(typingarea, DrawableIds2.cursorDrawable);
        
        // list view
        this.results = (ListView) v.findViewById(ResourceIds.lookupResults);
        results.setOnItemClickListener(new MemberClickListener());
        
        //set top padding
        if (activity.shouldShowNavigationHeader()) {
            int top = v.getPaddingTop() + activity.getActionBarHelper().getToolbarHeight();
            v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
        }
        
        //thumbnails for the chips
        this.thumbnailProvider = ThumbnailProvider.getSharedInstance();
        
        return v;
    }
    
    /**
     * Keyboard next or IME_NULL, as sent for the enter key, commits the typed text as a chip and
     * consumes the action so focus stays in the box.
     */
    public class EditorWatcher implements TextView.OnEditorActionListener, TextWatcher {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId==EditorInfo.IME_ACTION_NEXT || 
               actionId==EditorInfo.IME_NULL ) {
                //add the typed text as a chip
                addTypedEntry();
                return true;
            }
            
            return false;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitState();
        }
        
    }
    
    @Override
    public void refreshContent() {
        activity.setTitle(TravelerResourceIds.addMembersTitle);
        activity.getActionBarHelper().setToolbarColor(getResources().getColor(StringIds.actionBarBackground));
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        focusInput();
    }
    
    /**
     * Turns off the drawer and up indicators, then restores chips. The adapter is created only on
     * the first resume and shared with lookupProvider, so both lookups feed the same list.
     */
    @Override
    public void onFragmentResumed() {
        super.onFragmentResumed();
        ((TravelerActivity) getActivity()).setDrawerIndicatorEnabled(false);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);
        restoreChips();
        
        if (this.results.getAdapter() == null) {
            adapter = new ContactListAdapter2(activity, this, lookupProvider, getIntegration(activity));
            adapter.setListView(results);
            results.setAdapter(adapter);
            lookupProvider.setAdapter(adapter);
        }
        
        
    }
    
    /**
     * Runs the same discard-or-finish flow as Cancel and reports search as enabled.
     */
    @Override
    public boolean isSearchEnabled() {
        onViewReady();
        return true;
    }
    
    /**
     * With any chips selected, a confirmation dialog appears and only its positive button
     * finishes; otherwise the screen finishes at once. Both use the back result.
     */
    @Override
    public void onViewReady() {
        if (selectedMembers.size() > 0) {
            String prompt = getString(TravelerResourceIds.discardMembersPrompt);
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        finishWithResult(true);
                    }
                }
                
            };
            Utilities.showDiscardConfirmationDialog(getActivity(), listener, prompt);
        } else {
            finishWithResult(true);
        }
    }

    
}
