/*
 * Declares an abstract class with no members, so it holds nothing.
 */
package com.pelrara.sync.traveler;

public abstract class EmptyResources {
}
