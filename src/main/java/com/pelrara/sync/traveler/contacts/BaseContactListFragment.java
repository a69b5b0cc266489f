/*
 * Base for contact list screens. A plain tap opens a contact, and a long tap starts a support
 * action mode in which taps toggle multi-selection. The actionMode field doubles as the mode flag,
 * since isReady is true only while it is non-null. Selected list positions are kept in
 * selectedPositions in the order they were picked and are turned into contact ids through the
 * list's cursors and contactsProvider. Subclasses build and prepare the action menu and decide
 * what opening an item does. Menu clicks go through onContextItemSelected, and a handled click
 * ends the mode.
 */
package com.pelrara.sync.traveler.contacts;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.ui.view.CheckableLinearLayout;
import com.pelrara.android.common.ui.view.CircularImageView;
import com.pelrara.android.common.ui.view.PullToRefreshListView;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerFragment;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseContactListFragment extends TravelerFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ContactListListener {
    protected static final int ITEM_ID_1 = ResourceIds.getByte;
    protected static final int ITEM_ID_10 = ResourceIds.getVar;
    protected static final int ITEM_ID_11 = ResourceIds.getPublicValue;
    protected static final int ITEM_ID_12 = ResourceIds.getLong;
    protected static final int ITEM_ID_13 = ResourceIds.getChar;
    protected static final int ITEM_ID_14 = ResourceIds.getRealm;
    protected static final int ITEM_ID_15 = ResourceIds.getTime;
    protected static final int ITEM_ID_16 = ResourceIds.getCode;
    protected static final int ITEM_ID_2 = ResourceIds.getWidth;
    protected static final int ITEM_ID_3 = ResourceIds.getProtected;
    protected static final int ITEM_ID_4 = ResourceIds.getReal;
    protected static final int ITEM_ID_5 = ResourceIds.getName;
    protected static final int ITEM_ID_6 = ResourceIds.getFeaturesHelper;
    protected static final int ITEM_ID_7 = ResourceIds.getDensityDpi;
    protected static final int ITEM_ID_8 = ResourceIds.getType;
    protected static final int ITEM_ID_9 = ResourceIds.getValue;
    protected ImageView focusTarget;
    /**
     * Held as Object and cast to ActionMode where used. It is set by startActionMode or reload and
     * is reset to null only in onActionModeFinished.
     */
    protected Object actionMode = null;
    protected PullToRefreshListView listView = null;
    protected ContactsProvider contactsProvider = null;
    protected EditText searchBox = null;
    protected ContactListAdapter2 adapter = null;
    /**
     * Positions in the order they were checked. An uncheck removes a position by value, not by
     * index.
     */
    protected LinkedList selectedPositions;
    /**
     * Last tapped position, used for row activation on tablets; -1 means none.
     */
    protected int lastClickedPosition = -1;
    /**
     * Set by close so that the ending mode keeps its selection, then cleared by reload when it
     * restarts the mode.
     */
    protected boolean actionModeRequested = false;

    /**
     * Connects the support action mode to the fragment's abstract menu hooks and to its
     * end-of-mode cleanup.
     */
    protected class ActionModeCallback implements ActionMode.Callback {
        protected ActionModeCallback() {
        }

        @Override // androidx.appcompat.view.ActionMode.Callback
        public void onDestroyActionMode(ActionMode mode) {
            BaseContactListFragment.this.onActionModeFinished();
        }

        @Override // androidx.appcompat.view.ActionMode.Callback
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            BaseContactListFragment.this.onCreateActionMenu(menu);
            return true;
        }

        @Override // androidx.appcompat.view.ActionMode.Callback
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            BaseContactListFragment.this.onPrepareActionMenu(menu);
            return true;
        }

        @Override // androidx.appcompat.view.ActionMode.Callback
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // A handled item ends the mode right away; an unhandled one leaves the selection open.
            boolean handled = BaseContactListFragment.this.onContextItemSelected(item);
            if (handled) {
                finishActionMode();
            }
            return handled;
        }
    }

    /**
     * Clears the adapter's highlighted row once a check or uncheck animation ends. This undoes the
     * setHighlightedPosition call made in toggleItemSelection.
     */
    class SelectionAnimatorListener implements Animator.AnimatorListener {
        SelectionAnimatorListener() {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationCancel(Animator animation) {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationEnd(Animator animation) {
            BaseContactListFragment.this.adapter.setHighlightedPosition(-1);
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationRepeat(Animator animation) {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationStart(Animator animation) {
        }
    }

    private void animateSelection(View view, boolean checked) {
        // The row's tag must be the adapter's ContactViewHolder, or this cast throws
        // ClassCastException.
        CircularImageView photoView = ((ContactListAdapter2.ContactViewHolder) view.getTag()).getPhotoView();
        Animator animator = AnimatorInflater.loadAnimator(getActivity(), checked ? DrawableIds.checkAnimation : DrawableIds.uncheckAnimation);
        animator.addListener(new SelectionAnimatorListener());
        animator.setTarget(photoView);
        animator.start();
    }

    protected void clearSelection() {
        int childCount = this.listView.getChildCount();
        // Only rows currently attached to the list are reset directly. clearChoices below drops
        // the checked state for all positions.
        for (int i = 0; i < childCount; i++) {
            View childAt = this.listView.getChildAt(i);
            if (childAt instanceof CheckableLinearLayout) {
                ((CheckableLinearLayout) childAt).setChecked(false);
                ((ImageView) childAt.findViewById(ResourceIds.checkMark)).setAlpha(0.0f);
            }
        }
        this.listView.clearChoices();
        this.listView.requestLayout();
        this.selectedPositions.clear();
    }

    protected void onActionModeFinished() {
        if (isReady()) {
            if (this.searchBox != null) {
                this.searchBox.setEnabled(true);
            }
            // close sets actionModeRequested, so a mode ended by close keeps its checked rows for
            // reload to restart with.
            if (!this.actionModeRequested) {
                clearSelection();
            }
            this.adapter.notifyDataSetChanged();
        }
        // Nulled only after the isReady check above. Clearing it first would make that block never
        // run, leaving the search box disabled and the selection in place.
        this.actionMode = null;
        notifyActivityRefresh();
    }

    protected abstract boolean onCreateActionMenu(Menu menu);

    protected abstract void onItemOpened(View view, int position, long id);

    protected abstract boolean onPrepareActionMenu(Menu menu);

    public void startActionMode() {
        if (this.searchBox != null) {
            this.searchBox.setEnabled(false);
        }
        // The search box stays disabled until onActionModeFinished re-enables it.
        this.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionModeCallback());
        notifyActivityUpdate();
    }

    protected List getSelectedContacts() {
        // Positions whose cursor is null are skipped, so the result can be shorter than
        // selectedPositions.
        LinkedList linkedList = new LinkedList();
        Iterator it = this.selectedPositions.iterator();
        while (it.hasNext()) {
            Cursor cursor = (Cursor) this.listView.getItemAtPosition(((Integer) it.next()).intValue());
            if (cursor != null) {
                linkedList.add(this.contactsProvider.getContactIdFromCursor(cursor));
            }
        }
        return linkedList;
    }

    protected void highlightPosition(int position) {
        // Unchecks the tapped position so an opened item is not left in the checked set.
        this.listView.setItemChecked(position, false);
        if (CommonUtil.isTablet(getActivity())) {
            int previousPosition = this.lastClickedPosition;
            if (previousPosition > -1) {
                // Example: previous position 12 with first visible position 10 gives child index
                // 2. The range check skips rows that have scrolled off screen.
                int childIndex = previousPosition - this.listView.getFirstVisiblePosition();
                if (this.listView.getFirstVisiblePosition() <= previousPosition && previousPosition <= this.listView.getLastVisiblePosition()) {
                    View childAt = this.listView.getChildAt(childIndex);
                    if (childAt != null) {
                        childAt.setActivated(false);
                    }
                }
            }
            this.lastClickedPosition = position;
            // The position is also kept as the list's tag, as an Integer.
            this.listView.setTag(Integer.valueOf(position));
            if (position > -1) {
                this.listView.smoothScrollToPosition(position);
            }
        }
    }

    @Override
    public boolean isReady() {
        return this.actionMode != null;
    }

    @Override
    public void reload() {
        // Only acts after close. The flag is cleared first so a second reload does not start
        // another mode.
        if (this.actionModeRequested) {
            this.actionModeRequested = false;
            this.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionModeCallback());
        }
    }

    protected void toggleItemSelection(int clickType, View item, int position) {
        // The row stays highlighted until SelectionAnimatorListener resets it when the animation
        // ends.
        this.adapter.setHighlightedPosition(position);
        // Example: a long click (type 1) on an unchecked row reads false and selects it. A plain
        // click (type 0) that has just checked the row reads true and also selects it.
        boolean itemChecked = this.listView.isItemChecked(position);
        // A plain click has already toggled the item; a long click has not
        if (clickType != 1 ? itemChecked : !itemChecked) {
            this.listView.setItemChecked(position, true);
            animateSelection(item, true);
            this.selectedPositions.add(Integer.valueOf(position));
        } else {
            this.listView.setItemChecked(position, false);
            animateSelection(item, false);
            this.selectedPositions.remove(Integer.valueOf(position));
        }
        // Unchecking the last row ends the mode. Otherwise the mode is invalidated so that
        // onPrepareActionMenu sees the new selection.
        if (this.selectedPositions.size() == 0) {
            finishActionMode();
        } else {
            invalidateActionMode();
        }
    }

    protected void invalidateActionMode() {
        if (isReady()) {
            ((ActionMode) this.actionMode).invalidate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adapter != null) {
            // The null check covers a fragment destroyed before an adapter was assigned.
            this.adapter.closeCursor();
        }
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView adaptView, View item, int position, long id) {
        // Outside the action mode a tap opens the item; inside it, the tap toggles selection as
        // click type 0.
        if (!isReady()) {
            if (this.focusTarget != null) {
                this.focusTarget.requestFocus();
            }
            highlightPosition(position);
            onItemOpened(item, position, id);
            return;
        }
        toggleItemSelection(0, item, position);
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public boolean onItemLongClick(AdapterView adaptView, View item, int position, long id) {
        Object contactIdForView = this.adapter.getContactIdForView(item);
        // Returning false leaves the long click unconsumed when the row has no contact id.
        if (contactIdForView == null) {
            return false;
        }
        if (!isReady()) {
            if (this.focusTarget != null) {
                this.focusTarget.requestFocus();
            }
            // Started before toggling so that the mode exists when toggleItemSelection calls
            // invalidateActionMode or finishActionMode.
            startActionMode();
        }
        toggleItemSelection(1, item, position);
        return true;
    }

    @Override
    public void close() {
        if (isReady()) {
            // Set before finish so that onActionModeFinished keeps the selection.
            this.actionModeRequested = true;
            ((ActionMode) this.actionMode).finish();
        }
    }

    @Override // com.pelrara.sync.traveler.contacts.ContactListListener
    public void finishActionMode() {
        if (isReady()) {
            ((ActionMode) this.actionMode).finish();
        }
    }
}
