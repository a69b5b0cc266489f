package app.glance

import android.app.Activity
import android.view.View
import app.coachmark.CoachMarkStore
import app.coachmark.CoachMarkType
import app.coachmark.Coachmark
import app.ui.theme.calendarCoachMarkTheme
import com.pelrara.sync.traveler.TravelerResourceIds

/**
 * Coach mark for the calendar widget. It is shown once the anchor view is laid out.
 */
class GlanceCalendarCoachMark : Coachmark() {
    override fun onAnchorLayout(activity: Activity, anchorView: View) {
        // A detached anchor has no window to attach the overlay to, so nothing is shown and
        // nothing is marked viewed.
        if (!anchorView.isAttachedToWindow) {
            return
        }
        show(activity, anchorView) {
            calendarCoachMarkTheme {
                // Strings are read from the activity each time content is composed.
                renderCoachmark(
                    activity.getString(TravelerResourceIds.calendarCoachMarkTitle),
                    activity.getString(TravelerResourceIds.calendarCoachMarkMessage),
                )
            }
        }
        // The coach mark is recorded as viewed only after show has been called.
        CoachMarkStore.INSTANCE.markViewed(CoachMarkType.CALENDAR_WIDGET)
    }
}
