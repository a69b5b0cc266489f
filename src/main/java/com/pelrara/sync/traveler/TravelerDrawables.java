package com.pelrara.sync.traveler;

/**
 * Drawable resources from the application's resource table.
 */
public abstract class TravelerDrawables {
    public static int agendaListBackground = R.drawable.agenda_list_background;
    public static int notificationIcon = R.drawable.notification_icon;
}
