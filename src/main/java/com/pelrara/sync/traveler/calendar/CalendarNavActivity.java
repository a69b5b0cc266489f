/*
 * Abstract base for the calendar screens that share a navigation drawer, an options menu and an
 * invitation banner. onCreateGranted gets the shared CalendarStore, creates a
 * NavStoreChangeListener and registers a date-change receiver. onStartGranted and onStopGranted
 * register and unregister that listener with the store, so store changes while the screen is
 * started refresh the banner and the menu. Drawer entries carry view ids; choosing one calls
 * navigateToView, which starts the matching activity at the current scroll time and finishes this
 * one unless the target is the inbox (9). The Today menu icon is drawn with today's day of month
 * and redrawn whenever the menu is invalidated.
 */
package com.pelrara.sync.traveler.calendar;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ActionBarController;
import com.pelrara.sync.traveler.ColorIds;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.ResourceRegistry;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.android.common.DrawerAdapter;
import com.pelrara.sync.traveler.android.common.DrawerItem;
import com.pelrara.sync.traveler.android.common.DrawerLaunchItem;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.preference.SettingsActivity;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;
import com.pelrara.sync.traveler.datepicker.ComposeDatePickerActivity;
import com.pelrara.sync.traveler.newwidgets.PlaceGlanceWidgetActivity;

import app.coachmark.CoachMarkStore;
import app.coachmark.CoachMarkType;
import app.glance.GlanceCalendarCoachMark;
import app.glance.GlanceWidgetUpdater;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import app.whatsnew.LaunchFilter;
import app.whatsnew.WhatsNewStore;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base Activity used for all activities with a navigation drawer, which is
 * how to get from one view to the other.
 */
public abstract class CalendarNavActivity extends CalendarBaseActivity implements ScrollTimeHolder {
    /**
     * Holder instance only; Companion declares nothing but a private constructor.
     */
    public static final Companion Companion = new Companion();

    /**
     * Set in onCreateGranted from CalendarStore.instance. getCalendarStore is read by
     * onStartGranted, onStopGranted and the listener, so each of them relies on onCreateGranted
     * having run first.
     */
    protected CalendarStore calendarStore;
    /**
     * Created in onCreateGranted and registered with the store only between onStartGranted and
     * onStopGranted. onResumeGranted null-checks it for the case where it has not been created
     * yet.
     */
    private NavStoreChangeListener storeChangeListener;
    /**
     * Resolved from the concrete class in onStartGranted, so it is null before then or when the
     * class has no nav entry. navigateToView reads it to detect leaving the inbox, and
     * NavDrawerItem compares against it to skip navigating to the view already shown.
     */
    private CalendarUtilities.NavViewItem navView;
    /**
     * Assigned only when the drawer view is a ListView. Otherwise it stays null and
     * selectPendingDrawerItem does nothing.
     */
    private DrawerAdapter drawerAdapter;

