/*
 * A list row that switches between a collapsed and an expanded view group and can animate between
 * them by forcing its own measured height. onMeasure records the content height of whichever group
 * is showing, without the header: lastExpandedHeight comes from the WebView's ancestor chain and
 * lastCollapsedHeight from a normal measure. setExpandedFraction interpolates a fixed height
 * between those two heights, and setFixedHeight adds the header back. startTransition and
 * endTransition, or the static prepareExpand and finishExpand (which search upward from a changing
 * child), surround an animation by fixing the height and then restoring WRAP_CONTENT.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pelrara.sync.traveler.ResourceIds;

/**
 * View that knows how to expand and collapse itself.
 * This view will be "measured" and then expanded to the needed size.
 */
public class ConversationListItem extends LinearLayout {

    /**
     * Cached on the first call to getExpandedViewGroup; several methods read the field directly.
     */
    ViewGroup expandedViewGroup;
    /**
     * Cached on the first call to getCollapsedViewGroup.
     */
    ViewGroup collapsedViewGroup;
    /**
     * WRAP_CONTENT means no override. Any other value replaces the measured height at the end of
     * onMeasure, and a positive value already includes headerHeight.
     */
    int fixedHeight = LayoutParams.WRAP_CONTENT;
    /**
     * Stays -1 until the expanded path of onMeasure has run.
     */
    int lastExpandedHeight = -1;
    int lastCollapsedHeight = -1;
    /**
     * Height of the conversation header when it is a visible descendant, otherwise 0; it is
     * refreshed on every measure.
     */
    int headerHeight = 0;
    /**
     * Set by prepareExpand and cleared by finishExpand. This is separate from isAnimating, which
     * checks transient state instead.
     */
    boolean animating;
    boolean expanded = false;
    WebView webView;


