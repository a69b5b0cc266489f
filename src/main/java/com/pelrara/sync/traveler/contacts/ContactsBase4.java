/*
 * Abstract class with no members; it adds nothing to its subclasses.
 */
package com.pelrara.sync.traveler.contacts;

public abstract class ContactsBase4 {
}
