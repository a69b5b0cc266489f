/*
 * Coroutine body that asks c0_2.d0 to move pagerState to pageIndex + 1, for example from page 0 to
 * page 1. label holds the step: at 0 it sets label to 1 before calling d0. If d0 returns the
 * marker from lc.b_2.f(), the body returns it; on a later resume, the label 1 branch only checks
 * result and ends. Any other label throws.
 */
package app.whatsnew

import e0.c0_2
import gc.m0_2
import gc.x_2
import gd.k0_2
import kotlin.coroutines.jvm.internal.l_2
import uc.p_2

// Animates the pager to the page after pageIndex.
internal class ScrollToPageEffect(
    private val pagerState: c0_2,
    private val pageIndex: Int,
    completion: kc.e_2<Any?>?,
) : l_2(2, completion), p_2<k0_2, kc.e_2<in m0_2>, Any?> {
    var label = 0

    override fun invoke(scope: k0_2, continuation: kc.e_2<in m0_2>): Any? {
        return (create(scope, continuation) as ScrollToPageEffect).invokeSuspend(m0_2.a)
    }

    override fun create(value: Any?, completion: kc.e_2<*>): kc.e_2<m0_2> {
        return ScrollToPageEffect(pagerState, pageIndex, completion as kc.e_2<Any?>)
    }

    public override fun invokeSuspend(result: Any?): Any? {
        val suspended = lc.b_2.f()
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            x_2.b(result)
        } else {
            x_2.b(result)
            val targetPage = pageIndex + 1
            label = 1
            if (c0_2.d0(pagerState, targetPage, 0.0f, this, 2, null) === suspended) {
                return suspended
            }
        }
        return m0_2.a
    }
}
