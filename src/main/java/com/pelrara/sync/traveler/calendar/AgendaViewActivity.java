package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.traveler.ExternalRecipientVerificationActivity;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.ResultCallback;
import com.pelrara.sync.traveler.todo.TodoDetailsActivity;
import com.pelrara.sync.traveler.todo.TodoDetailsFragment;
import com.pelrara.sync.traveler.todo.TodoListUtils;

import java.util.ArrayList;

public class AgendaViewActivity extends CalendarNavActivity implements CalendarListFragment.EventOpenListener, EventViewFragment.EditorLauncher, TodoDetailsFragment.DetailsHost {
    /**
     * Set once in onCreateGranted from the intent; when true in dual-pane mode, a back press
     * finishes the activity.
     */
    private boolean goDirectlyToSearch = false;
    /**
     * Set to true when back is pressed on a dual-pane tablet while the search fragment occupies
     * agendaFrame.
     */
    boolean backToAgenda = false;

    @Override
    public int getDefaultSelectionId() {
        return ResourceIds.agendaFrame;
    }

    @Override
    protected boolean allowBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.agendaView;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);

        goDirectlyToSearch = getIntent().getBooleanExtra("com.pelrara.sync.traveler.calendar.go_directly_to_search", false);

        // The search button is wired only when the dual-pane flag is on, and setupSearchButton
        // also requires a tablet.
        if (isDualPaneEnabled()) {
            setupSearchButton();
        }

        // A direct search launch replaces agendaFrame without a back stack entry, so the agenda
        // fragment is never created here.
        if (goDirectlyToSearch) {
            showSearchDialog(false);
        } else {
            addAgendaFragment();
        }
    }

    private void addAgendaFragment() {
        // The initial view time defaults to the current time when the intent has no viewInitTime
        // extra.
        Fragment frag = AgendaFragment.Companion.newInstance(
                getIntent().getLongExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", System.currentTimeMillis())
        );

        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("com.pelrara.sync.traveler.calendar.extra.syncId")) {
                // The event type falls back in two steps: extra.eventType if present, else
                // event.type, else -1. For example, an intent carrying only event.type = 3 gives
                // the fragment eventType 3.
                int eventType = args.containsKey("com.pelrara.sync.traveler.calendar.event.type") ? args.getInt("com.pelrara.sync.traveler.calendar.event.type") : -1;
                // Fragment.getArguments returns null unless arguments were set, so this relies on
                // newInstance having set a bundle.
                Bundle fragArgs = frag.getArguments();
                fragArgs.putLong("com.pelrara.sync.traveler.calendar.extra.syncId", args.getLong("com.pelrara.sync.traveler.calendar.extra.syncId"));
                // startTime becomes 0 when the intent lacks it.
                fragArgs.putLong("com.pelrara.sync.traveler.calendar.extra.startTime", args.getLong("com.pelrara.sync.traveler.calendar.extra.startTime", 0));
                fragArgs.putInt("com.pelrara.sync.traveler.calendar.extra.eventType", args.getInt("com.pelrara.sync.traveler.calendar.extra.eventType", eventType));
            }
        }

        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.agendaFrame, frag)
                .commit();
    }

    /**
     * Copies the same intent extras as addAgendaFragment; the flag decides whether back returns to
     * the previous fragment in agendaFrame.
     */
    private void showSearchDialog(boolean addToBatStack) {
        long viewInit = getIntent().getLongExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", System.currentTimeMillis());
        Fragment dialog = CalendarSearchFragment.newInstance(viewInit);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("com.pelrara.sync.traveler.calendar.extra.syncId")) {
                int eventType = args.containsKey("com.pelrara.sync.traveler.calendar.event.type") ? args.getInt("com.pelrara.sync.traveler.calendar.event.type") : -1;
                Bundle fragArgs = dialog.getArguments();
                fragArgs.putLong("com.pelrara.sync.traveler.calendar.extra.syncId", args.getLong("com.pelrara.sync.traveler.calendar.extra.syncId"));
                fragArgs.putLong("com.pelrara.sync.traveler.calendar.extra.startTime", args.getLong("com.pelrara.sync.traveler.calendar.extra.startTime", 0));
                fragArgs.putInt("com.pelrara.sync.traveler.calendar.extra.eventType", args.getInt("com.pelrara.sync.traveler.calendar.extra.eventType", eventType));
                dialog.setArguments(fragArgs);
            }
        }

        if (addToBatStack) {
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(ResourceIds.agendaFrame, dialog, "CALENDAR_SEARCH_DIALOG_VIEW_FRAGMENT_TAG")
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(ResourceIds.agendaFrame, dialog, "CALENDAR_SEARCH_DIALOG_VIEW_FRAGMENT_TAG")
                    .commit();
        }
    }

    private void setupSearchButton() {
        if (CommonUtil.isTablet(this)) {
            // The tablet action bar search click always pushes the search fragment onto the back
            // stack; the value returned by allowBack is not used.
            getActionBarHelper().setOnSearchClickListener(v -> {
                showSearchDialog(true);
                allowBack();
            });
        }
    }

    private AgendaFragment getAgendaFragment() {
        // The cast assumes agendaFrame currently holds the agenda fragment rather than the search
        // fragment.
        return (AgendaFragment) getSupportFragmentManager().findFragmentById(ResourceIds.agendaFrame);
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(ResourceIds.agendaFrame);
    }

    private boolean isDualPaneEnabled() {
        return FeatureFlags.INSTANCE.isDualPaneEnabled();
    }

    private void refreshOptionsMenu() {
        invalidateOptionsMenu();
    }

    public void setDetailVisible(boolean isVisible) {
        // findViewById returns null when the current layout has no details pane, and in that case
        // nothing changes.
        FrameLayout detailsPane = (FrameLayout)findViewById(ResourceIds.detailsFrame);
        if (null != detailsPane) {
            // INVISIBLE hides the pane but keeps its layout space, unlike GONE.
            detailsPane.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }
    @Override
    public void startEditorForResult(int reqCode, Bundle extras, ResultCallback resultCallback) {
        // The feature flag chooses between the two event editor activities; both receive the same
        // request code, extras and callback.
        if (FeatureFlags.INSTANCE.isUpdatedEventEditorEnabled()) {
            startActivityWithResult(EventEditorComposableActivity.class, reqCode, extras, resultCallback);
        } else {
            startActivityWithResult(EventEditorActivity.class, reqCode, extras, resultCallback);
        }
    }

    @Override
    public void openEditor(int reqCode, Bundle extras, ResultCallback resultCallback) {
        TodoListUtils.startTodoEditor(this, reqCode, extras, resultCallback);
    }

    @Override
    public void startRecipientVerification(int requestCode, ArrayList challengedRecipients,
                                           ResultCallback resultCallback) {
        // The intent is launched with a listener so the callback runs when this request code
        // returns.
        Intent intent = ExternalRecipientVerificationActivity.createIntent(this, challengedRecipients);
        startActivityForResultWithListener(intent, requestCode, resultCallback);
    }

    @Override
    public void setScrollTime(long time) {
        // This does nothing while no fragment occupies agendaFrame.
        AgendaFragment frag = getAgendaFragment();
        if (frag != null) {
            frag.setScrollTime(time);
        }
    }

    @Override
    public void onEventOpened(long id, long syncId, Long startDate, CalendarEvent.EventType eventType) {
        Bundle extras = new Bundle();

        // On dual-pane tablets the details pane is shown first, and an open search fragment
        // records the start date of the opened item.
        if (isDualPaneEnabled() && CommonUtil.isTablet(this)) {
            setDetailVisible(true);
            Fragment curFrag = getCurrentFragment();
            if (curFrag != null && curFrag instanceof CalendarSearchFragment) {
                ((CalendarSearchFragment)curFrag).rememberInitialDate(startDate);
            }
        }

        if (CalendarEvent.EventType.Task == eventType) {
            extras.putLong("com.pelrara.sync.traveler.todo.syncId", syncId);
            if (startDate != null) {
                extras.putLong("com.pelrara.sync.traveler.todo.startDate", startDate);
            }

            if (!CommonUtil.isTablet(this)) {
                startActivity(new Intent(this, TodoDetailsActivity.class).putExtras(extras));
            } else {
                Fragment newFrag = new TodoDetailsFragment();
                newFrag.setArguments(extras);
                getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ResourceIds.detailsFrame, newFrag)
                    .commit();
            }
            return;
        }

        // On tablets, imported events fall through to the event view fragment path below.
        if (CalendarEvent.EventType.Imported == eventType && !CommonUtil.isTablet(this)) {
            CalendarColors.getInstance().openImportedEvent(this, syncId, startDate);
            return;
        }

        // the id is stored as -1 when it equals the sync id
        if (id == syncId) {
            extras.putLong("com.pelrara.sync.traveler.calendar.extra.Id", -1);
        } else {
            extras.putLong("com.pelrara.sync.traveler.calendar.extra.Id", id);
        }

        extras.putLong("com.pelrara.sync.traveler.calendar.extra.syncId", syncId);
        // A start time of 0 or less is left out; for example, startDate = 0 adds no startTime
        // extra.
        if (startDate != null && 0 < startDate) {
            extras.putLong("com.pelrara.sync.traveler.calendar.extra.startTime", startDate);
        }
        // By this point eventType must be non-null, because getIndex is called on it.
        extras.putInt("com.pelrara.sync.traveler.calendar.extra.eventType", eventType.getIndex());

        if (!CommonUtil.isTablet(this)) {
            // On phones the event opens only when syncId and startDate are both positive;
            // otherwise nothing happens.
            if (0 < syncId && startDate != null && 0 < startDate) {
                startActivity(new Intent(this, EventViewActivity.class).putExtras(extras));
            }
        } else {
            // On tablets a valid event replaces the details fragment, while an invalid one (for
            // example syncId 0) removes any fragment in the details frame so it shows nothing.
            if (0 < syncId && startDate != null && 0 < startDate) {
                Fragment newFragment = new EventViewFragment();
                newFragment.setArguments(extras);
                getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ResourceIds.detailsFrame, newFragment)
                    .commit();

            } else if (null != getSupportFragmentManager().findFragmentById(ResourceIds.detailsFrame)) {
                // clear the detail frame
                FragmentManager fManager = getSupportFragmentManager();
                fManager.beginTransaction()
                    .remove(fManager.findFragmentById(ResourceIds.detailsFrame))
                    .commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 1234 passes the chosen date back to the agenda fragment
        // as its viewInitTime, or -1 if the extra is missing. Clearing scrollItem makes the
        // fragment jump to that date; this step reads data without a null check.
        if (1234 == requestCode &&
                resultCode == Activity.RESULT_OK) {
            AgendaFragment frag = getAgendaFragment();
            if (null != frag) {
                frag.scrollItem = null; //jump to the current selected date, not the current-time, or the "scroll-to time"
                frag.getArguments().putLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", data.getLongExtra("com.pelrara.sync.traveler.selectedDateMillis", -1));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Dual-pane handling happens before super.onBackPressed pops the back stack: a direct
        // search launch finishes the activity, and leaving the tablet search fragment refreshes
        // the menu and rewires the search button.
        if (isDualPaneEnabled()) {
            if (goDirectlyToSearch) {
                finish();
            } else if (CommonUtil.isTablet(this) && (getCurrentFragment() instanceof CalendarSearchFragment)) {
                backToAgenda = true;
                refreshOptionsMenu();
                setupSearchButton();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Ensure that the left fragment regains its full width range on orientation change.
        if (CommonUtil.isTablet(this)) {
            // The agenda pane width is reset from the agendaPaneWidth dimension, and an event view
            // fragment in the details pane then restores its pending action.
            findViewById(ResourceIds.agendaFrame).getLayoutParams().width = getResources().getDimensionPixelSize(ViewIds.agendaPaneWidth);
            Fragment detailsFragment = getSupportFragmentManager().findFragmentById(ResourceIds.detailsFrame);
            if (detailsFragment != null && (detailsFragment instanceof EventViewFragment)) {
                ((EventViewFragment) detailsFragment).restorePendingAction();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.menuSearch) {
            // The menu search entry adds the search fragment to the back stack, so back returns to
            // the agenda.
            showSearchDialog(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (CommonUtil.isTablet(this) && isDualPaneEnabled()) {
            // On dual-pane tablets the menu search item is hidden; setupSearchButton wires the
            // action bar search click for the same case.
            menu.findItem(ResourceIds.menuSearch).setVisible(false);
        }
        return true;
    }

    @Override
    public void onFragmentResult(Fragment fragment, int transition, Bundle args) {
        // While the dual-pane search fragment is current, every fragment result only refreshes the
        // menu and search button.
        if (isDualPaneEnabled() && (getCurrentFragment() instanceof CalendarSearchFragment)) {
            refreshOptionsMenu();
            setupSearchButton();
        } else {
            // For event view results on tablets, transition 0 reloads the agenda cursor,
            // transition 2 is ignored, and other values go to the superclass.
            if (CommonUtil.isTablet(this) && (EventViewFragment.class.isAssignableFrom(fragment.getClass()))) {
                switch (transition) {
                    case 0:
                        AgendaFragment frag = getAgendaFragment();
                        if (null != frag) {
                            frag.refreshCursor();
                        }
                        break;

                    case 2:
                        break;
                    default:
                        super.onFragmentResult(fragment, transition, args);
                        break;
                }
            } else {
                super.onFragmentResult(fragment, transition, args);
            }
        }
    }

    @Override
    public long getScrollTime() {
        AgendaFragment frag = getAgendaFragment();
        if (frag != null) {
            return frag.getScrollTime();
        }
        // Without an agenda fragment, the scroll time falls back to today's offset up to the
        // current hour.
        return CalendarUtilities.getTodayDayOffset(0, CalendarUtilities.UNITS_UPTO_CURRENTHOUR);
    }
}
