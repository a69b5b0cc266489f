/*
 * Searches mail inside a folder-content fragment. Every edit of the search field runs
 * notifyAdapterChanged, which loads folder and mail cursors for the effective query. If the host
 * activity implements MailSearchFragmentContainer, the query is also reported to it. Text shorter
 * than three characters becomes an empty query. On phones the navigation drawer is locked closed
 * while the view is built. Item clicks and long clicks hide the soft keyboard before the base
 * handling runs.
 */
package com.pelrara.sync.traveler.mail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.traveler.R;

public class MailSearchFragment extends MailFolderContentFragment
	implements TextWatcher, View.OnFocusChangeListener {
    private boolean hostIsSearchContainer;
    
    protected EditText searchField;
    private InputMethodManager inputMethodManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked once at attach; afterTextChanged casts the activity only when this is true.
        hostIsSearchContainer = MailSearchFragmentContainer.class.isAssignableFrom(activity.getClass());
    }

    @Override
    public View onCreateView(LayoutInflater forInflate, ViewGroup contHead, Bundle restoreCtx) {
        View view = forInflate.inflate(R.layout.mail_search, contHead, false);
        searchField = (EditText) view.findViewById(R.id.searchField);
        searchField.setOnFocusChangeListener(this);        
        // Of the TextWatcher methods, only afterTextChanged does any work.
        searchField.addTextChangedListener((TextWatcher)this);
        
        // Applies only on phones, and only when both static drawer fields are set.
        if( !CommonUtil.isTablet(getActivity()) && NavDrawerMailActivity.drawerToggle != null 
        		&& NavDrawerMailActivity.drawerLayout != null) {
			//Disable toggle button of nav drawer
			NavDrawerMailActivity.drawerToggle.setDrawerIndicatorEnabled(false);
			
			//Lock side drawer to prevent opening
			NavDrawerMailActivity.drawerLayout.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED );

		}
        
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //remove unwanted menu items
    	if( !CommonUtil.isTablet(getActivity())) {
    	    // Hidden on phones only; tablets keep this item.
    	    menu.findItem(R.id.menu_search_mail).setVisible(false);
    	}
     
        // Each of these items is hidden only if the current menu contains it.
        if(menu.findItem(450)!= null){
        	 menu.findItem(450).setVisible(false);
        }
        if(menu.findItem(451)!= null){
      	    menu.findItem(451).setVisible(false);
      	}  
        if(menu.findItem(452)!= null){
    		menu.findItem(452).setVisible(false);
    	}
        if(menu.findItem(509)!= null){
      	    menu.findItem(509).setVisible(false); 
        }           
    }

    @Override
    public void onActivityCreated(Bundle restoredCtx) {
        super.onActivityCreated(restoredCtx);
        getListView().setEmptyView(getView().findViewById(android.R.id.empty));
        Bundle arguments = getArguments();
        // An optional "query" argument prefills the field, and setText fires afterTextChanged, so
        // the search runs at once.
        if(arguments != null && arguments.containsKey("query")) {
            String query = arguments.getString("query");
            if(!TextUtils.isEmpty(query)) {
                searchField.setText(query);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Focusing the field triggers onFocusChange, which selects its text.
        searchField.requestFocus();
    }

    /*
     *  Callback when the search box either gained or lost focus.
     */
    @Override
    public void onFocusChange(View field, boolean isGainingFocus) {
        Editable fieldText = searchField.getText();
        if(isGainingFocus) {
            // Selecting all text lets new typing replace the previous query.
            Selection.selectAll(fieldText);    
        }
    }

    /*
     * TextWatcher methods
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
	/***
	 * Hides the keypad, then handles the long press.
	 **/			
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The keyboard is hidden from the clicked row's window before the base class handles the
		// long press.
		inputMethodManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onItemLongClick(parent, view, position, id);
	}
	
	/***
	 * Hides the keypad, then handles the click.
	 **/
	@Override
	public void onItemClick(AdapterView parent, View viewAnchor, int position, long id) {
		inputMethodManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
		inputMethodManager.hideSoftInputFromWindow(viewAnchor.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		super.onItemClick(parent, viewAnchor, position, id);		
	}	

	@Override
	public void afterTextChanged(Editable s) {
		// The adapter is updated before the container hears about the change.
		notifyAdapterChanged();
		if(hostIsSearchContainer) {
			((MailSearchFragmentContainer)getActivity()).onSearchQueryChanged(setupListView());
		}
	}
	
	/**
	 * Returns the effective query: "ab" gives "" and "abc" gives "abc".
	 */
	public String setupListView() {
		String qryText = searchField.getText().toString();
		return TextUtils.isEmpty(qryText) || 3 > qryText.length() ? "": qryText; // queries shorter than three characters are ignored
	}
	
	@Override
	protected void updateSubscribeView() {
		/* no subscribecontainer made visible */
	}
	
    @Override
    protected void setSubscribeVisible(boolean isIt) {
        /* no subscribecontainer made visible */
    }
    
	@Override
	protected void notifyAdapterChanged() {
		String queryStr = setupListView();

		FragmentActivity getContext = getActivity();
		MailFolderContentAdapter builder = getContentAdapter();
		// Both cursors come from the same query string, which is empty for short input.
		builder.setFolderCursor(MailQueryHelper.searchFolders(getContext, queryStr));
		builder.setMailCursor(MailQueryHelper.searchMail(getContext, queryStr));
	}
	
	/**
	 * Implemented by host activities that want each effective query change.
	 */
	public interface MailSearchFragmentContainer extends MailFolderContentContainer {
		public void onSearchQueryChanged(String querySuggestion);
	}
}
