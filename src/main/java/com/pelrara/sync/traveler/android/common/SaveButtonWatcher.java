package com.pelrara.sync.traveler.android.common;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.pelrara.sync.traveler.ResourceIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SaveButtonWatcher is a TextWatcher that enables or disables a menu item whenever the text of a watched view
 * differs from, or matches, its original text.
 */
public class SaveButtonWatcher implements TextWatcher {

    /**
     * Stays null with the one-argument constructor, so applyEnabled checks it.
     */
    private MenuItem menuItem = null;
    private EnableListener listener = null;
    
    public static interface EnableListener {
        void onEnabledChanged(boolean enabled);
    }
    
    /**
     * These are parallel lists: originalTexts[i] belongs to watchedViews[i]. watchWithText and
     * unwatch add and remove both together.
     */
    private List watchedViews = new ArrayList(3);
    private List originalTexts = new ArrayList(3);
    
    /**
     * Constructor.
     * 
     * @param menuItem The save button menu item to enable when the watched field(s) change
     */
    public SaveButtonWatcher(MenuItem menuItem) {
        this.menuItem = menuItem;
    }
    
    /**
     * Constructor.
     * 
     * @param menuItem The save button menu item to enable when the watched field(s) change
     * @param listener notified whenever the menu item is enabled or disabled
     */
    public SaveButtonWatcher(MenuItem menuItem, EnableListener listener) {
        this.menuItem = menuItem;
        this.listener = listener;
    }    

    /**
     * Watch the specified view for text changes.
     * @param view the EditText view to be watched
     */
    public void watch(EditText view){
    	watchWithText(view, null);
    }

	/**
	 * Recomputed on every edit, so typing the original text back disables the button again.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	    applyEnabled(hasChanges());
	}

    /**
     * Watch the specified view for text changes.
     * @param view the EditText view to be watched
     * @param originalText The String that represents the initial state of the view.  Adding a view with no 
     * original text will assume the view is empty.  So if there is already content in there and it is considered
     * the initial state, then this String must be provided as the method argument or the save button will be enabled.
     */
    public void watchWithText(EditText view, String originalText) {
        watchedViews.add(view);
        originalTexts.add(originalText);
        view.addTextChangedListener(SaveButtonWatcher.this);
    }
    
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
    /**
     * Enables or disables the menu item, notifies the listener and dims the icon when disabled.
     */
    public void applyEnabled(boolean enabled) {
    	menuItem.setEnabled(enabled);
        if (null != this.listener) {
            listener.onEnabledChanged(enabled);
        }
        
        Drawable icon = menuItem.getIcon();
        if (icon != null) {
            // An alpha of 80 out of 255 leaves the icon at about 31% opacity while disabled.
            icon.setAlpha(enabled ? 255 : 80);
        }
    }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/**
     * Stop watching the specified view for text changes.
     * @param view -  view that should no longer be watched
     */
    public void unwatch(EditText view) {
    	// Views are matched by identity, and only the first match is removed. The text listener
    	// stays attached to the view.
    	int index = -1;
    	boolean found = false;
    	for(Iterator itr = watchedViews.iterator(); itr.hasNext();){
    		index++;
    		if(view == itr.next()){
    			found = true;
    			break;
    		}
    	}
    	if(found && index > -1 && index < watchedViews.size() && index < originalTexts.size()){
    		watchedViews.remove(index);
    		originalTexts.remove(index);
    	}
    }
    
    /**
     * Gets the current state of the view compared to the original state.  The menu item with id
     * ResourceIds.menuItemRequiringInput is treated differently: while all watched fields are blank (or "false")
     * it stays disabled, otherwise it is enabled when a field has changed.
     * @return boolean
     */
    public boolean hasChanges() {
    	boolean hasChanges = false;
    	boolean allEmpty = false;
    	if(menuItem != null){
			for (int i =0; i < watchedViews.size(); i++){
				EditText view = (EditText)watchedViews.get(i);
				String originalText = (String)originalTexts.get(i);
				// A null original counts as empty. Both texts are trimmed, so with
				// original "abc" a field holding " abc " counts as unchanged.
				if(originalText == null){
					if(!((EditText)view).getText().toString().trim().equals("")){
    		            hasChanges = true;
    		            break;
    	    		}
				} else {
					if(!((EditText)view).getText().toString().trim().equals(originalText.trim())){
    		            hasChanges = true;
    		            break;
    	    		}
				}
			}
    	}
			
    	// For this item, fields holding "" or "false" count as empty. Length is checked before
    	// trimming, so a field of spaces is not empty here.
    	if(menuItem.getItemId() == ResourceIds.menuItemRequiringInput){
			allEmpty = true;
			for(int i = 0; i < watchedViews.size() && allEmpty == true; i++){
				Editable ed = ((EditText)watchedViews.get(i)).getText();
				if(ed.length() != 0 && !ed.toString().equals("false")){
					allEmpty = false;
				}
			}
			if(!hasChanges || allEmpty){
			    return false;
			}
		}

		return hasChanges;
    }
}
