/*
 * Receives Firebase messages and new device tokens. A message is acted on only when it carries the
 * push payload entry and names a uuid that matches a known account, either directly or through the
 * active account. The controller is then started with the raw payload on the executor group of
 * that uuid. New tokens are stored in encrypted preferences.
 */
package com.pelrara.sync.traveler.android.service;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;


import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;

import kotlin.text.Charsets;

import kotlin.Unit;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import accounts.AccountData;
import accounts.AccountsManager;

public final class MyFcmListenerService extends FirebaseMessagingService {

    public Context context = this;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intrinsics.checkNotNullParameter(message, "message");

        Map<String, String> data = message.getData();
        Intrinsics.checkNotNullExpressionValue(data, "getData(...)");

        AppLogger.Companion.trace2("FCM message %s, received from %s",
                new Object[]{data, message.getFrom()});

        // Messages without this entry are logged and dropped.
        String androidPushMessage = data.get("x-ibm-push");

        if (androidPushMessage == null) {
            AppLogger.Companion.traceMessage("no x-ibm-push message, ignoring");
            return;
        }

        // Parsed from its UTF-8 bytes with their byte count, not the char count. A failed parse or
        // a missing uuid falls back to the active account's uuid.
        PushMessage pushMsg =
                PushMessage.Companion.parse(androidPushMessage.getBytes(Charsets.UTF_8),
                        androidPushMessage.getBytes(Charsets.UTF_8).length);

        String uuid;
        if (pushMsg == null || (uuid = pushMsg.getUuid()) == null) {
            uuid = Settings.INSTANCE.getActiveUUID();
        }

        // Works on copies of the accounts; an empty list or no matching uuid drops the message.
        List<AccountData> accounts = AccountsManager.INSTANCE.getAccountCopies();
        boolean found = false;
        if (!accounts.isEmpty()) {
            for (AccountData account : accounts) {
                if (Intrinsics.areEqual(account.getUuid(), uuid)) {
                    found = true;
                    break;
                }
            }
        }

        if (!found) {
            AppLogger.Companion.traceMessage("Ignoring FCM message for invalid account uuid = " + uuid);
            return;
        }
        AppLogger.Companion.traceMessage("FGService: Calling start Traveler Service with uuid = " + uuid);
        // Settings.getActiveUUID answers with the group uuid when the thread is in a uuid group,
        // so work started here is tied to this account.
        ThreadGroupExecutor.instance.runInGroup(uuid,
                () -> startServiceForAccount(this, androidPushMessage));
    }

    @Override
    public void onNewToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        super.onNewToken(token);
        AppLogger.Companion.traceMessage("New FCM token: " + token);

        // Written under gcm.registration.id, replacing any earlier token.
        EncryptedSharedPreferences.Companion.getInstance().edit()
                .putString("gcm.registration.id", token).apply();
    }

    /**
     * Ensures the application is initialised before the controller is started with the original
     * payload string.
     */
    private static final Unit startServiceForAccount(MyFcmListenerService service, String androidPushMessage) {
        LoggableApplication.Companion.ensureInit();
        Controller.Companion.startController(service.context, androidPushMessage);
        return Unit.INSTANCE;
    }
}
