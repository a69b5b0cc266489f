/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.pelrara.sync.traveler.contacts;

public abstract class ContactSourceBase {
}
