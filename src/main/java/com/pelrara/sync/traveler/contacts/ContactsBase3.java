/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.pelrara.sync.traveler.contacts;

abstract public class ContactsBase3 {
}
