/*
 * Callback that hands two integer codes and an extras bundle to its implementer.
 */
package com.pelrara.sync.traveler.android.common;

import android.os.Bundle;

public interface ResultCallback {
    void onResult(int retCode, int resultCode, Bundle extras);
}
