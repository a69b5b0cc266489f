/*
 * Configures a to-do widget by letting the user pick a list, then storing the list id against the
 * widget. onSafeCreate logs the start once, then shows the to-do configuration composable. That
 * composable is seeded with the UUID extra and wired to an OnListSelectedAdapter. The adapter
 * reaches finishTodoConfig through completeTodoSelection, and that method saves the list id, logs,
 * and finishes through finishWithAccount. renderContent wraps the content in the to-do theme.
 */
package com.pelrara.sync.traveler.newwidgets;

import android.os.Bundle;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import activitycompose.ComponentActivityKt;

import reflect.Callback;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.todo.LotusToDo;

import app.glance.GlanceToDoConfig;
import app.glance.GlanceWidgetTheme;
import app.glance.WidgetPrefs;

import composable.ComposableLambdaKt;

import lang.Unit;

import functions.Function2;

import internal.Intrinsics;

public final class GlanceToDoConfigActivity extends GlanceWidgetConfigActivity {
    /**
     * Target class given to the base class through getTargetActivityClass.
     */
    private final Class<?> todoClass = LotusToDo.class;

    /**
     * Static bridge from OnListSelectedAdapter to the private finishTodoConfig.
     */
    public static final void completeTodoSelection(GlanceToDoConfigActivity glanceToDoConfigActivity, String listId, String uuid) {
        glanceToDoConfigActivity.finishTodoConfig(listId, uuid);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // Passed to the composable as is and may be null. A present UUID does not skip the list
        // picker.
        final String activeUuid = getIntent().getStringExtra(Settings.UUID_EXTRA);
        String it = "Glance: Starting the to-do widget configuration for widget id " + getWidgetId();
        // Logged once per onSafeCreate, before content is set, rather than on each composition as
        // in the mail screen.
        AppLogger.Companion.traceMessage(it);
        ComponentActivityKt.setContent$default(this, null, ComposableLambdaKt.composableLambdaInstance(1775517414, true, new Function2<Composer, Integer, Unit>() {
            @Override
            public Unit invoke(Composer composer, Integer num) {
                invoke(composer, num.intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
                // The body is skipped only when Compose reports the call as skippable.
                // skipToGroupEnd then keeps the earlier output.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1775517414, changed, -1, "com.pelrara.sync.traveler.newwidgets.GlanceToDoConfigActivity.onSafeCreate.<anonymous> (GlanceToDoConfigActivity.kt:24)");
                    }
                    GlanceToDoConfig configComposable = GlanceToDoConfig.INSTANCE;
                    GlanceToDoConfigActivity activity = GlanceToDoConfigActivity.this;
                    composer.startReplaceableGroup(-889904421);
                    // The list callback is remembered and recreated only when the activity changes
                    // or nothing is stored yet.
                    boolean invalid = composer.changed(activity);
                    Object remembered = composer.rememberedValue();
                    if (invalid || remembered == Composer.Companion.getEmpty()) {
                        remembered = new OnListSelectedAdapter(activity);
                        composer.updateRememberedValue(remembered);
                    }
                    composer.endReplaceableGroup();
                    // The configuration finishes only when the composable calls back with a list
                    // id and UUID.
                    configComposable.ToDoWidgetConfiguration((Function2) ((Callback) remembered), activeUuid, composer, 384, 0);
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
    protected void renderContent(Function2<? super Composer, ? super Integer, Unit> content, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(content, "content");
        composer.startReplaceableGroup(584868455);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(584868455, changed, -1, "com.pelrara.sync.traveler.newwidgets.GlanceToDoConfigActivity.WidgetTheme (GlanceToDoConfigActivity.kt:17)");
        }
        // Applies the to-do theme inside a replaceable group whose start and end must stay paired.
        GlanceWidgetTheme.GlanceToDoTheme(content, composer, changed & 14);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
    }

    @Override
    protected Class<?> getTargetActivityClass() {
        return this.todoClass;
    }

    private final void finishTodoConfig(String listId, String resolvedUuid) {
        // The list id is saved under the key targetList for this widget and UUID before the base
        // class finishes. The activity cannot close before the preference write is issued.
        WidgetPrefs.INSTANCE.saveWidgetPref(getWidgetId(), "targetList", listId, resolvedUuid);
        String it = "Glance: To-do configuration completed. widget=" + getWidgetId() + " uuid=" + resolvedUuid + " list=" + listId;
        AppLogger.Companion.traceMessage(it);
        finishWithAccount(resolvedUuid);
    }
}
