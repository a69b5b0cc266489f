/*
 * Lists the messages of a conversation thread, each row able to expand into a detail view or
 * collapse to a summary. Expanded state lives in ThreadViewMetaData, whose per-position items hold
 * the luid, the detail view holder and the draft reply, so getView rebuilds rows from it. A tap
 * reaches toggleItem through ItemClickListener; toggleItem updates the metadata first and then, if
 * the row is on screen, animates it. When expanding would go past maxExpandedItems, the oldest
 * expanded item collapses with a deferred animation that is played together with the new expansion
 * once its detail view has loaded. Messages from other folders get a folder-name label, and reply
 * text is saved per position.
 */
package com.pelrara.sync.traveler.mail;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.IntegerIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.android.common.ConversationListItem;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;

import java.util.ArrayList;
import java.util.List;

class ThreadViewAdapter extends MailListAdapter {
    /**
     * Used to find on-screen rows for a position and to scroll after a toggle.
     */
    private final ListView listView;
    /**
     * Read once from the fragment's folder and used as the current folder in every bind; later
     * folder changes are not picked up.
     */
    private long folderId;
    /**
     * Stays 0 until setMaxExpanded is called; 0 or less means there is no limit.
     */
    private int maxExpandedItems;
    private ExpandCollapseAnimator animator;
    /**
     * Created on the constructing thread, so the delayed scrolls posted through it run on that
     * thread's looper.
     */
    private Handler handler;
    private final Activity hostActivity;
    /**
     * Its luid is set to the message that was most recently expanded.
     */
    private MailMessageFragment fragment;
    ThreadViewMetaData metaData = null;

    ThreadViewAdapter(Activity a, MailMessageFragment f, Cursor c, ListView listView, ThreadViewMetaData metaData,

                      SametimeIntegration stIntegration) {
        super(a, c, LayoutIds.threadListItem, true, stIntegration);

        hostActivity = a;
        // Requires the fragment to already have a folder.
        folderId = f.getFolder().getId();
        this.listView = listView;
        this.metaData = metaData;
        animator = new ExpandCollapseAnimator();
        this.handler = new Handler();
        fragment = f;
    }

