/*
 * Declares an empty class with no fields or methods.
 */
package com.galrilio.roverlink.roverlink;

public class RLHttpNames {
}
