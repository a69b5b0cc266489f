package com.pelrara.android.common.mdm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of the registered block providers, stores the block marker and message, and tells the MDM service to
 * disable or enable access.
 */
public class BlockHandler {

    /**
     * A lower precedence number wins. Declaration order matches precedence order, and lookups
     * depend on that.
     */
    public static enum BlockProviderType {

        OVERRIDE(0), GLOBAL(1), GLOBAL_INFO(2), SERVER(3);

        /**
         * Returns null when no type has the given precedence.
         */
        public static BlockProviderType loadByPrecedence(final int precedence) {
            BlockProviderType type = null;

            for (BlockProviderType provider : BlockProviderType.values()) {
                if (provider.precedence() == precedence) {
                    type = provider;
                    break;
                }

            }
            return type;

        }

        /**
         * Keeps declaration order, so callers see the types highest precedence first. Every
         * constant uses the one-argument constructor, so all four are currently returned.
         */
        public static BlockProviderType[] nonDeprecatedValues() {
            final List<BlockProviderType> types = new ArrayList<BlockProviderType>();
            for (final BlockProviderType type : BlockProviderType.values()) {
                if (!type.isDeprecated()) {
                    types.add(type);
                }
            }
            return types.toArray(new BlockProviderType[types.size()]);
        }
        private int     precedence;
        private boolean deprecated = false;

        private BlockProviderType(final int precedence) {
            this(precedence, false);
        }

        private BlockProviderType(final int precedence, final boolean deprecated) {
            this.precedence = precedence;
            this.deprecated = deprecated;
        }

        public boolean isDeprecated() {
            return deprecated;
        }

        public int precedence() {
            return precedence;
        }

    }

    public static final String SHARED_PREFERERNCES_NAME              = "com.blockhandler.prefs";

    /**
     * Boolean complex data key used by the prefs store.
     * @see BlockHandler#BLOCKED_MESSAGE
     */
    public static final String BLOCKED_MARKER        = "blockHandlerBlockMarker";

    /**
     * Complex data key used by the prefs store.
     */
    public static final String BLOCKED_MESSAGE       = "blockHandlerBlockMessage";

    private static BlockHandler _instance;

    // True if and only if the application has been properly initialized.
    private boolean             initialized          = false;

    private Context appContext               = null;

    /**
     * Holds one list per non-deprecated type. Within a list, the first blocked provider wins.
     */
    private Map<BlockProviderType, List<BlockProvider>> blockProviders;

    private static final String IDLE                 = "idle";
    private static final String UNBLOCK_IN_PROGRESS  = "unblocking";

    // Indicates if we are currently "unblocking" (in middle of checking if we can unblock).
    private String  currentState         = IDLE;

    // Provides synchronization between units of code that access the block Providers member data
    // or are related.
    private Object  providerSync         = new Object();

    // Provides synchronization between units on the state of this object.
    private Object  stateSync            = new Object();

    // The current blockprovider that is actually performing the block.
    private BlockProvider blockHolder = null;

    /**
     * Shared Preferences instance for holding state data.
     *
     * This SharedPreferences instance SHOULD ONLY be set for TESTING. By default, for all non-testing scenarios, this
     * should remain null and configured as the result of calls to
     * {@link Context#getSharedPreferences(String, int)}.
     */
    private SharedPreferences sharedPrefsOverride = null;

    private BlockHandler() {
        init();
    }

    private BlockProvider getHighestBlockedProvider() {

        BlockProvider provider = null;
        // The first type, in precedence order, that has any blocked provider decides. Providers of
        // later types are never considered.
        for (final BlockProviderType type : BlockProviderType.nonDeprecatedValues()) {
            provider = getHighestBlockedProvider(type);
            if (provider != null) {
                break;
            }
        }
        return provider;
    }

    /**
     * Any code that wants to be able to block the device from the MDM service registers
     * with this method. The provider is registered as a <code>GLOBAL</code> provider.
     *
     * @param provider - A provider that provides information if the device is blocked.
     */
    public void register(final BlockProvider provider) {
        register(provider, BlockProviderType.GLOBAL);
    }

