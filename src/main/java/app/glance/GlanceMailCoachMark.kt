package app.glance

import android.app.Activity
import android.view.View
import app.coachmark.CoachMarkStore
import app.coachmark.CoachMarkType
import app.coachmark.Coachmark
import app.ui.theme.mailCoachMarkTheme
import com.pelrara.sync.traveler.TravelerResourceIds

/**
 * Coach mark for the mail widget. It is shown once the anchor view is laid out.
 */
class GlanceMailCoachMark : Coachmark() {
    override fun onAnchorLayout(activity: Activity, anchorView: View) {
        if (!anchorView.isAttachedToWindow) return

        show(activity, anchorView) {
            mailCoachMarkTheme {
                renderCoachmark(
                    activity.getString(TravelerResourceIds.mailWidgetCoachMarkTitle),
                    activity.getString(TravelerResourceIds.mailWidgetCoachMarkMessage),
                )
            }
        }

        CoachMarkStore.INSTANCE.markViewed(CoachMarkType.MAIL_WIDGET)
    }
}
