package com.pelrara.android.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrara.android.common.R;
import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A view showing breadcrumbs for a collection.
 *  
 */
public class BreadCrumbView extends LinearLayout
{

    /**
     * Last known screen orientation.
     */
    private int orientation = 0;


    /**
     * Constructor
     * @param context
     */
    public BreadCrumbView(Context context)
    {
        super(context);        
        // readAttributes must run before initViews, which reads crumbTextSize for the ellipses
        // text.
        readAttributes(null);
        initViews(context);
    }


    /**
     * Constructor
     * @param context
     * @param attrs
     */
    public BreadCrumbView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs);
        initViews(context);
    }


    /**
     * Constructor
     * @param context
     * @param attrs
     * @param defStyle
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BreadCrumbView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);        
        readAttributes(attrs);
        initViews(context);
    }


    /**
     * Read attributes from XML for style and behavior.
     * @param attrs
     */
    protected void readAttributes(AttributeSet attrs)
    {
        // set defaults
        if (attrs == null)
        {
            // Defaults: text size 20, one leading crumb, no trailing limit.
            crumbTextSize = 20;
            leadingCount = 1;
            trailingLimit = (int) unlimited;
        }

        // read instance values
        else
        {
            TypedArray array = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.BreadCrumbView);

                        crumbTextSize = array.getDimension(R.styleable.BreadCrumbView_crumbTextSize,
                                20 * getResources().getDisplayMetrics().scaledDensity)
                                / getResources().getDisplayMetrics().scaledDensity;

            leadingCount = array.getInteger(R.styleable.BreadCrumbView_leadingCount, 1);

            trailingLimit = array.getInteger(R.styleable.BreadCrumbView_trailingLimit, (int) unlimited);

            // The TypedArray is returned for reuse and must not be read after this.
            array.recycle();
        }
    }


    /**
     * Initialize the view including separate the view child views
     * into visible and hidden classifications.
     * @param context
     */
    protected void initViews(Context context)
    {
        // linear layout model, horizontal 
        setOrientation(LinearLayout.HORIZONTAL);

        // create the ellipses view (hidden initially)
        ellipsesView = new TextView(context);
        // Not added as a child here. addOrUpdateCrumb inserts it once the crumb count reaches
        // leadingCount, which places it right after the leading crumbs.
        ellipsesView.setText(" > ... ");
        ellipsesView.setTextColor(Color.WHITE);
        ellipsesView.setBackgroundColor(Color.TRANSPARENT);
        ellipsesView.setTextSize(crumbTextSize);
        ellipsesView.setVisibility(View.GONE);
        // The tag lets onMeasure leave this view out of the width sum.
        ellipsesView.setTag(ellipsesTag);
    }


    /**
     * Get the index for the crumb represented by the
     * given viewId.
     * @param viewId
     * @return index of crumb or -1 if not found
     */
    private int indexOfViewId(int viewId)
    {
        // Scans from the newest crumb. Ids stay unique because addOrUpdateCrumb updates a crumb
        // whose id already exists instead of adding another.
        for (int i = crumbs.size() - 1; i >= 0; i--)
        {
            if (crumbs.get(i).viewId == viewId)
            {
                return i;
            }
        }
        return -1;
    }


    /**
     * Add a new crumb to the bottom or just change the text of the crumb which
     * already exists. Duplicates crumbs are not allowed. If that is what you
     * want then you must make each crumb text unique. View Id should be
     * something like a hashcode of the text value.
     * @param viewId
     *            this is the id the view should have in the new UI state we are
     *            going to or in this case the id of the current view state.
     * @param text
     *            this is the text displayed.
     */
    public void addOrUpdateCrumb(int viewId, String text)
    {
        final int itemIndex = indexOfViewId(viewId);

        // handle updating an existing breadcrumb
        if (itemIndex != -1)
        {
            // A known viewId only changes text. No second crumb is added.
            updateCrumbText(itemIndex, text);
            return;
        }

        // adding a new breadcrumb
        boolean isFirstItem = (crumbs.size() == 0);
        // isFirstItem goes in as hasArrow, and BreadCrumb adds the " > " arrow only when it is
        // false.
        BreadCrumb breadCrumb = new BreadCrumb(getContext(), text,
                isFirstItem, viewId);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(breadCrumb, layoutParams);

        CrumbData data = new CrumbData();
        data.bc = breadCrumb;
        data.viewId = viewId;

        crumbs.push(data);

        // add the ellipses element which will initially be
        // making it visible in onMeasure() when we exceed the
        // leading count
        if(crumbs.size() == leadingCount)
        {
            // Child order becomes: leading crumbs, ellipses, later crumbs. With leadingCount 1 the
            // ellipses is child 1. computeVisibleChildren depends on this order.
            addView(ellipsesView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Restores all hidden crumbs so the next layout recomputes from the full list.
        resetEllipses();
    }


    /**
     * Update the text for an existing breadcrumb at the indicated index.
     * @param index 
     *            the breadcrumb index to update - zero based
     * @param text 
     *            the new text for the bread cumb
     */
    private void updateCrumbText(int index, String text)
    {
        // An index outside 0 to size-1 is ignored.
        if (index >= 0 && index <= (crumbs.size() - 1))
        {
            crumbs.get(index).bc.setText(
                    index == 0, text);
            resetEllipses();
        }
    }


    /**
     * Removes a crumb from the list of all crumbs based on view ID.
     * @param viewId
     */
    public void removeCrumb(int viewId)
    {
        int index = indexOfViewId(viewId);

        if (index != -1)
        {
            removeView(crumbs.get(index).bc);
            crumbs.remove(index);
            // Mirrors the add. With leadingCount 1, removing the only crumb leaves 0 and takes the
            // ellipses out.
            if (crumbs.size() == leadingCount - 1)
            {
                removeView(ellipsesView);
            }
            resetEllipses();
        }
    }  


    /**
     * Reset the ellipses.
     */
    private void resetEllipses()
    {
        // handle resetting everything to show entire list
        if (showEllipses)
        {
            // Clearing visibleChildren lets computeVisibleChildren run again. Clearing
            // showEllipses switches getChildCount and getChildAt back to the real children.
            for (int i = 0; i < hiddenChildren.size(); i++)
            {
                hiddenChildren.get(i).setVisibility(View.VISIBLE);
            }
            hiddenChildren.clear();
            ellipsesView.setVisibility(View.GONE);
            visibleChildren.clear();
            showEllipses = false;
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // detect a screen orientation change and reset ellipses
        if (orientation != newConfig.orientation)
        {
            // orientation starts at 0, so the first configuration with a defined orientation also
            // resets.
            orientation = newConfig.orientation;
            resetEllipses();
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // read the width and height
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childTotalWidth = 0;

        // measure each view but ignore ellipses view
        for (int i = 0; i < super.getChildCount(); i++)
        {
            View childView = super.getChildAt(i);
            // UNSPECIFIED lets each child report its natural width, so the sum can exceed
            // widthSize and show overflow.
            childView.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));

            // The ellipses view is measured but not counted.
            if (childView.getTag() == null ||
                    !childView.getTag().equals(ellipsesTag))
            {
                childTotalWidth += childView.getMeasuredWidth();
            }
        }

        // give room for ellipses if we need to display trailing shown counts
        if ((childTotalWidth > widthSize || shouldShowEllipses()) &&
                super.getChildCount() > trailingLimit)
        {
            // On for overflow or for too many crumbs, but only when the real child count, ellipses
            // included, exceeds trailingLimit. With unlimited (-1) any child passes. Once on,
            // shouldShowEllipses stays true until resetEllipses.
            showEllipses = true;
            ellipsesView.setVisibility(View.VISIBLE);
        }

        else
        {
            showEllipses = false;
            ellipsesView.setVisibility(View.GONE);
        }

        // measure our container view
        setMeasuredDimension(widthSize, heightSize);
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#getChildCount()
     */
    @Override
    public int getChildCount()
    {
        // While ellipses are shown, LinearLayout measures and lays out only visibleChildren. Code
        // here that needs every child calls super.getChildCount and super.getChildAt.
        return showEllipses ? visibleChildren.size() :
                super.getChildCount();
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#getChildAt(int)
     */
    @Override
    public View getChildAt(int index)
    {
        // index is a position in visibleChildren, not among the real children.
        return showEllipses ? visibleChildren.get(index) :
                super.getChildAt(index);
    }


    /**
     * Division the list of all children into a visible and hidden bucket, the
     * leadCount sets this dividing line at the leftmost section.
     */
    private void computeVisibleChildren()
    {
        // don't compute twice
        if (super.getChildCount() <= 0 || !visibleChildren.isEmpty())
        {
            // A non-empty list means it was already computed. resetEllipses empties it.
            return;
        }
        // get the available width
        int avWidth = getMeasuredWidth();

        // get the leading count first
        for (int i = 0; i < leadingCount; i++)
        {
            // The first leadingCount children are the leading crumbs, since the ellipses was added
            // after them.
            View vw = super.getChildAt(i);
            if (vw != null)
            {
                visibleChildren.add(vw);
                avWidth -= vw.getMeasuredWidth();
            }
        }

        // add the ellipses view as last part of leading count
        visibleChildren.add(ellipsesView);
        // visibleChildren now ends with the ellipses at position leadingCount. Trailing crumbs are
        // inserted at leadingCount+1, so they keep left-to-right order while the loop walks from
        // the end.
        avWidth -= ellipsesView.getMeasuredWidth();

        // add trailing items if there is enough room
        int index;
        // Lower bound: with a limit, the last trailingLimit children are tried. Example: 7
        // children, limit 2 tries 6 and 5. Without a limit it stops above leadingCount+1. With
        // leadingCount 1 that is index 2, so that crumb always ends up hidden.
        for (index = super.getChildCount() - 1; index > (trailingLimit != unlimited ?
                super.getChildCount() - 1 - trailingLimit :
                leadingCount + 1); index--)
        {
            View vw = super.getChildAt(index);
            if (vw != null)
            {
                avWidth = avWidth - vw.getMeasuredWidth();
                // break leaves index on the first child that did not fit, and the hide loop starts
                // there.
                if (avWidth <= 0)
                {
                    break;
                }
                visibleChildren.add(leadingCount + 1, vw);
            }
        }

        // hide the rest
        for (; index > leadingCount; index--)
        {
            // Hides down to leadingCount+1. Index leadingCount is the ellipses itself and is never
            // hidden.
            View vw = super.getChildAt(index);
            if (vw != null)
            {
                vw.setVisibility(View.GONE);
                hiddenChildren.add(vw);
            }
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (shouldShowEllipses())
        {
            // Runs before super.onLayout so that layout already sees the reduced child list.
            computeVisibleChildren();
        }
        // a NullPointerException from the superclass layout is logged and ignored
        try {
        super.onLayout(changed, l, t, r, b);
        }
        catch(NullPointerException npe)
        {
            if (AppLogger.isLoggable(AppLogger.TRACE))
            {
                AppLogger.zIMPLtrace("com.pelrara.android.common.view", "BreadCrumbView", "onLayout", 386, npe);
            }           
        }
   
    }


    /**
     * @return
     *            true the breadcrumb is large enough to show ellipses and
     *            show ellipses is allowed as well
     */
    private boolean shouldShowEllipses()
    {
        // With unlimited trailing, only width overflow in onMeasure turns ellipses on. Example:
        // leadingCount 1 and trailingLimit 2 need 4 crumbs.
        return showEllipses || (trailingLimit != unlimited ?
                crumbs.size() >= leadingCount + trailingLimit + 1 : false);
    }


    /**
     * @return true if ellipses are currently shown
     */
    public boolean getShowEllipses()
    {
        return showEllipses;
    }


    /**
     * Set the listener notified when a crumb is clicked.
     * @param listener
     */
    public void setOnBreadCrumbListener(OnBreadCrumbClickListener listener)
    {
        this.breadCrumbListener = listener;
    }


    /**
     * Notify the BreadCrumbListener and pass the view selector ID.
     * @param viewId
     */
    protected void notifyCrumbClicked(int viewId)
    {
        if (breadCrumbListener != null)
        {
            breadCrumbListener.onBreadCrumbClicked(viewId);
        }
    }


    /**
     * BreadCrumb is used to display a single view set as a > Words Here.
     * 
     */
    public class BreadCrumb extends LinearLayout
    {
        /**
         * Constructor
         * @param ctx
         * @param text 
         *            the text to the added to the layout
         * @param hasArrow
         *            - true if this is the first crumb, which gets no arrow
         * @param viewId
         *            - the words are clickable using this ID on click
         */
        public BreadCrumb(Context ctx, String text, boolean hasArrow, int viewId)
        {
            super(ctx);
            // linear layout model
            this.setOrientation(LinearLayout.HORIZONTAL);

            // Every crumb but the first gets the arrow, because the caller passes true only for
            // the first.
            if (hasArrow == false)
            {
                this.arrow = addTextView(" > ", false, viewId);
            }
            this.words = addTextView(text, true, viewId);
        }


        /**
         * Add a text view
         * @param text
         * @param clickable 
         *            true to make the view clickable
         * @param viewId 
         *            if this view is set as clickable we just use this ID for the
         *            click operation in viewSelector.
         * 
         * @return the TextView added to the layout
         */
        private TextView addTextView(String text, boolean clickable, int viewId)
        {
            final TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setBackgroundResource(R.color.TRANSPARENT);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(crumbTextSize);
            if (clickable)
            {
                // The tag carries viewId, read back on click as an Integer.
                textView.setTag(viewId);
                textView.setOnClickListener(new OnClickListener() {

                    public void onClick(View arg0)
                    {
                        notifyCrumbClicked((Integer) textView.getTag());
                    }
                });
            }

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            addView(textView, layoutParams);

            return textView;
        }


        /**
         * Update existing breadcrumb text 
         * @param isFirst
         *            true if this is the first breadcrumb
         * @param words 
         *            the text for the breadcrumb
         */
        public void setText(boolean isFirst, String words)
        {
            if (!isFirst)
            {
                // make sure we are visible
                if (arrow == null)
                {
                    // Created lazily for a crumb that had no arrow when built. Adding it at index
                    // 0 keeps it before the words.
                    arrow = new TextView(getContext());
                    arrow.setText(" > ");
                    arrow.setTextColor(Color.WHITE);
                    arrow.setTextSize(crumbTextSize);
                    addView(arrow, 0);
                }
                arrow.setVisibility(View.VISIBLE);
            }

            // the first breadcrumb
            else if (arrow != null)
            {
                // Hidden rather than removed, so the view can show it again if the crumb stops
                // being first.
                arrow.setVisibility(GONE);
            }

            this.words.setText(words);
        }

        TextView arrow;
        TextView words;
    }

    /**
     * Click listener for the view
     *
     */
    public interface OnBreadCrumbClickListener
    {
        public abstract void onBreadCrumbClicked(int viewId);
    }


    // Unlimited trailing views flag
    public int unlimited = -1;

    // The leading size is always for allocated space in number of
    // breadcrumbs indicating the minimum space always allocated
    // in the view for display.
    private int leadingCount;

    // The trailing limit is for the count of trailing breadcrumbs we
    // will show.
    private int trailingLimit;

    // Text size for each crumb 
    private float crumbTextSize;

    // All data elements for the crumbs
    Stack<CrumbData> crumbs = new Stack<CrumbData>();

    // Listener for click operation on crumbs
    OnBreadCrumbClickListener breadCrumbListener;

    // flag to indicate we are showing ellipses and in the
    // process have reduced number of breadcrumbs shown
    boolean showEllipses = false;

    // The crumbs we will actually return in Children
    List<View> visibleChildren = new ArrayList<View>();

    // The crumbs we need to hide from children (ellipses)
    List<View> hiddenChildren = new ArrayList<View>();

    // The ellipses view we show for leading ...
    TextView ellipsesView;

    // The TAG for the ellipses in view
    private String ellipsesTag = "ellipses";


    /**
     * Data for each crumb item.
     *
     */
    private class CrumbData
    {
        public BreadCrumb bc;
        public int viewId;
    }
}
