/*
 * Opens one mail shown in the widget. The mail's id, stored under the mail_id key in the widget's
 * preferences, travels to LotusMail together with the widget's target folder and account uuid. The
 * key is exposed both statically and through Companion, and each returns the same instance.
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

import java.io.Serializable;

import kc.e_2;

import y4.t_2;

import z4.d_2;

public final class MailItemActionCallback extends WidgetActionCallback {
    /**
     * One shared key instance, created once when the class loads.
     */
    private static final d_2.a_2 mailIdKey = new d_2.a_2("mail_id");

    @Override
    public Object a(Context context, t_2 glanceId, d_2 preferences, e_2 continuation) {
        Intent intent;
        Serializable mailId = (Long) preferences.b(mailIdKey);
        // With no stored id, the extra carries an empty string instead of a Long.
        if (mailId == null) {
            mailId = "";
        }

        String str = (String) preferences.b(WidgetActionCallback.Companion.getEmailAddressKey());
        if (str == null) {
            str = "";
        }
        String encodedEmail = StringCodec.Companion.getAccountUuid(str);
        // The folder id comes from the widget id and the encoded account, the same lookup
        // MailActionCallback uses.
        long id = FolderIds.getTargetFolderId(new e0_2(context).i(glanceId), encodedEmail);

        intent = new Intent(context, LotusMail.class);
        intent.setFlags(335544320);
        intent.setAction("com.pelrara.sync.traveler.ComposeEmail.new");
        intent.putExtra("com.pelrara.sync.clientemail_luid", mailId);
        intent.putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", id);
        // The widget's account, so the mail opens under it; an empty uuid leaves the extra out.
        if (!encodedEmail.isEmpty()) intent.putExtra(Settings.UUID_EXTRA, encodedEmail);
        context.startActivity(intent);
        return m0_2.a;
    }

    public static final class MailItemActionCallbackCompanion {
        private MailItemActionCallbackCompanion() {
        }

        public final d_2.a_2 getMailIdKey() {
            return MailItemActionCallback.getMailIdKey();
        }
    }

    public static final MailItemActionCallbackCompanion Companion = new MailItemActionCallbackCompanion();

    public static final d_2.a_2 getMailIdKey() {
        return mailIdKey;
    }
}
