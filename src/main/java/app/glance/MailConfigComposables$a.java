/*
 * Holds a shared Function2 singleton whose content makes one IconKt.b call with a 28 dp size and a
 * description taken from ResourceOwner.mailConfigIconDescription. MailConfigComposables wraps it
 * once as its lambda1.
 */
package app.glance;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import com.pelrara.sync.traveler.ResourceOwner;

import gc.Unit;

import i3.Dp;

import q2.StringResources_androidKt;

import uc.Function2;

import v0.IconKt;
import v0.MaterialTheme;

final class MailConfigComposables$a implements Function2 {
    public static final MailConfigComposables$a INSTANCE = new MailConfigComposables$a();

    public final void content(Composer composer, int changed) {
        // When the low two bits of changed equal 2 and composer.r() is true, only composer.z()
        // runs and nothing below is reached.
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }

        if (ComposerKt.H()) {
            ComposerKt.P(1128588317, changed, -1, "com.pelrara.sync.traveler.newwidgets.ComposableSingletons$GlanceMailConfigComposableKt.lambda-1.<anonymous> (GlanceMailConfigComposable.kt:184)");
        }

        // Arguments in order: the value from q0.c_2.a(p0.a_2.a), the string resolved from
        // mailConfigIconDescription through StringResources_androidKt.a, Modifier.a_5 passed
        // through SizeKt.q with Dp.k(28), and z() read from MaterialTheme.a.a(composer,
        // MaterialTheme.b); the composer, 384 and 0 follow.
        IconKt.b(q0.c_2.a(p0.a_2.a), StringResources_androidKt.a(ResourceOwner.mailConfigIconDescription, composer, 0), SizeKt.q(Modifier.a_5, Dp.k((float) 28)), MaterialTheme.a.a(composer, MaterialTheme.b).z(), composer, 384, 0);

        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
    @Override
    public Object invoke(Object o, Object o1) {
        content((Composer) o, ((Number) o1).intValue());
        return Unit.a;
    }
}
