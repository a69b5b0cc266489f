/*
 * Contacts handler that sets up no parameters and builds no intent: both intent builders return
 * null for any input, so callers get nothing to launch from it.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrara.sync.traveler.BaseContactsHandler;

public class ContactsDefaultHandler extends BaseContactsHandler {
   @Override
   protected void initParamMap() {
   }

   @Override
   public Intent buildIntent(Context context, SharedPreferences prefs, Intent intent) {
      return null;
   }

   @Override
   public Intent buildIntentForUri(Context context, SharedPreferences prefs, Intent intent) {
      return null;
   }
}
