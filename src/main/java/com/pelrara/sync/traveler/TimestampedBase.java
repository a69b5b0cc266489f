/*
 * Abstract base whose subclasses record a long timestamp through setTimestamp.
 */
package com.pelrara.sync.traveler;

public abstract class TimestampedBase {
    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
