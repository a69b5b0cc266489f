/*
 * Handles a widget tap by opening the Compose activity for a new mail. It passes the uuid derived
 * from the widget's stored email address, so compose starts under that account.
 */
package com.pelrara.sync.traveler.newwidgets;

import android.content.Context;
import android.content.Intent;

import codec.StringCodec;

import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.mail.Compose;

import gc.m0_2;

import kc.e_2;

import y4.t_2;

import z4.d_2;

public final class ComposeMailActionCallback extends WidgetActionCallback {
    @Override
    public Object a(Context context, t_2 glanceId, d_2 preferences, e_2 continuation) {
        Intent intent;
        String str = (String) preferences.b(WidgetActionCallback.Companion.getEmailAddressKey());
        // A missing address becomes empty text, so getAccountUuid always gets a non-null string.
        if (str == null) {
            str = "";
        }
        intent = new Intent(context, Compose.class);
        intent.setFlags(335544320);
        intent.setAction("com.pelrara.sync.traveler.ComposeEmail.new");
        intent.putExtra(Settings.UUID_EXTRA, StringCodec.Companion.getAccountUuid(str));

        context.startActivity(intent);
        return m0_2.a;
    }
}
