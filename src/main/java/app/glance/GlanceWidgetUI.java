/*
 * Renders two Glance widget states, each as a Box with a single text child. needsConfiguration
 * fills the widget with a fixed background and a themed message read from the Android context, and
 * it always attaches the given tap action. displayErrorMessage shows a caller-supplied message on
 * a themed background, exposes it through semantics, and attaches a tap action only when one is
 * given. Each function gathers per-argument change bits, skips its body when every slot reports
 * unchanged, and registers a restart lambda that calls it again with the same arguments.
 */
package app.glance;

import action.Action;
import action.ActionKt;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import com.pelrara.sync.traveler.TravelerResourceIds;

import functions.Function1;
import functions.Function2;

import glance.BackgroundKt;
import glance.CompositionLocalsKt;
import glance.GlanceModifier;
import glance.GlanceTheme;

import glancelayout.Alignment;
import glancelayout.BoxKt;
import glancelayout.SizeModifiersKt;

import graphics.Color;

import intrinsics.Intrinsics;

import lambdas.ComposableLambdaKt;

import lang.Unit;

import semantics.SemanticsModifierKt;
import semantics.SemanticsPropertiesKt;
import semantics.SemanticsPropertyReceiver;

import text.TextKt;
import text.TextStyle;

public abstract class GlanceWidgetUI {