    /**
     * Registered in onCreateGranted and unregistered in onDestroy. Invalidating the menu makes
     * onCreateOptionsMenu run again, so the Today icon picks up the new day number after midnight.
     */
    private final BroadcastReceiver dateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // The action is checked again even though the registered filter lists only
            // DATE_CHANGED.
            if ("android.intent.action.DATE_CHANGED".equals(intent.getAction())) {
                CalendarNavActivity.this.invalidateOptionsMenu();
            }
        }
    };

    /**
     * All four conditions must hold: no calendar widget is placed yet, the calendar what's-new was
     * shown recently, and the widget coach mark is neither engaged nor viewed. If any one of them
     * fails, the widgets drawer item is built without the coach mark.
     */
    private final boolean shouldShowCalendarWidget() {
        return !GlanceWidgetUpdater.INSTANCE.hasCalendarWidgets() && WhatsNewStore.INSTANCE.wasShownRecently(LaunchFilter.CALENDAR) && !CoachMarkStore.INSTANCE.isEngaged(CoachMarkType.CALENDAR_WIDGET) && !CoachMarkStore.INSTANCE.isViewed(CoachMarkType.CALENDAR_WIDGET);
    }

    /**
     * The decoded resource is copied into a mutable ARGB_8888 bitmap because a Canvas can only
     * draw into a mutable bitmap. The text is then painted onto that copy, and the result is
     * wrapped as a drawable.
     */
    private final android.graphics.drawable.BitmapDrawable createDateIcon(int resourceId, String dayText) {
        android.graphics.Bitmap iconBitmap = android.graphics.BitmapFactory.decodeResource(getResources(), resourceId).copy(android.graphics.Bitmap.Config.ARGB_8888, true);

        android.graphics.Paint textPaint = new android.graphics.Paint();
        textPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
        textPaint.setStyle(android.graphics.Paint.Style.FILL);
        textPaint.setColor(android.graphics.Color.WHITE);
        textPaint.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT, android.graphics.Typeface.BOLD));
        // The text size follows screen density: on a display with density 2.0, 10dp becomes 20px.
        textPaint.setTextSize(dpToPx(10));

        android.graphics.Rect textBounds = new android.graphics.Rect();
        // The measured bounds are used to centre the text. x = (width - textWidth) / 2 and
        // baseline y = (height + textHeight) / 2, with integer division. For example, a 48px icon
        // with 12x14 text gives x = 18 and y = 31.
        textPaint.getTextBounds(dayText, 0, dayText.length(), textBounds);

        android.graphics.Canvas iconCanvas = new android.graphics.Canvas(iconBitmap);
        iconCanvas.drawText(dayText, (iconBitmap.getWidth() - textBounds.width()) / 2, (iconBitmap.getHeight() + textBounds.height()) / 2, textPaint);

        return new android.graphics.drawable.BitmapDrawable(getResources(), iconBitmap);
    }

    /**
     * Builds the widgets entry, which launches PlaceGlanceWidgetActivity with extra_widget_type
     * set to calendar. The coach mark is attached only when shouldShowCalendarWidget allows it.
     */
    private final DrawerItem createWidgetDrawerItem() {
        android.content.Intent intent = new android.content.Intent(this, PlaceGlanceWidgetActivity.class);
        intent.putExtra("extra_widget_type", "calendar");
        DrawerItem drawerItem = shouldShowCalendarWidget() ? new DrawerLaunchItem(this, intent, new GlanceCalendarCoachMark()) : new DrawerLaunchItem(this, intent);
        drawerItem.setLabel(getString(StringIds.widgetsLabel));
        drawerItem.setIconId(DrawableIds.widgetsIcon);
        return drawerItem;
    }

    /**
     * applyDimension multiplies dp by the display density, and the cast truncates. So 10dp at
     * density 1.5 gives 15, and 3dp at density 1.33 gives 3 (3.99 truncated).
     */
    private final int dpToPx(int dpValue) {
        return (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * The items are built on every call, even when drawerView turns out not to be a ListView; in
     * that case the drawer stays empty. The adapter serves as both the data source and the click
     * listener, so a tap reaches the tapped DrawerItem.
     */
    private final void setupDrawer(View drawerView) {
        ArrayList<DrawerItem> items = buildDrawerItems();
        android.widget.ListView listView = drawerView instanceof android.widget.ListView ? (android.widget.ListView) drawerView : null;
        if (listView != null) {
            setupLeftNavDrawerHeader(listView).setBackgroundColor(getColor(ColorIds.drawerHeaderBackground));
            this.drawerAdapter = new DrawerAdapter(this, items, listView);
            listView.setAdapter(this.drawerAdapter);
            listView.setOnItemClickListener(this.drawerAdapter);
        }
    }

    /**
     * Calendar.getInstance uses the default time zone, so the number reflects the device's local
     * date.
     */
    private final String getTodayDayOfMonthText() {
        // The day of the month is formatted in the default locale, so the 7th gives "7" in that
        // locale's digits.
        return "" + String.format(java.util.Locale.getDefault(), "%d", Arrays.copyOf(new Object[]{Integer.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH))}, 1));
    }

    /**
     * List order is drawer order: the five calendar views, then widgets, settings and about, eight
     * entries in all.
     */
    private final ArrayList<DrawerItem> buildDrawerItems() {
        ArrayList<DrawerItem> arrayList = new ArrayList<>();

        // The numbers are the view ids that navigateToView switches on. The invitations inbox is 9,
        // not 4.
        DrawerItem dailyViewItem = new NavDrawerItem(this, 0);
        dailyViewItem.setLabel(getString(StringIds.agendaViewLabel));
        dailyViewItem.setIconId(DrawableIds.dailyViewIcon);
        arrayList.add(dailyViewItem);

        DrawerItem oneDayViewItem = new NavDrawerItem(this, 1);
        oneDayViewItem.setLabel(getString(StringIds.oneDayViewLabel));
        oneDayViewItem.setIconId(DrawableIds.oneDayViewIcon);
        arrayList.add(oneDayViewItem);

        DrawerItem weekViewItem = new NavDrawerItem(this, 2);
        weekViewItem.setLabel(getString(StringIds.weekViewLabel));
        weekViewItem.setIconId(DrawableIds.weekViewIcon);
        arrayList.add(weekViewItem);

        DrawerItem monthViewItem = new NavDrawerItem(this, 3);
        monthViewItem.setLabel(getString(StringIds.monthViewLabel));
        monthViewItem.setIconId(DrawableIds.monthViewIcon);
        arrayList.add(monthViewItem);

        DrawerItem agendaViewItem = new NavDrawerItem(this, 9);
        agendaViewItem.setLabel(getString(TravelerResourceIds.viewNameInbox));
        agendaViewItem.setIconId(DrawableIds.agendaViewIcon);
        arrayList.add(agendaViewItem);

        arrayList.add(createWidgetDrawerItem());

        // SettingsActivity is used only when the device is both a tablet and Android 12 as
        // reported by CommonUtil; otherwise TravelerPreferences is used. Either way, the intent
        // carries the FORCE_SHOW action and the calendar preference screen key.
        android.content.Intent settingsIntent = (!CommonUtil.isTablet(this) || !CommonUtil.isAndroid12()) ? new android.content.Intent(this, TravelerPreferences.class) : new android.content.Intent(this, SettingsActivity.class);
        DrawerItem settingsItem = new DrawerLaunchItem(this, settingsIntent.setAction("FORCE_SHOW").putExtra("preferenceScreenToShow", getString(StringIds.calendarPreferenceScreenKey)));
        settingsItem.setLabel(getString(StringIds.settingsLabel));
        settingsItem.setIconId(DrawableIds.settingsIcon);
        arrayList.add(settingsItem);

        DrawerItem aboutItem = new DrawerLaunchItem(this, Utilities.getAboutScreenActivityIntent(this, false));
        aboutItem.setLabel(getString(StringIds.aboutLabel));
        aboutItem.setIconId(DrawableIds.aboutIcon);
        arrayList.add(aboutItem);

        return arrayList;
    }

    /**
     * The result decides, in onCreateGranted, whether a tapped alarm notification is cancelled by
     * its sync id or all calendar alarm notifications are updated.
     */
    private final boolean isCompactLayout() {
        return FeatureFlags.INSTANCE.isCalendarAlarmNotificationsNewStyleEnabled();
    }

    /**
     * Scans the adapter in order. It marks closed only the first DrawerLaunchItem that has a
     * callback but no anchor view, then stops; later items are left untouched. It is called from
     * both drawer-open callbacks.
     */
    private final void selectPendingDrawerItem() {
        DrawerAdapter adapter = drawerAdapter;
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                Object item = adapter.getItem(i);
                if (item instanceof DrawerLaunchItem) {
                    DrawerLaunchItem drawerLaunchItem = (DrawerLaunchItem) item;
                    if (drawerLaunchItem.hasCallback() && !drawerLaunchItem.hasAnchorView()) {
                        drawerLaunchItem.markClosed();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only moves the scroll time to today's offset. Unlike navigateToView, no activity is started.
     */
    private final void goToToday() {
        setScrollTime(CalendarUtilities.getTodayDayOffset(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY));
    }

    protected final void setCalendarStore(CalendarStore calendarStore) {
        this.calendarStore = calendarStore;
    }

    /**
     * Every target receives viewInitTime set to the current scroll time, so the new view opens at
     * the same moment that was being shown here.
     */
    public final void navigateToView(CalendarUtilities.NavViewItem navItem) {
        android.content.Intent intent = new android.content.Intent(this, navItem.activityClass);

        CalendarUtilities.NavViewItem currentView = navView;
        // When currentView is null (onStartGranted has not run, or the class has no nav entry),
        // the clear-task flags are not added.
        if (currentView != null && currentView.viewId == 9) {
            // Leaving the invitations inbox clears the task rather than stacking the new view above
            // it.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The flag is looked up by reflection. If the field cannot be read,
        // FLAG_ACTIVITY_REORDER_TO_FRONT is added instead.
        try {
            intent.addFlags(android.content.Intent.class.getField("FLAG_ACTIVITY_REORDER_TO_FRONT").getInt(intent));
        } catch (Exception e) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        // A viewId other than 0, 1, 2, 3 or 9 matches no case. Nothing is started, but the method
        // still reaches finish().
        switch (navItem.viewId) {
            case 0:
                // The agenda view (0) and month view (3) take only the start time. Only the day
                // (1) and week (2) views also get numOfDays.
                startActivity(intent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", getScrollTime()));
                break;
            case 1:
                startActivity(intent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", getScrollTime()).putExtra("com.pelrara.sync.traveler.calendar.extra.numOfDays", 1));
                break;
            case 2:
                // calendar.showWeekend defaults to "1", so the week shows 7 days unless another
                // value is stored. For example, a stored "0" gives numOfDays 5.
                boolean includeWeekends = "1".equals(EncryptedSharedPreferences.Companion.getInstance().getString("calendar.showWeekend", "1"));
                startActivity(intent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", getScrollTime()).putExtra("com.pelrara.sync.traveler.calendar.extra.numOfDays", includeWeekends ? 7 : 5));
                break;
            case 3:
                startActivity(intent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", getScrollTime()));
                break;
            case 9:
                // The invitations inbox is started without finishing this activity
                startActivity(intent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", getScrollTime()));
                return;
        }

        // The agenda, day, week and month views replace this activity. Only the inbox case above
        // returns early and keeps it.
        finish();
    }

    @Override
    protected void onResumeGranted() {
        // On each resume, invitations are re-read without requery. The null check covers a resume
        // before onCreateGranted has created the listener.
        super.onResumeGranted();
        NavStoreChangeListener listener = storeChangeListener;
        if (listener != null) {
            listener.refreshInvitations(false);
        }
    }

    @Override
    protected void onSaveGranted(Bundle savedState) {
        super.onSaveGranted(savedState);
        // Always stores false. After the activity is recreated, the check in onCreateGranted
        // fails, so the event details screen is not opened a second time.
        if (savedState != null) {
            savedState.putBoolean("CalendarNavActivity.saveKey.autoShowDetails", false);
        }
    }

    @Override
    protected void createActionBarController() {
        // The header is an InvitationBanner, which is the type getActionBarHelper returns.
        screenHeader = new InvitationBanner(this, getLayoutId(), false);
    }

    @Override
    protected void onStartGranted() {
        super.onStartGranted();
        // Pairs with unRegisterListener in onStopGranted, so store callbacks arrive only while the
        // activity is started.
        getCalendarStore().registerListener(storeChangeListener);

        CalendarUtilities.NavViewItem navViewItem = CalendarUtilities.findNavViewByClass(getClass());
        navView = navViewItem;
        // The last-used view id is saved for every view except the inbox (9), so the inbox is
        // never the remembered view.
        if (navViewItem != null && navViewItem.viewId != 9) {
            EncryptedSharedPreferences.Companion.getInstance().edit().putInt("calendar.lastViewUsed", navViewItem.viewId).apply();
        }
    }

    @Override
    protected void onStopGranted() {
        super.onStopGranted();
        getCalendarStore().unRegisterListener(storeChangeListener);
    }

    @Override
    public boolean isRtlLayout() {
        return true;
    }

    @Override
    public boolean isRightDrawerEnabled() {
        return true;
    }

    @Override
    public void initLeftDrawer(View drawerView) {
        // Only the drawer on the side given by the locale's direction (isRtl) receives the items.
        // The other side's init does nothing.
        if (isRtl) {
            return;
        }
        setupDrawer(drawerView);
    }

    @Override
    public void initRightDrawer(View drawerView) {
        if (isRtl) {
            setupDrawer(drawerView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 pairs with the go-to-date request below. The agenda view
        // ignores the result. The picker works in local time, so its value is turned back into UTC
        // for the scroll time. A missing extra converts -1.
        if (1234 == requestCode && resultCode == RESULT_OK && !(this instanceof AgendaViewActivity) && data != null) {
            setScrollTime(CalendarUtilities.convertLocalToUTC(data.getLongExtra("com.pelrara.sync.traveler.selectedDateMillis", -1L)));
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (CommonUtil.isTablet(LoggableApplication.Companion.getContext())) {
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and only on tablets when no header exists yet. On other
        // devices the header is created on demand by getActionBarHelper.
        if (CommonUtil.isTablet(LoggableApplication.Companion.getContext()) && screenHeader == null) {
            createActionBarController();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(ResourceRegistry.calendarMenu, menu);

        if (menu != null) {
            android.view.MenuItem searchItem = menu.findItem(ResourceIds.menuSearch);
            if (searchItem != null) {
                // The search item is shown only while the calendar search feature flag is on.
                searchItem.setVisible(FeatureFlags.INSTANCE.isCalendarSearchEnabled());
            }
        }

        android.view.MenuItem navItem;
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
        }

        if (menu != null && (navItem = menu.findItem(ResourceIds.menuOverflowItem)) != null) {
            // Keeps the overflow item out of the action bar. onPrepareOptionsMenu repeats this each
            // time the menu is prepared.
            navItem.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_NEVER);
        }

        if (menu != null) {
            android.view.MenuItem todayItem = menu.findItem(ResourceIds.menuToday);
            if (todayItem != null) {
                // The Today item is forced visible, whatever the menu resource declares.
                todayItem.setVisible(true);
            }
        }

        android.view.MenuItem todayMenuItem = menu != null ? menu.findItem(ResourceIds.menuToday) : null;

        // The icon is rebuilt each time the menu is created, so an invalidateOptionsMenu from the
        // date receiver shows the new day.
        android.graphics.drawable.BitmapDrawable dateIcon = createDateIcon(DrawableIds.todayIconBackground, getTodayDayOfMonthText());

        if (todayMenuItem != null) {
            todayMenuItem.setIcon(dateIcon);
        }

        MenuItemCompat.setShowAsAction(todayMenuItem, android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // onCreateGranted did not run. The exception is ignored so that onDestroy finishes.
            unregisterReceiver(dateChangedReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLeftDrawerOpened(View drawerView) {
        super.onLeftDrawerOpened(drawerView);
        // Opening either drawer clears the first pending launch item; see selectPendingDrawerItem.
        selectPendingDrawerItem();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int itemId = item.getItemId();
        if (ResourceIds.menuNewEvent == itemId) {
            // A new event starts at the scroll time, but never earlier than now. For example, if
            // the view is scrolled to yesterday, the editor gets the current time.
            long scrollTime = getScrollTime();
            if (scrollTime < System.currentTimeMillis()) {
                scrollTime = System.currentTimeMillis();
            }

            // The feature flag chooses which editor class is started; both receive the same
            // start-time extra.
            Class<?> activityClass = FeatureFlags.INSTANCE.isUpdatedEventEditorEnabled() ? EventEditorComposableActivity.class : EventEditorActivity.class;
            startActivity(new android.content.Intent(this, activityClass).putExtra("com.pelrara.sync.traveler.eventEditor.eventEditor.", scrollTime));
            return true;
        }

        if (ResourceIds.menuToday == itemId) {
            goToToday();
            return true;
        }

        if (ResourceIds.menuGoToDate == itemId) {
            android.content.Intent datePickerIntent = new android.content.Intent(this, ComposeDatePickerActivity.class);
            // The picker receives local time, and the result comes back to onActivityResult under
            // the same request code 1234, where it is converted back to UTC.
            datePickerIntent.putExtra("com.pelrara.sync.traveler.selectedDateMillis", CalendarUtilities.convertUTCToLocal(Long.valueOf(getScrollTime())));
            startActivityForResult(datePickerIntent, 1234);
            return true;
        }

        if (ResourceIds.menuAbout == itemId) {
            Utilities.showAboutScreen(this);
            return true;
        }

        // Item ids not handled here fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        android.view.MenuItem navItem;

        super.onPrepareOptionsMenu(menu);
        if (menu != null && (navItem = menu.findItem(ResourceIds.menuOverflowItem)) != null) {
            navItem.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return true;
    }

    @Override
    public void onRightDrawerOpened(View drawerView) {
        super.onRightDrawerOpened(drawerView);
        selectPendingDrawerItem();
    }

    protected final CalendarUtilities.NavViewItem getNavView() {
        return navView;
    }

    protected final CalendarStore getCalendarStore() {
        return calendarStore;
    }

    @Override
    public InvitationBanner getActionBarHelper() {
        // Creates the banner on demand, with the same arguments as createActionBarController. It
        // returns null only if screenHeader already holds a controller of another type.
        if (screenHeader == null) {
            screenHeader = new InvitationBanner(this, getLayoutId(), false);
        }
        ActionBarController controller = screenHeader;
        if (controller instanceof InvitationBanner) {
            return (InvitationBanner) controller;
        }
        return null;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);

        // The store and the listener are created here, before onStartGranted registers the
        // listener with the store.
        setCalendarStore(CalendarStore.instance(LoggableApplication.Companion.getContext()));
        storeChangeListener = new NavStoreChangeListener(this);

        android.content.IntentFilter dateChangedFilter = new android.content.IntentFilter();
        dateChangedFilter.addAction("android.intent.action.DATE_CHANGED");
        registerReceiver(dateChangedReceiver, dateChangedFilter);

        boolean isTablet = CommonUtil.isTablet(LoggableApplication.Companion.getContext());
        setSyncMenuEnabled(true, true, true);

        // Handles launches that carry an event's sync id. The start time defaults to 0 and the
        // event type to -1 when those extras are absent. The scroll position cache is reset for
        // all views first.
        if (getIntent().hasExtra("com.pelrara.sync.traveler.calendar.extra.syncId")) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                long syncId = extras.getLong("com.pelrara.sync.traveler.calendar.extra.syncId");
                long startTime = extras.getLong("com.pelrara.sync.traveler.calendar.extra.startTime", 0L);
                int eventType = extras.getInt("com.pelrara.sync.traveler.calendar.event.type", -1);

                ScrollPositionCache.getInstance(getApplicationContext(), null).resetAll();

                // When updateNotifications is set, the expired alarm for this event occurrence is
                // dismissed. Then, depending on isCompactLayout, either this event's notification
                // is cancelled or the alarm notifications are updated.
                if (extras.getBoolean("updateNotifications", false)) {
                    getCalendarStore().dismissExpiredAlarm(syncId, startTime);
                    if (isCompactLayout()) {
                        TravelerNotificationManager.INSTANCE.cancelCalendarAlarmNotificationBySyncId(syncId);
                    } else {
                        TravelerNotificationManager.INSTANCE.updateCalendarAlarmNotification();
                    }
                }

                // Details open automatically only on phones, and only on a fresh create or when
                // saved state holds true for autoShowDetails. Since onSaveGranted always writes
                // false, a restored activity does not reopen them.
                if (!isTablet && (savedInstanceState == null || savedInstanceState.getBoolean("CalendarNavActivity.saveKey.autoShowDetails", false))) {
                    if (CalendarEvent.EventType.Imported.getIndex() == eventType) {
                        CalendarColors.getInstance().openImportedEvent(this, syncId, startTime);
                    } else {
                        // Imported events are opened through CalendarColors instead.
                        startActivity(new android.content.Intent(this, EventViewActivity.class).addFlags(android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", syncId).putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", startTime).putExtra("com.pelrara.sync.traveler.calendar.extra.eventType", eventType));
                    }
                }
            }
        }
    }

    /**
     * Locks closed the drawer on the side chosen by isRtlLayout. Unless a subclass overrides
     * isRtlLayout, it returns true, so the right drawer is the one locked.
     */
    public final void showViewOrDefault() {
        if (!isRtlLayout()) {
            setLeftDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            setRightDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Its UI-change callback re-reads the store's invitations and rebinds them to the banner with
     * requery set.
     */
    protected final class NavStoreChangeListener extends BaseStoreChangeListener {
        public NavStoreChangeListener(Activity activity) {
            super(activity);
            setTypeFilters(200, 201, 0);
        }

        public final void refreshInvitations(boolean requery) {
            // The cursor is closed after binding, and the menu is invalidated. If the store
            // returns a null cursor, neither the banner nor the menu is touched.
            Cursor invitationsCursor = getCalendarStore().retrieveInvitationsCursor();
            if (invitationsCursor != null) {
                CalendarNavActivity calendarNavActivity = CalendarNavActivity.this;
                InvitationBanner actionBarHelper = calendarNavActivity.getActionBarHelper();
                if (actionBarHelper != null) {
                    actionBarHelper.bindInvitations(invitationsCursor, requery);
                }
                invitationsCursor.close();
                calendarNavActivity.invalidateOptionsMenu();
            }
        }

        @Override
        public void onChangeUi(int type, Object data) {
            super.onChangeUi(type, data);
            refreshInvitations(true);
        }
    }

    /**
     * Drawer entry for a calendar view id. It is created with a null intent because navigation
     * goes through selectItem rather than a launch.
     */
    public final class NavDrawerItem extends DrawerLaunchItem {
        private final int viewId;

        public NavDrawerItem(TravelerActivity context, int viewId) {
            super(context, null);
            this.viewId = viewId;
        }

        /**
         * Does nothing when the id has no nav entry or names the view already shown, so choosing
         * the current view just closes the drawer.
         */
        private static void navigateFromDrawer(NavDrawerItem drawerItem, CalendarNavActivity calendarNavActivity) {
            CalendarUtilities.NavViewItem navViewItem = CalendarUtilities.findNavViewByViewId(drawerItem.viewId);
            if (navViewItem != null && navViewItem != calendarNavActivity.getNavView()) {
                calendarNavActivity.navigateToView(navViewItem);
            }
        }

        @Override
        protected void selectItem() {
            // The delayed navigation is posted to a Handler on the looper of the calling thread,
            // and runs 250 ms after the close starts.
            closeDrawer();
            // Switch views only after the drawer has had time to close
            new android.os.Handler().postDelayed(() -> navigateFromDrawer(this, CalendarNavActivity.this), 250L);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
