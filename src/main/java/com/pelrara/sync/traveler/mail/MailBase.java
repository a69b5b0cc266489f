/*
 * Declares an empty abstract class that gives its subclasses no fields or methods.
 */
package com.pelrara.sync.traveler.mail;

public abstract class MailBase{

}
