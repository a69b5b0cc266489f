/*
 * Inherits all calendar provider behavior unchanged under its own class name.
 */
package com.pelrara.sync.traveler.integration.cp;

public final class LotusCalendarWidgetContentProvider extends LotusCalendarContentProvider {
}
