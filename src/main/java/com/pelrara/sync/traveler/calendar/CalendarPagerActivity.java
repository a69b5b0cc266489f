/*
 * Shows calendar pages in a ViewPager with a very large page count, so the user can swipe backward
 * and forward from a start date. Each page's time is derived from viewTime and the page's distance
 * from currentPosition through computeTime, while subclasses build the fragments and measure page
 * offsets between two times. The adapter keeps a position-to-fragment map, which lets the activity
 * copy the selection between neighboring pages, read the scroll time and set the title. viewTime
 * is stored in ScrollPositionCache and in the instance state, so a recreated activity reopens at
 * the same date.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.PaneIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import androidx.core.text.TextUtilsCompat;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class CalendarPagerActivity extends CalendarNavActivity implements ViewPager.OnPageChangeListener {
  /**
   * Four pages per 365 days for every year since 1900, counting the current year: in 2024 that is
   * 365*4*125 = 182500 pages.
   */
  protected static final int pageCount = 365 * 4 * (1 + Calendar.getInstance().get(Calendar.YEAR) - 1900);
  protected long viewTime;
  protected int currentPosition;
  protected CalendarPagerAdapter pagerAdapter;
  protected ViewPager pager;
  private boolean titleUpdated;
  private boolean isScrolling;
  protected int savedPosition;
  private DateFormat dateFormat;
  /**
   * Extra listeners that are passed every page event this activity receives; the raw list is cast
   * to OnPageChangeListener when iterated.
   */
  private List pageListeners = new ArrayList();
  protected long storedTime;
  protected boolean isRtl;

  @Override
  protected void onStartGranted() {
    super.onStartGranted();
    // Restores the pager to currentPosition and registers this activity for page events;
    // onStopGranted removes the registration again.
    pager.setCurrentItem(currentPosition);
    pager.setOnPageChangeListener(this);
    if (!titleUpdated)
       updateTitle();
    // showOutOfRangeToast formats its date with this, so it relies on this method having run
    // first.
    dateFormat = DateUtils.createAbbreviatedFullDateFormat(this);
  }

  @Override
  protected void onStopGranted() {
    super.onStopGranted();

    if (pager != null) {
      pager.setOnPageChangeListener(null);
    }
  }

  public CalendarFragmentBase getCurrentPage() {
    // Returns null after onDestroyGranted clears the adapter, or when the page at currentPosition
    // has not been instantiated yet.
    return pagerAdapter == null ? null : (CalendarFragmentBase) pagerAdapter.getFragmentAt(currentPosition);
  }
  
  public CalendarFragmentBase requireCurrentPage() {
    return (CalendarFragmentBase) pagerAdapter.getFragmentAt(currentPosition);
  }

  protected int getCurrentPosition() {
    return currentPosition;
  }

  public boolean isTitleUpdated() {
    return titleUpdated;
  }

  abstract protected CalendarFragmentBase createFragment(long time);

  protected abstract int computePageOffset(long fromTime, long toTime);

  protected void showOutOfRangeToast(long time) {

    // A toast appears only for times outside the store's filter bounds; the previous toast is
    // handed to CommonUtil.showToast and replaced by its result.
    if (!calendarStore.isInFilterBounds(time))
       toast = CommonUtil.showToast(toast, this, getString(TravelerResourceIds.dateOutOfFilterRange, dateFormat.format(time)), Toast.LENGTH_LONG);

  }

  protected CalendarPagerAdapter createPagerAdapter(FragmentManager fm) {
     // Subclasses may override this to supply their own adapter; the default one is built on the
     // activity's support fragment manager.
     return new CalendarPagerAdapter(getSupportFragmentManager());
  }

  protected boolean isScrollSuppressed() {
     return false;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // isScrolling becomes false only when suppression is on and a drag starts, so the next
    // onPageScrolled call runs its selection copy once; in every other state onPageScrolled does
    // nothing.
    isScrolling = !(isScrollSuppressed() && ViewPager.SCROLL_STATE_DRAGGING == state);

    if (pageListeners != null && pageListeners.size() > 0) {
       for (ViewPager.OnPageChangeListener notification : (List<ViewPager.OnPageChangeListener>) pageListeners) {
          notification.onPageScrollStateChanged(state);
       }
    }

  }

  @Override
  public void onPageSelected(int position) {
    // Copies the selection from the page being left to the newly selected page before
    // currentPosition moves, so the selection carries across a swipe.
    if ((pagerAdapter != null) && (pagerAdapter.getFragmentAt(position) != null)
            && pagerAdapter.getFragmentAt(currentPosition) != null) {
      pagerAdapter
              .getFragmentAt(position)
              .setSelection(
                      pagerAdapter.getFragmentAt(currentPosition).getSelection());
    }
    currentPosition = position;
    // viewTime is read again from the new page and cached, so later pages and a recreated activity
    // start from this date.
    viewTime = getScrollTime();
    ScrollPositionCache.getInstance(this, null).setScrollOffset(viewTime);
    updateTitle();
    if (pageListeners != null && pageListeners.size() > 0) {
      for (ViewPager.OnPageChangeListener notification : (List<ViewPager.OnPageChangeListener>) pageListeners) {
        notification.onPageSelected(position);
      }
    }
  }

  protected void updateTitle() {
    CalendarFragmentBase page = getCurrentPage();
    if (null != page) {
       titleUpdated = true;
       String title = page.getContextLabel(this);
       if (title != null)
          setTitle(title);
    }

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (!isScrolling) {
      int page;
      isScrolling = true;
      // With position 10 and offset 0.3, page is 10 and position becomes 11, so 11 takes 10's
      // selection; with offset 0.7, page is 11 and 10 takes 11's selection. Listeners receive
      // page, not the original position.
      if (0.5f > positionOffset) {
         page = position;
         position++;
      } else {
         page = position + 1;
      }

      if (pagerAdapter != null && pagerAdapter.getFragmentAt(position) != null
              && pagerAdapter.getFragmentAt(page) != null) {
         pagerAdapter.getFragmentAt(position).setSelection(
                 pagerAdapter.getFragmentAt(page).getSelection());
      }
      if (pageListeners != null && pageListeners.size() > 0) {
         for (ViewPager.OnPageChangeListener notification : (List<ViewPager.OnPageChangeListener>) pageListeners) {
            notification.onPageScrolled(page, positionOffset, positionOffsetPixels);
         }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // In right-to-left layouts the sign of every page offset is flipped, in both setScrollTime and
    // getItem.
    isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    // Gives the pager a zero-page adapter until onCreateGranted installs the real one; the null
    // check keeps a pager that has already been found.
    if ((pager == null) && ((pager = (ViewPager) findViewById(PaneIds.resLowCd)) != null)
        && (getSupportFragmentManager() != null))
      pager.setAdapter(new EmptyCalendarPagerAdapter(getSupportFragmentManager()));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    AppLogger.entry();
    // Both values are read back in onCreateGranted under the same keys.
    outState.putLong("com.pelrara.sync.traveler.calendar.extra.savedCurrentTime", viewTime);
    outState.putInt("com.pelrara.sync.traveler.calendar.extra.savedPosition", currentPosition);
    super.onSaveInstanceState(outState);
    AppLogger.exit();
  }

  @Override
  public long getScrollTime() {
    // Falls back to the intent's initial view time, or to the current time, when no page exists
    // yet.
    ScrollTimeHolder holder = getCurrentPage();
    if (null == holder)
       return getIntent().getLongExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", System.currentTimeMillis());
    else
       return holder.getScrollTime();
  }

  @Override
  public void setScrollTime(long scrollTime) {
    long currTime = getScrollTime();
    // Example: an offset of 3 from position 45625 gives 45628, or 45622 in right-to-left layouts.
    // The same position returns at once, without a toast.
    int offset = computePageOffset(currTime, scrollTime);
    int pos = isRtl ? currentPosition - offset : currentPosition + offset;
    if (pos == currentPosition)
       return; 
        pager.setCurrentItem(pos);
    showOutOfRangeToast(scrollTime);
  }

  @Override
  protected void onCreateGranted(Bundle savedInstanceState) {
    super.onCreateGranted(savedInstanceState);
    // The cached offset wins when it is positive; otherwise the saved instance state is used, and
    // -1 when neither holds a value.
    storedTime = ScrollPositionCache.getInstance(this, null).getScrollOffset();
    if (0 >= storedTime) {
       storedTime =
               (savedInstanceState == null) ? -1 : (savedInstanceState
                       .containsKey("com.pelrara.sync.traveler.calendar.extra.savedCurrentTime") ? savedInstanceState
                       .getLong("com.pelrara.sync.traveler.calendar.extra.savedCurrentTime") : -1);
    }

    // A stored time is used only when the intent has no "extraId" extra; otherwise the intent's
    // initial time applies, or the current time when that extra is absent.
    viewTime =
            (0 <= storedTime && !getIntent().hasExtra("extraId")) ? storedTime : getIntent()
                    .getLongExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", System.currentTimeMillis());
    ScrollPositionCache.getInstance(this, null).setScrollOffset(viewTime);

    savedPosition =
            (savedInstanceState == null) ? -1 : (savedInstanceState
                    .containsKey("com.pelrara.sync.traveler.calendar.extra.savedPosition") ? savedInstanceState
                    .getInt("com.pelrara.sync.traveler.calendar.extra.savedPosition") : -1);

    // The pager always starts at a quarter of pageCount, leaving room to swipe both ways; the date
    // shown comes from viewTime, not from the saved position.
    currentPosition =  pageCount/4;
    pager = (ViewPager) findViewById(PaneIds.resLowCd);
    pagerAdapter = createPagerAdapter(getSupportFragmentManager());
    pager.setAdapter(pagerAdapter);
  }

  @Override
  protected void onDestroyGranted() {
    AppLogger.entry();
    super.onDestroyGranted();
    // After this, getCurrentPage returns null; requireCurrentPage must not be called.
    pagerAdapter.clearFragments();
    pagerAdapter = null;
    pager = null;
    if (pageListeners != null)
      pageListeners.clear();
    AppLogger.exit();
  }

  @Override
  protected void onPendingIntent(Intent intent) {
    super.onPendingIntent(intent);
    // Scrolls only when the intent's time differs from the current one; an intent without the
    // extra is compared against the current time.
    if (getScrollTime() != intent.getLongExtra(
        "com.pelrara.sync.traveler.calendar.extra.viewInitTime", System.currentTimeMillis())) {
      setScrollTime(intent.getLongExtra(
          "com.pelrara.sync.traveler.calendar.extra.viewInitTime", System.currentTimeMillis()));
    }
  }

  abstract protected long computeTime(long originTime, int offset);

  /**
   * Reports zero pages and is only used as a placeholder before the real adapter exists.
   */
  protected static class EmptyCalendarPagerAdapter extends FragmentStatePagerAdapter {

    public EmptyCalendarPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return 0;
    }

    @Override
    public Fragment getItem(int pos) {
      return null;
    }
  }

  protected class CalendarPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Maps a page position to its fragment; instantiateItem, destroyItem and restoreState keep it
     * in step with the pages the pager holds.
     */
    protected Map fragments = new HashMap();

    public CalendarPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      fragments.remove(Integer.valueOf(position));
    }

    @Override
    public void finishUpdate(ViewGroup container) {
      super.finishUpdate(container);
      // Sets the title after the first pages are built, because onStartGranted may run before any
      // page exists.
      if (!titleUpdated)
          updateTitle();
    }

    @Override
    public int getCount() {
      return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object object = super.instantiateItem(container, position);
      fragments.put(Integer.valueOf(position), (CalendarFragmentBase) object);
      return object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
      super.restoreState(state, loader);
      FragmentManager fm = getSupportFragmentManager();
      if (state != null) {
        Bundle bundle = (Bundle) state;
        Iterator keyIterator = bundle.keySet().iterator();
        while (keyIterator.hasNext()) {
          String key = (String) keyIterator.next();
          // Keys written by saveState have the form "cache" followed by the position, and the
          // suffix is parsed back into the map key.
          if (key.startsWith("cache")) {
            int position = Integer.parseInt(key.substring("cache".length()));
            CalendarFragmentBase cf = (CalendarFragmentBase) fm.getFragment(bundle, key);
            fragments.put(Integer.valueOf(position), cf);
          }
        }
      }
    }

    @Override
    public Parcelable saveState() {
      // The superclass may return null when it has nothing to save, so a bundle is created only
      // when a fragment needs storing.
      Bundle bundle = (Bundle) super.saveState();
      FragmentManager fm = getSupportFragmentManager();
      Iterator keyIterator = fragments.keySet().iterator();
      Integer position;
      while (keyIterator.hasNext()) {
        position = (Integer) keyIterator.next();
        Fragment cf = (Fragment) fragments.get(position);
        if (cf != null) {
          if (bundle == null) {
            bundle = new Bundle();
          }
          fm.putFragment(bundle, "cache" + position, cf);
        }
      }
      return bundle;
    }

    @Override
    public Fragment getItem(int position) {
      long time = viewTime;
      // Example: with currentPosition 45625, page 45627 gets computeTime(viewTime, 2), or
      // computeTime(viewTime, -2) in right-to-left layouts.
      int offset = isRtl ? currentPosition - position : position - currentPosition;
      time = computeTime(time, offset);
      
		AppLogger.trace(
			"Pageable cal fragment for %3$s at position %1$d initialized with view time %2$tF %2$tr %2$tZ", 
			position, time, CalendarPagerActivity.this.getClass().getName()
			);
      return createFragment(time);
    }

    void clearFragments() {
      fragments.clear();
    }

    public CalendarFragmentBase getFragmentAt(int position) {
      // The int is boxed to an Integer, matching the map keys; the result is null for a position
      // that is not instantiated.
      return (CalendarFragmentBase) this.fragments.get(position);
    }
  }
}
