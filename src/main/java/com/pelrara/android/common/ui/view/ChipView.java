/*
 * A removable chip made of a name label, a thumbnail, a close button and an info view. Tapping the
 * chip toggles selection by showing or hiding the close button and info view together. Tapping the
 * close button reports removal to a single ChipListener and leaves visibility unchanged. The
 * visibility of those two views is the only selection state kept.
 */
package com.pelrara.android.common.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.LayoutRes;

public class ChipView extends FrameLayout implements View.OnClickListener {
	public interface ChipListener {
		void onChipRemoved(ChipView chipView);
		void onChipSelected(ChipView chipView);
	}

	ImageView closeButton;
	TextView displayNameView;
	View infoView;
	protected ChipListener listener;
	ImageView thumbnailView;

	public ChipView(Context context) {
		super(context);
		// getChipLayout is called here, inside the base constructor, so an override runs before
		// any subclass field is initialized and must not read one.
		inflate(getContext(), getChipLayout(), this);
		setOnClickListener(this);
		this.displayNameView = (TextView) findViewById(IdRes.chipDisplayName);
		this.thumbnailView = (ImageView) findViewById(IdRes.chipThumbnail);
		this.closeButton = (ImageView) findViewById(IdRes.chipClose);
		// The chip and its close button share this same listener, so onClick tells them apart by
		// comparing the view reference.
		this.closeButton.setOnClickListener(this);
		this.infoView = findViewById(IdRes.chipInfo);
	}

	public ChipView(Context context, String displayName) {
		this(context);
		this.displayNameView.setText(displayName);
	}

	protected int getChipLayout() {
		return LayoutRes.chip;
	}

	public TextView getDisplayNameView() {
		return this.displayNameView;
	}

	public ImageView getThumbnailView() {
		return this.thumbnailView;
	}

	/**
	 * Close taps only notify the listener and never change selection; every other click, meaning
	 * the chip itself, flips selection through updateClickState.
	 */
	public void onClick(View v) {
		if (v == this.closeButton) {
			if (this.listener != null) {
				this.listener.onChipRemoved(this);
			}
		} else {
			updateClickState();
		}
	}

	public void setOnViewClickListener(ChipListener chipClickListener) {
		this.listener = chipClickListener;
	}

	public void setThumbnail(Bitmap thumbnailData) {
		if (this.thumbnailView != null) {
			this.thumbnailView.setImageBitmap(thumbnailData);
		}
	}

	public void setViewClicked(boolean clicked) {
		// Selecting shows the info view and close button.
		int visibility = clicked ? View.VISIBLE : View.GONE;
		// The listener hears onChipSelected before the views become visible, and it hears it again
		// on each call with true, even if the chip is already selected.
		if (clicked) {
			if (this.listener != null) {
				this.listener.onChipSelected(this);
			}
		}
		this.infoView.setVisibility(visibility);
		this.closeButton.setVisibility(visibility);
	}

	/**
	 * The chip counts as unselected only when both views are GONE. For example, if just the close
	 * button is visible, the else branch deselects the chip and hides both views.
	 */
	public void updateClickState() {
		if (this.infoView.getVisibility() == View.GONE && this.closeButton.getVisibility() == View.GONE) {
			setViewClicked(true);
		} else {
			setViewClicked(false);
		}
	}
}
