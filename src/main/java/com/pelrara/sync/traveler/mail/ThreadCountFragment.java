/*
 * Shows a count of selected mails in place of one message body, while reusing MailMessageFragment
 * to display mail. updateCount moves the count up or down, swaps the icon, then shows the mail
 * whose luid was passed. Readiness, reload and close are passed on to the MailFolderFragment found
 * in the same fragment manager. With no such fragment, isReady is false and the other two do
 * nothing. Mail is not marked read, change notifications are ignored through CountObserver, and an
 * overlay swallows all touches.
 */
package com.pelrara.sync.traveler.mail;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import com.pelrara.sync.traveler.android.common.FeatureFlags;

import com.pelrara.sync.client.Email;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.Refreshable;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.StringIds;

public class ThreadCountFragment extends MailMessageFragment implements OnTouchListener, Refreshable
{
    /**
     * Starts at 1, matching the countOne icon set in onActivityCreated.
     */
    private int count = 1;
    private View countContainer;
    private ImageView countIcon;
    
    @Override
    protected void markAsReadAndClearNotices(Email viewedEmail) {
        // The count stands over several selected mails: showing it marks none of them read.
    }

    @Override
    protected void createChangeListener()
    {
        // The installed listener does nothing on change, so store updates do not redraw this view.
        changeListener = new CountObserver();
    }
    
    @Override
    public boolean isReady() {
        Fragment fragment = getFragmentManager().findFragmentById(ResourceIds.mailFolderFragment);
        if (fragment != null) {
            return ((MailFolderFragment) fragment).isReady();
        }
        else {
            return false;
        }
    }
    
    /**
     * add raises the count by one; otherwise it is lowered by one. Counts 1 to 4 have their own
     * icons, and anything above 4 gets the "more" icon. At 0 the container and icon are hidden;
     * below 0 neither branch runs and the views keep their last state. Example: a count of 4 with
     * add becomes 5 and shows the "more" icon. The shown mail is then cleared and showMailAt is
     * called for luid.
     */
    public void updateCount(long luid, boolean add) {
    	count = add ? count + 1 : count - 1;
    	int iconId = -1;
    	switch (count) {
    	case 1:
    		iconId = DrawableIds2.countOne;
    		break;
    	case 2:
    		iconId = DrawableIds2.countTwo;
    		break;
    	case 3:
    		iconId = DrawableIds2.countThree;
    		break;
    	case 4:
    		iconId = DrawableIds2.countFour;
    		break;
    	default:
    		iconId = DrawableIds2.countMore;
    	}
    	
    	// Before onActivityCreated both views are null, so the count still changes but nothing on
    	// screen is updated.
    	if (countContainer != null) {
	    	if (count == 0) {
	    		countContainer.setVisibility(View.INVISIBLE);
	    		countIcon.setVisibility(View.INVISIBLE);
	    		countIcon.setImageResource(StringIds.countNone);
	    	}
	    	else if (count >= 1) {
	    		countContainer.setVisibility(View.VISIBLE);
	    		countIcon.setVisibility(View.VISIBLE);
	    		countIcon.setImageResource(iconId);
	    	}
    	}
    	
    	email = null;
    	showMailAt(luid, null, getActivity().getApplicationContext());
    }
    
    @Override
    public void reload() {
        Fragment fragment = getFragmentManager().findFragmentById(ResourceIds.mailFolderFragment);
        if (fragment != null) {
            ((MailFolderFragment) fragment).reload();
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(false);
        countContainer = getView().findViewById(ResourceIds.countContainer);
        countIcon = (ImageView) getView().findViewById(ResourceIds.countIcon);
        // The icon starts at one to match the initial count.
        countIcon.setImageResource(DrawableIds2.countOne);
        getView().findViewById(ResourceIds.contentScroll).setVerticalScrollBarEnabled(false);
        getView().findViewById(ResourceIds.touchOverlay).setOnTouchListener(this);
    }

    /**
     * Dialog button presses are ignored here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }

    /**
     * Landscape centers the count, and portrait pushes it right and centers it vertically; any
     * other orientation keeps the current gravity. onCreateView applies the same portrait gravity
     * when the view is created.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        View v = getView();
        if(v != null)
        {
            LinearLayout layout = (LinearLayout) v.findViewById(ResourceIds.countLayout);
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                layout.setGravity(Gravity.CENTER);
            }
            else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the layout file are not
        // applied here.
        View v = inflater.inflate(ResourceIdsA.threadCountLayout, null);
        if (!FeatureFlags.INSTANCE.isHardwareAccelerationEnabled()) {
            // fall back to a software layer
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            LinearLayout layout = (LinearLayout) v.findViewById(ResourceIds.countLayout);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        return v;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning true consumes each event, so taps on the overlay never reach the content
        // below.
        return true;
    }
    
    /**
     * Nothing to refresh here: the count changes only through updateCount.
     */
    @Override
    public void refreshContent() {
        
    }
    
    @Override
	public void close() {
    	Fragment fragment = getFragmentManager().findFragmentById(ResourceIds.mailFolderFragment);
        if (fragment != null) {
            ((MailFolderFragment) fragment).close();
        }
	}
    
    /**
     * Empty listener: both the post-action hook and the change callback do nothing.
     */
    protected class CountObserver extends MailChangeListener {

        @Override
        protected void postAction(int actionId) {
        }

        @Override
        public void onChange(int last, Object data) {
 
        }
    }
}
