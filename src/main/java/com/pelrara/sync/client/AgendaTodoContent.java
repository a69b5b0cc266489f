/*
 * Agenda entry for a to-do item, adding a name, a completion date (null from the no-argument
 * constructor), and private and assigned flags to zeroed base fields.
 */
package com.pelrara.sync.client;

public final class AgendaTodoContent extends AgendaContent {
    public String name;
    public Long completeDate;
    public boolean isPrivate;
    public boolean isAssigned;

    public AgendaTodoContent() {
        this(null, null, false, false);
    }

    public AgendaTodoContent(String name, Long completeDate, boolean isPrivate, boolean isAssigned) {
        super();
        this.name = name;
        this.completeDate = completeDate;
        this.isPrivate = isPrivate;
        this.isAssigned = isAssigned;
    }
}
