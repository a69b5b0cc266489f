package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import app.resources.BaseDialogFragment;

import com.pelrara.android.common.StringRes;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

/**
 * Provides a simple "choose one" list with a set of values
 * provides null as the default option and returns null if that item is selected
 */
public class SingleChoiceDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
    /** Listener for selecting an item - contains the value corresponding to the selected item 
     */
    public interface SelectionListener {
        /**
         * newValue is null when the first, default item is chosen.
         */
        void onSelected(Long newValue);
    }
    
    
    private String[] items;
    private String[] values;
    protected Long initialValue;
    private int selectedIndex;
    protected SelectionListener listener;
    /** if true, dialog has OK and Cancel buttons
     *  else choice itself dismisses the dialog */ 
    private boolean showButtons;

    /**
     * @param selected current selection to indicate
     * @param buttons if true, dialog will have OK and Cancel buttons
     *        otherwise single selection dismisses the dialog 
     */
    public SingleChoiceDialog(final Long selected, final boolean buttons) {
        super();
        initialValue = selected;
        showButtons = buttons;
        setDismissible(true);
    }
    
    /**
     * Converts an index within our array to its value
     * @param index index entry
     * @return the value corresponding to the index, or null for the first item
     */
    private Long valueAt(final int index) {
    	Long result = null;
    	
    	// Index 0 always maps to null and values[0] is never parsed. A negative index also gives
    	// null.
    	if (index > 0)
    		result = Long.parseLong(values[index]);
    	
    	return result;
    }
    
    /**
     * Finds the index of the corresponding string in the values array
     * 
     * @param value the item matching the values array
     * @return index in the array
     */
    private int indexOf(final Long value)
    {
    	if (value == null) {
    		return 0;	// Default to the first item
    	}
    	
        String val = value.toString();
        
        // No match returns -1, which setSingleChoiceItems shows as no item checked.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(val)) {
                return i;
            }
        }
        return -1;
    }
    
    public void setSelectionListener(final SelectionListener selection) {
        listener = selection;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // AlertDialog buttons arrive as negative constants and list taps as their position. Cancel
        // reports nothing.
        if (DialogInterface.BUTTON_NEGATIVE != which) {
            if (DialogInterface.BUTTON_POSITIVE == which && listener != null) {
                listener.onSelected(valueAt(selectedIndex));
            } else {
                // Grab selected item 
                selectedIndex = which;
                // Without buttons a tap reports and closes the dialog at once. With buttons it
                // only records the position for OK.
                if (!showButtons) {
                    if (listener != null) {
                        listener.onSelected(valueAt(which));
                    }
                    dialog.dismiss();
                }
            }
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Resources resources = getResources();
        
        // items and values are parallel arrays and must have the same length and order.
        items = resources.getStringArray(LayoutIds.choiceLabels);
        values = resources.getStringArray(LayoutIds.choiceValues);
        
        // This must run here, before onCreateDialog reads selectedIndex.
        selectedIndex = initialValue == null ? 0 : indexOf(initialValue);
    }
    
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Create the dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setTitle(TravelerResourceIds.alarmTitle)
            .setSingleChoiceItems(items, selectedIndex, this);
        if (showButtons) {
            builder.setPositiveButton(StringRes.ok, this).setNegativeButton(StringRes.cancel,
                    this);
        }
        return builder.create();
    }
}
