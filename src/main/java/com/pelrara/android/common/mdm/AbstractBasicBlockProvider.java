package com.pelrara.android.common.mdm;

import android.os.Bundle;

/**
 * Abstract Block Handler for use with the Block Handler class. <br>
 * <br>
 * When a new BlockProvider is constructed, it registers itself with the Block Handler through
 * {@link #registerProvider()}. <br>
 * <br>
 * When a block is requested, any blockProvider of a higher precedence that is currently registered and has an active
 * block will override the requesting blocker.
 */
public abstract class AbstractBasicBlockProvider implements BlockProvider {

    /**
     * A non-null message alone counts as blocked; see isBlocked.
     */
    protected String  lastBlockMessage = null;
    protected boolean blocked          = false;
    protected Bundle  extras           = null;

    /**
     * Block access with the given message.
     *
     * @param message
     *            - A message to store with the block.
     * @return true if the BlockHandler accepted the block.
     */
    public synchronized boolean blockAccess(final String message) {
        // Blocks with no extras, which also clears any extras stored by an earlier block.
        return blockAccess(message, null);
    }

    /**
     * Block access with the given message and extras.
     *
     * @param message
     *            - A message to store with the block.
     * @param extras
     *            - Extras added to the block operation.
     * @return true if the BlockHandler accepted the block.
     */
    public synchronized boolean blockAccess(final String message, final Bundle extras) {
        // State is set before BlockHandler is called, so this provider already reports isBlocked
        // and its message when BlockHandler searches for the highest blocked provider.
        lastBlockMessage = message;
        blocked = true;
        this.extras = extras;

        return handleAccessChange(true, message);
    }

    /**
     * registerProvider runs before subclass field initializers and constructors, so an override
     * cannot rely on subclass fields.
     */
    public AbstractBasicBlockProvider() {
        registerProvider();
    }

    /**
     * Register this BlockProvider with the BlockHandler instance.
     */
    protected abstract void registerProvider();

    /**
     * Provide a way for subclasses to provide additional information for blocking. The BlockHandler calls this
     * method to insert the stored extras into the block operation it issues. Subclasses may override to provide
     * additional customization.
     *
     * @param extras
     *            - A bundle for insertion.
     */
    @Override
    public void addExtras(final Bundle extras) {
        if (this.extras != null) {
            // Stored extras overwrite entries with the same key in the given bundle, including the
            // "Message" entry BlockHandler puts there.
            extras.putAll(this.extras);
        }
    }

    public void close() {
        // Unblocking must come before unregistering, because BlockHandler.unblockAccess throws for
        // an unregistered caller.
        unblockAccess();
        BlockHandler.getInstance().unregister(this);
    }

    /**
     * Passes an access change on to the BlockHandler. The base class calls this method after updating block
     * information. Subclasses may override to provide additional customization.
     *
     * @param blocking
     *            - true for a block, false for an unblock.
     * @param message
     *            - The block/unblock message associated with the access change.
     * @return the BlockHandler's result for a block, true for an unblock.
     */
    protected boolean handleAccessChange(final boolean blocking, final String message) {
        boolean handled;

        if (blocking) {
            handled = BlockHandler.getInstance().blockAccess(this, message);
        } else {
            BlockHandler.getInstance().unblockAccess(this);

            // considered handled now...
            handled = true;
        }

        return handled;
    }

    @Override
    public String getBlockMessage() {
        return lastBlockMessage;
    }

    @Override
    public boolean isBlocked() {
        return blocked || lastBlockMessage != null;
    }

    /**
     * unblock the device.
     */
    public synchronized void unblockAccess() {
        lastBlockMessage = null;
        blocked = false;

        // The result is ignored; an unblock always reports handled.
        handleAccessChange(false, null);
    }
}
