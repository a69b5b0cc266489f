/*
 * Configures a mail widget by letting the user choose a folder and account, then storing the
 * folder id against the widget. onSafeCreate always shows the mail configuration composable,
 * seeded with the launch intent's UUID extra and wired to an OnFolderSelectedAdapter. When a
 * folder is chosen, the adapter calls completeMailSelection, which reaches finishMailConfig. That
 * method saves the folder id as a widget preference, logs, and finishes through finishWithAccount.
 * getExtraChecks supplies LotusMail.checks as extra activity checks, and renderContent applies the
 * mail theme.
 */
package com.pelrara.sync.traveler.newwidgets;

import android.os.Bundle;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import activitycompose.ComponentActivityKt;

import reflect.Callback;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.android.service.Settings;

import app.glance.GlanceMailConfigComposable;
import app.glance.GlanceWidgetTheme;
import app.glance.WidgetPrefs;

import composable.ComposableLambdaKt;

import lang.Unit;

import functions.Function2;

import internal.Intrinsics;

public final class GlanceMailConfigActivity extends GlanceWidgetConfigActivity {
    /**
     * Target class reported to the base class through getTargetActivityClass.
     */
    private final Class<?> mailClass = LotusMail.class;

    /**
     * Static bridge from OnFolderSelectedAdapter to the private finishMailConfig.
     */
    public static final void completeMailSelection(GlanceMailConfigActivity glanceMailConfigActivity, long folderId, String uuid) {
        glanceMailConfigActivity.finishMailConfig(folderId, uuid);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // Unlike the calendar screen, a present UUID never skips the picker. It is only handed to
        // the composable, and it may be null.
        final String activeUuid = getIntent().getStringExtra(Settings.UUID_EXTRA);
        ComponentActivityKt.setContent$default(this, null, ComposableLambdaKt.composableLambdaInstance(2018025542, true, new Function2<Composer, Integer, Unit>() {
            @Override
            public Unit invoke(Composer composer, Integer num) {
                invoke(composer, num.intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
                // The body runs unless Compose reports that the call can be skipped, in which case
                // skipToGroupEnd keeps the previous output.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2018025542, changed, -1, "com.pelrara.sync.traveler.newwidgets.GlanceMailConfigActivity.onSafeCreate.<anonymous> (GlanceMailConfigActivity.kt:29)");
                    }
                    GlanceMailConfigComposable configComposable = GlanceMailConfigComposable.INSTANCE;
                    GlanceMailConfigActivity activity = GlanceMailConfigActivity.this;
                    composer.startReplaceableGroup(-202930420);
                    // The folder callback is rebuilt only when the activity instance changes or
                    // the slot is still empty, so recompositions share one adapter.
                    boolean invalid = composer.changed(activity);
                    Object remembered = composer.rememberedValue();
                    if (invalid || remembered == Composer.Companion.getEmpty()) {
                        remembered = new OnFolderSelectedAdapter(activity);
                        composer.updateRememberedValue(remembered);
                    }
                    composer.endReplaceableGroup();
                    // Configuration ends only when the composable invokes this callback with a
                    // folder id and UUID.
                    configComposable.WidgetConfiguration((Function2) ((Callback) remembered), activeUuid, composer, 384, 0);
                    // Runs on every composition that executes the body, so it can appear more than
                    // once per activity.
                    AppLogger.Companion.traceMessage("Glance: Starting the new widget configuration for widget id " + GlanceMailConfigActivity.this.getWidgetId());
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                        return;
                    }
                    return;
                }
                composer.skipToGroupEnd();
            }
        }), 1, null);
    }

    @Override
    protected ActivityCheck[] getExtraChecks() {
        // Returns the shared array itself on each call. The non-null check fails fast if the field
        // is unset.
        ActivityCheck[] MAIL_CHECK_SEQUENCE = LotusMail.checks;
        Intrinsics.checkNotNullExpressionValue(MAIL_CHECK_SEQUENCE, "MAIL_CHECK_SEQUENCE");
        return MAIL_CHECK_SEQUENCE;
    }

    @Override
    protected void renderContent(Function2<? super Composer, ? super Integer, Unit> content, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(content, "content");
        composer.startReplaceableGroup(827376583);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(827376583, changed, -1, "com.pelrara.sync.traveler.newwidgets.GlanceMailConfigActivity.WidgetTheme (GlanceMailConfigActivity.kt:22)");
        }
        // Wraps the given content in the mail theme inside a paired replaceable group.
        GlanceWidgetTheme.GlanceMailTheme(content, composer, changed & 14);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
    }

    @Override
    protected Class<?> getTargetActivityClass() {
        return this.mailClass;
    }

    private final void finishMailConfig(long selectedFolderId, String resolvedUuid) {
        // The folder id is stored as text under the key targetFolderId for this widget id and
        // UUID, before finishWithAccount runs. Example: folder 42 is saved as "42".
        WidgetPrefs.INSTANCE.saveWidgetPref(getWidgetId(), "targetFolderId", String.valueOf(selectedFolderId), resolvedUuid);
        AppLogger.Companion.traceMessage("Glance: Configuration is completed. Updating widget state for widget id " + getWidgetId() + " to uuid=" + resolvedUuid + " and folder id=" + selectedFolderId);
        finishWithAccount(resolvedUuid);
    }
}
