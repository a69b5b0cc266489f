package com.pelrara.sync.client;

/**
 * Base for agenda items. The no-argument constructor sets all three fields to 0.
 */
public abstract class AgendaContent {
    /* Unique identifier for this item */
    public long itemId = 0;

    /* Sync ID for this item */
    public long syncId = 0;

    /* Time reference for the item */
    public long timeElement = 0;

    public AgendaContent() {
        this(0L, 0L, 0L);
    }

    public AgendaContent(long itemId, long syncId, long timeElement) {
        this.itemId = itemId;
        this.syncId = syncId;
        this.timeElement = timeElement;
    }
}
