/*
 * Shows a mail as a non-interactive preview beside a pile of placeholder sheets whose height
 * follows how many mails are checked. PanedMailActivity creates it on the first check and calls
 * updateSelectionCount on each later check or uncheck. That call moves stackDepth, picks the
 * matching image and loads the given mail into the preview. A touch overlay consumes every event,
 * and the base class's read-marking, selection and change-listener hooks are replaced by empty
 * ones.
 */
package com.pelrara.sync.traveler.mail;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.WebScrollView;

public class UntouchableViewMailFragment extends MailMessageFragment implements View.OnTouchListener
{
    private ImageView falseMailImage;
    /**
     * Number of checked mails the sheet image shows. It starts at 1 because the fragment is
     * created for the first checked mail.
     */
    private int stackDepth = 1;
    private View mailItemView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so any layout params in the root tag are not applied.
        View layout = inflater.inflate(R.layout.mail_item_untouchable, null);

        if (! isTablet)
        {
            // Uses software rendering for the view tree on devices other than tablets.
            layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        int orientation = getResources().getConfiguration().orientation;
        
        if (Configuration.ORIENTATION_PORTRAIT == orientation)
        {
            LinearLayout ll = (LinearLayout) layout.findViewById(R.id.untouchable_mail_container);
            ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Contributes no options menu items.
        setHasOptionsMenu(false);
        mailItemView = getView().findViewById(R.id.mail_item);
        falseMailImage = (ImageView) getView().findViewById(R.id.false_mail);
        falseMailImage.setImageResource(R.drawable.false_mail1);
        // Applies any count that changed before the views existed: 0 hides both the mail and the
        // sheets. Counts above 1 use images[min(depth, 5) - 1], so a depth of 7 shows the fifth
        // image.
        if (stackDepth == 0)
        {
            mailItemView.setVisibility(View.INVISIBLE);
            falseMailImage.setVisibility(View.INVISIBLE);
            falseMailImage.setImageResource(R.color.TRANSPARENT);
        }
        else if (stackDepth > 1)
        {
            int[] images = {R.drawable.false_mail1, R.drawable.false_mail2, R.drawable.false_mail3,
                    R.drawable.false_mail4, R.drawable.false_mail5};
            falseMailImage.setImageResource(images[Math.min(stackDepth, 5) - 1]);
        }
        WebScrollView scrollView = (WebScrollView) getView().findViewById(R.id.mail_scroll);
        scrollView.setVerticalScrollBarEnabled(false);
        // The touch listener goes on the overlay view, so touches never reach the mail underneath.
        getView().findViewById(R.id.false_view).setOnTouchListener(this);
    }
    
    @Override
    protected void createChangeListener()
    {
        // The change listener has empty methods, so changes in the mail store do not refresh the
        // preview.
        changeListener = new MailStoreChangeListener();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        LinearLayout ll = (LinearLayout) getView().findViewById(R.id.untouchable_mail_container);
        // Landscape centres the preview and portrait pins it to the right. This repeats the choice
        // made in onCreateView.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll.setGravity(Gravity.CENTER);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        super.onConfigurationChanged(newConfig);
    }
    
    public void updateSelectionCount(long emailLuid, boolean addToCount)
    {
        if (addToCount)
        {
            stackDepth++;
        }
        else
        {
            stackDepth--;
        }
        int id = -1;
        // Counts 1 to 4 pick the image with that number, and any count from 5 up uses the fifth.
        // For example, going from 3 to 4 selects false_mail4.
        switch (stackDepth)
        {
            case 0:
                // do nothing, no visible rects.
                break;
            case 1:
                id = R.drawable.false_mail1;
                break;
            case 2:
                id = R.drawable.false_mail2;
                break;
            case 3:
                id = R.drawable.false_mail3;
                break;
            case 4:
                id = R.drawable.false_mail4;
                break;
            default:
                id = R.drawable.false_mail5;
                break;
        }
        // The views are null until onActivityCreated runs. An update before that only changes
        // stackDepth, which onActivityCreated then applies.
        if (mailItemView != null)
        {
            if (stackDepth == 0)
            {
                mailItemView.setVisibility(View.INVISIBLE);
                falseMailImage.setVisibility(View.INVISIBLE);
                falseMailImage.setImageResource(R.color.TRANSPARENT);
            }
            else
            {
                if (stackDepth >= 1)
                {
                    mailItemView.setVisibility(View.VISIBLE);
                    falseMailImage.setVisibility(View.VISIBLE);
                    falseMailImage.setImageResource(id);
                }
            }
        }
        // Clears the current email so loadEmail treats the luid as a new mail and replaces the
        // preview content.
        currentEmail = null;
        loadEmail(emailLuid, null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}

    /**
     * The override does nothing, so this preview does not mark the mail it shows as read.
     */
    @Override
    protected void markCurrentAsRead() {}

    @Override
    public void onSelectionCleared() {}
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // consume all touches so the preview cannot be interacted with
        return true;
    }
    
    protected class MailStoreChangeListener extends MailMessageFragment.MailChangeListener
    {
        
        @Override
        public void onChange(int arg0, Object arg1) {}
        
        public void run() {}
    }
}
