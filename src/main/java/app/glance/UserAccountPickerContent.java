/*
 * Supplies the body of userAccountPicker: a function object that builds an account header state
 * holder and shows an account picker view. Each AccountData the view reports is forwarded to the
 * stored onChoiceMade callback.
 */
package app.glance;

import accounts.AccountData;
import accounts.AccountsHeader;
import accounts.AccountsHeaderStateHolder;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.pelrara.sync.traveler.android.common.AccountAvatarFactory;

import functions.Function1;
import functions.Function2;

import intrinsics.Intrinsics;

import lang.Unit;

final class UserAccountPickerContent implements Function2 {
    final Function1 $onChoiceMade;

    UserAccountPickerContent(Function1 $onChoiceMade) {
        this.$onChoiceMade = $onChoiceMade;
    }

    public final void renderPicker(Composer composer, int $changed) {
        if (($changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(1005701929, $changed, -1, "com.pelrara.sync.traveler.newwidgets.GlanceWidgetConfigComposable.UserAccountPicker.<anonymous> (GlanceWidgetConfigComposable.kt:47)");
        }
        AccountsHeader $this$UserAccountPicker_u24lambda_u240 = AccountsHeader.INSTANCE;
        // A new state holder is requested from AccountAvatarFactory each time this body runs; the
        // mask 1 leaves its single argument at its default.
        AccountsHeaderStateHolder accountHeaderStateHolder = AccountAvatarFactory.buildAccountItem$default(AccountAvatarFactory.instance, null, 1, null);
        composer.S(-1596785065);
        // The forwarding lambda is stored in the composer and rebuilt only when the check on
        // onChoiceMade returns true or nothing is stored yet, so an unchanged callback reuses the
        // same wrapper across runs.
        boolean $i$f$remember = composer.R($onChoiceMade);
        Function1 it$iv = $onChoiceMade;
        Object value$iv = composer.f();
        if ($i$f$remember || value$iv == Composer.a.a()) {
            value$iv = (Function1) acct -> renderPicker$lambda$0$lambda$1(it$iv, (AccountData) acct);
            composer.J(value$iv);
        }
        Function1 it = (Function1) value$iv;
        composer.I();
        $this$UserAccountPicker_u24lambda_u240.accountPickerView(accountHeaderStateHolder, it, composer, AccountsHeaderStateHolder.VISIBLE_LIMIT | (AccountsHeader.ZERO << 6), 0);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        renderPicker((Composer) p1, ((Number) p2).intValue());
        return Unit.a;
    }

    /**
     * Passes the chosen account on to onChoiceMade without change and returns Unit.
     */
    private static final Unit renderPicker$lambda$0$lambda$1(Function1 $$onChoiceMade, AccountData acctData) {
        Intrinsics.g(acctData, "it");
        $$onChoiceMade.g(acctData);
        return Unit.a;
    }
}
