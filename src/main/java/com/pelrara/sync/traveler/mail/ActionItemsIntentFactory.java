/*
 * Builds the intents that open ActionItemsActivity, either from a launching intent's extras
 * (buildIntent) or from a URI's query parameters (buildIntentForUri, then createActionsIntent and
 * createBundle). Both paths preset the auto-select folder id to 1 and fill a launch action, with
 * launchNeedsAction as the fallback. Both also set FLAG_ACTIVITY_SINGLE_TOP as the only flag.
 * initParamMap registers the extra name for the short key "action", which putStringParam and
 * copyStringParam are given here.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.BaseContactsHandler;
import com.pelrara.sync.traveler.UriParamReader;

/**
 * Create the appropriate Intent for building the appropriate Actions activity.
 */
public class ActionItemsIntentFactory extends BaseContactsHandler
{
    private Class getActivityClass()
    {
        return ActionItemsActivity.class;
    }
    
    private Intent createActionsIntent(Context context, Uri data) {
        UriParamReader reader = UriParamReader.instance;
        // The action read here, or "0" when the URI lacks it, feeds only the trace log; the bundle
        // gets its own value in createBundle.
        String action = reader.hasParam(data, "action") ? reader.getParam(data, "action") : Integer.toString(0);
        AppLogger.trace("Starting actions activity with tab selected: %s", action);
        Intent i = new Intent(context, getActivityClass());
        Bundle b = createBundle(data);
        i.putExtras(b);
        
        // setFlags replaces any other flag, so SINGLE_TOP is the only one set. An activity already
        // on top receives the intent instead of a new instance being created.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }
    
    @Override
    protected void initParamMap()
    {
        super.initParamMap();
        // Calls super first so the base entries stay, then maps the short key "action" to the
        // launch-action extra name.
        paramMap.put("action", "com.pelrara.sync.traveler.actions.extra.launchAction");
    }
    
    @Override
    public Intent buildIntent(Context context, SharedPreferences params, Intent data) {
        Bundle b = new Bundle();
        // Folder id 1 is preset here just as in createBundle, so both entry paths select the same
        // folder.
        b.putLong("com.pelrara.sync.traveler.mail.autoSelectFolderId", 1L);
        // An intent naming a message carries its luid and its own launch action through. The luid
        // falls back to -1 if the extra holds no long. Without a luid, the tab named by extraId
        // (the action notifications' launchers set it), else the needs-action view, is requested.
        if(data.hasExtra("com.pelrara.sync.clientemail_luid")) {
            b.putLong("com.pelrara.sync.clientemail_luid", data.getLongExtra("com.pelrara.sync.clientemail_luid", -1));
            b.putString("com.pelrara.sync.traveler.actions.extra.launchAction", data.getStringExtra("com.pelrara.sync.traveler.actions.extra.launchAction"));
        } else {
            putStringParam(b, "action", data.hasExtra("extraId") ? data.getStringExtra("extraId") : "launchNeedsAction");
        }
        Intent i = new Intent(context, getActivityClass());
        i.putExtras(b);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }
    
    @Override
    public Intent buildIntentForUri(Context context, SharedPreferences params, Intent data)
    {
        // Only the intent's data URI is used; params and the intent's extras play no part on this
        // path.
        return createActionsIntent(context, data.getData());
    }

    @Override
    protected Bundle createBundle(Uri uri)
    {
        Bundle b = new Bundle();

        b.putLong("com.pelrara.sync.traveler.mail.autoSelectFolderId", 1L);
        // A URI with an action parameter has it copied; otherwise the needs-action launch is the
        // default, the same fallback buildIntent uses.
        if (UriParamReader.instance.hasParam(uri, "action")) {
            copyStringParam(uri, b, "action");
        }
        else {
            putStringParam(b, "action", "launchNeedsAction");
        }
        return b;
    }
}
