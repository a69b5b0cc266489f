package com.pelrara.sync.traveler;

/**
 * Menu resource ids.
 */
public abstract class MenuIds {
    public static int securityNeeded = R.menu.security_needed;
    public static int aboutMenu = R.menu.about_menu;
    public static int settingsMenu = R.menu.settings_menu;
    public static int mailMenu = R.menu.mail_menu;
    public static int mailFilterMenu = R.menu.mail_filter_menu;
    public static int formMenu = R.menu.form_menu;
    public static int todoDetails = R.menu.todo_details;
}
