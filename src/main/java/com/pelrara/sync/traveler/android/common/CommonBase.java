/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.pelrara.sync.traveler.android.common;

public abstract class CommonBase {

}
