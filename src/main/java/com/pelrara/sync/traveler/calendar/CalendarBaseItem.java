/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.pelrara.sync.traveler.calendar;

public abstract class CalendarBaseItem {}
