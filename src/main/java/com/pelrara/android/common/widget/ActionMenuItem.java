package com.pelrara.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrara.android.common.R;

/**
 * Defines the data to display in the {code ActionMenu}
 */
public class ActionMenuItem extends LinearLayout {
	
	public ActionMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelected(boolean selected) {
		// The super call comes first so that isSelected() below reads the new state.
		super.setSelected(selected);

		// Both backgrounds follow the same selected state. The layout must contain both
		// action_item_type and action_item_text, or findViewById returns null and this throws.
		TextView typeText = (TextView) findViewById(R.id.action_item_type);
		typeText.setBackgroundColor(this.isSelected() ? 0xFF85D3EF : 0x000000);

		TextView itemText = (TextView) findViewById(R.id.action_item_text);
		itemText.setBackgroundColor(!this.isSelected() ? 0x000000 : 0xFF85D3EF);
	}

	/**
	 * Set the item image (icon)
	 * 
	 * @param image
	 */
	public void setImage(Drawable image) {
		ImageView imageView = (ImageView) findViewById(R.id.action_item_icon);
		imageView.setImageDrawable(image);
	}

	/**
	 * Set the item type view
	 * 
	 * @param text
	 */
	public void setType(String text) {
		TextView textView = (TextView) findViewById(R.id.action_item_type);
		textView.setText(text);
	}

	/**
	 * Set the item text
	 * 
	 * @param text
	 */
	public void setText(String text) {
		TextView textView = (TextView) findViewById(R.id.action_item_text);
		textView.setText(text);
	}

}
