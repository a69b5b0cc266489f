/*
 * Single-method callback whose execute takes no arguments and returns nothing.
 */
package com.pelrara.sync.traveler.calendar;

public interface ReloadCallback {
   void execute();
}
