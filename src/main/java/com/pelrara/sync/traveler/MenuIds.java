package com.pelrara.sync.traveler;

/**
 * Menu resource ids.
 */
public abstract class MenuIds {
    public static int securityNeeded = R.menu.security_needed;
}
