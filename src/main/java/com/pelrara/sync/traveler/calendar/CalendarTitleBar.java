/*
 * Shows a pending-notice count in a calendar title bar and opens the matching screen when the
 * indicator is tapped. updateFromCursor stores the count and the first row's keys, and
 * refreshStatus then starts an UpdateNoticeCountTask. When that task finishes, it rebuilds the
 * click intent, writes the count into the indicator, and on tablets shows or hides the invitations
 * menu item. onClick and setLinkIntent synchronize on the bar, so a tap and a task completion
 * never touch linkIntent at the same time.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.traveler.android.launch.LaunchSequenceActivity;
import com.pelrara.sync.traveler.android.launch.LaunchSequenceItem;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.TravelerTitleBar;
import com.pelrara.sync.traveler.android.common.TravelerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CalendarTitleBar extends TravelerTitleBar implements View.OnClickListener {

   private Intent linkIntent;
   private int noticeCount;
   private long syncId;
   private long startTime;
   /**
    * Held weakly so a discarded menu can still be collected; get() may then return null, which the
    * task checks before use.
    */
   private WeakReference menuItemRef;

   protected CalendarTitleBar() {
   }

   /**
    * Registers the bar as click listener for whichever indicator views the parent created, so a
    * tap on either runs onClick.
    */
   public CalendarTitleBar(TravelerActivity activity, int primaryTextId) {
      super(activity, primaryTextId);

      if (indicatorIcon != null) {
         indicatorIcon.setOnClickListener(this);
      }
      if (indicatorText != null) {
         indicatorText.setOnClickListener(this);
      }

      // Show the title.
      primaryText.setVisibility(View.VISIBLE);
   }

   @Override
   public void refreshStatus() {
      // The task reads noticeCount, syncId and startTime only when it finishes, so it shows
      // whatever updateFromCursor last stored.
      new UpdateNoticeCountTask().execute(new UpdateStatusTaskResult[]{ new TitleBarUpdateStatusTaskResult(activity,
                                                                                                           secondaryText, progressBar)});
   }

   public synchronized void onClick(View v) {
      // Does nothing until the first task has finished and set an intent.
      if (linkIntent != null) activity.startActivity(linkIntent);
   }

   /**
    * The menu must contain menu_invitations, because the item is used without a null check. Its
    * action view replaces indicatorText, so later counts go to the menu item instead of the bar.
    */
   public void bindInvitationsMenu(Menu menu, boolean update) {
      MenuItem invitationsItem = menu.findItem(R.id.menu_invitations);
      menuItemRef = new WeakReference(invitationsItem);
      View indicator = invitationsItem.getActionView();
      if (indicator != null) {
         indicatorText = (TextView) indicator.findViewById(R.id.indicator_text);
         indicator.setOnClickListener(this);
      }
      if (update) refreshStatus();
   }

   /**
    * Only the first row supplies keys: column 0 becomes syncId and column 2 becomes startTime. The
    * total row count becomes noticeCount. For example, three rows give a count of 3 and keep the
    * first row's keys.
    */
   public void updateFromCursor(Cursor cursor, boolean update) {
      if (cursor.moveToFirst()) {
         // We have at least one notice.  Save the item fields for a possible later link availability.
         noticeCount = cursor.getCount();
         syncId = cursor.getLong(0);
         startTime = cursor.getLong(2);
      } else {
         // We have no notices.  Clear any previous item fields and the link availability.
         noticeCount = 0;
         syncId = 0;
         startTime = 0;
      }

      // Refresh the notice count.  Failure to do so will leave the previous count.
      if (update) refreshStatus();
   }

   public int getNoticeCount() {
      return noticeCount;
   }

   protected synchronized void setLinkIntent(Intent intent) {
      linkIntent = intent;
   }

   public class UpdateNoticeCountTask extends UpdateStatusTask {

      @Override
      public void onPostExecute(Object result) {
         onPostExecute((UpdateStatusTaskResult) result);
      }

      @Override
      public void onPostExecute(UpdateStatusTaskResult result) {
         // The intent is rebuilt before the count is shown, so a tap always matches the number on
         // screen.
         setLinkIntent(makeLinkIntent());
         if (indicatorText != null) {
            setIndicatorText(Integer.toString(noticeCount));
         }
         // Only tablets toggle the menu item: a count of zero or less hides it, and any positive
         // count shows it.
         if (noticeCount <= 0) {
            if (CommonUtil.isTablet(activity) && menuItemRef != null) {
               MenuItem invitationsItem = (MenuItem) menuItemRef.get();
               if (invitationsItem != null) {
                  invitationsItem.setVisible(false);
               }
            }
         } else {
            if (CommonUtil.isTablet(activity) && menuItemRef != null) {
               MenuItem invitationsItem = (MenuItem) menuItemRef.get();
               if (invitationsItem != null) {
                  invitationsItem.setVisible(true);
               }
            }
         }
         // The base class handling runs last, after this bar's own fields have been updated.
         super.onPostExecute(result);
      }

      protected Intent makeLinkIntent() {
         Intent intent;
         // A phone with exactly one notice gets a two-step launch sequence: the invitations list,
         // then the notice view keyed by the saved syncId and startTime. Every other case, such as
         // two notices or any tablet, opens the list alone.
         if (1 == noticeCount && !com.pelrara.android.common.CommonUtil.isTablet(activity)) {
            ArrayList items = new ArrayList();
            items.add(new LaunchSequenceItem(new Intent(activity, InvitationsListActivity.class)));
            items.add(new LaunchSequenceItem(
            new Intent(activity, NoticeViewActivity.class)
               .putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", syncId)
               .putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", startTime)));

            intent = (new Intent(activity, LaunchSequenceActivity.class))
               .putParcelableArrayListExtra("com.pelrara.android.common.launch.launchSequence.sequenceItems", items)
               .putExtra("com.pelrara.android.common.launch.launchSequence.rapidLaunch", true);

         } else {
            intent = new Intent(activity, InvitationsListActivity.class);
         }
         return intent;
      }

   }

}
