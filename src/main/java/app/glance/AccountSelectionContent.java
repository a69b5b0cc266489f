/*
 * Renders the account-selection step of calendar widget configuration. invoke is the composable
 * body: it wraps the stored callback in a remembered adapter and hands that adapter to the account
 * picker. When the picker reports an AccountData, the adapter forwards only its uuid to the stored
 * callback, so the callback never receives the full account object.
 */
package app.glance;

import accounts.AccountData;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import functions.ConfigBlock;
import functions.Function2;

import intrinsics.Intrinsics;

import stdlib.Unit;

final class AccountSelectionContent implements Function2 {

    final ConfigBlock onAccountSelected;

    AccountSelectionContent(ConfigBlock onAccountSelected) {
        this.onAccountSelected = onAccountSelected;
    }

    /**
     * Static entry point that the remembered adapter calls. It only delegates to renderContent,
     * which checks the account is non-null before reading its uuid.
     */
    public static Unit handleAccountSelected(ConfigBlock onAccountSelected, AccountData accountData) {
        return renderContent(onAccountSelected, accountData);
    }

    private static final Unit renderContent(ConfigBlock onAccountSelected, AccountData accountData) {
        Intrinsics.checkNotNullParameter(accountData, "accountData");
        onAccountSelected.invoke(accountData.getUuid());
        return Unit.INSTANCE;
    }

    public final void renderAccountSelector(Composer composer, int i) {
        // When the low two bits of the changed flags equal 2 and the composer may skip, nothing
        // this body depends on has changed. In that case the previous output is kept through
        // skipToGroupEnd.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1627801744, i, -1, "com.pelrara.sync.traveler.newwidgets.GlanceCalendarConfigComposable.CalendarWidgetConfiguration.<anonymous> (GlanceCalendarConfigComposable.kt:11)");
            }
            GlanceWidgetConfigComposable glanceWidgetConfigComposable = GlanceWidgetConfigComposable.INSTANCE;
            ConfigBlock config = this.onAccountSelected;
            composer.startReplaceGroup(-1004330057);
            boolean changed = composer.changedInstance(config);
            Object remembered = composer.rememberedValue();
            // The adapter is rebuilt only when the stored callback is a different instance or
            // nothing has been remembered yet. Otherwise the picker keeps getting the same adapter
            // object across recompositions.
            if (changed || remembered == Composer.Companion.getEmpty()) {
                remembered = new ConfigBlock() {
                    @Override
                    public final Object invoke(Object account) {
                        return AccountSelectionContent.handleAccountSelected(config, (AccountData) account);
                    }
                };
                composer.updateRememberedValue(remembered);
            }
            ConfigBlock onPicked = (ConfigBlock) remembered;
            composer.endReplaceGroup();
            glanceWidgetConfigComposable.userAccountPicker(onPicked, composer, 48);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.skipToGroupEnd();
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        renderAccountSelector((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
