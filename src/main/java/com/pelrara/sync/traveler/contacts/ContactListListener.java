/*
 * Contact list callbacks on top of Refreshable: reacting to configuration changes and ending any
 * action mode.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.res.Configuration;

import com.pelrara.sync.traveler.Refreshable;

public interface ContactListListener extends Refreshable {
    void handleConfigurationChange(Configuration configuration);

    void finishActionMode();
}
