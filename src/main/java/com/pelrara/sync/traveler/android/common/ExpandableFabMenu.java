/*
 * Drives a floating menu button that opens up to five item buttons inside a container view.
 * toggle, expand and openAfterCollapse give the menu button click listeners that call back into
 * one another, so successive taps alternate between the collapsed icon and the open icon with its
 * items. A rotation value set just before expand decides whether setIcon swaps the icon at once or
 * after a rotate animation. The animating and open flags record which state the button is in. The
 * container is looked up once in the constructor, and several methods skip their work when it is
 * null.
 */
package com.pelrara.sync.traveler.android.common;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ViewIds;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class ExpandableFabMenu {
    View container;
    ImageView menuButton;

    /**
     * Tag key under which showItems stores each item's index, so one shared click listener can
     * tell the items apart.
     */
    public static final int TAG_KEY = ResourceIds.fabButton;

    /**
     * Five item slots; showItems maps entry i of ffIds to slot i, so more than five icons overrun
     * this array.
     */
    private int[] itemIds = new int[]{ResourceIds.fabItem0, ResourceIds.fabItem1, ResourceIds.fabItem2, ResourceIds.fabItem3, ResourceIds.fabItem4};
    /**
     * Set by showItems and cleared by hideItems; toggle opens directly when this is set and the
     * menu is not open, and otherwise resets to the collapsed icon.
     */
    Boolean animating = false;
    Boolean open = false;
    /**
     * Degrees for the next setIcon rotation, where zero swaps the icon instantly; expand resets it
     * to zero after setting the icon, so only a click listener that sets it before calling expand
     * gets an animation.
     */
    private float rotation = 0;

    public ExpandableFabMenu(Activity activity, View container) {
        this.container = activity.findViewById(ResourceIds.fabContainer);
    }

    private void setButtonVisibility(int visbility) {
        this.menuButton.setVisibility(visbility);
    }

    /**
     * Each shown item gets its icon, listener and index tag, then starts its entry animation.
     */
    private void showItems(int[] ffIds, View.OnClickListener listener) {
        animating = true;
        for(int i = 0; i < ffIds.length; i++) {
            ImageView fabItem = container.findViewById(itemIds[i]);
            fabItem.setImageResource(ffIds[i]);
            fabItem.setVisibility(View.VISIBLE);
            fabItem.setOnClickListener(listener);
            fabItem.setTag(TAG_KEY, i);
            animateItemIn(fabItem, i);
        }
    }

    /**
     * Requires the button drawable to be a LayerDrawable with a fabIcon layer and the icon
     * resource to load as a BitmapDrawable, otherwise the casts throw; only the icon layer is
     * replaced.
     */
    private static void setLayerIcon(ImageView view, int icon) {
        LayerDrawable layer = (LayerDrawable) view.getDrawable();
        BitmapDrawable draw = (BitmapDrawable) view.getResources().getDrawable(icon);
        draw.setGravity(Gravity.CENTER);
        layer.setDrawableByLayerId(ResourceIds.fabIcon, draw);
    }

    /**
     * Items start at quarter scale and grow to full size, staggered by 60 ms per position: item 0
     * starts at once and item 3 starts after 180 ms.
     */
    protected void animateItemIn(View child, int offset) {
        ViewCompat.setScaleX(child, 0.25f);
        ViewCompat.setScaleY(child, 0.25f);

        ViewCompat.animate(child).setDuration(container.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .scaleX(1f).scaleY(1f).alpha(1f)
                .setStartDelay((offset * 60)).setInterpolator(new FastOutSlowInInterpolator()).start();
    }

    /**
     * Hides the menu, if it is closed
     */
    protected void hideContainerIfClosed() {
        if (!open && container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void close() {
        if (menuButton != null) {
            setButtonVisibility(View.GONE);
        }
        // open must be false before hideContainerIfClosed runs, or the container would stay
        // visible.
        open = false;
        hideItems();
        hideContainerIfClosed();
    }

    void hideItems() {
        animating = false;
        if(container != null) {
            for (int id : itemIds) {
                ImageView fabItem = container.findViewById(id);
                fabItem.setVisibility(View.GONE);
            }
        }
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Shows the open icon with its items; the next tap on the button sets rotation to -45, clears
     * animating so that toggle takes its collapse branch, and hides the items.
     */
    void openAfterCollapse(int icon, int openIcon, int radius, int radius2, View.OnClickListener menuClickListener, int[] ffIds) {
        expand(openIcon, radius, radius2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotation = -45f;
                animating = false;
                toggle(icon, openIcon, radius, radius2, menuClickListener, ffIds);
                hideItems();
            }
        });
        showItems(ffIds, menuClickListener);
    }

    protected void showContainer() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * When not animating, this collapses to the closed icon and arms the button so that a tap
     * rotates by 45 degrees and opens; when animating with the menu not open, it opens straight
     * away. Animating while open does nothing.
     */
    public void toggle(int icon, int openIcon, int radius, int radius2, View.OnClickListener menuClickListener, int[] ffIds) {
        if(!animating) {
            hideItems();
            expand(icon, radius, radius2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotation = 45f;
                    openAfterCollapse(icon, openIcon, radius, radius2, menuClickListener, ffIds);
                }
            });
        } else {
            if(!open) {
                openAfterCollapse(icon, openIcon, radius, radius2, menuClickListener, ffIds);
            }
        }
    }

    /**
     * Shows the menu button with the given icon and listener and sizes the layout, whose params
     * must be LinearLayout.LayoutParams. A nonzero radius2 gives a width in pixels of radius2 plus
     * half an item plus one item margin: radius2 200, item 56 and margin 16 give 200 + 28 + 16 =
     * 244. A radius2 of zero fills the parent.
     */
    public void expand(int icon, int radius, int radius2, View.OnClickListener menuClickListener) {
        if(container == null) {
            return;
        }
        menuButton = container.findViewById(ResourceIds.fabButton);
        setIcon(icon);
        menuButton.setBackgroundResource(DrawableIds2.fabButtonBackground);
        menuButton.setOnClickListener(menuClickListener);
        setButtonVisibility(View.VISIBLE);
        // Resize layouts to take into account possible item icon sizes
        RelativeLayout rl = ((RelativeLayout) container.findViewById(ResourceIds.fabLayout));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
        int currentExpandedWidth = params.width;
        if (radius2 != 0) {
            params.width = radius2 +
                    ((int)(container.getResources().getDimension(ViewIds.fabItemSize) / 2)) +
                    (int)container.getResources().getDimension(ViewIds.fabItemMargin);
        } else {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        showContainer();
        // Layout is requested only when the width actually changed.
        if (currentExpandedWidth != params.width) {
            rl.requestLayout();
        }
        open = true;
        rotation = 0f;
    }

    /**
     * menuButton must already be set, as expand does before calling this.
     */
    public void setIcon(int resource) {
        int duration = container.getResources().getInteger(android.R.integer.config_shortAnimTime);
        if (rotation == 0) {
            // Without animation
            setLayerIcon(menuButton, resource);
            // Hiding and then showing the button makes it redraw with the replaced layer.
            menuButton.setVisibility(View.INVISIBLE);
            menuButton.setVisibility(View.VISIBLE);
        } else {
            // With animation
            menuButton.animate()
                    .setDuration(duration)
                    .rotation(rotation)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) { }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The end and cancel paths both swap the icon and clear the rotation,
                            // so an interrupted animation still leaves the new icon upright.
                            ExpandableFabMenu.setLayerIcon(menuButton, resource);
                            menuButton.setRotation(0);
                            menuButton.setVisibility(View.INVISIBLE);
                            menuButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            ExpandableFabMenu.setLayerIcon(menuButton, resource);
                            menuButton.setRotation(0);
                            menuButton.setVisibility(View.INVISIBLE);
                            menuButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) { }
                    })
                    .start();
        }
        // The tag records the requested icon at once, even while an animated swap is still
        // pending.
        menuButton.setTag(resource);
    }

}
