/*
 * Empty abstract base type for mail items that declares no state or behavior.
 */
package com.pelrara.sync.traveler.mail;

public abstract class MailItemBase {
}
