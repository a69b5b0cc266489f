/*
 * A LinearLayout that keeps a checked flag and shows it as the android state_checked drawable
 * state, so state-list drawables on the view can react to it. setChecked refreshes the drawable
 * state only when the flag changes. setImage and setText write into child views looked up by id,
 * so the layout must contain those children.
 */
package com.pelrara.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrara.android.common.R;

/**
 * Defines the data to display in the {code ActionMenu}
 */
public class ActionItem extends LinearLayout implements Checkable  {
	
	 /**
	  * Checked state
	  */
	  private boolean checked;
	  /**
	   * Checked state set
	   */
	   private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

	   /**
	    * Constructor
	    * @param context
	    * @param attrs
	    */
	   public ActionItem(Context context, AttributeSet attrs) {
		      super(context, attrs);
     }
	
	    @Override
	    public int[] onCreateDrawableState(int extraSpace) { 
		      // One extra slot is requested so that mergeDrawableStates has room for the checked
		      // state. Without it, merging would overflow the array.
		      final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		      // Runs again on every refreshDrawableState(), so the result always follows the
		      // current flag.
		      if (isChecked()) mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		      return drawableState;
		   }	
	    
	    @Override
	    public void toggle() {
	    	setChecked(!checked);
	    }
	    
	    @Override
	    public boolean isChecked() {
		       return checked;
		    }
	    
	    @Override
	    public void setChecked(boolean checked) {
		       // Skips the redraw when the state is unchanged, so calling setChecked(true) twice
		       // refreshes only once.
		       if (this.checked != checked) {
		          this.checked = checked;
		          refreshDrawableState();
		       }
		    }
	    
	    /**
	     * Set the item image (icon)
	     * 
	     * @param image
	     */
	    public void setImage(Drawable image)
	    {
	        // findViewById returns null when no child has this id, and the next call would then
	        // throw a NullPointerException. The same holds for the text child.
	        ImageView imageView = (ImageView)findViewById(R.id.action_item_icon);
	        imageView.setImageDrawable(image);
	    }

	    /**
	     * Set the item text
	     * 
	     * @param text
	     */
	    public void setText(String text)
	    {
	        TextView textView = (TextView)findViewById(R.id.action_item_text);
	        textView.setText(text);
	    }

    }