    public ConversationListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void measureHeader() {
        View header = findViewById(ResourceIds.conversationHeader);
        // A missing or GONE header takes up no space, so no height is added.
        if (header == null || header.getVisibility() == View.GONE) {
            headerHeight = 0;
            return;
        }
        // Only take the header's height when this item is one of its ancestors.
        for (ViewParent parent = header.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == this) {
                headerHeight = header.getMeasuredHeight();
                return;
            }
        }
        // Reached when the parent chain ends without meeting this item.
        headerHeight = 0;
    }


    // The "prepare" and "finish" expand methods find the ConversationListItem
    // ancestor of the changing view and fix or release its height.

    public static void prepareExpand(View changing) {
        View expanded;
        // A null parent fails the instanceof test and enters the loop body, so the null check
        // there is what ends the search when no ConversationListItem lies above the view.
        for (expanded = (View) changing.getParent(); !(expanded instanceof ConversationListItem); expanded = (View) expanded.getParent()) {
            if (expanded == null) {
                break;
            }
        }

        // Acts only on a collapsed item. It pins the height at the last collapsed height, so the
        // row keeps its size while the child becomes VISIBLE at alpha 0. For example, a collapsed
        // height of 120 with a 40-pixel header gives a fixedHeight of 160.
        if (expanded != null && !((ConversationListItem) expanded).expanded) {
            ConversationListItem conversation = (ConversationListItem) expanded;
            conversation.setFixedHeight(conversation.lastCollapsedHeight);
            changing.setVisibility(View.VISIBLE);
            changing.setAlpha(0.0f);
            conversation.animating = true;
        }
    }

    public static void finishExpand(View changing) {
        View expanded;
        // Nothing changes when no ConversationListItem is found above the view.
        for (expanded = (View) changing.getParent(); !(expanded instanceof ConversationListItem); expanded = (View) expanded.getParent()) {
            if (expanded == null)
                return;
        }


        ConversationListItem conversation = (ConversationListItem) expanded;

        if (conversation.animating) {
            // If the item is still collapsed, it remeasures and hides the expanded group again; in
            // both cases the group's alpha is reset to 1.
            if (!conversation.expanded) {
                conversation.remeasure();
                conversation.getExpandedViewGroup().setVisibility(View.GONE);
                conversation.getExpandedViewGroup().setAlpha(1.0f);
            } else {
                conversation.getExpandedViewGroup().setAlpha(1.0f);
            }
            conversation.animating = false;
        }

        // The fixed height is released even when animating was false.
        conversation.setFixedHeight(LayoutParams.WRAP_CONTENT);
    }


    private void setLastCollapsedHeight(int lastCollapsedHeight) {
        this.lastCollapsedHeight = lastCollapsedHeight;
    }

    private void setLastExpandedHeight(int lastExpandedHeight) {
        this.lastExpandedHeight = lastExpandedHeight;
    }


    /**
     * Finish a collapsed/expand transition. The views of the item should
     * all be in their final states.
     */
    public void endTransition() {
        // Clearing transient state allows a containing list to recycle these views again.
        expandedViewGroup.setHasTransientState(false);
        collapsedViewGroup.setHasTransientState(false);

        setFixedHeight(LayoutParams.WRAP_CONTENT);
        // Only the group that matches the current expanded state gets its alpha restored.
        if (isExpanded()) {
            expandedViewGroup.setAlpha(1.0f);
        } else {
            collapsedViewGroup.setAlpha(1.0f);
        }
    }

    /**
     * Prepare a conversation for animation between collapsed and expanded. The views of the item should
     * all be in their initial states.
     */
    public void startTransition(boolean expand) {
        // While these flags are set, a containing list keeps these views, and isAnimating reports
        // true until endTransition.
        expandedViewGroup.setHasTransientState(true);
        collapsedViewGroup.setHasTransientState(true);

        // The expanded flag is not changed here. Expanding starts at fraction 0, the collapsed
        // height, with the expanded group visible but transparent. Collapsing starts at fraction
        // 1, WRAP_CONTENT, with the collapsed group shown transparent.
        if (expand) {
            setExpandedFraction(0.0f);
            expandedViewGroup.setAlpha(0.0f);
            expandedViewGroup.setVisibility(View.VISIBLE);
        } else {
            setExpandedFraction(1.0f);
            collapsedViewGroup.setAlpha(0.0f);
            collapsedViewGroup.setVisibility(View.VISIBLE);
        }
    }

    public void remeasure() {
        // Measures again at the current content width with an unbounded height, which refreshes
        // the last-height fields through onMeasure.
        int myWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthMeasureSpec, heightMeasureSpec);
    }


    public boolean isAnimating() {
        return (expandedViewGroup.hasTransientState() || collapsedViewGroup.hasTransientState());
    }

    public boolean isExpanded() {
        return expanded;
    }

    public ViewGroup getCollapsedViewGroup() {
        if (collapsedViewGroup == null) {
            collapsedViewGroup = (ViewGroup) findViewById(ResourceIds.conversationCollapsedGroup);
        }
        return collapsedViewGroup;
    }

    public ViewGroup getExpandedViewGroup() {
        if (expandedViewGroup == null) {
            expandedViewGroup = (ViewGroup) findViewById(ResourceIds.conversationExpandedGroup);
        }
        return expandedViewGroup;
    }

    public int getLastCollapsedHeight() {
        return lastCollapsedHeight;
    }

    public int getLastExpandedHeight() {
        return lastExpandedHeight;
    }

    /**
     * Searched for only inside the expanded group, then cached.
     */
    public WebView getWebView() {
        if (webView == null) {
            webView = (WebView) getExpandedViewGroup().findViewById(ResourceIds.conversationWebView);
        }
        return webView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The WebView is measured with an UNSPECIFIED height, and its measured height
        // is used for all of its ancestors up to the ConversationListItem.
        int myWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
        int paddedWidthSpec = View.MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.AT_MOST);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        View expandedViewGroup = getExpandedViewGroup();
        // Takes the expanded path whenever the expanded group is VISIBLE, including during a
        // transition when both groups may be visible.
        if (expandedViewGroup != null && expandedViewGroup.getVisibility() == VISIBLE) {
            // Measure the webview
            getWebView().measure(paddedWidthSpec, unspecified);
            // The WebView's own height becomes an EXACTLY spec for its parent; for example, a
            // WebView measured at 800 makes its parent measure at exactly 800.
            int height = View.MeasureSpec.makeMeasureSpec(getWebView().getMeasuredHeight(), MeasureSpec.EXACTLY);
            int totalHeight = 0;
            View child = (View) getWebView().getParent();
            // Iterate the view hierarchy setting and measuring each parent
            // until reaching the expanded view group
            while (child != null) {
                child.measure(paddedWidthSpec, height);
                totalHeight = child.getMeasuredHeight();
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                // Writing each measured height into LayoutParams lets later layout passes keep it.
                layoutParams.height = totalHeight;
                child.setLayoutParams(layoutParams);
                if (child == expandedViewGroup) {
                    break;
                }
                child = (View) child.getParent();
                layoutParams = child.getLayoutParams();
                // The next ancestor is reset before it is measured with an UNSPECIFIED height on
                // the next pass of the loop, where it receives its own measured height.
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                child.setLayoutParams(layoutParams);
                height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            // This is the expanded group's height, so it excludes the header.
            setLastExpandedHeight(totalHeight);
            // Measure ourselves now that all our parent's heights are set.
            ConversationListItem.super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            measureHeader();
            // Masking keeps only the size bits of the spec and drops the mode, so an EXACTLY spec
            // of 1080 becomes the plain width 1080.
            widthMeasureSpec &= 0x00FFFFFF;
            // The content height plus the header; for example, 800 + 40 gives 840.
            this.setMeasuredDimension(widthMeasureSpec, totalHeight + headerHeight);
        } else {
            View child = findViewById(ResourceIds.conversationCollapsedGroup);
            // Walks up from the collapsed group, which keeps its own params, and sets each
            // ancestor to MATCH_PARENT, undoing the heights fixed by the expanded path.
            while (child != this) {
                child = (View) child.getParent();
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                child.setLayoutParams(layoutParams);
            }
            // The unspecified height records the natural collapsed height regardless of any limit
            // from the parent.
            ConversationListItem.super.onMeasure(widthMeasureSpec, unspecified);
            measureHeader();
            // For example, a measured 160 with a 40-pixel header gives a lastCollapsedHeight of
            // 120.
            setLastCollapsedHeight(this.getMeasuredHeight() - headerHeight);
        }

        // A fixed height set for an animation overrides both paths.
        if (fixedHeight != LayoutParams.WRAP_CONTENT) {
            widthMeasureSpec &= 0x00FFFFFF;
            this.setMeasuredDimension(widthMeasureSpec, fixedHeight);
        }
    }

    public void setExpanded(boolean expanded) {
        if (expanded) {
            getExpandedViewGroup().setVisibility(View.VISIBLE);
            getExpandedViewGroup().setAlpha(1.0f);
            getCollapsedViewGroup().setVisibility(View.GONE);
            this.expanded = true;
        } else {
            getExpandedViewGroup().setVisibility(View.GONE);
            getCollapsedViewGroup().setVisibility(View.VISIBLE);
            getCollapsedViewGroup().setAlpha(1.0f);
            this.expanded = false;
        }
        // The relayout runs onMeasure, which records the height of the group that is now showing.
        requestLayout();
    }

    public void setExpandedFraction(float f) {
        // With an expanded height of 800, a collapsed height of 120 and f = 0.5, fixed = round(680
        // × 0.5) = 340, so the height is 120 + 340 = 460 before the header is added.
        int fixed = Math.round((getLastExpandedHeight() - getLastCollapsedHeight()) * f);

        // Fully expanded uses WRAP_CONTENT instead of a specific height.
        if (f == 1.0f) {
            setFixedHeight(LayoutParams.WRAP_CONTENT);
        } else {
            setFixedHeight(getLastCollapsedHeight() + fixed);
        }
        requestLayout();
    }

    public void setFixedHeight(int height) {
        // Only positive heights get the header from the most recent measure added. WRAP_CONTENT
        // and other non-positive values are stored as they are.
        if (height > 0) {
            fixedHeight = height + headerHeight;
        } else {
            fixedHeight = height;
        }
    }
}
