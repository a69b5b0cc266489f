/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.pelrara.android.common.mdm;

public abstract class MdmBase {
}
