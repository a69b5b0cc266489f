/*
 * Steps a minute counter down by one on each pass while a press is held, publishes each new value
 * through onStep, and scrolls by -scrollDelta. The loop ends once stopped reports set, or once
 * pressed or enabled turns false.
 */
package app.freebusy

import androidx.compose.runtime.q1_2

import gd.k0_2
import gd.u0_2

import qd.n_2

import u.t0_2

import uc.p_2

import w.z_2

internal class DecrementRepeatJob(private val pressed: q1_2, private val enabled: q1_2, private val startValue: Float, private val endValue: Int, private val onStep: p_2<n_2, Long, Unit>, private val scroller: t0_2, private val scrollDelta: Float, private val stopped: q1_2, private val minutes: q1_2, private val timeRange: q1_2, private val atLimit: q1_2, private val timeState: q1_2) : suspend (k0_2) -> Unit {
    override suspend fun invoke(scope: k0_2) {
        while (DailyTimeline.getEnd(stopped).not() && (pressed.value as Boolean) && (enabled.value as Boolean)) {
            // pressed is overwritten on each pass with startValue < endValue, so when that
            // comparison is false the current pass still finishes and the loop exits at the next
            // check.
            pressed.value = startValue < endValue
            if (DailyTimeline.getIntValue(minutes) >= 1) {
                DailyTimeline.setIntValue(minutes, DailyTimeline.getIntValue(minutes) - 1)
                if (DailyTimeline.getStart(timeRange)) {
                    DailyTimeline.setLongState(atLimit, DailyTimeline.getLongState(atLimit) + TimelineLayout.minutesToMillis(1))
                }
                // The last two fields come from minutes: 125 gives 125 / 60 = 2 and 125 % 60 = 5.
                DailyTimeline.setTimeState(timeState, n_2(DailyTimeline.getTimeState(timeState).n(), DailyTimeline.getTimeState(timeState).k(), DailyTimeline.getTimeState(timeState).f(), DailyTimeline.getIntValue(minutes) / 60, DailyTimeline.getIntValue(minutes) % 60))
                onStep.invoke(DailyTimeline.getTimeState(timeState), DailyTimeline.getLongState(atLimit))
            }
            // Scrolling and the u0_2.b(50) call run even when minutes is already 0 and nothing was
            // stepped.
            z_2.b(scroller, -scrollDelta)
            u0_2.b(50)
        }
    }
}
