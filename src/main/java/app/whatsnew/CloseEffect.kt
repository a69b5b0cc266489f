/*
 * Wraps the dismiss callback in a one-step coroutine body. invoke makes a fresh copy through
 * create, bound to the given continuation, and runs invokeSuspend on it. That call checks that
 * label is still 0, calls onDismiss once and returns m0_2.a without suspending.
 */
package app.whatsnew

import gc.m0_2
import gc.x_2
import gd.k0_2
import kotlin.coroutines.jvm.internal.l_2
import uc.p_2

// Invokes the dismiss callback from the close button's coroutine scope.
internal class CloseEffect(
    private val onDismiss: uc.a_2<m0_2>,
    completion: kc.e_2<Any?>?,
) : l_2(2, completion), p_2<k0_2, kc.e_2<in m0_2>, Any?> {
    var label = 0

    override fun invoke(scope: k0_2, continuation: kc.e_2<in m0_2>): Any? {
        return (create(scope, continuation) as CloseEffect).invokeSuspend(m0_2.a)
    }

    override fun create(value: Any?, completion: kc.e_2<*>): kc.e_2<m0_2> {
        return CloseEffect(onDismiss, completion as kc.e_2<Any?>)
    }

    public override fun invokeSuspend(result: Any?): Any? {
        lc.b_2.f()
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        x_2.b(result)
        onDismiss.d()
        return m0_2.a
    }
}
