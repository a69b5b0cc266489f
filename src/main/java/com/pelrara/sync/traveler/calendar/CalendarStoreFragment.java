/*
 * Calendar page fragment that keeps its instance across configuration changes and tracks the date
 * it shows in viewDate. refreshViewDate sets that date from the "viewInitTime" argument, or the
 * current time when the argument is absent, and calls loadData when the fragment is added.
 * StoreChangeListener reacts to store changes by refreshing and passing the date to onDateChanged.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarStore;

import java.util.Calendar;

public abstract class CalendarStoreFragment extends CalendarFragmentBase {
   CalendarStore calendarStore;
   int viewMode;
   protected Calendar viewDate;
   protected View contentView;

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setRetainInstance(true);
   }

   /**
    * Detaches every child of the content view, ignores any failure doing so, and drops the
    * reference so the retained instance holds no old views.
    */
   public void onDetach() {
      super.onDetach();
      if (this.contentView != null && ViewGroup.class.isAssignableFrom(this.contentView.getClass())) {
         try {
            ((ViewGroup)this.contentView).removeAllViews();
         } catch (Exception ignored) {
         }

         this.contentView = null;
      }

   }

   /**
    * Rebuilds the date only when none exists yet or force is true, so an unforced call keeps the
    * page's current date. The arguments bundle must be present because it is read without a null
    * check.
    */
   protected void refreshViewDate(boolean force) {
      if (this.viewDate == null || force) {
         this.viewDate = Calendar.getInstance();
         Bundle arguments;
         if ((arguments = this.getArguments()).containsKey("com.pelrara.sync.traveler.calendar.extra.viewInitTime")) {
            this.viewDate.setTimeInMillis(arguments.getLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", -1L));
         }

         if (this.isAdded()) {
            this.loadData();
         }
      }

   }

   /** The date this page shows. */
   public long getDisplayedTime() {
      // viewDate is null until refreshViewDate has run, so this needs a prior refresh.
      return this.viewDate.getTimeInMillis();
   }

   protected abstract void onDateChanged(Calendar date);

   protected abstract void loadData();

   protected class StoreChangeListener extends BaseStoreChangeListener {
      public StoreChangeListener(Activity activity) {
         super(activity);
      }

      public void onChangeUi(int changeType, Object data) {
         super.onChangeUi(changeType, data);
         // Change types 200 and 201 are ignored, as are changes arriving while detached. Because
         // the refresh is unforced, onDateChanged receives the existing date.
         if (200 != changeType && 201 != changeType && CalendarStoreFragment.this.getActivity() != null) {
            CalendarStoreFragment.this.refreshViewDate(false);
            CalendarStoreFragment.this.onDateChanged(CalendarStoreFragment.this.viewDate);
         }

      }
   }
}
