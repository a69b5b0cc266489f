/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.pelrara.sync.traveler.contacts;

public abstract class ContactsBase2
{
}
