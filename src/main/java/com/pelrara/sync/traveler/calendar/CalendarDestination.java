/*
 * Empty abstract base class; it declares no fields and no methods.
 */
package com.pelrara.sync.traveler.calendar;

public abstract class CalendarDestination {}
