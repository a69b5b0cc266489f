/*
 * Extends BlockProvider with one method that reports the blocked server.
 */
package com.pelrara.android.common.mdm;

public interface ServerBlockProvider extends BlockProvider {
    public String getBlockedServer();
}
