/*
 * Declares an abstract class that has no fields or methods.
 */
package com.pelrara.sync.traveler.calendar;

public abstract class AbstractCalendarBase {
}
