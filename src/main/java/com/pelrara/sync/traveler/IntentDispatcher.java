/*
 * Selects a handler by operation id from a fixed array and lets it build the output intent,
 * returning null when the id has no handler.
 */
package com.pelrara.sync.traveler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pelrara.sync.traveler.calendar.CalendarIntentRouter;
import com.pelrara.sync.traveler.mail.MailIntentResolver;

/**
 * Routes an incoming intent to the handler registered for an operation id.
 * Traveler URIs are built with {@link BaseContactsHandler#buildIntentForUri}, all
 * other intents with {@link BaseContactsHandler#buildIntent}.
 */
public abstract class IntentDispatcher {

    /**
     * Array order defines the ids: 0 mail resolver, 1 contacts default, 2 action items, 3 calendar
     * router; reordering changes which handler each id reaches.
     */
    private static final BaseContactsHandler[] HANDLERS = new BaseContactsHandler[] { new MailIntentResolver(),
            new com.pelrara.sync.traveler.contacts.ContactsDefaultHandler(),
            new com.pelrara.sync.traveler.mail.ActionItemsIntentFactory(),
            new CalendarIntentRouter() };

    public static Intent dispatchIntent(Context context, SharedPreferences prefs, Intent intent, int operationId) {
        // An id outside 0 to 3, such as -1 or 4, yields null without reading the intent; for ids
        // in range the intent must be non-null because its data is read.
        BaseContactsHandler handler = handlerAt(operationId);
        Intent output = null;
        if(handler != null) {
            if(IntentDispatcher.isTravelerUri(intent.getData())) {
                output = handler.buildIntentForUri(context, prefs, intent);
            } else {
                output = handler.buildIntent(context, prefs, intent);
            }
        }
        return output;
    }

    private static BaseContactsHandler handlerAt(int index) {
        return index >= 0 && index < HANDLERS.length ? HANDLERS[index] : null;
    }

    public static boolean isTravelerUri(Uri uri) {
        // Scheme and authority must match exactly under case-sensitive equals, and a null uri
        // never matches.
        return uri != null && "ibmverse".equals(uri.getScheme())
                && "com.ibm.lotus.traveler".equals(uri.getAuthority());
    }
}
