/*
 * A stateless Function2 singleton: invoke unpacks the composer and the change int and calls
 * render. render passes e1_2.b a value built from b_2.a(a_2.a) together with the
 * getFreeBusyCollapseAlt string wrapped by ca.b_2.a.
 */
package app.freebusy;

import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;

import app.resources2.ResourceCatalog;
import app.resources2.StringResourcesKt;

import gc.Unit;

import p0.a_2;

import q0.b_2;

import uc.Function2;

import v0.e1_2;

/* compiled from: FindFreeTime.kt */
final class FindFreeTimeComposable implements Function2 {
    public static final FindFreeTimeComposable instance = new FindFreeTimeComposable();

    FindFreeTimeComposable() {
    }

    @Override // uc.Function2
    public Object invoke(Object composer, Object changed) {
        render((l_2) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void render(l_2 composer, int changed) {
        // Only the low two bits of changed are checked; for example, changed=6 gives 6 & 3 = 2,
        // and if composer.r() is true only composer.z() runs.
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (o_2.H()) {
            o_2.P(1944937138, changed, -1, "com.example.mobile.common.freebusy.ComposableSingletons$FindFreeTimeKt.lambda-1.<anonymous> (FindFreeTime.kt:170)");
        }
        e1_2.b(b_2.a(a_2.a), ca.b_2.a(StringResourcesKt.getFreeBusyCollapseAlt(ResourceCatalog.INSTANCE)), null, 0L, composer, 0, 12);
        if (o_2.H()) {
            o_2.O();
        }
    }
}
