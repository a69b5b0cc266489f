package accounts;

import androidx.compose.runtime.o_2;
import androidx.compose.runtime.p3_2;
import androidx.compose.runtime.q1_2;

import ui.resources.ResourceTexts;

import app.resources2.ResourceOwner;
import app.resources2.StringResourcesKt;

import app.calendar.AppEnvironment;

import o0.g2_2;

import t1.c2_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * State holder for the accounts header.
 *
 * @property hidden Whether this composable is currently hidden
 * @property visible Whether this composable is currently visible
 * @property syncing Whether the accounts are syncing
 * @property expanded Whether the accounts list is expanded
 */
public class AccountsHeaderStateHolder {
    private c2_2 showLessImageBitmap;
    private c2_2 showMoreImageBitmap;
    private Function1 getAccountImage;
    private final Function1 getSyncStatus;

    private final q1_2 loadingState;
    private final q1_2 errorState;
    private final q1_2 expandedState;
    private final String showLessLabel;
    private final String showMoreLabel;
    private final String syncStatusLabel;
    private boolean visible;
    private boolean syncing;
    private boolean expanded;
    private boolean hidden;
    private long lastUpdate;
    private Function0 accountsProvider;
    private Function0 syncStatusProvider;
    private boolean updatePending;
    private g2_2 compactTypography;
    private g2_2 regularTypography;

    /**
     * class Constructor
     * @param showLessImageBitmap Image for the show less control.
     * @param showMoreImageBitmap Image for the show more control.
     * @param getAccountImage Function for getting an account image
     * @param getSyncStatus Function for getting a sync status value
     */
    public AccountsHeaderStateHolder(
            c2_2 showLessImageBitmap,
            c2_2 showMoreImageBitmap,
            Function1 getAccountImage,
            Function1 getSyncStatus) {
        Intrinsics.checkNotNullParameter(showLessImageBitmap, "showLessImageBitmap");
        Intrinsics.checkNotNullParameter(showMoreImageBitmap, "showMoreImageBitmap");
        Intrinsics.checkNotNullParameter(getAccountImage, "getAccountImage");
        Intrinsics.checkNotNullParameter(getSyncStatus, "getSyncStatus");
        this.showLessImageBitmap = showLessImageBitmap;
        this.showMoreImageBitmap = showMoreImageBitmap;
        this.getAccountImage = getAccountImage;
        this.getSyncStatus = getSyncStatus;
        // The labels are resolved once and stored as final strings, so they keep the text from
        // construction time.
        showLessLabel = ResourceTexts.resolve(StringResourcesKt.holderThirdString(ResourceOwner.INSTANCE));
        showMoreLabel = ResourceTexts.resolve(StringResourcesKt.freeBusyCoachMarkSuggestedTimesAlt(ResourceOwner.INSTANCE));
        syncStatusLabel = ResourceTexts.resolve(StringResourcesKt.holderFourthString(ResourceOwner.INSTANCE));
        // Starts visible. hidden, syncing and expanded start false as field defaults.
        visible = true;
        // Loading, error and expanded are kept in state objects, all starting false. The other flags
        // are plain fields.
        loadingState = p3_2.i(false, null, 2, null);
        errorState = p3_2.i(false, null, 2, null);
        expandedState = p3_2.i(false, null, 2, null);
        lastUpdate = MailFolderFragment.INSTANCE.lastUpdateTime();
        // A method reference, so the accounts are fetched on each call and not cached here.
        accountsProvider = AccountsManager.INSTANCE::getAccounts;
        // The sync status text is the current user from AccountsManager, read each time the
        // provider is called, not once.
        syncStatusProvider = () ->resolveAccountsTitle();
        regularTypography = MailFolderFragment.INSTANCE.defaultRegularTypography();
        compactTypography = MailFolderFragment.INSTANCE.defaultCompactTypography();
    } // class Constructor

    private static String resolveAccountsTitle() {
        return AccountsManager.INSTANCE.getCurrentUser();
    }

    /**
     * property setter
     * @param lastUpdate the time of the last update.
     */
    public final void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * property setter
     * @param value the error state.
     */
    public final void setError(boolean value) {
        errorState.setValue(value);
    }

    /**
     * property setter
     * @param compactTypography the compact typography.
     */
    public final void setCompactTypography(g2_2 compactTypography) {
        Intrinsics.checkNotNullParameter(compactTypography, "<set-?>");
        this.compactTypography = compactTypography;
    }

    /**
     * property setter
     * @param updatePending pending status for the update.
     */
    public final void setUpdatePending(boolean updatePending) {
        this.updatePending = updatePending;
    }

    /**
     * property getter
     * @return a value of showMoreLabel variable
     */
    public final String getShowMoreLabel() {
        return this.showMoreLabel;
    }

    /**
     * property getter
     * @return whether the holder is currently expanded
     */
    public final boolean isExpanded() {
        return this.expanded;
    }