    /**
     * Starts from the parent, not from the view itself, and returns null when no
     * ConversationListItem encloses the view.
     */
    private static ConversationListItem findListItem(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof ConversationListItem)) {
            parent = parent.getParent();
        }
        return (ConversationListItem) parent;
    }

    private void bindFolderLabel(View view, Email email, long currentFolder) {
        // Accepts any MessageViewHolder tag, ThreadViewHolder included; views without a tag are
        // skipped.
        MessageViewHolder holder = (MessageViewHolder) view.getTag();
        if (holder != null) {
            // The quoted-text view is reused here as the folder label.
            TextView folderLabel = holder.getQuotedText();
            if (folderLabel != null && email != null) {
                // The label shows only when the message's folder differs from the current one and
                // is none of the three fixed folder ids 2, 3 and 4.
                if (email.getFolder() != currentFolder && email.getFolder() != 4L &&
                        email.getFolder() != 2L &&
                        email.getFolder() != 3L) {
                    folderLabel.setVisibility(View.VISIBLE);
                    // The luid is turned into a folder name by the store and then localized by the
                    // application.
                    folderLabel.setText(LoggableApplication.Companion.getInstance().getLocalizedFolderName(EmailStore.instance().getFolderNameFromLuid(email.getFolder())));
                } else {
                    // INVISIBLE rather than GONE keeps the row height the same whether or not a
                    // label is shown.
                    folderLabel.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void toggleItem(final int position) {
        // Toggles arriving while any visible row is animating are dropped, not queued.
        if (isAnimating()) {
            AppLogger.trace("ignoring toggle of %d becuase animations are in progress", position);
            return;
        }
        // Taken before the metadata changes; it is null when the row is off screen.
        final ThreadViewHolder holder = getViewHolder(position);
        // Whether this is a collapse is decided from the state before the toggle.
        final boolean collapsing = metaData.isSelectedAt(position);

        if (position >= metaData.items.length) {
            AppLogger.trace("ignoring toggle of position %d because the items list length is %d", position,
                    metaData.items.length);
            return;
        }
        // collapse items to stay under the max (if necessary)
        int viewIndex = 0;
        final boolean removingItem;
        // A snapshot taken before this toggle, so its size counts only the items already expanded;
        // entry 0 is treated as the oldest.
        final List<Long> selectedIds = new ArrayList<Long>();
        selectedIds.addAll(metaData.getSelectedIds());
        // The metadata is updated even for off-screen rows, so their state is right when getView
        // next draws them.
        if (collapsing) {
            metaData.collapsePosition(position);
        } else {
            metaData.expandPosition(position);
            fragment.luid = metaData.items[position].luid;
        }

        // An off-screen row changes state without animating, and no other item is collapsed.
        if (holder == null) {
            return;
        }
        final long luid = metaData.items[position].luid;

        // remove the oldest expanded item if we are at the max
        removingItem = !collapsing && maxExpandedItems > 0 && selectedIds.size() >= maxExpandedItems;
        // With a max of 2 and two items already expanded, expanding a third gives removingItem
        // true; with a max of 0 this never happens.
        if (removingItem) {
            Long expiredLuid = selectedIds.get(0);
            viewIndex = metaData.indexOfLuid(expiredLuid);
            // The oldest item is collapsed only if its luid is still found in the items list.
            if (viewIndex >= 0) {
                metaData.collapseLuid(expiredLuid);
                // find the view and animate closed
                final ThreadViewHolder viewToClose = getViewHolder(viewIndex);
                if (viewToClose != null && viewToClose.listItem.isExpanded()) {
                    // MODE_DEFER builds the collapse without starting it; animateExpand in
                    // MODE_CHAIN later plays it together with the expansion.
                    animator.animateCollapse(viewToClose, 0, animator.MODE_DEFER);
                    // do a smooth scroll
                    if (viewIndex < position) {
                        // When the closed row lies above, its shrinking shifts the target, so
                        // after the collapse duration the list scrolls to put the target at the
                        // top.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.smoothScrollToPositionFromTop(position, 0,
                                        hostActivity.getResources().getInteger(IntegerIds.expandDuration));
                            }
                        }, hostActivity.getResources().getInteger(IntegerIds.collapseDuration));
                    }
                }
            }
        }

        // Captured as a final value for the load callback below.
        final boolean doScroll = removingItem && viewIndex < position;

        if (collapsing) {
            metaData.collapseLuid(luid);
            // With timeToLoad 0 and a collapse duration of 200, the collapse starts after a 200 ms
            // delay.
            animator.animateCollapse(holder, 0, animator.MODE_COLLAPSE);
        } else {
            metaData.expandLuid(luid);
            // Expansion waits for the detail view to finish loading, and the callback passes the
            // load time in milliseconds.
            metaData.items[position].holder.requestLoadCallback(new EmailDetailView.LoadCallback() {
                @Override
                public void onLoadComplete(long timeToLoad) {
                    // MODE_CHAIN picks up any collapse deferred a moment earlier for the oldest
                    // item.
                    animator.animateExpand(holder, timeToLoad, animator.MODE_CHAIN);
                    // put the previous view at the top
                    if (doScroll) {
                        // With an expand delay of 100 and a collapse delay of 100, a 50 ms load
                        // waits 150 ms, and a 300 ms load scrolls at once.
                        int initialDelay = hostActivity.getResources().getInteger(IntegerIds.expandDelay)
                                + hostActivity.getResources().getInteger(IntegerIds.collapseDelay);
                        // if loading took longer than the animation delays then scroll immediately,
                        // otherwise wait for the remaining time
                        if (timeToLoad >= initialDelay) {
                            initialDelay = 0;
                        } else {
                            initialDelay = (int) (initialDelay - timeToLoad);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // setSelection jumps straight to the row instead of scrolling
                                // smoothly.
                                listView.setSelection(position);
                            }
                        }, initialDelay);

                    }
                }
            });
        }
    }

    static void collapseListItem(View view) {
        // Does nothing when the view is not inside a ConversationListItem.
        ConversationListItem listItem = findListItem(view);
        if (listItem != null) {
            listItem.remeasure();
        }
    }

    private ViewGroup inflateItemView(ViewGroup parent) {
        // The parent supplies layout params only, because attachToRoot is false.
        return (ViewGroup) LayoutInflater.from(hostActivity).inflate(LayoutIds.threadListItem, parent, false);
    }

    private View findViewForPosition(int position) {
        View result = null;
        // Positions outside the visible range return null without walking the children.
        if (position > listView.getLastVisiblePosition() || position < listView.getFirstVisiblePosition()) {
            return null;
        }
        // Child indexes are not adapter positions, so each child is mapped back with
        // getPositionForView.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child != null && listView.getPositionForView(child) == position) {
                result = child;
                break;
            }
        }

        return result;
    }

    ThreadViewHolder getViewHolder(int position) {
        View view = findViewForPosition(position);
        if (view != null) {
            // The tag is the ThreadViewHolder that getView stored.
            return (ThreadViewHolder) view.getTag();
        }
        return null;
    }

    public void pauseAll() {
        // Pauses each detail provider that has been created; positions without one are skipped.
        for (int i = 0; i < metaData.items.length; i++) {
            MailViewProvider provider = metaData.items[i].holder;
            if (provider != null) {
                provider.onPause();
            }
        }
    }

    void bindClickListeners(Email email, int position, View view, ThreadViewHolder holder) {
        // One listener serves the row, the collapsed group, the expand area and the check area, so
        // a tap on any of them toggles the same position.
        ItemClickListener listener = new ItemClickListener(email, position);
        view.setOnClickListener(listener);
        holder.listItem.getCollapsedViewGroup().setOnClickListener(listener);
        holder.expandArea.setOnClickListener(listener);
        holder.checkArea.setOnClickListener(listener);

        // eat click events in the overflow so they're not propagated to
        // the main view.
        holder.overflowButton.setOnClickListener(new NoOpClickListener());
    }

    /**
     * Adds the conversation item and its tap targets to the message holder; it is filled once at
     * inflation and kept as the view tag.
     */
    class ThreadViewHolder extends MessageViewHolder {
        ConversationListItem listItem;
        // expand on tap here
        View expandArea;
        // also toggles the item on tap
        View checkArea;
        // click target for the overflow button
        View overflowButton;
    }

    /**
     * Values of 0 or less turn the limit off.
     */
    public void setMaxExpanded(int maxExpanded) {
        maxExpandedItems = maxExpanded;
    }

    @Override
    public void bindView(int position, View view, Email mail) {
        // Expanded rows bind their detail provider into the expanded group first, so the provider
        // must be present for every expanded position.
        if (metaData.isSelectedAt(position)) {
            ThreadViewHolder holder = (ThreadViewHolder) view.getTag();
            EmailDetailView provider = metaData.items[position].holder;
            AppLogger.trace("THREAD: bindView: item %d is expanded, provider=%s, viewHolder=%s", position, provider,
                    holder);
            provider.bindView(mail, folderId, holder, holder.listItem.getExpandedViewGroup());
        }
        // The folder label is bound after the base bind, so it is the last thing written to the
        // quoted-text view.
        super.bindView(position, view, mail);
        bindFolderLabel(view, mail, folderId);
    }

    /**
     * Keeps the email and position from bind time; getView attaches a new listener on each bind so
     * recycled rows stay correct.
     */
    private class ItemClickListener implements View.OnClickListener {
        private final Email email;
        private final int position;

        private ItemClickListener(Email email, int position) {
            this.email = email;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Messages in folder id 2 are first handed to ComposeNext; if it opens them for
            // editing, the row is not toggled.
            if (hostActivity != null && 2L == email.getFolder() && ComposeNext.Companion
                    .openEmailForEdit(hostActivity, email)) {
                return;
            }

            toggleItem(position);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // create the view if needed
        ViewGroup view = (ViewGroup) convertView;
        long itemId = getItemId(position);
        // Called before any selection state is read for this position.
        metaData.validatePosition(itemId, position);

        final ThreadViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            view = inflateItemView(parent);
            viewHolder = new ThreadViewHolder();
            viewHolder.listItem = (ConversationListItem) view.findViewById(ResourceIds.conversationItem);
            viewHolder.expandArea = view.findViewById(ResourceIds.expandArea);
            viewHolder.checkArea = view.findViewById(ResourceIds.checkArea);
            viewHolder.overflowButton = view.findViewById(ResourceIds.overflowButton);

            // Summary fields are bound from the collapsed group and detail fields from the
            // expanded group.
            viewHolder.bindContainerViews(viewHolder.listItem.getCollapsedViewGroup());
            viewHolder.bindViewFields(viewHolder.listItem.getExpandedViewGroup());

            final ThreadViewHolder textHolder = viewHolder;

            viewHolder.getReplyEditor().addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    // Reads the position from the editor's tag, which must be an Integer by the
                    // time text changes; the draft is saved in the metadata so it survives row
                    // recycling.
                    int pos = (Integer) textHolder.getReplyEditor().getTag();
                    String commentText = s.toString();
                    metaData.items[pos].comment = commentText;
                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

            });

            // add background for ListView items according to current theme
            TypedArray a = hostActivity.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            // The theme's selectable background is used, or 0 if the attribute is missing.
            int listItemBackground = a.getResourceId(0, 0);
            viewHolder.listItem.getCollapsedViewGroup().findViewById(ResourceIds.itemBackground)
                    .setBackgroundResource(listItemBackground);
            viewHolder.expandArea.setBackgroundResource(listItemBackground);
            // The TypedArray must be recycled after use.
            a.recycle();
            view.setTag(viewHolder);
        } else {
            viewHolder = (ThreadViewHolder) view.getTag();
        }

        AppLogger.trace("THREAD: getView for %d: convertView=%s, view=%s, viewHolder=%s", position, convertView, view,
                viewHolder);
        // The expanded group is tagged with the row's item id.
        viewHolder.listItem.getExpandedViewGroup().setTag(itemId);

        // The state is set from the metadata without animating, so a recycled row never keeps
        // another row's expanded look.
        viewHolder.listItem.setExpanded(metaData.isSelectedAt(position));
        Email item = (Email) getItem(position);
        if (item != null) {
            bindView(position, view, item);
            bindClickListeners(item, position, view, viewHolder);
        }
        return view;
    }

    boolean isAnimating() {
        // Only direct children that are ConversationListItems are checked, which means only
        // visible rows.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if (view instanceof ConversationListItem) {
                ConversationListItem item = (ConversationListItem) view;
                if (item.isAnimating()) {
                    return true;
                }
            }
        }
        return false;
    }

    void expandItem(int position) {
        // Only ever expands; an item that is already expanded is left alone.
        if (metaData.isSelectedAt(position)) {
            return;
        }
        ThreadViewAdapter.this.toggleItem(position);
    }

    private class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
        }
    }

    /**
     * Holds one set of animators loaded once and retargeted on every call, plus the pending sets
     * that link a MODE_DEFER call to the next MODE_CHAIN call.
     */
    private class ExpandCollapseAnimator {
        /**
         * Durations come from integer resources and fall back to 0 when there is no activity;
         * hostActivity is set before this class is constructed.
         */
        private int collapseDelay = hostActivity != null ? hostActivity.getResources().getInteger(IntegerIds
                .collapseDelay) : 0;
        private int expandDuration = hostActivity != null ? hostActivity.getResources().getInteger(IntegerIds
                .expandDuration) : 0;
        private int expandDelay = hostActivity != null ? hostActivity.getResources().getInteger(IntegerIds
                .expandDelay) : 0;
        private int collapseDuration = hostActivity != null ? hostActivity.getResources().getInteger(IntegerIds
                .collapseDuration) : 0;
        /**
         * Extra 150 ms of slack added to both fallback timers.
         */
        private int fixedDelay = 150;

        private Animator expandedFadeIn = AnimatorInflater.loadAnimator(hostActivity, DrawableIds.expandedFadeIn);
        private Animator collapsedFadeOut = AnimatorInflater.loadAnimator(hostActivity, DrawableIds.collapsedFadeOut);
        private Animator collapsedFadeIn = AnimatorInflater.loadAnimator(hostActivity, DrawableIds.collapsedFadeIn);
        private Animator expandedFadeOut = AnimatorInflater.loadAnimator(hostActivity, DrawableIds.expandedFadeOut);

        private ObjectAnimator expandHeight = (ObjectAnimator) AnimatorInflater.loadAnimator(hostActivity,
                DrawableIds.expandHeight);
        private ObjectAnimator collapseHeight = (ObjectAnimator) AnimatorInflater.loadAnimator(hostActivity,
                DrawableIds.collapseHeight);

        /**
         * MODE_COLLAPSE starts the animation at once without chaining.
         */
        int MODE_COLLAPSE = 1;
        // defer the animation until the next transaction
        int MODE_DEFER = 2;
        // chain any pending deferred transactions
        int MODE_CHAIN = 3;

        /**
         * Each holds a deferred set until the opposite animate method runs in MODE_CHAIN, which
         * plays it and clears it.
         */
        AnimatorSet pendingCollapse = null;
        AnimatorSet pendingExpand = null;

        /**
         * Makes sure the final setExpanded and endTransition run once for each animation, even if
         * the animation never starts or never ends.
         */
        private Animator.AnimatorListener createStateListener(final ThreadViewHolder holder, final boolean expanded) {
            return new Animator.AnimatorListener() {
                private boolean started = false;
                private boolean ended = false;
                private int startWait;
                private int endWait;

                {
                    // For an expand with a 100 ms delay and a 300 ms duration, the fallback fires
                    // after 550 ms if the animation has not started; a collapse uses the collapse
                    // duration for both waits.
                    startWait = expanded ? expandDelay : collapseDuration;
                    endWait = expanded ? expandDuration : collapseDuration;
                    // finish anyway in case the animation never starts
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!started) {
                                AppLogger.trace("animation didn't start!!");
                                // A null animator is passed because no animation ever ran.
                                onAnimationEnd(null);
                            }
                        }
                    }, startWait + endWait + fixedDelay);
                }

                @Override
                public void onAnimationStart(final Animator animator) {
                    // Marks the start so the first fallback does nothing, then arms a second timer
                    // that cancels the animation and ends it if it overruns.
                    started = true;
                    // in case the animation doesn't end on its own
                    // wait for its expected duration and then complete
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!ended) {
                                // Cancelling calls onAnimationCancel, which ends the animation
                                // first, so the next line returns at once through the ended guard.
                                animator.cancel();
                                onAnimationEnd(animator);
                            }
                        }
                    }, endWait + fixedDelay);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Guards against the second of the end, cancel and timer paths so the state is
                    // applied only once.
                    if (ended) {
                        return;
                    }
                    ended = true;
                    // The final state is applied before the transition ends.
                    holder.listItem.setExpanded(expanded);
                    holder.listItem.endTransition();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancel is handled as a normal end.
                    onAnimationEnd(animation);
                }
            };
        }

        /**
         * Animates between the last measured collapsed and expanded heights and reuses one shared
         * ObjectAnimator for each direction.
         */
        private Animator createHeightAnimator(ThreadViewHolder holder, boolean expanding, int startDelay) {
            int startHeight;
            int endHeight;
            ConversationListItem listItem = holder.listItem;
            ObjectAnimator animator;
            if (expanding) {
                startHeight = listItem.getLastCollapsedHeight();
                endHeight = listItem.getLastExpandedHeight();
                animator = expandHeight;
            } else {
                startHeight = listItem.getLastExpandedHeight();
                endHeight = listItem.getLastCollapsedHeight();
                animator = collapseHeight;
            }
            // With a collapsed height of 80 and an expanded height of 400, an expand runs from 80
            // to 400 and a collapse from 400 to 80.
            animator.setIntValues(startHeight, endHeight);
            animator.setTarget(listItem);
            // Both callers in this class pass 0 here, since the delay is put on the enclosing set
            // instead.
            animator.setStartDelay(startDelay);
            // Listeners left over from an earlier row are removed so they can't set that row's
            // state.
            animator.removeAllListeners();
            animator.addListener(createStateListener(holder, expanding));
            return animator;
        }

        void animateCollapse(ThreadViewHolder holder, long timeToLoad, int mode) {
            // If the row is already animating, it jumps straight to collapsed with no new
            // animation.
            if (holder.listItem.isAnimating()) {
                // set the final state without animating
                holder.listItem.setExpanded(false);
                AppLogger.trace("not animating collapse because another animation is in progress");
                return;
            }
            int startDelay = 0;
            // A 200 ms collapse duration with timeToLoad 0 gives a 200 ms delay, while timeToLoad
            // 250 gives 0.
            if (timeToLoad < collapseDuration) {
                startDelay = (int) (collapseDuration - timeToLoad);
            }
            // The transition starts before the animators are built.
            holder.listItem.startTransition(false);
            Animator resize = createHeightAnimator(holder, false, 0);
            expandedFadeOut.setTarget(holder.listItem.getExpandedViewGroup());
            expandedFadeOut.setStartDelay(0);
            collapsedFadeOut.setTarget(holder.listItem.getCollapsedViewGroup());
            collapsedFadeOut.setStartDelay(0);
            AnimatorSet collapseSet = new AnimatorSet();
            // Plays a set stored by animateExpand in MODE_DEFER and clears it so it runs once.
            if (mode == MODE_CHAIN && pendingCollapse != null) {
                collapseSet.playTogether(resize, collapsedFadeOut, expandedFadeOut, pendingCollapse);
                pendingCollapse = null;
            } else {
                collapseSet.playTogether(resize, collapsedFadeOut, expandedFadeOut);
            }

            // In MODE_DEFER the set is stored without a start delay and starts together with the
            // expand set that later chains it.
            if (mode == MODE_DEFER) {
                pendingExpand = collapseSet;
            } else {
                collapseSet.setStartDelay(startDelay);
                collapseSet.start();
            }
            // The keyboard is hidden on every collapse, deferred ones included.
            if (hostActivity != null) {
                if (holder.getReplyEditor() != null) {
                    // hide the keyboard if one is lingering around
                    InputMethodManager imm = (InputMethodManager) hostActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method is accepting text.
                    if (imm != null && imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(holder.getReplyEditor().getWindowToken(), 0);
                    }
                }
            }
        }

        void animateExpand(ThreadViewHolder holder, long timeToLoad, int mode) {
            // If the row is already animating, it jumps straight to expanded.
            if (holder.listItem.isAnimating()) {
                // set the final state without animating
                holder.listItem.setExpanded(true);
                AppLogger.trace("not animating expand because another animation is in progress");
                return;
            }
            // if the time to fetch is less than the assigned delay then delay the item until
            // the normal window is reached
            int startDelay = 0;
            // With an expand delay of 100, a 30 ms load waits 70 ms, and a 120 ms load starts at
            // once.
            if (timeToLoad < expandDelay) {
                startDelay = (int) (expandDelay - timeToLoad);
            }
            AnimatorSet expandSet = new AnimatorSet();
            holder.listItem.startTransition(true);
            Animator resize = createHeightAnimator(holder, true, 0);
            collapsedFadeIn.setTarget(holder.listItem.getCollapsedViewGroup());
            collapsedFadeIn.setStartDelay(0);
            expandedFadeIn.setTarget(holder.listItem.getExpandedViewGroup());
            expandedFadeIn.setStartDelay(0);
            // MODE_CHAIN with a deferred collapse plays that collapse together with this expand
            // and clears it.
            if (mode != MODE_CHAIN || pendingExpand == null) {
                expandSet.playTogether(resize, collapsedFadeIn, expandedFadeIn);
            } else {
                expandSet.playTogether(resize, collapsedFadeIn, expandedFadeIn, pendingExpand);
                pendingExpand = null;
            }

            // In MODE_DEFER this expand is stored for the next animateCollapse in MODE_CHAIN.
            if (mode == MODE_DEFER) {
                pendingCollapse = expandSet;
            } else {
                expandSet.setStartDelay(startDelay);
                expandSet.start();
            }
        }
    }
}
