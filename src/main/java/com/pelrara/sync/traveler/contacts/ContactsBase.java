/*
 * Declares an abstract base type that adds no fields or methods of its own.
 */
package com.pelrara.sync.traveler.contacts;

public abstract class ContactsBase {
}
