/*
 * Declares an interface with no methods of its own that adds Parcelable to its implementers.
 */
package com.pelrara.sync.traveler.contacts;

import android.os.Parcelable;

public interface FilteredContactsProvider extends Parcelable {
}
