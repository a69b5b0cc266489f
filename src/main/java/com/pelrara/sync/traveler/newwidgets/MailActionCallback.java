/*
 * Opens the LotusMail activity from a widget tap, with the folder the widget is set to show
 * preselected, plus the account uuid and the widget id. The folder is looked up by both the widget
 * id and the encoded account.
 */
package com.pelrara.sync.traveler.newwidgets;

import a5.e0_2;

import android.content.Context;
import android.content.Intent;

import codec.StringCodec;

import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.android.service.Settings;

import folders.FolderIds;

import gc.m0_2;

import kc.e_2;

import y4.t_2;

import z4.d_2;

public final class MailActionCallback extends WidgetActionCallback {
    @Override
    public Object a(Context context, t_2 glanceId, d_2 preferences, e_2 continuation) {
        String str = (String) preferences.b(WidgetActionCallback.Companion.getEmailAddressKey());
        if (str == null) {
            str = "";
        }
        String encodedEmail = StringCodec.Companion.getAccountUuid(str);

        // The widget id is computed once and reused for the folder lookup and the extra, so both
        // refer to the same widget.
        int appWidgetId = new e0_2(context).i(glanceId);
        long id = FolderIds.getTargetFolderId(appWidgetId, encodedEmail);
        Intent intent = new Intent(context, LotusMail.class);
        intent.putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", id);
        intent.putExtra(Settings.UUID_EXTRA, encodedEmail);
        intent.putExtra("appWidgetId", appWidgetId);
        intent.setFlags(335544320);
        context.startActivity(intent);
        return m0_2.a;
    }
}
