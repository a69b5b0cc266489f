package com.pelrara.android.common.mdm;

import android.os.Bundle;

/**
 * Something that can block access to the app. BlockHandler keeps the registered providers and
 * lets the highest-precedence blocked one hold the block.
 */
public interface BlockProvider {

    /**
     * Adds this provider's extras to the bundle of the block operation.
     */
    void addExtras(Bundle extras);

    String getBlockMessage();

    boolean isBlocked();
}
