/*
 * Works like the decrement job, but upward. While stopped is unset and both pressed and enabled
 * hold, each pass adds one minute either to the atLimit duration or to the minutes counter. It
 * then reports the result through onStep, scrolls by scrollDelta, and calls u0_2.b(50) before
 * checking the loop condition again.
 */
package app.freebusy

import androidx.compose.runtime.q1_2

import gd.k0_2
import gd.u0_2

import qd.n_2

import u.t0_2

import uc.p_2

import w.z_2

internal class IncrementRepeatJob(private val pressed: q1_2, private val enabled: q1_2, private val startValue: Float, private val endValue: Float, private val onStep: p_2<n_2, Long, Unit>, private val scroller: t0_2, private val scrollDelta: Float, private val stopped: q1_2, private val minutes: q1_2, private val atLimit: q1_2, private val timeRange: q1_2, private val timeState: q1_2) : suspend (k0_2) -> Unit {
    override suspend fun invoke(scope: k0_2) {
        while (DailyTimeline.getStart(stopped).not() && (pressed.value as Boolean) && (enabled.value as Boolean)) {
            pressed.value = startValue > endValue
            // 1440 minutes make up a day
            if (DailyTimeline.getIntValue(minutes) < 1380 && DailyTimeline.getIntValue(minutes) + TimelineLayout.millisToMinutes(DailyTimeline.getLongState(atLimit)) < 1440) {
                // When getEnd(timeRange) is true only atLimit grows, so minutes and the rebuilt
                // last two fields stay the same.
                if (DailyTimeline.getEnd(timeRange)) {
                    DailyTimeline.setLongState(atLimit, DailyTimeline.getLongState(atLimit) + TimelineLayout.minutesToMillis(1))
                } else {
                    DailyTimeline.setIntValue(minutes, DailyTimeline.getIntValue(minutes) + 1)
                }
                DailyTimeline.setTimeState(timeState, n_2(DailyTimeline.getTimeState(timeState).n(), DailyTimeline.getTimeState(timeState).k(), DailyTimeline.getTimeState(timeState).f(), DailyTimeline.getIntValue(minutes) / 60, DailyTimeline.getIntValue(minutes) % 60))
                onStep.invoke(DailyTimeline.getTimeState(timeState), DailyTimeline.getLongState(atLimit))
            }
            z_2.b(scroller, scrollDelta)
            u0_2.b(50)
        }
    }
}
