package com.pelrara.sync.client;

/**
 * Agenda content for an event, with its summary and location.
 */
public class AgendaEventContent extends AgendaContent {
    public String summary = null;
    public String location = null;

    /**
     * Both summary and location start as null here.
     */
    public AgendaEventContent() {
        this(null, null);
    }

    public AgendaEventContent(String summary, String location) {
        super();
        this.summary = summary;
        this.location = location;
    }
}
