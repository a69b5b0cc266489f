/*
 * Provides a single shared instance; the private constructor allows no other.
 */
package com.pelrara.sync.traveler;

public final class InstanceHolder {
    public static final InstanceHolder instance = new InstanceHolder();

    private InstanceHolder() {
    }
}
