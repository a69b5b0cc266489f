/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.pelrara.android.common.livetext;

public abstract class LivetextMarkerOne {

}
