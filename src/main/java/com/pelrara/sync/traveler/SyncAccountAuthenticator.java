/*
 * Creates and deletes the app's sync account for the current user ID from Settings, and answers
 * the system's authenticator queries. getInstance keeps one authenticator per active UUID in a
 * static map. removeAccount and setupAccount are the methods that change accounts, and both go
 * through accountManager(). The removalInProgress flag links them: removeAccount sets it,
 * setupAccount clears it when it adds an account, and getAccountRemovalAllowed reports it.
 * setupAccount also marks the account as not syncable for contacts and, with the contacts write
 * permission, adds a contacts settings row for it.
 */
package com.pelrara.sync.traveler;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.service.Settings;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jdk7.AutoCloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Account authenticator for the "com.pelrara.sync.notes" account type. It only adds and removes the
 * account and refuses removal unless removeAccount started it. Credential and token requests all
 * return null.
 */
public class SyncAccountAuthenticator extends AbstractAccountAuthenticator {
    public static final int $stable = 8;
    private final Context context;
    /**
     * Kept per instance, and so per active UUID; it stays true after removeAccount until
     * setupAccount reaches its add step, and addAccount never changes it.
     */
    private boolean removalInProgress;

    public static final Companion companion = new Companion();
    /**
     * Keyed by active UUID; ConcurrentHashMap rejects null keys, so getInstance throws
     * NullPointerException if getActiveUUID returns null.
     */
    private static final ConcurrentHashMap instances = new ConcurrentHashMap();

    public static final class Companion {

        /**
         * The caller_is_syncadapter=true parameter tells the contacts provider that the write
         * comes from a sync adapter for the named account.
         */
        private final Uri buildSettingsUri() {
            return ContactsContract.Settings.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
        }

        /**
         * One authenticator per active UUID, so each has its own removalInProgress flag.
         * computeIfAbsent creates it only on the first call for that UUID. Bit 1 in the synthetic
         * constructor makes it use LoggableApplication.Companion.getAppContext() as the context in place of
         * the null.
         */
        public final synchronized SyncAccountAuthenticator getInstance() {
            SyncAccountAuthenticator syncAccountAuthenticator;
            ConcurrentHashMap instances = SyncAccountAuthenticator.getInstances();
            String activeUUID = Settings.INSTANCE.getActiveUUID();
            syncAccountAuthenticator = (SyncAccountAuthenticator) instances.computeIfAbsent(activeUUID, it -> {
                Intrinsics.checkNotNullParameter(it, "it");
                // The new authenticator always uses the application context, whatever context the
                // caller has.
                return new SyncAccountAuthenticator(null, 1, null);
            });
            Intrinsics.checkNotNullExpressionValue(syncAccountAuthenticator, "computeIfAbsent(...)");
            return syncAccountAuthenticator;
        }

        private Companion() {
        }
    }

    public SyncAccountAuthenticator(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * When bit 1 of mask is set, the passed context is ignored and
     * LoggableApplication.Companion.getAppContext() is used.
     */
    public /* synthetic */ SyncAccountAuthenticator(Context context, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? LoggableApplication.Companion.getAppContext() : context);
    }

    public static final ConcurrentHashMap getInstances() {
        return instances;
    }

    /**
     * Returns null, adding nothing, when no user ID is known. Otherwise the reply bundle names the
     * account even when addAccountExplicitly returns false, for example because an account with
     * that name already exists.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        Intrinsics.checkNotNullParameter(options, "options");
        String userID = Settings.INSTANCE.getUserID();
        if (userID == null) {
            return null;
        }
        Account account = new Account(userID, "com.pelrara.sync.notes");
        boolean added = accountManager().addAccountExplicitly(account, null, null);
        AppLogger.Companion.trace2("account added: %s, success=" + added, account);
        // Syncable state 0 switches contacts sync off for this account; setupAccount does the
        // same.
        ContentResolver.setIsSyncable(account, "com.android.contacts", 0);
        Bundle bundle = new Bundle();
        bundle.putString("authAccount", account.name);
        bundle.putString("accountType", account.type);
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    /**
     * Protected, so a subclass can substitute the AccountManager that every account call here
     * uses.
     */
    protected AccountManager accountManager() {
        AccountManager accountManager = AccountManager.get(this.context);
        Intrinsics.checkNotNullExpressionValue(accountManager, "get(...)");
        return accountManager;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }

