/*
 * Routes a widget tap either to GlanceMailConfigActivity or to the LotusMail activity, depending
 * on the stored address. It also passes the widget id, so the opened screen knows which widget it
 * serves.
 */
package com.pelrara.sync.traveler.newwidgets;

import a5.e0_2;

import android.content.Context;
import android.content.Intent;

import codec.StringCodec;

import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.android.service.Settings;

import ed.o_2;

import gc.m0_2;

import kc.e_2;

import y4.t_2;

import z4.d_2;

public final class GlanceMailWidgetConfigOrErrorCallback extends WidgetActionCallback {
    @Override
    public Object a(Context context, t_2 glanceId, d_2 preferences, e_2 continuation) {
        Intent intent;
        String str = (String) preferences.b(WidgetActionCallback.Companion.getEmailAddressKey());
        // Without an account address the widget still needs to be configured
        if (str == null || o_2.n0(str))
            intent = new Intent(context, GlanceMailConfigActivity.class);
        else
            intent = new Intent(context, LotusMail.class);
        intent.addFlags(335544320);
        // A null address leaves the uuid extra out, while any non-null address is encoded, even
        // when the config screen is the target.
        if (str != null) {
            intent.putExtra(Settings.UUID_EXTRA, StringCodec.Companion.getAccountUuid(str));
        }
        intent.putExtra("appWidgetId", new e0_2(context).i(glanceId));
        context.startActivity(intent);
        return m0_2.a;
    }
}
