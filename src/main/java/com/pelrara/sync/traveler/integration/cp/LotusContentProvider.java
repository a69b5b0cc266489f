/*
 * Base for the integration providers, supplying a username gate for query URIs. An absent or empty
 * username parameter passes; otherwise it must equal account.username in the encrypted
 * preferences. For example, ?username=u1 passes only if u1 is stored, and fails when no account
 * username is stored.
 */
package com.pelrara.sync.traveler.integration.cp;

import app.prefs.EncryptedSharedPreferences;
import android.content.ContentProvider;
import android.net.Uri;
import android.text.TextUtils;


import com.pelrara.android.common.logging.AppLogger;

public abstract class LotusContentProvider extends ContentProvider {
    boolean isUsernameRegistered(Uri uri) {
        String username = uri.getQueryParameter("username");
        boolean isExpected = true;
        if (TextUtils.isEmpty(username)) {
            AppLogger.trace("Username not provided");
            return true;
        }
        String accountUserName = EncryptedSharedPreferences.Companion.getInstance().getString("account.username", null);
        // equals(null) is false, so with no stored account every supplied username is rejected.
        if (!username.equals(accountUserName)) {
            isExpected = false;
        }
        AppLogger.trace("Username %s is registered? %s", username, Boolean.valueOf(isExpected));
        return isExpected;
    }
}
