/*
 * Keeps the account list, the current and previous user, the widget-to-account bindings and the
 * queue of deleted accounts in one AccountsManagerData held in memory. That object is loaded from
 * the AccountsDataStore file the first time any method here touches it. Each public mutating
 * method except setNextId changes the object in place and then calls save, which encodes the whole
 * object as JSON and rewrites the file. Lookups by uuid scan the account list in order and throw
 * NoSuchElementException when nothing matches. A counter held in Compose snapshot state goes up on
 * every save, so readers of getNextId see a change after each write.
 */
package accounts;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import kotlinx.serialization.json.Json;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlinx.datetime.Instant;
import kotlinx.datetime.LocalDateTime;
import kotlinx.datetime.TimeZone;
import kotlinx.datetime.TimeZoneKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class AccountsManager {

    public static final AccountsManager INSTANCE;
    /**
     * Filled by loadData on first access. Kotlin's default lazy mode synchronizes this, so callers
     * racing on the first access share one loaded instance.
     */
    private static final Lazy data;
    /**
     * Snapshot state holding a counter that starts at 0. Because it uses structural equality,
     * readers are notified only when the stored value changes; takeNextId writes the old value
     * plus one.
     */
    private static final MutableState nextId;
    private static final List observers;
    public static final int $stable;

    private AccountsManager() {
    }

    static {
        INSTANCE = new AccountsManager();
        data = LazyKt.lazy(AccountsManager::loadData);
        nextId = SnapshotStateKt.mutableStateOf(0, SnapshotStateKt.structuralEqualityPolicy());
        observers = new ArrayList();
        $stable = 8;
    }

    /**
     * Removes every widget id bound to this uuid by deleting through the map's entry-set view,
     * which deletes from the map itself. It does not save, so the caller has to.
     */
    private final void removeWidgetMapping(String uuid) {
        CollectionsKt.removeAll((Iterable) this.getData().getAndroidWidgetIDMap().entrySet(),
                entry -> isBoundTo(uuid, (Map.Entry) entry));
    }

    private static final boolean isBoundTo(String uuid, Map.Entry it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Intrinsics.areEqual(it.getValue(), uuid);
    }

    /**
     * Returns the current counter and stores it plus one. For example, it returns 4 and leaves 5
     * stored.
     */
    private final int takeNextId() {
        int result = this.getNextId();
        this.setNextId(result + 1);
        return result;
    }

    /**
     * Every change path ends here. The counter is bumped first, then the whole data object, not
     * just the changed part, is encoded and written to the file.
     */
    private final void save() {
        this.takeNextId();
        Json.Default json = Json.Default;
        json.getSerializersModule();
        AccountsDataStore.INSTANCE.writeContents(json.encodeToString(AccountsManagerData.Companion.serializer(), this.getData()));
    }

    /**
     * Runs on the first getData(), and again on the next one after it threw.
     */
    private static final AccountsManagerData loadData() {
        try {
            Json json = Json.Default;
            String contents = AccountsDataStore.INSTANCE.readContents();
            json.getSerializersModule();
            return (AccountsManagerData) json.decodeFromString(AccountsManagerData.Companion.serializer(), contents);
        } catch (Exception e) {
            // Only a missing file, as on the first start, gives the defaults: a stored file that
            // cannot be read or decoded must not be saved over by them, so the failure is thrown
            // and the next getData() reads the file again.
            if (AccountsDataStore.INSTANCE.getFile().exists()) {
                throw new IllegalStateException("The stored accounts cannot be read", e);
            }
            // Mask 63 sets all six default bits, so every field takes its default: empty user
            // strings, an empty list and map, and version 1.
            return new AccountsManagerData(null, null, null, 0, null, null, 63, null);
        }
    }

    /**
     * Predicate for addAccount's removeAll: it matches any stored account whose uuid equals the
     * incoming account's uuid.
     */
    private static final boolean hasSameUuid(AccountData accountData, AccountData it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Intrinsics.areEqual(it.getUuid(), accountData.getUuid());
    }

    private static final boolean hasUuid(String uuid, AccountData it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Intrinsics.areEqual(it.getUuid(), uuid);
    }

    // Lowest serial number not yet used by any account
    private final int findFreeIndex() {
        int index = 0;

        // Whenever an account already holds the candidate number, the candidate goes up by one and
        // the scan restarts from the start of the list. With serials 1, 0, 3 the candidate goes 0,
        // then 1, then 2, and 2 is returned. The work grows with the square of the account count.
        restart:
        while (true) {
            List accounts = this.getData().getAccounts();
            // With an empty list, 0 is free straight away.
            if (accounts != null && accounts.isEmpty()) {
                return index;
            }

            Iterator iterator = accounts.iterator();
            while (iterator.hasNext()) {
                if (((AccountData) iterator.next()).getSerialNumber() == index) {
                    ++index;
                    continue restart;
                }
            }

            return index;
        }
    }

    /**
     * True while removed accounts are still queued for data removal, that is, until
     * removeDeletedAccount has taken out each of them.
     */
    public final boolean hasDeletedAccounts() {
        return !this.getData().getDeletedAccountsAwaitingDataRemoval().isEmpty();
    }

    /**
     * True when at least one account has its device-administrator flag set. An empty list gives
     * false.
     */
    public final boolean hasEnabledAccount() {
        List accounts = this.getData().getAccounts();
        if (accounts != null && accounts.isEmpty()) {
            return false;
        }

        Iterator iterator = accounts.iterator();
        while (iterator.hasNext()) {
            if (((AccountData) iterator.next()).isDeviceAdministratorRequired()) {
                return true;
            }
        }

        return false;
    }

    /**
     * An unknown id leaves the map unchanged, but the file is still rewritten.
     */
    public final void removeWidgetId(int androidWidgetId) {
        this.getData().getAndroidWidgetIDMap().remove(Integer.valueOf(androidWidgetId));
        this.save();
    }

    /**
     * The outgoing user is saved as previousUser before the switch so that removeAccount can fall
     * back to it. Setting the same value again makes previousUser equal to currentUser.
     */
    public final void setCurrentUser(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.getData().setPreviousUser(this.getCurrentUser());
        this.getData().setCurrentUser(value);
        this.save();
    }

    /**
     * Updates the first account whose uuid matches and saves. If nothing matches, nothing is saved
     * and NoSuchElementException is thrown. The setters below follow the same pattern.
     */
    public final void setAccountEnabled(String uuid, boolean isDeviceAdministratorRequired) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");

        for (Object item : (Iterable) this.getData().getAccounts()) {
            AccountData account = (AccountData) item;
            if (Intrinsics.areEqual(account.getUuid(), uuid)) {
                account.setDeviceAdministratorRequired(isDeviceAdministratorRequired);

                this.save();
                return;
            }
        }

        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    public final void setDisplayName(String uuid, String displayName) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(displayName, "displayName");

        for (Object item : (Iterable) this.getData().getAccounts()) {
            AccountData account = (AccountData) item;
            if (Intrinsics.areEqual(account.getUuid(), uuid)) {
                account.setDisplayName(displayName);

                this.save();
                return;
            }
        }

        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    public final void setEmailAddress(String uuid, String emailAddress) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(emailAddress, "emailAddress");

        for (Object item : (Iterable) this.getData().getAccounts()) {
            AccountData account = (AccountData) item;
            if (Intrinsics.areEqual(account.getUuid(), uuid)) {
                account.setEmailAddress(emailAddress);

                this.save();
                return;
            }
        }

        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * The value is in milliseconds since the epoch, which is how toHtmlReport converts it with
     * fromEpochMilliseconds.
     */
    public final void setLastUpdateTime(String uuid, long lastUpdateTime) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");

        for (Object item : (Iterable) this.getData().getAccounts()) {
            AccountData account = (AccountData) item;
            if (Intrinsics.areEqual(account.getUuid(), uuid)) {
                account.setLastUpdateTime(lastUpdateTime);

                this.save();
                return;
            }
        }

        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    public final void setProfilePicture(String uuid, String profilePicture) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(profilePicture, "profilePicture");

        for (Object item : (Iterable) this.getData().getAccounts()) {
            AccountData account = (AccountData) item;
            if (Intrinsics.areEqual(account.getUuid(), uuid)) {
                account.setProfilePicture(profilePicture);

                this.save();
                return;
            }
        }

        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Writes the counter without saving the file.
     */
    public final void setNextId(int value) {
        nextId.setValue(value);
    }

    /**
     * The int status has no meaning here; toHtmlReport turns it into text through the callbacks it
     * is given.
     */
    public final void setSyncStatus(String uuid, int status) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");

        for (Object item : (Iterable) this.getData().getAccounts()) {
            AccountData account = (AccountData) item;
            if (Intrinsics.areEqual(account.getUuid(), uuid)) {
                account.setSyncStatus(status);

                this.save();
                return;
            }
        }

        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Replaces any stored account with the same uuid instead of adding a duplicate. The old entry
     * is removed before the serial search, so its number can be reused. Example: with serials 0
     * and 1 stored, adding the account that holds 1 again frees 1, and the account gets 1 back.
     */
    public final void addAccount(AccountData accountData) {
        Intrinsics.checkNotNullParameter(accountData, "accountData");
        CollectionsKt.removeAll(this.getData().getAccounts(),
                item -> hasSameUuid(accountData, (AccountData) item));
        accountData.setSerialNumber(this.findFreeIndex());
        this.getData().getAccounts().add(accountData);
        // The first account in an empty list becomes the current user. setCurrentUser saves too,
        // so this path writes the file twice.
        if (this.getData().getAccounts().size() == 1) {
            this.setCurrentUser(accountData.getUuid());
        }

        this.save();
    }

    /**
     * A new binding for the same widget id replaces the earlier one. One account can be bound to
     * several widget ids.
     */
    public final void bindWidget(String uuid, int androidWidgetId) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        this.getData().getAndroidWidgetIDMap().put(androidWidgetId, uuid);
        this.save();
    }

    /**
     * List.remove takes out only the first matching entry.
     */
    public final void removeDeletedAccount(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        this.getData().getDeletedAccountsAwaitingDataRemoval().remove(uuid);
        this.save();
    }

    /**
     * Unbinds the account's widgets, removes the account and queues its uuid for data removal. The
     * uuid is queued even when no account matched it.
     */
    public final void removeAccount(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        this.removeWidgetMapping(uuid);
        CollectionsKt.removeAll(this.getData().getAccounts(),
                item -> hasUuid(uuid, (AccountData) item));
        this.getData().getDeletedAccountsAwaitingDataRemoval().add(uuid);
        if (this.getData().getAccounts().isEmpty()) {
            // With no accounts left, the current user becomes the empty string. Through
            // setCurrentUser, previousUser takes whatever uuid was current.
            this.setCurrentUser("");
        } else if (Intrinsics.areEqual(this.getCurrentUser(), uuid)) {
            // Switch back to the previous user if that account still exists, else to the first account
            List accounts = this.getData().getAccounts();
            boolean previousUserExists = false;
            if (accounts == null || !accounts.isEmpty()) {
                Iterator iterator = accounts.iterator();
                while (iterator.hasNext()) {
                    AccountData account = (AccountData) iterator.next();
                    if (Intrinsics.areEqual(account.getUuid(), this.getData().getPreviousUser())) {
                        previousUserExists = true;
                        break;
                    }
                }
            }

            String nextUser;
            if (previousUserExists) {
                nextUser = this.getData().getPreviousUser();
            } else {
                // Reached when previousUser names no remaining account, for example when it is the
                // removed account itself. The first account in list order is then chosen.
                nextUser = ((AccountData) this.getData().getAccounts().get(0)).getUuid();
            }

            this.setCurrentUser(nextUser);
        }

        this.save();
    }

    /**
     * Assigns a serial number only to a matching account stored with a negative one, and saves
     * only in that case. Any other serial number is returned unchanged.
     */
    public final int getOrAssignIndex(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");

        for (Object item : (Iterable) this.getData().getAccounts()) {
            AccountData account = (AccountData) item;
            if (Intrinsics.areEqual(account.getUuid(), uuid)) {
                if (account.getSerialNumber() < 0) {
                    account.setSerialNumber(this.findFreeIndex());
                    this.save();
                }

                return account.getSerialNumber();
            }
        }

        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Builds a new list of each account's copy() result, in list order, in contrast to
     * getAccounts.
     */
    public final List<AccountData> getAccountCopies() {
        Iterable accounts = (Iterable) this.getData().getAccounts();
        ArrayList<AccountData> copies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(accounts, 10));

        for (Object item : accounts) {
            copies.add(((AccountData) item).copy());
        }

        return copies;
    }

    /** The stored accounts themselves (getAccountCopies gives copies). */
    public final List getAccounts() {
        return this.getData().getAccounts();
    }

    /**
     * Every method here goes through this, so whichever of them runs first performs the file read.
     */
    public final AccountsManagerData getData() {
        return (AccountsManagerData) data.getValue();
    }

    /**
     * Builds an HTML page with a summary table of version and current user, then one row per
     * account. Sync status text comes from the two callbacks: the first receives the status, and
     * the second receives the status and the last update time.
     */
    public final String toHtmlReport(Function1 getSimpleSyncStatusString, Function2 getUserSyncStatusString) {
        Intrinsics.checkNotNullParameter(getSimpleSyncStatusString, "getSimpleSyncStatusString");
        Intrinsics.checkNotNullParameter(getUserSyncStatusString, "getUserSyncStatusString");
        String html = "<h1>Accounts Manager Data</h1><table>\n";
        html = html + "<tr><td>Version:</td><td>" + this.getData().getVersion() + "</td></tr>\n";
        html = html + "<tr><td>Current User:</td><td>" + this.getData().getCurrentUser() + "</td></tr>" + "</table><p>\n";
        html += "<table class=\"table table-bordered table-condensed\" border=1px>\n";
        html = html + "<thead><tr><th>UUID</th><th>Display Name</th><th>Email Address</th><th>Serial Number</th>" + "<th>Sync Status</th><th>User Sync Status Message</th><th>Last Update Time</th><th>Profile Picture</th></tr></thead>\n";

        for (Object item : (Iterable) this.getData().getAccounts()) {
            AccountData account = (AccountData) item;
            html = html + "<tr><td>" + account.getUuid() + "</td><td>" + account.getDisplayName() + "</td><td>" + account.getEmailAddress() + "</td>";
            html = html + "<td>" + account.getSerialNumber() + "</td><td>" + getSimpleSyncStatusString.invoke(account.getSyncStatus()) + "</td>" + "<td>" + getUserSyncStatusString.invoke(account.getSyncStatus(), account.getLastUpdateTime()) + "</td>";
            // Converts the millisecond timestamp to a local date-time in the device's current
            // default zone. It is printed in LocalDateTime's ISO text form.
            LocalDateTime lastUpdate = TimeZoneKt.toLocalDateTime(Instant.Companion.fromEpochMilliseconds(account.getLastUpdateTime()), TimeZone.Companion.currentSystemDefault());
            html = html + "<td>" + lastUpdate + "</td>";
            html = html + "<td>" + this.formatProfilePicture(account.getProfilePicture()) + "</td></tr>\n";
        }

        return html + "</table>";
    }

    /**
     * Returns a copy of the current user's account. If none matches, it throws
     * NoSuchElementException, as happens when currentUser is empty after the last account is
     * removed.
     */
    public final AccountData getCurrentAccount() {
        for (Object item : (Iterable) this.getData().getAccounts()) {
            AccountData account = (AccountData) item;
            if (Intrinsics.areEqual(account.getUuid(), this.getCurrentUser())) {
                return account.copy();
            }
        }

        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    public final String getCurrentUser() {
        return this.getData().getCurrentUser();
    }

    /**
     * Returns the stored queue itself rather than a new list.
     */
    public final Iterable getDeletedAccounts() {
        return (Iterable) this.getData().getDeletedAccountsAwaitingDataRemoval();
    }

    /**
     * Returns the uuids of accounts with the device-administrator flag set, in list order.
     */
    public final List getEnabledAccountUuids() {
        ArrayList enabled = new ArrayList();

        for (Object item : (Iterable) this.getData().getAccounts()) {
            if (((AccountData) item).isDeviceAdministratorRequired()) {
                enabled.add(item);
            }
        }

        ArrayList uuids = new ArrayList(CollectionsKt.collectionSizeOrDefault(enabled, 10));
        Iterator iterator = enabled.iterator();
        while (iterator.hasNext()) {
            uuids.add(((AccountData) iterator.next()).getUuid());
        }

        return uuids;
    }

    /**
     * Returns the email address of the account with this uuid.
     */
    public final String getDisplayName(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");

        for (Object item : (Iterable) this.getData().getAccounts()) {
            AccountData account = (AccountData) item;
            if (Intrinsics.areEqual(account.getUuid(), uuid)) {
                return account.getEmailAddress();
            }
        }

        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * The widget's uuid is looked up again on each loop pass. The result is null when the widget
     * id has no binding or its account no longer exists.
     */
    public final String getWidgetDisplayName(int androidWidgetId) {
        AccountData found = null;
        Iterator iterator = this.getData().getAccounts().iterator();

        while (iterator.hasNext()) {
            AccountData account = (AccountData) iterator.next();
            if (Intrinsics.areEqual(account.getUuid(), this.getWidgetUuid(androidWidgetId))) {
                found = account;
                break;
            }
        }

        return found != null ? found.getEmailAddress() : null;
    }

    /**
     * Names that start with avatar_ in any case are returned as they are, and an empty string
     * gives a placeholder. Anything else becomes PNG- plus the last 24 characters of its first
     * 1024. A 5000-character string yields characters 1000 to 1023, and a 10-character string
     * yields all 10.
     */
    public final String formatProfilePicture(String profilePicture) {
        Intrinsics.checkNotNullParameter(profilePicture, "profilePicture");
        if (StringsKt.startsWith(profilePicture, "avatar_", true)) {
            return profilePicture;
        }

        if (profilePicture.length() == 0) {
            return "Avatar not yet set";
        }

        return "PNG-" + StringsKt.takeLast(StringsKt.take(profilePicture, 1024), 24);
    }

    public final int getNextId() {
        return ((Number) nextId.getValue()).intValue();
    }

    /**
     * Returns the first account whose email address equals the argument exactly, with case
     * mattering.
     */
    public final String getUuidByEmail(String emailAddress) {
        Intrinsics.checkNotNullParameter(emailAddress, "emailAddress");

        for (Object item : (Iterable) this.getData().getAccounts()) {
            AccountData account = (AccountData) item;
            if (Intrinsics.areEqual(account.getEmailAddress(), emailAddress)) {
                return account.getUuid();
            }
        }

        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Returns null when the widget id has no binding.
     */
    public final String getWidgetUuid(int androidWidgetId) {
        return (String) this.getData().getAndroidWidgetIDMap().get(androidWidgetId);
    }
}
