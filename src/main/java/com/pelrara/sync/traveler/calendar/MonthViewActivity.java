/*
 * Runs the month calendar as a pager in which each page is one month. computeTime and
 * computePageOffset turn page offsets into month shifts and back, onPageSelected carries the
 * selected day across pages, and date taps arrive through onDateSelected. Layout picks the detail
 * surface: phone portrait with a list container gets an agenda list fragment, tablets get a
 * details dialog at the selected cell, and phone landscape moves to another calendar view. Event
 * taps open the editor, a task or the event view, depending on sync id and type.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.todo.TodoDetailsActivity;

import java.util.Calendar;

public class MonthViewActivity extends CalendarPagerActivity implements MonthViewFragment.CalendarDateListener, CalendarListFragment.EventOpenListener {
    /**
     * Created and added only when usesListFragment holds.
     */
    protected AgendaListFragment listFragment;
    /**
     * Reused across tablet date taps; the dismiss listener resets it to null so the next tap
     * builds a new dialog.
     */
    private MonthListDialogFragment detailsDialog;

    private void openAgendaSearch() {
        Intent intent = new Intent(this, AgendaViewActivity.class);
        intent.putExtra("com.pelrara.sync.traveler.calendar.go_directly_to_search", true);
        this.startActivity(intent);
    }

    /**
     * Walks the tree depth-first and detaches each background drawable's callback before that
     * view's children are removed, so drawables stop calling back into these views. A failure in
     * removeAllViews is ignored.
     */
    private void clearViewTree(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            int idx = 0;

            while(idx < ((ViewGroup)view).getChildCount()) {
                this.clearViewTree(((ViewGroup)view).getChildAt(idx));
                ++idx;
            }

            try {
                ((ViewGroup)view).removeAllViews();
            } catch (Exception e) {
                // cleanup is best effort
            }
        }

    }

    @Override
    protected void onStartGranted() {
        AppLogger.entry("MonthViewActivity.onSafeStart(). viewPager is null? %b. listFragment is null? %b. list container is null? %b", new Object[]{this.pager == null, this.listFragment == null, this.findViewById(ResourceIds.listContainer) == null});

        // An IllegalArgumentException from the base start is logged with the fragment state and
        // rethrown only when the list container exists; without the container it is swallowed.
        try {
            super.onStartGranted();
        } catch (IllegalArgumentException e) {
            AppLogger.trace(this.dumpFragmentState());
            if (this.findViewById(ResourceIds.listContainer) != null) {
                throw e;
            }
        }

    }

    @Override
    protected long computeTime(long startTime, int pageDiff) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(startTime);
        // Each page is one month; pageDiff may be negative.
        now.add(Calendar.MONTH, pageDiff);
        // Calendar.add has clamped the day, so day 31 moved one month into a 30-day month lands on
        // day 30.
        return now.getTimeInMillis();
    }

    @Override
    protected CalendarFragmentBase createFragment(long time) {
        return MonthViewFragment.newInstance(time, false, false, false);
    }

    @Override
    protected int computePageOffset(long startTime, long endTime) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(startTime);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(endTime);
        // Counts calendar months only and ignores days: month index 10 of one year to month index
        // 1 of the next gives 1 * 12 + (1 - 10) = 3.
        int monthDiff = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12 + (c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH));
        return monthDiff;
    }

    @Override
    public void onPageSelected(int position) {
        boolean isTablet = CommonUtil.isTablet(this);
        Calendar viewStartTime = Calendar.getInstance();
        viewStartTime.setTimeInMillis(this.getScrollTime());
        // A selection on a month's last day stays on the last day after paging.
        boolean roundToEnd = viewStartTime.getActualMaximum(Calendar.DAY_OF_MONTH) == viewStartTime.get(Calendar.DAY_OF_MONTH);
        int currentPosition = this.getCurrentPosition();
        // Right-to-left layouts run pages the other way, so the sign flips: moving from position 5
        // to 6 is +1 month left-to-right and -1 month right-to-left.
        int monthChange = !this.isRtl ? position - currentPosition : currentPosition - position;
        viewStartTime.add(Calendar.MONTH, monthChange);
        // Example: the 30th of a 30-day month plus one month is the 30th, which is then moved to
        // the 31st of a 31-day month.
        if (roundToEnd) {
            viewStartTime.set(Calendar.DAY_OF_MONTH, viewStartTime.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        MonthViewFragment navItem = (MonthViewFragment)this.pagerAdapter.getFragmentAt(position);
        if (navItem != null) {
            // Phone portrait selects the date on the new page; tablets and landscape only scroll
            // to it.
            if (!isTablet && CommonUtil.isPortrait(this)) {
                navItem.setSelectedDate(viewStartTime.getTimeInMillis(), true, false);
            } else {
                navItem.setScrollTime(viewStartTime.getTimeInMillis());
            }
        }

        super.onPageSelected(position);
        this.showOutOfRangeToast(this.getScrollTime());
    }

    protected void addListFragment(FragmentManager fm) {
        if (this.usesListFragment()) {
            AppLogger.trace("In portrait mode on smartphone");
            FragmentTransaction tran = fm.beginTransaction();
            if (this.listFragment == null) {
                long tempTime = this.storedTime;
                // A negative storedTime counts as unset, so the intent's viewInitTime extra is
                // used, falling back to the current time.
                if (0L > tempTime) {
                    tempTime = this.getIntent().getLongExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", System.currentTimeMillis());
                }

                this.listFragment = AgendaListFragment.newInstance(tempTime);
            }

            tran.replace(ResourceIds.listContainer, this.listFragment);
            tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            tran.commit();
        }

    }

    protected boolean usesListFragment() {
        return !CommonUtil.isTablet(this) && CommonUtil.isPortrait(this) && this.findViewById(ResourceIds.listContainer) != null;
    }

    void showEventDialog(long time, Point p) {
        // The first tap builds the dialog; later taps while it exists only update its time and
        // anchor point.
        if (this.detailsDialog == null) {
            this.detailsDialog = MonthListDialogFragment.Companion.newInstance(time, p);
        } else {
            this.detailsDialog.setInitTimeAndPoint(time, p);
        }

        this.detailsDialog.showDialog(this.getSupportFragmentManager(), "dialog");
        detailsDialog.setOnDismissListener(dialogInterface -> MonthViewActivity.this.detailsDialog = null);
    }

    @Override
    public void onDateSelected(long time, boolean detailsAllowed, boolean alreadySelected) {
        if (detailsAllowed) {
            if (CommonUtil.isTablet(this)) {
                MonthViewFragment fragment = (MonthViewFragment)this.pagerAdapter.getFragmentAt(this.getCurrentPosition());
                Point p = fragment.getSelectedPoint();
                this.showEventDialog(time, p);
            } else if (CommonUtil.isPortrait(this)) {
                // Phone portrait shows details in the agenda list, so the tap scrolls the list
                // instead of opening a dialog.
                this.listFragment.scrollToTime(time);
            } else {
                this.navigateToView(CalendarUtilities.NAV_VIEWS[1]);
            }
        }

        // Title and viewTime update even when details are not allowed; the toast appears only for
        // a date that was already selected.
        this.updateTitle();
        this.viewTime = time;
        if (alreadySelected) {
            this.showOutOfRangeToast(time);
        }

    }

    @Override
    public void setScrollTime(long newTime) {
        // Does nothing until the pager adapter exists.
        if (this.pagerAdapter != null) {
            super.setScrollTime(newTime);
            MonthViewFragment fragment = (MonthViewFragment)this.pagerAdapter.getFragmentAt(this.getCurrentPosition());
            fragment.setSelectedDate(newTime, false, false);
            this.viewTime = newTime;
            if (!CommonUtil.isTablet(this) && CommonUtil.isPortrait(this)) {
                this.listFragment.scrollToTime(this.getScrollTime());
            }

            this.showOutOfRangeToast(newTime);
        }

    }

    @Override
    public void onEventOpened(long time, long syncId, Long startTime, CalendarEvent.EventType eventType) {
        Intent intent;
        // A sync id of zero or below opens the editor with only the current scroll time, not an
        // existing event.
        if (0L >= syncId) {
            intent = new Intent(this, FeatureFlags.INSTANCE.isUpdatedEventEditorEnabled() ? EventEditorComposableActivity.class : EventEditorActivity.class);
            intent.putExtra("com.pelrara.sync.traveler.eventEditor.eventEditor.", this.getScrollTime());
            this.startActivity(intent);
        } else if (CalendarEvent.EventType.Task == eventType) {
            intent = (new Intent(this, TodoDetailsActivity.class)).putExtra("com.pelrara.sync.traveler.todo.syncId", syncId);
            if (startTime != null) {
                intent.putExtra("com.pelrara.sync.traveler.todo.startDate", startTime);
            }

            this.startActivity(intent);
        } else {
            this.startActivity((new Intent(this, EventViewActivity.class)).putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", syncId).putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", startTime));
        }

    }

    @Override
    protected void onDestroy() {
        FragmentManager fm;
        FragmentTransaction ft;
        if (!CommonUtil.isTablet(this) && CommonUtil.isPortrait(this) && this.listFragment != null) {
            fm = this.getSupportFragmentManager();
            ft = fm.beginTransaction();
            ft.remove(this.listFragment);
            // commitAllowingStateLoss is used because the activity's state may already be saved at
            // this point, when a plain commit would throw.
            ft.commitAllowingStateLoss();
        }

        if (CommonUtil.isTablet(this) && this.detailsDialog != null && this.detailsDialog.isAdded()) {
            fm = this.getSupportFragmentManager();
            ft = fm.beginTransaction();
            ft.remove(this.detailsDialog);
            ft.commitAllowingStateLoss();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.menuSearch) {
            this.openAgendaSearch();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning true keeps the menu shown whatever the base class returns.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written as false on every save, so a recreated activity never reopens the event from the
        // launch intent; see onCreateGranted.
        outState.putBoolean("CalendarNavActivity.saveKey.autoShowDetails", false);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean allowBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.monthViewLayout;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        AppLogger.entry();
        super.onCreateGranted(savedInstanceState);
        // A negative savedPosition falls back to the computed starting page; otherwise the pager
        // resumes at the saved position.
        this.currentPosition = this.savedPosition < 0 ? CalendarPagerActivity.pageCount / 4 / 30 : this.savedPosition;
        Bundle extras = this.getIntent().getExtras();
        // A tablet launched for a specific event opens it at once on first creation; a restore
        // skips this because the saved flag is always false.
        if (extras != null && CommonUtil.isTablet(this) && extras.containsKey("com.pelrara.sync.traveler.calendar.extra.syncId")) {
            boolean shouldAutoShowDetails = true;
            if (savedInstanceState != null && !savedInstanceState.getBoolean("CalendarNavActivity.saveKey.autoShowDetails", false)) {
                shouldAutoShowDetails = false;
            }

            if (shouldAutoShowDetails) {
                // Imported events go to CalendarColors; other types open the event view with no
                // transition animation and a start time defaulting to 0.
                if (extras.containsKey("com.pelrara.sync.traveler.calendar.event.type") && extras.getInt("com.pelrara.sync.traveler.calendar.event.type") == CalendarEvent.EventType.Imported.getIndex()) {
                    CalendarColors.getInstance().openImportedEvent(this, extras.getLong("com.pelrara.sync.traveler.calendar.extra.syncId"), extras.getLong("com.pelrara.sync.traveler.calendar.extra.startTime"));
                } else {
                    this.startActivity((new Intent(this, EventViewActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", extras.getLong("com.pelrara.sync.traveler.calendar.extra.syncId")).putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", extras.getLong("com.pelrara.sync.traveler.calendar.extra.startTime", 0L)));
                }
            }
        }

        this.addListFragment(this.getSupportFragmentManager());
        AppLogger.exit();
        // Keeps two months on each side of the current page alive in the pager.
        pager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onDestroyGranted() {
        this.clearViewTree(this.pager);
        super.onDestroyGranted();
    }

    @Override
    public int getDefaultSelectionId() {
        return ResourceIds.monthViewNavItem;
    }
}
