/*
 * Runs fling animation loops from x0_2 that pass each frame's change in value to state.g, report
 * the returned consumed amount to onFrame, and call scope.a() once a step is not fully consumed or
 * a limit is hit. runDecay and runTarget each return an a_2 built from the part left over.
 * clampTowardsSigned keeps values from passing a signed limit, and resolveFlingVelocity picks a
 * velocity for each fling type.
 */
package animation

import java.util.concurrent.CancellationException
import kotlin.math.abs

import t.x0_2
import t.x_2

import u.n_2

import w.a0_2
import w.j0_2

private val flingStiffness: Float = i3.h_2.k(400)

private suspend fun runDecay(
    state: a0_2,
    initialVelocity: Float,
    decaySpec: t.k_2,
    converter: x_2,
    onFrame: (Float) -> Unit,
): a_2 {
    // Holds the last position passed on, so each frame sends only the difference; positions 30
    // then 55 send 30 then 25.
    var lastValue = 0f
    x0_2.g(decaySpec, converter, decaySpec.j() != 0f) { scope ->
        val velocityMagnitude = abs(scope.e())
        val targetMagnitude = abs(initialVelocity)
        // Once the animation passes the target, clamp to it and stop
        if (velocityMagnitude >= targetMagnitude) {
            val limitedPosition = clampTowardsSigned(scope.e(), initialVelocity)
            val delta = limitedPosition - lastValue
            applyCoercedStep(scope, state, onFrame, delta)
            scope.a()
            lastValue = limitedPosition
        } else {
            val delta = scope.e() - lastValue
            applyCoercedStep(scope, state, onFrame, delta)
            lastValue = scope.e()
        }
    }
    // The part not reached goes back in the result: initialVelocity 100 with lastValue 60 gives
    // 40.
    return a_2(initialVelocity - lastValue, decaySpec)
}

private fun applyCoercedStep(
    scope: t.h_2,
    state: a0_2,
    onFrame: (Float) -> Unit,
    delta: Float,
) {
    // With n_2.b set, a CancellationException from state.g calls scope.a() and counts as 0
    // consumed rather than propagating.
    val consumed = if (n_2.b) {
        try {
            state.g(delta)
        } catch (_: CancellationException) {
            scope.a()
            0f
        }
    } else {
        state.g(delta)
    }
    onFrame(consumed)
    // A gap above 0.5 between requested and consumed calls scope.a(); delta 10 with 9.2 consumed
    // leaves 0.8 and triggers it.
    if (abs(delta - consumed) > 0.5f) {
        scope.a()
    }
}

private suspend fun runTarget(
    state: a0_2,
    initialValue: Float,
    targetValue: Float,
    decaySpec: t.k_2,
    targetSpec: t.i_2,
    onFrame: (Float) -> Unit,
): a_2 {
    val initialSign = decaySpec.j()
    var currentVelocity = 0f
    x0_2.i(
        decaySpec,
        initialValue,
        targetSpec,
        decaySpec.j() != 0f,
    ) { scope ->
        val limitedValue = clampTowardsSigned(scope.e(), targetValue)
        val delta = limitedValue - currentVelocity
        val consumed = if (n_2.b) {
            try {
                state.g(delta)
            } catch (_: CancellationException) {
                scope.a()
                0f
            }
        } else {
            state.g(delta)
        }
        onFrame(consumed)
        // Stop when the scroll was not fully consumed or the target was reached
        if (abs(delta - consumed) > 0.5f || limitedValue != scope.e()) {
            scope.a()
        }
        // Sums the consumed amounts, and the next frame's delta is measured from this sum.
        currentVelocity += consumed
    }
    val targetVelocity = clampTowardsSigned(decaySpec.j(), initialSign)
    return a_2(
        initialValue - currentVelocity,
        t.l_2.g(
            decaySpec,
            velocity = targetVelocity,
        ),
    )
}

private suspend fun invokeSpec(
    state: a0_2,
    initialValue: Float,
    targetValue: Float,
    spec: b_2,
    onFrame: (Float) -> Unit,
): Any? {
    return spec.a(state, initialValue, targetValue, onFrame)
}

/**
 * The first type keeps candidate unless it is larger in magnitude than initialVelocity (300 and
 * -500 give 300), the second takes candidate, the third keeps initialVelocity, any other gives 0,
 * and an infinite result becomes 0.
 */
fun resolveFlingVelocity(flingType: Int, initialVelocity: Float, candidate: Float): Float {
    val next = when {
        d_2.e(flingType, d_2.a.a()) ->
            if (abs(candidate) > abs(initialVelocity)) initialVelocity else candidate

        d_2.e(flingType, d_2.a.b()) ->
            candidate

        d_2.e(flingType, d_2.a.c()) ->
            initialVelocity
        else ->
            0f
    }
    return if (isFinite(next)) next else 0f
}

private fun isFinite(value: Float): Boolean {
    return !value.isInfinite()
}

/**
 * Limit 0 yields 0; a positive limit caps from above and a negative one from below, so (120, 100)
 * gives 100, (-120, -100) gives -100 and (50, 100) gives 50.
 */
private fun clampTowardsSigned(value: Float, limit: Float): Float {
    if (limit == 0f) return 0f
    return if (limit > 0f) {
        value.coerceAtMost(limit)
    } else {
        value.coerceAtLeast(limit)
    }
}

fun getFlingStiffness(): Float {
    return flingStiffness
}

fun createFlingAnimation(
    state: j_2,
    converter: x_2,
    spec: t.i_2,
): j0_2 {
    return h_2(state, converter, spec)
}
