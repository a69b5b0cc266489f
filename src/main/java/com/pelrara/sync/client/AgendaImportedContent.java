package com.pelrara.sync.client;

/**
 * Agenda content for an imported event, with its color.
 */
public final class AgendaImportedContent extends AgendaEventContent {
    public int color;

    /**
     * Color defaults to 0, with null summary and location.
     */
    public AgendaImportedContent() {
        this(0);
    }

    public AgendaImportedContent(int color) {
        super(null, null);
        this.color = color;
    }
}
