/*
 * Shows the contact list: a search box filters it, a tap on a row opens details, and a long press
 * starts a multi-select action mode whose menu adds, deletes, edits, emails, calls, texts or maps
 * contacts. Each edit of the search text runs a local query on an AsyncTask. Once the trimmed
 * filter reaches minQueryLength, the edit also schedules a server lookup one second later, which
 * reports back through onProgress. Every query carries a request time, and a result replaces the
 * adapter's cursor only when its stamp is not older than the cursor already shown. Provider, OS
 * contact, preference and SametimeIntegration changes all lead to refreshCursor or
 * refreshCursorAsync, which requery with the current filter and display settings.
 */
package com.pelrara.sync.traveler.contacts;

import app.prefs.EncryptedSharedPreferences;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrara.android.common.ActionButton;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.SwipeGestureListener;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.view.CheckableLinearLayout;
import com.pelrara.android.common.view.PullToRefreshListView;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.SyncMLServer.imc.VCard3;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.TravelerBaseFragment2;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.SametimeSessionProvider;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.namelookup.NameLookup;
import com.pelrara.sync.traveler.android.namelookup.NameLookupHelper;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.contacts.ContactsProvider.ContactId;
import com.pelrara.sync.traveler.contacts.ContactsProvider.ContactsCursor;
import com.pelrara.sync.traveler.contacts.ContactsProvider.LookupProgressListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is itself the listener for preference changes, search text, row clicks,
 * pull-to-refresh, SametimeIntegration status and server lookup progress. All of these callbacks
 * are methods below and share the fields that follow.
 */
