package com.pelrara.android.common.mdm;

/**
 * A block provider whose block belongs to one server; it registers as a SERVER provider.
 */
public abstract class AbstractBasicServerBlockProvider extends AbstractBasicBlockProvider implements ServerBlockProvider {

    /**
     * The server the current block was made for; null when none.
     */
    protected String server = null;

    @Override
    protected void registerProvider() {
        BlockHandler.getInstance().register(this, BlockHandler.BlockProviderType.SERVER);
    }

    @Override
    public String getBlockedServer() {
        return server;
    }
}
