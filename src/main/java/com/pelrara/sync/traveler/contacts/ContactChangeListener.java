/*
 * Declares a callback that receives a self-change flag and the changed Uri.
 */
package com.pelrara.sync.traveler.contacts;

import android.net.Uri;

public interface ContactChangeListener {

    public abstract void onChange2(final boolean selfChange, final Uri uri);

}