public class ContactsFragment extends TravelerBaseFragment2 implements SharedPreferences.OnSharedPreferenceChangeListener, TextWatcher,  
                                                                       AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
                                                                       PullToRefreshListView.OnRefreshListener, SametimeIntegration.Observer,
                                                                       SametimeSessionProvider, LookupProgressListener {
    
	// Server search starts once the filter reaches this length
	private int minQueryLength = 4;
    
    /**
     * Every BaseStore change the provider reports leads to a requery through refreshCursorAsync;
     * onSametimeStatusChanged reuses this same listener to force one.
     */
    private BaseStore.ChangeListener providerListener = new ProviderListener();
    private NameLookupHelper lookupHelper;
    /**
     * Created in onFragmentActivityCreated with lookup mode 2; handleSearchIntent then overwrites
     * the mode from the launching intent.
     */
    private NameLookupActivityData lookupData;

    /**
     * Holds the last trimmed search text. onTextChanged compares the new text against it, so an
     * edit that leaves the trimmed text unchanged, such as adding a trailing space, starts no new
     * query. Every requery reuses this value.
     */
    private String currentFilter = ""; //$NON-NLS-1$
    
    /**
     * Adapter position of the row highlighted on tablets, or -1 for none; highlightPosition
     * deactivates the old row before storing a new value.
     */
    private int highlightedPosition = -1;
    
    /**
     * Stays null unless setupSwipeGesture created it, so each use below checks for null first.
     */
    protected SwipeGestureListener swipeListener;
    
    /**
     * Read from preferences in onFragmentCreateView and passed to every provider query.
     * showOsContacts and secondaryChoice also follow onSharedPreferenceChanged, while sortBy
     * changes only through setSortOrder.
     */
    private boolean showOsContacts;
    private int sortBy;
    private int secondaryChoice;
    
    /**
     * Mutable holder of name lookup state, with one getter and setter per field; this fragment
     * writes the lookup and the lookup mode.
     */
    public static class NameLookupActivityData {
        private NameLookup nameLookup;
        private NameLookup lastSuccessfullLookup;
        private int lookupMode;
        private String previousQuery; 
        
        public NameLookup getNameLookup() {
            return nameLookup;
        }

        public void setNameLookup(NameLookup nameLookup) {
            this.nameLookup = nameLookup;
        }

        public NameLookup getLastSuccessfullLookup() {
            return lastSuccessfullLookup;
        }

        public void setLastSuccessfullLookup(NameLookup lastSuccessfullLookup) {
            this.lastSuccessfullLookup = lastSuccessfullLookup;
        }

        public int getLookupMode() {
            return lookupMode;
        }

        public void setLookupMode(int lookupMode) {
            this.lookupMode = lookupMode;
        }

        public String getPreviousQuery() {
            return previousQuery;
        }

        public void setPreviousQuery(String previousQuery) {
            this.previousQuery = previousQuery;
        }
    }
    
    private EditText searchEdit;
    private ImageView searchIcon;
    private ImageView eraseButton;
    /**
     * Shared instance from ContactsProvider.getInstance; both change listeners registered on it
     * are removed again in onFragmentDestroyView.
     */
    private ContactsProvider provider;
    private ContactsListAdapter listAdapter;
    /**
     * Registered in onFragmentCreateView for the platform Contacts URI, so edits made outside the
     * app also refresh the list.
     */
    private OsContentObserver osObserver = new OsContentObserver();
    /**
     * At most one server lookup is pending: onTextChanged cancels the previous timer before
     * scheduling another, and the task clears this field when it fires.
     */
    private Timer filterTimer;
    /**
     * Adapter positions of the checked rows, as boxed Integers in the order they were checked;
     * getSelectedContacts maps them to ContactIds through the list cursor.
     */
    private LinkedList selectedItems;
    /**
     * The running support ActionMode, typed as Object and cast at each use. A non-null value means
     * the list is in selection mode; endSelectionMode resets it to null.
     */
    private Object actionMode;

    /**
     * Progress area for server lookups: updateProgress shows either the text or the bar inside
     * this container.
     */
    private FrameLayout progressContainer;

    private ProgressBar progressBar;

    private TextView progressText;

    private PullToRefreshListView listView;
    
    /**
     * Created in onFragmentCreateView and handed to the adapter; getSametimeIntegrationSession
     * exposes it while the fragment is attached.
     */
    private SametimeIntegration sametimeIntegration;

    /**
     * Array adapter that renders VCard3 entries in the two-line row layout, with the display name
     * on top and the TITLE property below.
     */
    protected class VCardAdapter extends ArrayAdapter {

        public VCardAdapter(Context context, List vCards) {
            super(context, R.layout.listview_item_2lines, vCards);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView result1;
            TextView result2;
            // A recycled row without a tag was not built here, so it is inflated afresh instead of
            // being trusted to hold the SparseArray of text views.
            if (convertView == null || convertView.getTag() == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.listview_item_2lines,null);
                SparseArray views = new SparseArray();
                result1 = (TextView) convertView.findViewById(R.id.mainText);
                views.put(R.id.mainText, result1);
                result2 = (TextView) convertView.findViewById(R.id.subText);
                views.put(R.id.subText, result2);
                convertView.setTag(views);
                
            }
            else {
                // Reused rows take their text views from the tag map, which avoids a findViewById
                // on every bind.
                result1 = (TextView) ((SparseArray) convertView.getTag()).get(R.id.mainText);
                result2 = (TextView) ((SparseArray) convertView.getTag()).get(R.id.subText);
            }
            VCard3 item = (VCard3) getItem(position);
            result1.setText(item.getDisplayName());
            Property titleProperty = item.getSingleProperty("TITLE"); //$NON-NLS-1$
            // A card without a TITLE property gets an empty second line, so the row does not keep
            // text from its previous use.
            result2.setText( titleProperty == null ? "" : titleProperty.getValue()); //$NON-NLS-1$
            return convertView;
        }

    }

    /**
     * Hides the soft keyboard through the search box's window token; the search box's focus
     * listener calls it when focus leaves.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Wires the views created in onFragmentCreateView. listAdapter is built there and dereferenced
     * here, so that method must run first. When the search box gains focus any open swipe is
     * reset, and when it loses focus the keyboard is hidden. The search intent is handled last,
     * once searchEdit and lookupData exist, because it may set the search text.
     */
    @Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onFragmentActivityCreated(Bundle savedInstanceState) {
        super.onFragmentActivityCreated(savedInstanceState);
        updateTitle();
        // Keeps the keyboard hidden when the screen opens; onFragmentResume also moves focus to
        // the search icon.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        
        searchIcon = (ImageView) getView().findViewById(R.id.search_icon);
        searchEdit = (EditText) getView().findViewById(R.id.name_lookup_search_edit);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (swipeListener != null) {
                        swipeListener.resetSwipe();
                    }
                }
                else {
                    hideKeyboard();
                }
            }
        });
        eraseButton = (ImageView) getView().findViewById(R.id.name_lookup_erase);
        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the progress area first. The empty text then reaches onTextChanged, which
                // cancels any server lookup and requeries with an empty filter.
                updateProgress(null, View.GONE);
                searchEdit.setText(""); //$NON-NLS-1$
            }
        });

        lookupHelper = new NameLookupHelper();
        lookupData = new NameLookupActivityData();

        lookupData.setNameLookup(null);
        lookupData.setLookupMode(2);

        listView = (PullToRefreshListView) getView().findViewById(android.R.id.list);

        listView.setEmptyView(getView().findViewById(android.R.id.empty));

        listView.setOnRefreshListener(this);
        // Multiple choice lets the list track several checked rows during selection mode.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.pullEnabled = true;
        listAdapter.setListView(listView);

        setupSwipeGesture(listView);
        // The launching intent travels in the fragment arguments under the key intent.
        handleSearchIntent((Intent) getArguments().get("intent")); //$NON-NLS-1$
        
    }
    
    /**
     * Converts density-independent pixels to pixels for the current display. For example, at a
     * density of 2.0, 62 dp gives 124 px, truncated by the int cast.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
    
    /**
     * Swipe buttons are set up only on phones where the action bar is supported; elsewhere
     * swipeListener stays null. The listener is also published through
     * SwipeGestureListener.setInstance and takes over both touch and scroll events of the list.
     */
    private void setupSwipeGesture(ListView listView) {
        if ( !CommonUtil.isTablet(getActivity()) && CommonUtil.isActionBarSupported()) {
            swipeListener = new SwipeGestureListener((RelativeLayout) (getActivity().findViewById(R.id.rootmain)), listView,
                    new ContactsCircleProvider(), getActivity());
            SwipeGestureListener.setInstance(swipeListener);
            listView.setOnTouchListener(swipeListener);
            listView.setOnScrollListener(swipeListener.createScrollListener());
        }
    }

    /**
     * Reads the settings, registers the preference, provider and OS content listeners, and builds
     * the adapter with an initial unfiltered query, then inflates the layout.
     * onFragmentDestroyView undoes each registration made here.
     */
    @Override
    public View onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        prefs.registerOnSharedPreferenceChangeListener(this);
        // A stored devPlookupMinLen value overrides the default minimum server query length.
        minQueryLength = prefs.getInt("devPlookupMinLen", minQueryLength);
        
        // The OS contacts flag is stored as the string true or false, not as a boolean.
        showOsContacts = prefs.getString("contacts.showOSContacts", "false").equals("true");
        sortBy = prefs.getInt("contacts.sortBy", 0);
        secondaryChoice = prefs.getInt("contacts.secondaryChoice", 4);
        
        selectedItems = new LinkedList();

        provider = ContactsProvider.getInstance(getActivity());
        // Added before the adapter's own listener; the two are removed together in
        // onFragmentDestroyView.
        provider.addChangeListener(providerListener);

        sametimeIntegration = new SametimeIntegration(getActivity());

        listAdapter = new ContactsListAdapter(getActivity(), this, provider, sametimeIntegration);
        // The request time is now, so this first cursor's stamp is the bar that later QueryTask
        // results must meet.
        listAdapter.changeCursor(provider.query("", System.currentTimeMillis(), showOsContacts, sortBy, secondaryChoice)); //$NON-NLS-1$
        setListAdapter(listAdapter);
        provider.addChangeListener(listAdapter);

        View view = inflater.inflate(R.layout.contacts_list, null);

        progressContainer = (FrameLayout) view.findViewById(R.id.progressBar);

        progressText = (TextView) view.findViewById(R.id.progressText);

        progressBar = (ProgressBar) view.findViewById(R.id.progressAnimation);
        
        // Passing true also covers descendant URIs, so a change to a single contact notifies as
        // well.
        getActivity().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, osObserver);

        return view;
    }
    
    /**
     * Undoes the registrations from onFragmentCreateView, so the provider, the preferences and the
     * content resolver stop calling into this fragment.
     */
    @Override
    public void onFragmentDestroyView() {
        provider.removeChangeListener(providerListener);
        provider.removeChangeListener(listAdapter);
        EncryptedSharedPreferences.Companion.getInstance().unregisterOnSharedPreferenceChangeListener(this);
        getActivity().getContentResolver().unregisterContentObserver(osObserver);
    }

    /**
     * Attaches the item listeners and the SametimeIntegration observer; the observer is removed
     * again in onFragmentPause. Requesting focus on the search icon takes focus away from the
     * search box, whose focus listener then hides the keyboard.
     */
    @Override
    public void onFragmentResume() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        searchIcon.requestFocus();

        if (sametimeIntegration != null) {
            sametimeIntegration.addObserver(this);
        }
    }

    /**
     * Closes any open swipe, so a row is not left showing its buttons when the fragment returns.
     */
    @Override
    public void onFragmentPause() {
        if (sametimeIntegration != null) {
            sametimeIntegration.removeObserver(this);
        }
        if (swipeListener != null) {
            swipeListener.resetSwipe();
        }
    }


    @Override
    public void onSametimeStatusChanged() {
        // Reuses the provider listener with change type 0 and data 0. The 0 autoboxes to an
        // Integer for the listener's trace cast, so a status change simply requeries the list.
        providerListener.onChange(0, 0);
    }

    /**
     * Requeries on any provider change; the change type and contact id are only traced.
     */
    class ProviderListener implements BaseStore.ChangeListener {

        @Override
        public void onChange(int changeType, Object data) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.contacts", "ContactsFragment$ProviderListener", "onChange", 1346, "Change type: %d for contact Id %d", changeType, (Integer)data); //$NON-NLS-1$
            }
            refreshCursorAsync();
        }
    }
    
    /**
     * Sets the lookup mode and the search text from a search intent. A non-empty type extra picks
     * mode 3 for the email-only server contact value and 2 for any other value. An APP_DATA
     * bundle, if present, then overrides this with its int under the same key, which is 0 when the
     * key is absent. Any other action resets the mode to 2.
     */
    private void handleSearchIntent(Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(action)) {
            String type = intent.getStringExtra("com.pelrara.sync.traveler.NameLookupActivity.type"); //$NON-NLS-1$
            if (!TextUtils.isEmpty(type)) {
                if ( "com.pelrara.sync.traveler.NameLookupActivity.pickServerContactEmailOnly".equals(type)) { //$NON-NLS-1$
                    lookupData.setLookupMode(3);
                }
                else {
                    lookupData.setLookupMode(2);
                }
            }
            
            
            Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
            if (appData != null) {
                lookupData.setLookupMode(appData.getInt("com.pelrara.sync.traveler.NameLookupActivity.type")); //$NON-NLS-1$
            }
            String query = intent.getStringExtra(SearchManager.QUERY);
            // The query is checked before and after trimming, so a blank query such as three
            // spaces sets no text. Setting the text triggers onTextChanged, which starts the
            // search, and the cursor is then moved to the end.
            if (!TextUtils.isEmpty(query)) {
                query = query.trim();
                if (!TextUtils.isEmpty(query)) {
                    searchEdit.setText(query);
                    Editable t = searchEdit.getText();
                    Selection.setSelection(t, t.length());
                }
            }
        }
        else {
            lookupData.setLookupMode(2);
        }
    }

    /**
     * Clears the adapter's checked position once a check animation ends.
     */
    class MyAnimationListener implements Animator.AnimatorListener {

        public void onAnimationCancel(Animator arg0) {
        }

        public void onAnimationEnd(Animator arg0) {
            listAdapter.setCheckedPosition( -1);
        }

        public void onAnimationRepeat(Animator arg0) {
        }

        public void onAnimationStart(Animator arg0) {
        }

    }

    /**
     * Animates the check thumbnail of one row. On Honeycomb and later it loads the animator chosen
     * by forwards, and the checked position is reset when the animation ends. Older versions just
     * show the thumbnail when forwards is true and hide it otherwise.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateCheck(View view, boolean forwards) {
        
        View check = view.findViewById(R.id.checkthumbnail);        
        if (CommonUtil.isHoneycombOrLater()) {
            Animator animator = AnimatorInflater.loadAnimator(getActivity(), forwards ? R.anim.on_unchecked : R.anim.on_checked);
            animator.addListener(new MyAnimationListener());
            animator.setTarget(check);
            animator.start();
        } else {
            check.setVisibility(forwards ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    /**
     * Click types for toggleSelection; they decide whether the row's current checked state is
     * negated.
     */
    private static final int CHECK_CHANGE_CLICK = 0;
    private static final int CHECK_CHANGE_LONGCLICK = 1;

    /**
     * Marks position as the adapter's checked position, flips the row and records the change in
     * selectedItems. newState is the row's checked state for a long click and its negation for a
     * click; when newState is false the row becomes checked. Example: a long click on unchecked
     * row 5 gives isChecked false and newState false, so row 5 is checked and added; a second long
     * click gives true and removes it. An empty selection then ends the action mode; otherwise the
     * mode's menu is recomputed.
     */
    private void toggleSelection(int clickType, View view, int position) {
        listAdapter.setCheckedPosition(position);        
        boolean isChecked = listView.isItemChecked(position);
        boolean newState = (clickType == CHECK_CHANGE_LONGCLICK) ? isChecked : !isChecked ;
        if (!newState) {
            listView.setItemChecked(position, true);
            animateCheck(view, true);
            selectedItems.add(position);
        } else {
            listView.setItemChecked(position, false);
            animateCheck(view, false);
            // Integer.valueOf makes this remove the matching position value; remove(int) would
            // remove by list index instead.
            selectedItems.remove(Integer.valueOf(position));
        }
        if (selectedItems.size() == 0) {
            finishActionMode();
        } else {
            invalidateActionMode();
        }
    }

    /**
     * Only tablets keep a highlighted row; elsewhere this just unchecks position. Passing -1
     * clears the highlight without scrolling.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void highlightPosition(int position) {
        listView.setItemChecked(position, false);
        if (CommonUtil.isTablet(getActivity())) {
            if (highlightedPosition > -1) {
                // index of the previously highlighted row among the visible children
                int index = highlightedPosition - listView.getFirstVisiblePosition();
                // Only a row currently on screen has a child view to deactivate. Example: with
                // first visible 10 and last 17, highlighted 12 gives index 2, inside 0 to 7;
                // highlighted 5 gives -5 and is skipped.
                if (0 <= index && index <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) {
                    View highlightedView = listView.getChildAt(index);
                    highlightedView.setActivated(false);
                }
            }
    
            highlightedPosition = position;
            listView.setTag(position);
            if (position > -1) {
                listView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * Outside selection mode, a click highlights the row, animates its check and opens details for
     * the contact at that cursor row. Inside selection mode it toggles the row instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!isActionModeActive()) {
            searchIcon.requestFocus();
            highlightPosition(position);
            animateCheck(view, listAdapter.isChecked(view));
            Cursor data = (Cursor) listView.getItemAtPosition(position);
            openContactDetails(view, provider.getContactId(data));
        }
        else {
            toggleSelection(CHECK_CHANGE_CLICK, view, position);
        }
    }

    /**
     * A long click starts selection mode if needed and then toggles the row; returning true
     * consumes the long click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isActionModeActive()) {
            searchIcon.requestFocus();
            // Started before toggleSelection, so its invalidateActionMode reaches a live mode and
            // the menu reflects the new selection.
            startActionMode();
        }
        
        toggleSelection(CHECK_CHANGE_LONGCLICK, view, position);
        return true;
    }
    
    /**
     * Called by editContacts while the tablet editor is open; enableSearchInput reverses all four
     * changes.
     */
    protected void disableSearchInput() {
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
        eraseButton.setEnabled(false);
        getListView().setEnabled(false);
    }

    protected void enableSearchInput() {

        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        eraseButton.setEnabled(true);
        getListView().setEnabled(true);

    }

    /**
     * Both branches pass the same calling-from value and the contact's type, id and lookup key.
     * Tablets open the fragment named by the intent inside the activity; phones start a separate
     * activity.
     */
    private void openContactDetails(View view, ContactId contactId) {
        Activity activity = getActivity();
        if (CommonUtil.isTablet(activity)) {
            Intent intent = new Intent(activity, ContactDetailsFragment.class);
            intent.putExtra("com.pelrara.sync.traveler.NameLookupActivity.callingFrom", 1); //$NON-NLS-1$
            intent.putExtra("ContactType_", contactId.getType()); //$NON-NLS-1$
            intent.putExtra("ContactId_", contactId.getId()); //$NON-NLS-1$
            intent.putExtra("ContactLookupKey_", contactId.getLookupKey()); //$NON-NLS-1$
            ((LotusFragmentActivity)activity).startFragment(intent, this);
        } else {
            Intent intent = new Intent(activity, ContactDetailsActivity.class);
            intent.putExtra("com.pelrara.sync.traveler.NameLookupActivity.callingFrom", 1); //$NON-NLS-1$
            intent.putExtra("ContactType_", contactId.getType()); //$NON-NLS-1$
            intent.putExtra("ContactId_", contactId.getId()); //$NON-NLS-1$
            intent.putExtra("ContactLookupKey_", contactId.getLookupKey()); //$NON-NLS-1$
            activity.startActivity(intent);
        }
    }
    
    /**
     * Copies each listed contact from the provider into the local contacts database, shows a
     * plural toast with the count, requeries the list and signals a sync. An empty list still
     * shows the toast with a count of 0 and signals the sync.
     */
    public void addContacts(Activity activity, List contactIds) {
        ContactsDatabase contactsDb = ContactsDatabase.getInstance(activity);
        int numberAdded = 0;
        for (Object o: contactIds) {
            ContactId contactId = (ContactId) o;
            Contact c = provider.getContact( contactId );
            contactsDb.add(c);
            numberAdded ++;
        }
        // Duration 1 is Toast.LENGTH_LONG. The count is passed twice, once to choose the plural
        // form and once as the format argument.
        Toast.makeText(activity, getResources().getQuantityString( R.plurals.contact_added, numberAdded,numberAdded), 1).show(); //$NON-NLS-1$
        refreshCursor();
        Controller.signalSync(2, false, true, false, false, false, false);        
    }

    /**
     * Calls markDeleted with each contact's id, then reports the count, requeries and signals a
     * sync in the same way as addContacts.
     */
    public void deleteContacts(Activity activity, List contactIds) {
        ContactsDatabase contactsDb = ContactsDatabase.getInstance(activity);
        int numberDeleted = 0;
        for (Object o: contactIds) {
            ContactId contactId = (ContactId) o;
            contactsDb.markDeleted(contactId.getId());
            numberDeleted++;            
        }
        Toast.makeText(activity, getResources().getQuantityString( R.plurals.contact_deleted, numberDeleted,numberDeleted), 1).show(); //$NON-NLS-1$
        refreshCursor();
        Controller.signalSync(2, false, true, false, false, false, false);        
    }

    
    /**
     * Edits only the first contact. Type 2 opens the platform contacts editor on a lookup URI
     * built from the id and lookup key. Other types open this app's editor: on tablets as a
     * fragment, with search input disabled; on phones as an activity started with request code
     * 13579, which onActivityResult matches.
     */
    public void editContacts(Activity activity, List contactIds) {
        // Highlights the first selected row, so selectedItems must hold at least one position;
        // ActionSwipe.onPress adds one before calling.
        highlightPosition((Integer) selectedItems.get(0));
        
        if (((ContactId) contactIds.get(0)).getType() == 2) {
            Uri contactsUri =ContactsContract.Contacts.getLookupUri(((ContactId) contactIds.get(0)).getId(), ((ContactId) contactIds.get(0)).getLookupKey());
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(contactsUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            // Asks the editor to finish once the save completes.
            intent.putExtra("finishActivityOnSaveCompleted", true); //$NON-NLS-1$
            ((LotusFragmentActivity)activity).startActivity(intent);
        }
        else if (CommonUtil.isTablet(activity)) {
            disableSearchInput();
            Intent intent = new Intent(activity, ContactEditorFragment.class);
            intent.putExtra("com.pelrara.sync.traveler.NameLookupActivity.callingFrom", 1); //$NON-NLS-1$
            intent.putExtra("ContactType_", ((ContactId) contactIds.get(0)).getType()); //$NON-NLS-1$
            intent.putExtra("ContactId_", ((ContactId) contactIds.get(0)).getId()); //$NON-NLS-1$
            intent.putExtra("ContactLookupKey_", ((ContactId) contactIds.get(0)).getLookupKey()); //$NON-NLS-1$
            ((LotusFragmentActivity)activity).startFragment(intent, this);
        }
        else {
            Intent intent = new Intent(activity, ContactEditorActivity.class);
            intent.putExtra("com.pelrara.sync.traveler.NameLookupActivity.callingFrom", 1); //$NON-NLS-1$
            intent.putExtra("ContactType_", ((ContactId) contactIds.get(0)).getType()); //$NON-NLS-1$
            intent.putExtra("ContactId_", ((ContactId) contactIds.get(0)).getId()); //$NON-NLS-1$
            intent.putExtra("ContactLookupKey_", ((ContactId) contactIds.get(0)).getLookupKey()); //$NON-NLS-1$
            activity.startActivityForResult(intent, 13579);
        }
    }

    /**
     * Resolves each stored position to a ContactId through the list's cursor and keeps the
     * selection order.
     */
    private List getSelectedContacts() {
        List selectedContacts = new LinkedList();
        for (Object pos: selectedItems) {
            Cursor data = (Cursor)listView.getItemAtPosition((Integer) pos);
            selectedContacts.add(provider.getContactId(data));
        }
        return selectedContacts;
    }

    /**
     * Handles a selection-mode menu item for the selected contacts. Add, delete and edit act on
     * the whole list, while email, call, text and map use only its first entry. Unknown items go
     * to the superclass; returning true tells the caller the item was handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        final List contactIds = getSelectedContacts();
        FragmentActivity activity = getActivity();
        if (item.getItemId() == R.id.menu_contact_add_to) {
            addContacts(activity, contactIds);
        }
        else if (item.getItemId() == R.id.menu_contact_delete) {
            deleteContacts(activity, contactIds);
        }
        else if (item.getItemId() == R.id.menu_contact_edit) {
            editContacts(activity, contactIds);
        }
        else if (item.getItemId() == R.id.menu_contact_email) {
            ContactActions.sendEmail(activity, provider.getContact((ContactId) contactIds.get(0)) );
        }
        else if (item.getItemId() == R.id.menu_contact_call) {
            ContactActions.call(activity, provider.getContact((ContactId) contactIds.get(0)) );
        }
        else if (item.getItemId() == R.id.menu_contact_text) {
            ContactActions.sendText(activity, provider.getContact((ContactId) contactIds.get(0)) );
        }
        else if (item.getItemId() == R.id.menu_contact_map) {
            ContactActions.showMap(activity, provider.getContact((ContactId) contactIds.get(0)) );
        }
        else {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Nothing is needed before or after a change, because onTextChanged does all the filtering.
     */
    public void afterTextChanged(final Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Drives the search on each edit. The erase button is shown whenever the raw text is
     * non-empty. When the trimmed text differs from currentFilter, it is stored and stamped with
     * the current time, any pending server timer is cancelled, and a local QueryTask runs. With
     * the default minimum of 4, typing smit schedules a server lookup one second later. Typing
     * smith before then cancels it and schedules a new one, and deleting back to smi cancels the
     * provider's server lookup.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (swipeListener != null) {
            swipeListener.resetSwipe();
        }
        if (s.length() > 0) {
            eraseButton.setVisibility(View.VISIBLE);
        }
        else {
            eraseButton.setVisibility(View.GONE);
        }
        final String filter = s.toString().trim();
        
        if (currentFilter == null || !currentFilter.equals(filter)) {
            currentFilter = filter;

            final long requestTime = System.currentTimeMillis();
            if (filterTimer != null) {
                filterTimer.cancel();
                filterTimer = null;
            }
            if (filter.length() >= minQueryLength) {

                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread. It clears the field and skips the lookup if
                        // the fragment has lost its activity in the meantime; progress is reported
                        // back to onProgress.
                        filterTimer = null;
                        if (getActivity() != null) {
                            provider.lookupOnServer(getActivity(), filter, requestTime, showOsContacts, sortBy, secondaryChoice, ContactsFragment.this);
                        }
                    }
                };
                filterTimer = new Timer();
                filterTimer.schedule(task, 1000);
            }
            else {
                provider.cancelServerLookup();
            }
            
            // The local query always runs and carries the same request time as the server lookup,
            // so their results can be ordered.
            new QueryTask().execute( new String[]{filter, String.valueOf(requestTime)});
        }

    }

    /**
     * Maps lookup progress codes onto the progress area: -1 shows the search error text, 2 shows
     * the more-results text, 0 shows the spinner, and 1 and 3 hide the area. Other codes are
     * ignored, and so is every code once the activity is gone.
     */
    @Override
    public void onProgress(int progress) {
        Activity activity = getActivity();
        if (activity != null) {
            switch (progress) {
                case -1:
                    showProgress(activity.getString(R.string.error_during_search), View.VISIBLE);
                    break;
                case 0:
                    showProgress(null, View.VISIBLE);
                    break;
                case 1:
                    showProgress(null, View.GONE);
                    break;
                case 2:
                    showProgress(activity.getString(R.string.more_results), View.VISIBLE);
                    break;
                case 3:
                    showProgress(null, View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs a local provider query off the UI thread. The filter and the request time arrive as two
     * strings, and the time is parsed back to a long.
     */
    private class QueryTask extends AsyncTask<String, Void, Integer> {

        String filter;
        ContactsCursor cursor;

        protected Integer doInBackground(String... params) {
            this.filter = params[0];
            long requestTime = Long.parseLong(params[1]);
            cursor = provider.query(this.filter, requestTime, showOsContacts, sortBy, secondaryChoice);
            return 0;
        }

        /**
         * Keeps only results at least as new as the cursor shown. Example: tasks stamped 100 and
         * 200 start in that order, and 200 finishes first and is shown. When 100 finishes, 100 is
         * below 200, so its cursor is closed instead of shown. Equal stamps are accepted.
         */
        protected void onPostExecute(Integer result) {            
            ContactsCursor current = (ContactsCursor)listAdapter.getCursor();
            if (cursor.getRequestTime() >= current.getRequestTime()) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.contacts", "ContactsFragment$QueryTask", "onPostExecute", 782, "lookup: Updating adapter with local results for '%s'", filter);
                }
                listAdapter.changeCursor(cursor);
            }
            else {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.contacts", "ContactsFragment$QueryTask", "onPostExecute", 786, "lookup: throwing away local results for '%s'", filter);
                }
                cursor.close();
            }
        }

    }

    /**
     * Posts updateProgress to the UI thread, so onProgress may be called from any thread; nothing
     * is posted once the fragment has no activity.
     */
    private void showProgress(final String message, final int visibility) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateProgress(message, visibility);
                }
            });
        }
    }

    /**
     * A message replaces the spinner with text, and a null message shows the spinner. visibility
     * applies to the whole container, so GONE hides either one.
     */
    private void updateProgress(String message, int visibility) {            
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.contacts", "ContactsFragment", "updateProgress", 889, "lookup: updating progress: %s, %s", message, visibility == View.VISIBLE ? "VISIBLE" : "GONE");
        }
        
        // Skips view updates once the fragment has lost its activity.
        if (getActivity() == null) return;
        progressContainer.setVisibility(visibility);
        
        if (message != null) {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(message);
            progressBar.setVisibility(View.GONE);
        }
        else {
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        
    }

    @Override
    public void updateTitle() {
        titleBar.setTitle(R.string.app_name_contacts2);
    }

    /**
     * Adds settings and about, both sort options and a create action that is always shown in the
     * action bar; onPrepareOptionsMenu decides which of them are visible.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Utilities.addSettingsMenuOption(menu, getActivity(), inflater);
        Utilities.addAboutMenuOption(menu, getActivity(), inflater);
        Utilities.addDistinctMenuOption(menu, getId(), R.id.menu_contact_sort_first, Menu.NONE, R.string.contacts_sort_by_first_name);
        Utilities.addDistinctMenuOption(menu, getId(), R.id.menu_contact_sort_last, Menu.NONE, R.string.contacts_sort_by_last_name);
        MenuItem item = Utilities.addDistinctMenuOption(menu, getId(), R.id.menu_contact_create, Menu.NONE, R.string.create_contact).setIcon(R.drawable.ic_action_new);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        
    }
    
    /**
     * Shows sync now and hides create only while a ContactEditorFragment in the second container
     * is editing. Of the two sort options, it shows only the one that would change the current
     * order.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        int id = getId();
        
        MenuItem item = menu.findItem(R.id.menu_sync_now);
        item.setVisible(true);
        
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment detailsFragment = fm.findFragmentById(R.id.fragment_container2);
        
        if (detailsFragment instanceof ContactEditorFragment) {
            ContactEditorFragment detailsDisplay = (ContactEditorFragment) detailsFragment;
            if (detailsDisplay.isEditing()) {
                menu.findItem(R.id.menu_contact_create).setVisible(false);
            }
            else {
                menu.findItem(R.id.menu_contact_create).setVisible(true);
            }
        }
        else {
            menu.findItem(R.id.menu_contact_create).setVisible(true);
        }

        // sortBy 0 shows sort by last name and 1 shows sort by first name, matching the values
        // setSortOrder stores for each option.
        Utilities.findItem(menu, id, R.id.menu_contact_sort_first).setVisible(sortBy == 1);
        Utilities.findItem(menu, id, R.id.menu_contact_sort_last).setVisible(sortBy == 0);
    }
    
    /**
     * Stores the order synchronously with commit and then requeries. onSharedPreferenceChanged
     * does not handle this key, so the refresh here is what updates the list.
     */
    private void setSortOrder(int sort) {
        sortBy = sort;
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("contacts.sortBy", sort);
        edit.commit();
        
        refreshCursor();
    }

    /**
     * The sort items store 0 for first name and 1 for last name. Create opens an editor for a new
     * contact with type 1, id -1 and an empty lookup key, as a fragment on tablets or as an
     * activity on phones.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        if (item.getItemId() == R.id.menu_contact_sort_first) {
            setSortOrder(0);
            return true;
        }
        else if (item.getItemId() == R.id.menu_contact_sort_last) {
            setSortOrder(1);
            return true;
        }

        else if (item.getItemId() == R.id.menu_contact_create) {
            Activity activity = getActivity();
            if (CommonUtil.isTablet(activity)) {
                Intent intent = new Intent(activity, ContactEditorFragment.class);
                intent.putExtra("com.pelrara.sync.traveler.NameLookupActivity.callingFrom", 1); //$NON-NLS-1$
                intent.putExtra("ContactType_", 1); //$NON-NLS-1$
                intent.putExtra("ContactId_", -1); //$NON-NLS-1$
                intent.putExtra("ContactLookupKey_", ""); //$NON-NLS-1$ //$NON-NLS-2$
                ((LotusFragmentActivity)activity).startFragment(intent, this);
            }
            else {
                Intent intent = new Intent(activity, ContactEditorActivity.class);
                intent.putExtra("com.ibm.android.traveler.NameLookupContactDetails.deferEmailClick", false); //$NON-NLS-1$
                intent.putExtra("com.pelrara.sync.traveler.NameLookupActivity.callingFrom", 1); //$NON-NLS-1$
                intent.putExtra("ContactType_", 1); //$NON-NLS-1$
                intent.putExtra("ContactId_", -1); //$NON-NLS-1$
                intent.putExtra("ContactLookupKey_", ""); //$NON-NLS-1$ //$NON-NLS-2$
                activity.startActivity(intent);                
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requeries on the calling thread with the current filter and settings, then refreshes the
     * options menu and swaps the cursor. The new cursor is stamped with the current time, so it
     * outranks any QueryTask started earlier.
     */
    private void refreshCursor() {
        Cursor tempCursor = provider.query(currentFilter, System.currentTimeMillis(), showOsContacts, sortBy, secondaryChoice);
        ((LotusFragmentActivity)getActivity()).invalidateOptionsMenu();
        listAdapter.changeCursor(tempCursor);
    }
    
    /**
     * Variant for callbacks that may arrive off the UI thread. The query runs on the calling
     * thread, and only the menu refresh and the cursor swap are posted. The posted task checks
     * getActivity again because the fragment may detach before it runs.
     */
    private void refreshCursorAsync() {
        if (getActivity() != null) {
            final Cursor tempCursor = provider.query(currentFilter, System.currentTimeMillis(), showOsContacts, sortBy, secondaryChoice);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        ((LotusFragmentActivity)getActivity()).invalidateOptionsMenu();
                        listAdapter.changeCursor(tempCursor);
                    }
                }
            });
        }
    }

    /**
     * Follows only the OS contacts flag and the secondary choice; each change requeries at once.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("contacts.showOSContacts".equals(key)) {
            showOsContacts = sharedPreferences.getString("contacts.showOSContacts", "false").equals("true");
            refreshCursor();
        }
        else if ("contacts.secondaryChoice".equals(key)) {
            secondaryChoice = sharedPreferences.getInt("contacts.secondaryChoice", 0);
            refreshCursor();
        }
    }
    
    /**
     * Supplies the swipe buttons for one row and tells the swipe listener whether selection mode
     * is active.
     */
    public class ContactsCircleProvider implements SwipeGestureListener.ButtonProvider {

        @Override
        public boolean inSelectionMode() {
            return isActionModeActive();
        }

        /**
         * Builds the buttons from the row's contact type: type 3 gets add, any other type gets
         * edit, and type 1 also gets delete. For example, type 3 yields [add], type 1 yields
         * [edit, delete] and type 2 yields [edit]. Each button is 62 dp wide.
         */
        @Override
        public List getActionButtons(int position) {
            Cursor data = (Cursor)listView.getItemAtPosition(position);
            ContactId contactId = provider.getContactId(data);
            List contactIds = new ArrayList();
            contactIds.add(contactId);
            List actions = new ArrayList();
            if ( allServerContacts(contactIds) ) {
                actions.add(new ActionSwipe( dpToPx(62), R.drawable.ic_action_add_contact, R.id.menu_contact_add_to));
            } else {
                actions.add(new ActionSwipe( dpToPx(62), R.drawable.ic_action_edit, R.id.menu_contact_edit));
            }
            if ( allLocalContacts(contactIds) ) {
                actions.add(new ActionSwipe( dpToPx(62), R.drawable.ic_action_delete, R.id.menu_contact_delete));
            }
            return actions;
        }
    }

    /**
     * Swipe button that runs one menu action for the swiped row.
     */
    public class ActionSwipe extends ActionButton {

        private int action;

        public ActionSwipe(int width, int drawableId, int action) {
            super(width, drawableId);
            this.action = action;
        }

        /**
         * Puts the swiped row's position into selectedItems for the duration of the action, so the
         * shared add, edit and delete methods see a one-row selection; selectedItems is cleared
         * afterwards. Returns false for an action it does not handle.
         */
        @Override
        public boolean onPress() {
            FragmentActivity activity = getActivity();
            boolean result = true;
            selectedItems.add(selectedItemPosition);
            final List contactIds = getSelectedContacts();
            if (action == R.id.menu_contact_add_to) {
                addContacts(activity, contactIds);
            }
            else if (action == R.id.menu_contact_edit) {
                editContacts(activity, contactIds);
            }
            else if (action == R.id.menu_contact_delete) {
                deleteContacts(activity, contactIds);
            } else {
                result = false;
            }            
            selectedItems.clear();
            return result;
        }

    }

    /**
     * Resets the check thumbnails of the rows currently on screen, then clears the list's choices
     * and selectedItems; rows off screen are reset only through clearChoices.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void clearSelection() {
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = listView.getChildAt(i);
            if (child instanceof CheckableLinearLayout) {
                ImageView check = (ImageView) child.findViewById(R.id.checkthumbnail);

                // Honeycomb and later hide the thumbnail through alpha; older versions use
                // visibility, as animateCheck does.
                if (CommonUtil.isHoneycombOrLater()) {
                    check.setAlpha(0f);
                } else {
                    check.setVisibility(View.INVISIBLE);
                }
            }
        }
        listView.clearChoices();        
        listView.requestLayout();
        selectedItems.clear();
    }

    /**
     * Disables the search box and starts a support action mode. A handled item click ends the
     * mode, creating the mode adds all context items, preparing it sets their visibility from the
     * selection, and destroying it ends selection mode. actionMode is assigned only after
     * startSupportActionMode returns.
     */
    private void startActionMode() {

        searchEdit.setEnabled(false);
        actionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new ActionMode.Callback() {
            
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                boolean handled = onContextItemSelected(item);
                if (handled) {
                    finishActionMode();
                }
                return handled;
            }

            
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                addContextMenuItems(menu);
                return true;
            }

            
            public void onDestroyActionMode(ActionMode mode) {
                endSelectionMode();
            }

            
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                updateContextMenu(menu);
                return true;
            }

        });

    }
    
    public boolean isActionModeActive() {
        return actionMode != null;
    }
    
    /**
     * Finishing the mode leads to onDestroyActionMode, which calls endSelectionMode to clear the
     * selection and null the field.
     */
    public void finishActionMode() {
        if (isActionModeActive()) {
            ((ActionMode) actionMode).finish();
        }
    }

    /**
     * Re-enables search and clears the checks only if a mode was running, then forgets the mode in
     * either case.
     */
    private void endSelectionMode() {
        if (isActionModeActive()) {
            searchEdit.setEnabled(true);
            clearSelection();
            listAdapter.notifyDataSetChanged();
        }
        actionMode = null;        
    }
    
    /**
     * Asks the running mode to call onPrepareActionMode again, so item visibility follows the
     * selection.
     */
    protected void invalidateActionMode() {
        if (isActionModeActive()) {
            ((ActionMode) actionMode).invalidate();
        }
    }
    
    /**
     * True when every contact has type 3; an empty list also returns true because the loop never
     * runs.
     */
    private boolean allServerContacts(List source) {
        for (Object o: source) {
            if (((ContactId)o).getType() != 3) {
                return false;
            }
        }
        return true;        
    }

    /**
     * Same check for type 1; an empty list also returns true.
     */
    private boolean allLocalContacts(List source) {
        for (Object o: source) {
            if (((ContactId)o).getType() != 1) {
                return false;
            }
        }
        return true;        
    }

    /**
     * Adds all seven selection items in this fragment's group; updateContextMenu hides those that
     * do not apply.
     */
    @SuppressLint("InlinedApi")
    protected boolean addContextMenuItems(Menu menu) {
        int id = getId();
        MenuItemCompat.setShowAsAction(menu.add(id, R.id.menu_contact_add_to, Menu.NONE, R.string.STR_NameLookupContactDetailsListBoxView_7).setIcon(R.drawable.ic_action_add_contact), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(menu.add(id, R.id.menu_contact_delete, Menu.NONE, R.string.delete_contact).setIcon(R.drawable.ic_action_discard), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        MenuItemCompat.setShowAsAction(menu.add(id, R.id.menu_contact_edit, Menu.NONE, R.string.edit).setIcon(R.drawable.ic_action_edit), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(menu.add(id, R.id.menu_contact_call, Menu.NONE, R.string.name_lookup_call_contact).setIcon(R.drawable.ic_action_call), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(menu.add(id, R.id.menu_contact_text, Menu.NONE, R.string.name_lookup_text_contact).setIcon(R.drawable.ic_action_chat), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(menu.add(id, R.id.menu_contact_email, Menu.NONE, R.string.STR_NameLookupListBoxView_7).setIcon(R.drawable.ic_action_new_email), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        MenuItemCompat.setShowAsAction(menu.add(id, R.id.menu_contact_map, Menu.NONE, R.string.name_lookup_action_map_address), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        
        return true;
    }
    
    /**
     * Sets item visibility for the current selection. Add needs all contacts of type 3 and delete
     * needs all of type 1. singleSelection ends true only when exactly one contact is selected and
     * the provider returns it, so the phone, email and address checks that follow never see a null
     * contact. Edit needs a single contact that is not of type 3. Text and call need a phone plus
     * device support, email needs hasEmail, and map needs an address plus map support.
     */
    protected boolean updateContextMenu(Menu menu) {
        int id = getId();
        List contactIds = getSelectedContacts();
        boolean allServer = allServerContacts(contactIds);
        boolean allLocal = allLocalContacts(contactIds);
        Contact contact = null;
        boolean singleSelection = contactIds.size() == 1 ? true : false;
        if (singleSelection) {
            contact = provider.getContact( (ContactId) contactIds.get(0));
        }
        singleSelection = (contact != null) ? true : false;

        MenuItem addTo = Utilities.findItem( menu, id, R.id.menu_contact_add_to);
        addTo.setVisible(allServer ? true : false);
                
        MenuItem delete = Utilities.findItem( menu, id, R.id.menu_contact_delete);
        delete.setVisible(allLocal ? true : false);
        
        MenuItem edit = Utilities.findItem( menu, id, R.id.menu_contact_edit);
        edit.setVisible(singleSelection && ! allServer ? true : false);

        MenuItem text = Utilities.findItem( menu, id, R.id.menu_contact_text);
        text.setVisible((singleSelection && contact.hasPhone() && ContactActions.canText(getActivity())) ? true : false);

        MenuItem call = Utilities.findItem( menu, id, R.id.menu_contact_call);
        call.setVisible((singleSelection && contact.hasPhone() && ContactActions.canCall(getActivity())) ? true : false);

        MenuItem email = Utilities.findItem( menu, id, R.id.menu_contact_email);
        email.setVisible(singleSelection && contact.hasEmail() ? true : false);

        MenuItem map = Utilities.findItem( menu, id, R.id.menu_contact_map);
        map.setVisible( (singleSelection && contact.hasAddress() && lookupHelper.canShowMap(getActivity())) ? true : false);

        return true;
    }

    /**
     * Returns null once the fragment is detached.
     */
    @Override
    public SametimeIntegration getSametimeIntegrationSession(Context context) {
        return isDetached() ? null : sametimeIntegration;
    }
    
    /**
     * Watches platform contact changes. With a null handler, onChange runs on the thread that
     * delivers the notification, which is why it requeries through refreshCursorAsync.
     */
    private class OsContentObserver extends ContentObserver {
        
        public OsContentObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The callback without a URI is forwarded to the two-argument form.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            ContactsDatabase contactsDb = ContactsDatabase.getInstance(getActivity());
            // A notification that arrives while ContactsDatabase reports a change in progress
            // causes no requery.
            if (!contactsDb.isDbChangeInProgress() ) {
                refreshCursorAsync();
            }
        }
    }

    /**
     * A pull from the top signals a sync, then immediately calls onRefreshComplete with 0 and
     * returns 0.
     */
    @Override
    public long refreshTop(PullToRefreshListView listView, Object data) {
        if ( AppLogger.isLoggable(AppLogger.INFO)) {
            AppLogger.zIMPLinfo("com.pelrara.sync.traveler.contacts", "ContactsFragment", "refreshTop", 1309, R.string.INFO_USER_SYNC_NOW_ONEAPP, getString(R.string.app_name_contacts2));
        }
        Controller.signalSync(1, false, true, false, false, false, false);
        listView.onRefreshComplete(0L);
        return 0;
    }


    /**
     * A pull from the bottom does nothing and returns 0.
     */
    @Override
    public long refreshBottom(PullToRefreshListView listView, Object data) {
        return 0;
    }


    /**
     * Clears any tablet highlight and restores the title on every result. For request code 13579,
     * the phone editor started by editContacts, search input is re-enabled, and result code 2 also
     * triggers a requery.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        highlightPosition(-1);
        updateTitle();
        if (requestCode == 13579) {
            enableSearchInput();
            if (resultCode == 2) {
                refreshCursor();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    
}
