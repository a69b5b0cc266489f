package app.glance

import android.content.Context
import com.pelrara.android.common.logging.AppLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import k5.c_2
import app.ui.theme.MailCoachMarkScheme
import x4.n_2
import x4.u_2
import x4.z_2
import app.layout.b0_2
import app.layout.c0_2
import app.layout.e0_2
import app.layout.y1_2

class MailGlanceWidget : b0_2() {
    private val stateDefinition: y1_2 = y1_2.a_2.a
    /**
     * The migrator writes GlanceMailState through this same store, and the cast in l() depends on
     * that.
     */
    private val dataStore: c_2 = GlanceMailConfig

    override fun g(): y1_2 = stateDefinition

    override fun h(): c_2 = dataStore

    override suspend fun l(context: Context, glanceId: u_2) {
        c0_2.a(this) {
            val state = n_2.o().current as GlanceMailState
            AppLogger.log("Glance: Recomposing widget with state written at ${formatTimestamp(state.timestamp)}")
            z_2.b(MailCoachMarkScheme().colors()) {
                content(
                    state,
                    e0_2(n_2.l().current as Context).i(glanceId),
                )
            }
        }
    }

    /**
     * This is the same format as the calendar widget: default time zone, Locale.US digits and a
     * fresh formatter per call.
     */
    private fun formatTimestamp(timestamp: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(timestamp))
}