    /**
     * property getter
     * @return whether the holder is currently syncing
     */
    public final boolean isSyncing() {
        return this.syncing;
    }

    /**
     * property getter
     * @return whether the holder is currently hidden
     */
    public final boolean isHidden() {
        return this.hidden;
    }

    /**
     * property getter
     * @return whether the holder is currently visible.
     */
    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * property getter
     * @return string label for the showless value.
     */
    public final String getShowLessLabel() {
        return this.showLessLabel;
    }

    /**
     * property getter
     * @return the time of the last update
     */
    public final long getLastUpdate() {
        return this.lastUpdate;
    }

    /**
     * property getter
     * @return the account image function.
     */
    public final Function1 getAccountImageSource() {
        return this.getAccountImage;
    }

    /**
     * property getter
     * @return the provider backed by getAccounts of the AccountsManager.
     */

    public final Function0 getAccountsProvider() {
        return this.accountsProvider;
    }

    /**
     * Property getter
     * @return getSyncStatus from the constructor.
     */
    public final Function1 getSyncStatusSource() {
        return this.getSyncStatus;
    }

    /**
     * Property getter
     * @return the sync status label.
     */
    public final String getSyncStatusLabel() {
        return this.syncStatusLabel;
    }

    /**
     * property getter
     * @return value of errorStatus (boolean) variable of state holder.
     */
    public final boolean isError() {
        // The state was created with a Boolean false, so this cast and unboxing hold as long as
        // setError alone writes it.
        return (Boolean) this.errorState.getValue();
    }

    /**
     * property getter
     * @return whether an update is pending.
     */
    public final boolean isUpdatePending() {
        return this.updatePending;
    }

    /**
     * property getter
     * @return image for the showless control
     */
    public final c2_2 getShowLessImage() {
        return this.showLessImageBitmap;
    }

    /**
     * property getter
     * @return image for the showmore control.
     */
    public final c2_2 getShowMoreImage() {
        return this.showMoreImageBitmap;
    }

    /**
     * Property getter
     * @return the provider of the sync status text.
     */
    public final Function0 getSyncStatusProvider() {
        return this.syncStatusProvider;
    }

    /**
     *
     * @param composer A {@link androidx.compose.runtime.l_2}
     * @param changed the change flags of the caller.
     * @return typography data for either compact or regular representation.
     */
    public final g2_2 resolveTypography(androidx.compose.runtime.l_2 composer, int changed) {
        g2_2 selected;
        composer.S(1596163672);
        // Trace calls run only when o_2.H() is true. The start here and O() below must stay
        // paired.
        if (o_2.H()) {
            o_2.P(1596163672, changed, -1, "com.hcl.mobile.common.account.AccountsHeaderStateHolder.getTypography (AccountsHeaderStateHolder.kt:46)");
        }
        // Each state has its own setting. Expanded uses the expanded switch and collapsed uses the
        // collapsed one, and each picks compact or regular typography.
        if ((Boolean) this.expandedState.getValue()) {
            g2_2 typography = AppEnvironment.companion.useCompactTypographyWhenExpanded() ? this.compactTypography : this.regularTypography;
            selected = typography;
        } else {
            g2_2 typography2 = AppEnvironment.companion.useCompactTypographyWhenCollapsed() ? this.compactTypography : this.regularTypography;
            selected = typography2;
        }
        g2_2 typography3 = selected;
        if (o_2.H()) {
            o_2.O();
        }
        composer.I();
        return typography3;
    }

    /**
     * property getter
     * @return whether this holder is currently loading.
     */
    public final boolean isLoading() {
        return (Boolean) this.loadingState.getValue();
    }

    /**
     * property setter
     * @param value whether the holder is expanded.
     */
    public final void setExpanded(boolean value) {
        // Also written to a state object. resolveTypography reads that state, so the choice follows
        // the latest value.
        this.expanded = value;
        this.expandedState.setValue(value);
    }

    /**
     * property setter
     * @param regularTypography the regular typography.
     */
    public final void setRegularTypography(g2_2 regularTypography) {
        Intrinsics.checkNotNullParameter(regularTypography, "<set-?>");
        this.regularTypography = regularTypography;
    }

    /**
     * property setter
     * @param value value of the syncing variable being updated.
     */
    public final void setSyncing(boolean value) {
        this.syncing = value;
    }

    /**
     * property setter
     * @param value value of the hidden variable being updated.
     */
    public final void setHidden(boolean value) {
        this.hidden = value;
    }

    /**
     * property setter
     * @param value value of the visible variable being updated.
     */
    public final void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * property setter
     * @param value value of the loading state value being updated.
     */
    public final void setLoading(boolean value) {
        this.loadingState.setValue(value);
    }


    public static final int VISIBLE_LIMIT = 8;

}
