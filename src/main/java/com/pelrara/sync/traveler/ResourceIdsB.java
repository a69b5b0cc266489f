/*
 * Groups menu resource ids as public static ints. The one-letter fields hold fixed literal values,
 * and the named fields copy ids from R.menu when the class is initialized.
 */
package com.pelrara.sync.traveler;

public abstract class ResourceIdsB {
    /**
     * None of these fields is final, so any code can reassign them, and later readers see the new
     * value.
     */
    public static int a = 2131623937;
    public static int b = 2131623939;
    public static int c = 2131623941;
    public static int d = 2131623942;
    public static int e = 2131623945;
    public static int f = 2131623946;
    public static int g = 2131623950;
    public static int h = 2131623951;
    public static int i = 2131623953;
    public static int j = 2131623954;
    public static int k = 2131623955;
    public static int l = 2131623956;
    public static int m = 2131623957;
    public static int n = 2131623958;
    public static int o = 2131623959;
    public static int p = 2131623960;
    public static int popupMenuResource = R.menu.popup_menu_resource;
    public static int primaryMenuOption = R.menu.primary_menu_option;
    public static int secondaryMenuOption = R.menu.secondary_menu_option;
    public static int eventViewMenu = R.menu.event_view_menu;
    public static int emailOverflowMenu = R.menu.email_overflow_menu;
    public static int mail_overflow_menu = R.menu.mail_overflow_menu;
}
