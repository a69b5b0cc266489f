/*
 * Shows a one-time coach mark in a Compose view found under a root view and records in encrypted
 * preferences that it was shown. showIfNeeded returns early when that key exists or the view is
 * absent. Otherwise it sets the visible flag, shows the view and sets content that renders
 * SmimeCoachmarkComposable with two callbacks. Both callbacks, like dismiss on a visible mark,
 * store the key and clear the flag, so later showIfNeeded calls return early.
 */
package app.coachmark;

import android.view.View;

import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;
import androidx.compose.runtime.p3_2;
import androidx.compose.runtime.q1_2;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.r0_2;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.preference.EncryptionPreferencesHelper;
import com.pelrara.sync.traveler.android.preference.SmimeCertPreference;

import g1.d_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.IntRef;

public final class SmimeCoachmarkViewModel extends r0_2 {

    public static final Companion Companion = new Companion(null);

    /**
     * Holds the Boolean handed to the content; it is read and written only through getValue and
     * setValue.
     */
    private final q1_2 visible;

    public SmimeCoachmarkViewModel() {
        Boolean bool = Boolean.FALSE;
        this.visible = p3_2.i(bool, null, 2, null);
    }

    public final boolean getVisible() {
        return ((Boolean) this.visible.getValue()).booleanValue();
    }

    public final void setVisible(boolean visible) {
        this.visible.setValue(Boolean.valueOf(visible));
    }

    /**
     * Tests only that the key exists, so any stored value counts as displayed, not just true.
     */
    public final boolean hasBeenDisplayed() {
        return EncryptedSharedPreferences.Companion.getInstance().contains("coachmark.smime.displayed");
    }

    public final void markDisplayed() {
        EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("coachmark.smime.displayed", true).apply();
    }

    /**
     * Returns whether the mark was visible before the call, and records it as displayed only in
     * that case, so dismissing a hidden mark leaves the preference untouched.
     */
    public final boolean dismiss() {
        boolean visible = getVisible();
        if (visible) {
            markDisplayed();
        }
        setVisible(false);
        return visible;
    }

    public final void showIfNeeded(View rootView, boolean primaryVariant) {
        ComposeView composeView;
        // The IntRef holders let the content lambda capture the image and text ids after the
        // alternate variant may have replaced them.
        final IntRef intRef = new IntRef();
        intRef.element = DrawableIds2.smimeCoachmarkImage;
        final IntRef intRef2 = new IntRef();
        intRef2.element = TravelerResourceIds.smimeCoachmarkText;
        if (!primaryVariant) {
            intRef.element = DrawableIds2.smimeCoachmarkImageAlternate;
            intRef2.element = TravelerResourceIds.smimeCoachmarkTextAlternate;
        }
        // The view is looked up only when the mark has not been displayed; if coachmarkComposeView
        // is missing, nothing is shown and visible is left unchanged.
        if (hasBeenDisplayed() || (composeView = (ComposeView) rootView.findViewById(ResourceIds.coachmarkComposeView)) == null) {
            return;
        }
        setVisible(true);
        SmimeCertPreference.Companion companion = SmimeCertPreference.Companion;
        CharSequence summary = companion.getSummary();
        // The summary is read once and captured, so the content keeps this value until
        // showIfNeeded runs again; a null summary and a zero-length one both count as empty.
        final boolean summaryEmpty = summary == null || summary.length() == 0;
        composeView.setVisibility(0);
        composeView.setContent(d_2.b(-175684054, true, new Function2() {
            @Override
            public Object invoke(Object obj, Object obj2) {
                invoke((l_2) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(l_2 composer, int changed) {
                // The body is skipped, with composer.z() called instead, only when the low two
                // bits of changed equal 2 and composer.r() returns true.
                if ((changed & 3) != 2 || !composer.r()) {
                    if (o_2.H()) {
                        o_2.P(-175684054, changed, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmark.showSmimeCoachmarkIfNeeded.<anonymous> (SmimeCoachmark.kt:56)");
                    }
                    SmimeCoachmarkComposable smimeCoachmarkComposable = new SmimeCoachmarkComposable();
                    boolean visible = SmimeCoachmarkViewModel.this.getVisible();
                    boolean noSummary = summaryEmpty;
                    int imageRes = intRef.element;
                    int textRes = intRef2.element;
                    composer.S(-934954413);
                    boolean openSettingsChanged = composer.R(SmimeCoachmarkViewModel.this);
                    final SmimeCoachmarkViewModel smimeCoachmarkViewModel = SmimeCoachmarkViewModel.this;
                    Object onOpenSettings = composer.f();
                    // A new callback is built and passed to composer.J when composer.R reports
                    // true for this view model or when composer.f() returns l_2.a.a(); otherwise
                    // the earlier callback object is reused.
                    if (openSettingsChanged || onOpenSettings == l_2.a.a()) {
                        onOpenSettings = new Function0() {
                            @Override
                            public Object invoke() {
                                // Opens the encryption preferences, then records the mark as
                                // displayed and hides it.
                                EncryptionPreferencesHelper.INSTANCE.openPreferences();
                                smimeCoachmarkViewModel.markDisplayed();
                                smimeCoachmarkViewModel.setVisible(false);
                                return Unit.INSTANCE;
                            }
                        };
                        composer.J(onOpenSettings);
                    }
                    Function0 openSettingsCallback = (Function0) onOpenSettings;
                    composer.I();
                    composer.S(-934945054);
                    boolean dismissChanged = composer.R(SmimeCoachmarkViewModel.this);
                    final SmimeCoachmarkViewModel smimeCoachmarkViewModel2 = SmimeCoachmarkViewModel.this;
                    Object onDismiss = composer.f();
                    if (dismissChanged || onDismiss == l_2.a.a()) {
                        onDismiss = new Function0() {
                            @Override
                            public Object invoke() {
                                smimeCoachmarkViewModel2.markDisplayed();
                                smimeCoachmarkViewModel2.setVisible(false);
                                return Unit.INSTANCE;
                            }
                        };
                        composer.J(onDismiss);
                    }
                    Function0 dismissCallback = (Function0) onDismiss;
                    composer.I();
                    smimeCoachmarkComposable.content(visible, noSummary, imageRes, textRes, openSettingsCallback, dismissCallback, composer, 0, 0);
                    if (o_2.H()) {
                        o_2.O();
                        return;
                    }
                    return;
                }
                composer.z();
            }
        }));
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
