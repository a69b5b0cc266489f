/*
 * Turns numeric status codes, both HTTP-style values and small application codes, into a localized
 * message paired with a level, and can show such a message in an alert dialog. forStatusCode holds
 * the whole mapping. createStatusDialog uses that mapping only when no message text is passed in.
 * Instances never change after construction.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.TravelerResourceIds;

public class StatusMessage {
    private final String message;
    /**
     * Set to 1 or 3 for instances built by forStatusCode; other values come only from direct
     * construction.
     */
    private final int level;

    public StatusMessage(String message, int level) {
        this.message = message;
        this.level = level;
    }

    /**
     * A non-null message, even an empty one, is shown as given. A null one is replaced by the
     * mapped text for status, and the mapped level is discarded.
     */
    public static Dialog createStatusDialog(
            Context context,
            ConnectionSettings settings,
            String message,
            int status,
            DialogInterface.OnCancelListener listener
    ) {
        String dialogMessage = message;
        if (dialogMessage == null) {
            dialogMessage = forStatusCode(settings, status).getMessage();
        }
        return CommonUtil.createAlertDialog(context, context.getString(StringRes.error_dialog_title), dialogMessage, listener);
    }

    /**
     * Strings come from the application context, so callers need no context of their own. The
     * level starts at 3 and most cases lower it to 1; only 405, 408, 500, 503, 7, 24, 23 and 4
     * keep 3. For example, 404 gives level 1 and 500 gives level 3. An unlisted code such as 42
     * gets the default text formatted with 42 and level 1.
     */
    public static StatusMessage forStatusCode(ConnectionSettings settings, int statusCode) {
        AppLogger.entry("getMessageForStatusCode, statusCode = %d", statusCode);
        Context context = LotusApplication.getContext();
        String message;
        int level = 3;
        switch (statusCode) {
        case 403:
            message = context.getString(TravelerResourceIds.status_message_403);
            level = 1;
            break;
        case 404:
            message = context.getString(TravelerResourceIds.status_message_404);
            level = 1;
            break;
        case 405:
            message = context.getString(TravelerResourceIds.status_message_405);
            break;
        case 408:
            message = context.getString(TravelerResourceIds.status_message_408);
            break;
        case 500:
            message = context.getString(TravelerResourceIds.status_message_500);
            break;
        case 503:
            message = context.getString(TravelerResourceIds.status_message_503);
            break;
        case 401:
            message = context.getString(TravelerResourceIds.status_message_401);
            level = 1;
            break;
        case 7:
            message = context.getString(TravelerResourceIds.status_message_7);
            break;
        case 27:
            message = context.getString(TravelerResourceIds.status_message_27);
            level = 1;
            break;
        case 11:
            message = context.getString(TravelerResourceIds.status_message_11);
            level = 1;
            break;
        case 24:
            message = context.getString(TravelerResourceIds.status_message_24);
            break;
        case 29:
            message = context.getString(TravelerResourceIds.status_message_29);
            level = 1;
            break;
        case 31:
            message = context.getString(TravelerResourceIds.status_message_31);
            level = 1;
            break;
        case 15:
            // The detail string is formatted into the main message, so both appear as one text.
            message = context.getString(TravelerResourceIds.status_message_15, context.getString(TravelerResourceIds.status_message_15_detail));
            level = 1;
            break;
        case 12:
            message = context.getString(TravelerResourceIds.status_message_12);
            level = 1;
            break;
        case 10:
            message = context.getString(TravelerResourceIds.status_message_10);
            level = 1;
            break;
        case 5:
            // Codes 5 and 4 read settings, so settings must be non-null for them; every other code
            // ignores it.
            message = context.getString(TravelerResourceIds.status_message_5, settings.serverUrl);
            level = 1;
            break;
        case 6:
            message = context.getString(TravelerResourceIds.status_message_6);
            level = 1;
            break;
        case 18:
            message = context.getString(TravelerResourceIds.status_message_18);
            level = 1;
            break;
        case 9:
            message = context.getString(TravelerResourceIds.status_message_9);
            level = 1;
            break;
        case 23:
            message = context.getString(TravelerResourceIds.status_message_23);
            break;
        case 599:
            message = context.getString(TravelerResourceIds.status_message_599);
            level = 1;
            break;
        case 598:
            message = context.getString(TravelerResourceIds.status_message_598);
            level = 1;
            break;
        case 17:
            message = context.getString(TravelerResourceIds.status_message_17);
            level = 1;
            break;
        case 30:
            message = context.getString(TravelerResourceIds.status_message_30);
            level = 1;
            break;
        // Fills in both the server URL and the HTTPS port from settings.
        case 4:
            message = context.getString(
                    TravelerResourceIds.status_message_4, settings.serverUrl, settings.httpsPort);
            break;
        default:
            // Unlisted codes put the numeric code into the text so it stays visible.
            message = context.getString(TravelerResourceIds.status_message_default, statusCode);
            level = 1;
        }
        return new StatusMessage(message, level);
    }

    public String getMessage() {
        return message;
    }

    public int getLevel() {
        return level;
    }

}