    /**
     * The system reads this answer under the booleanResult key as allow or deny.
     */
    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("booleanResult", this.removalInProgress);
        return bundle;
    }

    /**
     * Removes only the first account of accountType whose name equals the current user ID and
     * returns the system's result; it returns false when the user ID is null or no name matches.
     */
    public final boolean removeAccount(String accountType) {
        AppLogger.Companion.entryWithArgs("Remove account called: type %s for user %s", accountType, Settings.INSTANCE.getUserID());
        // Set before the lookup, so the flag stays true even when nothing is removed and false is
        // returned.
        this.removalInProgress = true;
        AccountManager manager = accountManager();
        Account[] accountsByType = manager.getAccountsByType(accountType);
        Intrinsics.checkNotNullExpressionValue(accountsByType, "getAccountsByType(...)");
        if (Settings.INSTANCE.getUserID() != null) {
            for (Account account : accountsByType) {
                if (Intrinsics.areEqual(Settings.INSTANCE.getUserID(), account.name)) {
                    AppLogger.Companion.trace2("found matching account %s", account.name);
                    boolean removed = manager.removeAccountExplicitly(account);
                    AppLogger.Companion.exitWithArgs("remove account result is %b", Boolean.valueOf(removed));
                    return removed;
                }
            }
        }
        AppLogger.Companion.exitText("No Account found to remove, returning false");
        return false;
    }

    public final boolean setupAccount() {
        AppLogger.Companion.entryText("Entered setupAccount");
        // A null user ID triggers Settings.init with this context, after which the ID is read
        // again; if it is still null, the method returns false.
        if (Settings.INSTANCE.getUserID() == null) {
            Settings.INSTANCE.init(this.context);
        }
        String userID = Settings.INSTANCE.getUserID();
        if (userID == null) {
            AppLogger.Companion.exitText("user id is null, so we can't create the account now, returning false");
            return false;
        }
        AccountManager manager = accountManager();
        Account[] accountsByType = manager.getAccountsByType("com.pelrara.sync.notes");
        Intrinsics.checkNotNullExpressionValue(accountsByType, "getAccountsByType(...)");
        // An existing account with the user's name returns true at once, leaving the flag, the
        // syncable state and the contacts row untouched.
        for (Account account : accountsByType) {
            if (Intrinsics.areEqual(account.name, userID)) {
                AppLogger.Companion.exitText("Exiting since account already exists, returning true");
                return true;
            }
        }
        Account newAccount = new Account(userID, "com.pelrara.sync.notes");
        boolean added = accountManager().addAccountExplicitly(newAccount, null, null);
        AppLogger.Companion.trace2("account added: %s, success=" + added, newAccount);
        ContentResolver.setIsSyncable(newAccount, "com.android.contacts", 0);
        // Cleared even when addAccountExplicitly failed, so removal requests for this instance are
        // refused until removeAccount runs again.
        this.removalInProgress = false;
        // Without WRITE_CONTACTS the contacts row is skipped, and the result still reflects only
        // the account add.
        if (PermissionPromptHelper.isPermissionGranted(this.context, "android.permission.WRITE_CONTACTS")) {
            ContentProviderClient client = this.context.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY_URI);
            if (client != null) {
                try {
                    AppLogger.Companion.traceMessage("Got ContentProviderClient");
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("account_name", Settings.INSTANCE.getUserID());
                        contentValues.put("account_type", "com.pelrara.sync.notes");
                        contentValues.put("ungrouped_visible", true);
                        // Inserts a ContactsContract.Settings row that makes this account's
                        // contacts that belong to no group visible.
                        client.insert(companion.buildSettingsUri(), contentValues);
                        AppLogger.Companion.traceMessage("Account record inserted");
                    } catch (RemoteException e) {
                        AppLogger.Companion.traceThrowable(e);
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        AutoCloseableKt.closeFinally(client, th);
                        throw th2;
                    }
                }
                // On the normal path, the client is closed with no pending error.
                AutoCloseableKt.closeFinally(client, null);
            }
        }
        // The result is whether addAccountExplicitly succeeded, not whether the contacts row was
        // written.
        AppLogger.Companion.exitWithValue(added);
        return added;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }
}
