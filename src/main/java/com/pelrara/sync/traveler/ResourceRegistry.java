package com.pelrara.sync.traveler;

/**
 * Menu resources from the application's resource table.
 */
public abstract class ResourceRegistry {
    public static int calendarMenu = R.menu.calendar_menu;
}