    public static final void displayErrorMessage(String errorMessage, GlanceModifier modifier, Action onTapAction, Composer composer, int i1, int i2) {
        Intrinsics.g(errorMessage, "errorMessage");
        Composer $composer = composer.o(1321967782);
        int $dirty;
        // i2 lists the defaulted arguments: 1 for errorMessage, 2 for modifier and 4 for
        // onTapAction. A defaulted slot is marked with both of its bits (6, 48 or 384), so no
        // composer check is made for it.
        if ((i2 & 1) != 0) {
            $dirty = i1 | 6;
        } else if ((i1 & 6) == 0) {
            $dirty = ($composer.R(errorMessage) ? 4 : 2) | i1;
        } else {
            $dirty = i1;
        }
        int modifierDefault = i2 & 2;
        if (modifierDefault != 0) {
            $dirty |= 48;
        } else if ((i1 & 48) == 0) {
            $dirty |= $composer.R(modifier) ? 32 : 16;
        }
        int onTapActionDefault = i2 & 4;
        if (onTapActionDefault != 0) {
            $dirty |= 384;
        } else if ((i1 & 384) == 0) {
            $dirty |= $composer.k(onTapAction) ? 256 : 128;
        }
        // Mask 147 takes the low bit and the lower bit of each of the three slots. Example: i2 = 7
        // and i1 = 0 give $dirty = 6 | 48 | 384 = 438, and 438 & 147 = 146, so the body is skipped
        // if r() is also true.
        if (($dirty & 147) == 146 && $composer.r()) {
            $composer.z();
        } else {
            // Defaults are substituted only on the path that emits: GlanceModifier.a for the
            // modifier and null for the action.
            if (modifierDefault != 0) {
                modifier = GlanceModifier.a;
            }
            if (onTapActionDefault != 0) {
                onTapAction = null;
            }
            if (ComposerKt.H()) {
                ComposerKt.P(1321967782, $dirty, -1, "com.pelrara.sync.traveler.newwidgets.DisplayErrorMessage (GlanceWidgetUI.kt:46)");
            }
            GlanceModifier surfaceModifier = BackgroundKt.a(SizeModifiersKt.b(modifier), GlanceTheme.a.a($composer, GlanceTheme.b).i());
            $composer.S(2119012359);
            // The semantics lambda is rebuilt only when the errorMessage slot holds exactly 4 or
            // the composer has nothing stored yet. Slot values 2 and 6 keep the stored lambda.
            boolean inlined$remember$default = ($dirty & 14) == 4;
            Object it$iv = $composer.f();
            if (inlined$remember$default || it$iv == Composer.a.a()) {
                it$iv = (Function1) receiver -> displayErrorMessage$lambda$3$lambda$2(errorMessage, (SemanticsPropertyReceiver) receiver);
                $composer.J(it$iv);
            }
            Function1 semanticsBuilder = (Function1) it$iv;
            $composer.I();
            GlanceModifier surfaceModifier2 = SemanticsModifierKt.a(surfaceModifier, semanticsBuilder);
            // With a null action, including the default, surfaceModifier2 carries no action at
            // all.
            if (onTapAction != null) {
                surfaceModifier2 = ActionKt.a(surfaceModifier2, onTapAction);
            }
            // The box is sized and coloured by surfaceModifier2, and its single child is the
            // message styled with WidgetStyles.errorTextStyle.
            BoxKt.d(surfaceModifier2, Alignment.c.a(), ComposableLambdaKt.d(1884573060, true, new Function2() {
                public final void renderContent(Composer contentComposer, int i) {
                    if ((i & 3) == 2 && contentComposer.r()) {
                        contentComposer.z();
                        return;
                    }
                    if (ComposerKt.H()) {
                        ComposerKt.P(1884573060, i, -1, "com.pelrara.sync.traveler.newwidgets.DisplayErrorMessage.<anonymous> (GlanceWidgetUI.kt:55)");
                    }
                    TextKt.f(errorMessage, null, WidgetStyles.errorTextStyle(contentComposer, 0), 0, contentComposer, 0, 10);
                    if (ComposerKt.H()) {
                        ComposerKt.O();
                    }
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    renderContent((Composer) p1, ((Number) p2).intValue());
                    return Unit.a;
                }
            }, $composer, 54), $composer, (Alignment.d << 3) | 384, 0);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        // Copies of the possibly defaulted values are captured for the restart, while the original
        // i1 and i2 are passed back so the default bits still apply.
        GlanceModifier finalModifier = modifier;
        Action finalOnTapAction = onTapAction;
        ScopeUpdateScope endRestartGroup = $composer.w();
        if (endRestartGroup != null) {
            endRestartGroup.a((nextComposer, force) -> restartDisplayErrorMessage(errorMessage, finalModifier, finalOnTapAction, i1, i2, (Composer) nextComposer, (Integer) force));
        }
    }

    /**
     * Passes the message to SemanticsPropertiesKt.a on the semantics receiver, so the box carries
     * the same text that its child shows.
     */
    private static final Unit displayErrorMessage$lambda$3$lambda$2(String $errorMessage, SemanticsPropertyReceiver $this$semantics) {
        Intrinsics.g($this$semantics, "$this$semantics");
        SemanticsPropertiesKt.a($this$semantics, $errorMessage);
        return Unit.a;
    }

    // Called by the recompose scope to run displayErrorMessage again.
    private static Unit restartDisplayErrorMessage(String errorMessage, GlanceModifier modifier, Action onTapAction, int changed, int defaults, Composer composer, int force) {
        displayErrorMessage(errorMessage, modifier, onTapAction, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
        return Unit.a;
    }

    public static final void needsConfiguration(Action startConfigAction, Composer composer, int i1) {
        Intrinsics.g(startConfigAction, "startConfigAction");
        Composer $composer = composer.o(-884164192);
        int $dirty;
        if ((i1 & 6) == 0) {
            $dirty = ($composer.k(startConfigAction) ? 4 : 2) | i1;
        } else {
            $dirty = i1;
        }
        // With a single argument the skip test masks only 3, and 2 means the action slot reported
        // unchanged while the low bit is clear.
        if (($dirty & 3) == 2 && $composer.r()) {
            $composer.z();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(-884164192, $dirty, -1, "com.pelrara.sync.traveler.newwidgets.NeedsConfiguration (GlanceWidgetUI.kt:22)");
            }
            // The Context is read from a Glance composition local and captured by the child
            // lambda, which looks up the message string from resources each time it runs.
            Context context = (Context) $composer.A(CompositionLocalsKt.l());
            // Unlike displayErrorMessage, the background here is a fixed Color value and the
            // required startConfigAction is always attached.
            GlanceModifier errorModifier = BackgroundKt.b(SizeModifiersKt.b(GlanceModifier.a), Color.b.c());
            BoxKt.d(ActionKt.a(errorModifier, startConfigAction), Alignment.c.a(), ComposableLambdaKt.d(1792126594, true, new Function2() {
                public final void renderContent(Composer contentComposer, int i) {
                    if ((i & 3) == 2 && contentComposer.r()) {
                        contentComposer.z();
                        return;
                    }
                    if (ComposerKt.H()) {
                        ComposerKt.P(1792126594, i, -1, "com.pelrara.sync.traveler.newwidgets.NeedsConfiguration.<anonymous> (GlanceWidgetUI.kt:32)");
                    }
                    String errorText = context.getString(TravelerResourceIds.needsConfigurationMessage);
                    Intrinsics.f(errorText, "getString(...)");
                    // Only the colour comes from the GlanceTheme scheme; the mask 126 leaves the
                    // other six TextStyle arguments at their defaults.
                    TextStyle baseStyle = new TextStyle(GlanceTheme.a.a(contentComposer, GlanceTheme.b).b(), null, null, null, null, null, null, 126, null);
                    TextKt.f(errorText, null, baseStyle, 0, contentComposer, 0, 10);
                    if (ComposerKt.H()) {
                        ComposerKt.O();
                    }
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    renderContent((Composer) p1, ((Number) p2).intValue());
                    return Unit.a;
                }
            }, $composer, 54), $composer, (Alignment.d << 3) | 384, 0);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        ScopeUpdateScope endRestartGroup = $composer.w();
        if (endRestartGroup != null) {
            endRestartGroup.a((nextComposer, force) -> restartNeedsConfiguration(startConfigAction, i1, (Composer) nextComposer, (Integer) force));
        }
    }

    // Called by the recompose scope to run needsConfiguration again.
    private static Unit restartNeedsConfiguration(Action startConfigAction, int changed, Composer composer, int force) {
        needsConfiguration(startConfigAction, composer, RecomposeScopeImplKt.a(changed | 1));
        return Unit.a;
    }
}