    public void register(final BlockProvider provider, final BlockProviderType type) {

        // Duplicates and null are ignored. The type must be non-deprecated, because only those
        // types have a list.
        if (!isRegistered(provider) && provider != null) {
            synchronized (providerSync) {
                blockProviders.get(type).add(provider);
            }
        }
    }

    private BlockProvider getHighestBlockedProvider(final BlockProviderType type) {
        // Traverse the list in its current order and return the first provider
        // that has a block active.
        for (final BlockProvider blockProv : blockProviders.get(type)) {
            if (blockProv != null && blockProv.isBlocked()) {
                return blockProv;
            }
        }
        return null;
    }

    /**
     * Returns the list size when nothing is blocked, so every provider's index is smaller.
     */
    private int getBlockIndex(final List<BlockProvider> blockProviders) {
        for (final BlockProvider provider : blockProviders) {
            if (provider.isBlocked()) {
                return blockProviders.indexOf(provider);
            }
        }
        return blockProviders.size();
    }

    private String getCurrentState() {
        synchronized (stateSync) {
            return currentState;
        }
    }

    public static BlockHandler getInstance() {
        if (_instance == null) {
            _instance = new BlockHandler();
        }
        return _instance;
    }

    private BlockProviderType getProviderType(final BlockProvider provider) {
        synchronized (providerSync) {
            // Returns null for an unregistered provider.
            for (final BlockProviderType key : blockProviders.keySet()) {
                if (blockProviders.get(key).contains(provider)) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Gets an instance of SharedPreferences to interact with.
     *
     * @return SharedPreferences to use for the {@link BlockHandler}.
     */
    private SharedPreferences getSharedPreferences() {

        SharedPreferences prefs;

        if (sharedPrefsOverride != null) {

            // Should ONLY be configured for testing.
            prefs = sharedPrefsOverride;

        } else {

            // Requires applicationInit. appContext is null before it and after reset.
            prefs = appContext.getSharedPreferences(BlockHandler.SHARED_PREFERERNCES_NAME, Context.MODE_PRIVATE);

        }

        return prefs;
    }

    /**
     * Base init for internal state data.
     */
    private void init() {

        synchronized (providerSync) {

            blockProviders = new HashMap<>();
            for (final BlockProviderType type : BlockProviderType.nonDeprecatedValues()) {

                blockProviders.put(type, new ArrayList<BlockProvider>());
            }

        }
    }

    private boolean isBlockHolder(final BlockProvider provider) {
        return blockHolder == provider;
    }

    private void setBlockHolder(final BlockProvider provider) {
        blockHolder = provider;
    }

    /**
     * Set the block marker to the specified setValue.
     * @param setValue - true to set block marker, or false to clear the block marker.
     * @param message - message to set with block marker.
     */
    private void setBlockMarker(final boolean setValue, final String message) {

        SharedPreferences prefs = getSharedPreferences();

        if (setValue) {

            SharedPreferences.Editor edit = prefs.edit();
            // commit writes synchronously, so the marker survives a restart. A null message
            // removes any stored one, so an older message is not shown for this block.
            edit.putBoolean(BLOCKED_MARKER, true);

            if (message != null) {
                edit.putString(BLOCKED_MESSAGE, message);
            } else {
                edit.remove(BLOCKED_MESSAGE);
            }

            edit.commit();

        } else {

            prefs.edit().remove(BLOCKED_MARKER).remove(BLOCKED_MESSAGE).commit();

        }

    }

    /**
     * Example: a list [A, B, C] where only B is blocked. When A blocks, its index 0 is below 1, so
     * it moves to the end, giving [B, C, A], and B still wins. Unblocked providers move to the
     * front, so within a type the earliest blocker keeps precedence.
     */
    private void setBlockOrder(final BlockProvider provider, final boolean priority) {
        final List<BlockProvider> blockProviderList;
        if (!priority) {
            // When a provider unblocks, it is moved to the top of the list for its Type.
            final BlockProviderType type = getProviderType(provider);
            // The provider must be registered; otherwise the type is null and no list is found.
            blockProviderList = blockProviders.get(type);
            blockProviderList.remove(provider);
            blockProviderList.add(0, provider);
        } else {
            // When a provider blocks, it is moved to the end of the list for its Type if it
            // is placed before the first blocked provider. If its already in its place
            // then nothing will happen.
            final BlockProviderType type = getProviderType(provider);
            blockProviderList = blockProviders.get(type);
            if (blockProviderList.indexOf(provider) < getBlockIndex(blockProviderList)) {
                blockProviderList.remove(provider);
                blockProviderList.add(provider);
            }
        }
    }

    private void setCurrentState(final String state) {
        synchronized (stateSync) {
            currentState = state;
        }
    }

    /**
     * Initialize the BlockHandler with any necessary context information.
     *
     * @param app - The application whose context is used.
     */
    public void applicationInit(final Application app) {

        // Avoid multiple updates to appContext
        if (initialized) {
            // Later calls are ignored, even with a different application, until reset.
            return;
        }

        appContext = app.getApplicationContext();
        initialized = true;

    }

    /**
     * Any callback wanting to block the device from usage must call this method.<br>
     * <br>
     * The BlockHandler will determine where is the highest priority provider.
     * If this provider is not higher priority, the block will be denied.
     * If the provider is higher priority, it will supercede all other blockers and
     * the message set on the device will be made to mirror the message from this provider.<br>
     * <br>
     * The blockAccess method will always return true to the highest priority Provider that
     * is currently blocked on the device. Any other BlockProviders that attempt to block will
     * get a return of false.
     *
     * @param caller - The Block Provider.
     * @param message - The message to send out to the device.
     * @return - If the device can be blocked, return true. Otherwise, return false.
     * @throws RuntimeException - If the caller is not registered in some manner.
     */
    public boolean blockAccess(final BlockProvider caller, final String message) {

        if (!initialized) {
            throw new RuntimeException("BlockHandler called when not initialized.");
        }

        if (!isRegistered(caller)) {
            throw new RuntimeException("BlockHandler called by an unregistered caller.");
        }

        if (TextUtils.isEmpty(message)) {
            AppLogger.info(MDM.instance().getMdmManagingPackageLabel(appContext) + " blocked with no message.");
        } else {
            AppLogger.info(MDM.instance().getMdmManagingPackageLabel(appContext) + " blocked with message: " + message);
        }

        final BlockProviderType type = getProviderType(caller);
        if (type == null) {
            throw new RuntimeException("BlockHandler called with an unknown BlockProviderType");
        } else if (type.isDeprecated()) {
            throw new RuntimeException("BlockHandler called with a deprecated BlockProviderType");
        }

        AppLogger.trace("BlockHandler.blockAccess - checking for higher priority block providers.");

        //See who can perform the block
        synchronized (providerSync) {

            // If this blocking provider is not the block holder, check whether a provider
            // with higher priority is blocked. If so, deny this provider's block.
            if (!isBlockHolder(caller)) {
                // The provider is reordered even when the block is then denied. It keeps its place
                // behind providers of its type that are already blocked.
                setBlockOrder(caller, true);
                // Compares across all types. A blocked provider of a higher-precedence type, or an
                // earlier blocker of the same type, denies this caller.
                if (getHighestBlockedProvider() != caller) {
                    AppLogger.trace("BlockHandler.blockAccess - higher priority block provider found.");
                    return false;
                }

                // Current provider is higher priority block holder, assign it as the new block holder.
                setBlockHolder(caller);
            }
        }

        // Set the block marker for this new block owner so that the message
        // post-reboot reflects the block owners message.
        setBlockMarker(true, message);

        //tell MDM service to block the device.
        final Bundle extras = new Bundle();
        // addExtras runs after this, so provider extras can replace the message entry.
        if (message != null) {
            //lock message
            extras.putString("Message", message);
        }
        caller.addExtras(extras);

        MDM.instance().handleOperation(appContext, "DisableAccess", extras, null);

        AppLogger.trace("BlockHandler.blockAccess - calling block Provider is allowed to block " +
                               "(there are no higher priority block providers that are blocked), " +
                               "sending DisableAccess");
        return true;
    }

    /**
     * Get the blocked message stored for device start.
     *
     * @return - The message stored to be used if the device is blocked on start.
     */
    public String getBlockedMessage() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getString(BLOCKED_MESSAGE, null);
    }

    /**
     * Checks a persisted marker to determine if there is a block active on the device or not.
     * @return  true if blocked on start-up, false otherwise.
     */
    public boolean isBlockMarkerSet() {

        SharedPreferences prefs = getSharedPreferences();

        boolean isBlocked = prefs.getBoolean(BLOCKED_MARKER, false);

        return isBlocked;

    }

    public boolean isRegistered(final BlockProvider provider) {

        boolean isRegistered = false;

        synchronized (providerSync) {

            for (final List<BlockProvider> providers : blockProviders.values()) {
                isRegistered |= providers.contains(provider);
            }

        }

        return isRegistered;

    }


    /**
     * Force a sharedpreferences instance for use in the backing data store.
     *
     * This should ONLY be used specifically for testing!
     */
    public void replaceSharedPreferences(SharedPreferences sharedPreferences) {
        sharedPrefsOverride = sharedPreferences;
    }

    /**
     * Reset BlockHandler to base initialization state.
     */
    public void reset() {
        initialized = false;
        appContext = null;

        // Without an override, the marker in the real preferences is kept across reset.
        if (sharedPrefsOverride != null) {

            // If there is an overriding shared preference, then the state information
            // has to be deleted directly.
            setBlockMarker(false, null);

        }

        // Replaces the map, so every registration is dropped.
        init();

        synchronized (providerSync) {
            setBlockHolder(null);
        }

        setCurrentState(IDLE);
    }

    // Not synchronized as a whole; the sections that need it synchronize individually.
    public void unblockAccess(final BlockProvider caller) {

        if (!initialized) {
            throw new RuntimeException("BlockHandler called when not initialized.");
        }

        if (!isRegistered(caller)) {
            throw new RuntimeException("BlockHandler called by an unregistered caller.");
        }

        AppLogger.trace("BlockHandler.unblockAccess - Beginning unblock check");

        // There are no blocks to check...
        // Deal with re-entry of this method...
        // Do not do unblock check if current check is already in progress.
        if (!isBlockMarkerSet()) {
            return;
        }

        synchronized (stateSync) {
            if (UNBLOCK_IN_PROGRESS.equals(currentState)) {
                return;
            }
            currentState = UNBLOCK_IN_PROGRESS;
        }

        // Get the computed high priority blocker
        synchronized (providerSync) {
            // Cleared first, so the remaining blocked provider found below passes the priority
            // check in blockAccess and becomes the holder.
            if (isBlockHolder(caller)) {
                setBlockHolder(null);
            }

            setBlockOrder(caller, false);
            BlockProvider provider = getHighestBlockedProvider();
            if (provider != null) {
                AppLogger.trace("BlockHandler.unblockAccess - Other providers are still blocked, " +
                                       "calling block with the highest block provider.");
                // Treat this as a "block" operation.
                blockAccess(provider, provider.getBlockMessage());
                setCurrentState(IDLE);
                return;
            }
        }

        // There is no highest priority provider block.
        // Check for no providers blocked.
        setBlockMarker(false, null);
        MDM.instance().handleOperation(appContext, "EnableAccess", null, null);
        AppLogger.trace("BlockHandler.unblockAccess -  all blockProviders are unblocked, " +
                               "sending EnableAccess");
        setCurrentState(IDLE);

    }

    /**
     * Does not clear the block holder or send EnableAccess. AbstractBasicBlockProvider.close
     * unblocks before calling this.
     */
    public void unregister(final BlockProvider provider) {
        synchronized (providerSync) {
            final BlockProviderType type = getProviderType(provider);
            if (type != null) {
                final List<BlockProvider> blockProvs = blockProviders.get(type);
                blockProvs.remove(provider);
            }
        }
    }
}
