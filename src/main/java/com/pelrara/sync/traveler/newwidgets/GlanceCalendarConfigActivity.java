/*
 * Configures a calendar widget by choosing an account UUID and passing it to finishWithAccount in
 * GlanceWidgetConfigActivity. onSafeCreate first tries to skip the picker. A non-empty UUID extra
 * in the launch intent finishes at once, and so does having exactly one account. Otherwise it sets
 * Compose content that shows the calendar configuration composable, wired to an
 * OnAccountSelectedAdapter that calls completeCalendarSelection when the user picks an account.
 * Every route ends in finishCalendarConfig, which logs the widget id and UUID before finishing.
 */
package com.pelrara.sync.traveler.newwidgets;

import android.os.Bundle;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import activitycompose.ComponentActivityKt;

import reflect.Callback;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.calendar.LotusCalendar;

import accounts.AccountsManager;

import app.glance.GlanceCalendarConfigComposable;
import app.glance.GlanceWidgetTheme;

import composable.ComposableLambdaKt;

import lang.Unit;

import functions.ConfigBlock;
import functions.Function2;

import internal.Intrinsics;

public final class GlanceCalendarConfigActivity extends GlanceWidgetConfigActivity {

    /**
     * Target class handed to the base class through getTargetActivityClass. It is the same for
     * every instance.
     */
    private final Class<?> calendarClass = LotusCalendar.class;

    /**
     * Wraps the given content in the calendar theme inside its own replaceable group. The start
     * and end group calls must stay paired, and trace events are sent only while a Compose trace
     * is in progress.
     */
    @Override
    protected void renderContent(Function2<? super Composer, ? super Integer, Unit> content, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(content, "content");
        composer.startReplaceableGroup(919898471);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(919898471, changed, -1, "com.pelrara.sync.traveler.newwidgets.GlanceCalendarConfigActivity.WidgetTheme (GlanceCalendarConfigActivity.kt:17)");
        }
        GlanceWidgetTheme.GlanceCalendarTheme(content, composer, changed & 14);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
    }

    @Override
    protected Class<?> getTargetActivityClass() {
        return this.calendarClass;
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        // Base setup runs before either shortcut, so an early finish still happens after it.
        super.onSafeCreate(savedInstanceState);
        String presetUuid = getIntent().getStringExtra(Settings.UUID_EXTRA);
        // A missing extra is treated like an empty one, so both fall through to the account-count
        // check.
        if (presetUuid == null) presetUuid = "";
        // Example: an intent carrying UUID "abc" finishes with "abc" and never shows the picker.
        if (presetUuid.length() > 0) {
            finishCalendarConfig(presetUuid);
            return;
        }
        AccountsManager manager = AccountsManager.INSTANCE;
        // With exactly one account there is nothing to choose, so the current account's UUID is
        // used. With zero or several accounts, the picker below is shown.
        if (manager.getAccountCopies().size() == 1) {
            finishCalendarConfig(manager.getCurrentAccount().getUuid());
            return;
        }
        // Nothing in this content finishes the activity by itself. Only the adapter's callback
        // does, once an account is picked.
        ComponentActivityKt.setContent$default(this, null, ComposableLambdaKt.composableLambdaInstance(427019111, true, new Function2<Composer, Integer, Unit>() {
            public final void compose(Composer composer, int changed) {
                // The body runs unless Compose reports that this call can be skipped. In that case
                // skipToGroupEnd keeps the earlier output.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(427019111, changed, -1, "com.pelrara.sync.traveler.newwidgets.GlanceCalendarConfigActivity.onSafeCreate.<anonymous> (GlanceCalendarConfigActivity.kt:28)");
                    }
                    GlanceCalendarConfigComposable glanceCalendarConfigComposable = GlanceCalendarConfigComposable.instance;
                    GlanceCalendarConfigActivity activity = GlanceCalendarConfigActivity.this;
                    composer.startReplaceableGroup(1190299142);
                    // The adapter is remembered in the composition and rebuilt only when the
                    // activity instance changes or nothing is stored yet. Recomposition therefore
                    // reuses one callback object.
                    boolean invalid = composer.changed(activity);
                    Object remembered = composer.rememberedValue();
                    if (invalid || remembered == Composer.Companion.getEmpty()) {
                        remembered = new OnAccountSelectedAdapter(activity);
                        composer.updateRememberedValue(remembered);
                    }
                    composer.endReplaceableGroup();
                    glanceCalendarConfigComposable.renderCalendarWidgetConfiguration((ConfigBlock) ((Callback) remembered), composer, 48);
                    // Logged on each composition that runs the body, not once per activity.
                    AppLogger.Companion.traceMessage("Glance: Starting the calendar widget configuration for widget id " + GlanceCalendarConfigActivity.this.getWidgetId());
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                        return;
                    }
                    return;
                }
                composer.skipToGroupEnd();
            }

            @Override
            public Unit invoke(Composer composer, Integer changed) {
                compose(composer, changed.intValue());
                return Unit.INSTANCE;
            }
        }), 1, null);
    }

    /**
     * Common end of all three routes. It logs, then lets the base class finish with the chosen
     * account; unlike the mail and to-do screens, it saves no widget preference first.
     */
    private final void finishCalendarConfig(String resolvedUuid) {
        AppLogger.Companion.traceMessage("Glance: Calendar configuration is completed. Updating widget state for widget id " + getWidgetId() + " to uuid=" + resolvedUuid);
        finishWithAccount(resolvedUuid);
    }

    /**
     * Static bridge that lets OnAccountSelectedAdapter reach the private finishCalendarConfig.
     */
    public static final void completeCalendarSelection(GlanceCalendarConfigActivity activity, String uuid) {
        activity.finishCalendarConfig(uuid);
    }
}
