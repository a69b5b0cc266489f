package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import share.intents.IntentChooser;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;

/**
 * Shows dialogs with actions for e-mail, phone and web links.
 */

public final class LinkActionDialog {

    /**
     * Single shared instance; the constructor is private.
     */
    public static final LinkActionDialog INSTANCE = new LinkActionDialog();

    /**
     * The dialog shown last. Every action dismisses this one, and each showDialog call replaces
     * it.
     */
    private static Dialog linkVerificationDialog;

    private LinkActionDialog() {
    }

    /**
     * @param context  The context to mount the Dialog on
     * @param dialogView The inflated layout to show in the Dialog
     * @param link     The link shown in the Dialog
     * @return The created Dialog
     */
    private final AlertDialog createDialog(Context context, View dialogView, String link) {
        // No buttons are added; the actions are views inside the given layout.
        TextView linkUrl = dialogView.findViewById(ResourceIds.linkText);
        linkUrl.setText(link);
        return new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
    }

    private final Intent resolveIntent(Context context, Intent intent) {
        // Wraps the intent in a chooser so the user picks the target app.
        return IntentChooser.createChooserWithFlags(context, null, intent);
    }

    private final void copyToClipboard(Context context, String link) {
        // "clipboard" is the clipboard system service name. If the service is missing, the copy is
        // skipped but the dialog still closes.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("copyurl", link);
            clipboard.setPrimaryClip(clip);
        }
        linkVerificationDialog.dismiss();
    }

    private final void showDialog(View view, Context context, String link) {
        linkVerificationDialog = this.createDialog(context, view, link);
        linkVerificationDialog.show();
    }

    /**
     * Opens an e-mail app for the address.
     */
    private static final void emailLinkAction(Context context, String link, View it) {
        // SENDTO with a mailto: URI limits the targets to e-mail apps.
        Intent intent = new Intent("android.intent.action.SENDTO");

        // The scheme is added only when it is missing, so it never appears twice.
        if (link.startsWith("mailto:")) {
            intent.setData(Uri.parse(link));
        } else {
            intent.setData(Uri.parse("mailto:" + link));
        }
        CommonUtil.startActivity(context, INSTANCE.resolveIntent(context, intent));
        linkVerificationDialog.dismiss();
    }

    /**
     * Copies the e-mail address to the clipboard.
     */

    private static final void copyUrlAction(Context context, String link, View it) {
        INSTANCE.copyToClipboard(context, link);
    }

    /**
     * Dials the number.
     */
    private static final void dialAction(Context context, String link, View it) {
        // DIAL only fills in the dialer, and the user still starts the call. NEW_TASK allows
        // starting from a context that is not an activity.
        CommonUtil.startActivity(
                context,
                new Intent(
                        "android.intent.action.DIAL",
                        Uri.parse("tel:" + link)
                ).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                )
        );
        linkVerificationDialog.dismiss();
    }

    /**
     * Opens a message app for the number.
     */
    private static final void smsAction(Context context, String link, View it) {
        // SENDTO with an sms: URI opens a messaging app addressed to the number.
        CommonUtil.startActivity(
                context,
                new Intent(
                        "android.intent.action.SENDTO",
                        Uri.parse("sms:" + link)
                ).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                )
        );
        linkVerificationDialog.dismiss();
    }

    /**
     * Copies the phone number to the clipboard.
     */
    private static final void copyPhoneAction(Context context, String link, View it) {
        INSTANCE.copyToClipboard(context, link);
    }

    /**
     * Starts adding the phone number to a new contact.
     */
    private static final void addContactAction(Context context, String link, View it) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.INSERT");
        // Prefills the phone field of a new contact. It is started directly, without a chooser.
        intent.setType("vnd.android.cursor.dir/contact");
        intent.putExtra("phone", link);
        CommonUtil.startActivity(context, intent);
        linkVerificationDialog.dismiss();
    }

    /**
     * Opens the link in the MDM secure browser if enabled, else in the default app.
     */
    private static final void openLinkAction(Context context, String link, View it) {
        // Falls back to the default VIEW handler when the secure browser is off or does not open
        // the link.
        if (MDM.instance().isMdmIsSecureBrowserEnabled()) {
            if (!MDM.instance().openURLInSecureBrowser(context, link)) {
                CommonUtil.startActivity(
                        context,
                        new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(link)
                        ).addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                );
            }
        } else {
            CommonUtil.startActivity(
                    context,
                    new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse(link)
                    ).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    )
            );
        }
        // Dismissed on every path.
        linkVerificationDialog.dismiss();
    }

    /**
     * Copies the link to the clipboard.
     */
    private static final void copyWebLinkAction(Context context, String link, View it) {
        INSTANCE.copyToClipboard(context, link);
    }

    /**
     * Shares the link as plain text.
     */
    private static final void shareTextAction(Context context, String link, View it) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        // The link is sent as plain text through a chooser.
        intent.putExtra("android.intent.extra.TEXT", link);
        intent.setType("text/plain");
        CommonUtil.startActivity(context, INSTANCE.resolveIntent(context, intent));
        linkVerificationDialog.dismiss();
    }

    /**
     * Shows a dialog for a given email-hyperlink that allows the user to open it in an email app or copy the content to the
     * clipboard.
     *
     * @param context                Required for getting the resId and creating the AlertDialog
     * @param url                    The link to be shown or copied
     * @param selectionModeIsEnabled If set to true, the copy action is hidden
     */
    public final void showLinkDialog(Context context, String url, boolean selectionModeIsEnabled) {
        View linkActionDialogView = LayoutInflater.from(context).inflate(LayoutIds.emailLinkDialog, null);
        ((TextView) linkActionDialogView.findViewById(ResourceIds.sendEmail))
                .setOnClickListener(it -> emailLinkAction(context, url, it));
        // GONE also frees the view's space. A hidden view gets no click listener.
        if (selectionModeIsEnabled) {
            ((TextView) linkActionDialogView.findViewById(ResourceIds.copyText)).setVisibility(View.GONE);
        } else {
            ((TextView) linkActionDialogView.findViewById(ResourceIds.copyText))
                    .setOnClickListener(it -> copyUrlAction(context, url, it));
        }

        // Showing also records the dialog so that the actions can dismiss it.
        showDialog(linkActionDialogView, context, url);
    }

    /**
     * Shows a dialog for a given phone-hyperlink that allows the user to dial or text the number, copy it or add it to a
     * contact.
     *
     * @param context                Required for getting the resId and creating the AlertDialog
     * @param phoneNumber            The phone number to be shown or copied
     * @param selectionModeIsEnabled If set to true, the copy and add-contact actions are hidden
     */
    public final void showPhoneDialog(Context context, String phoneNumber, boolean selectionModeIsEnabled) {
        View linkActionDialogView = LayoutInflater.from(context).inflate(LayoutIds.phoneLinkDialog, null);

        ((TextView) linkActionDialogView.findViewById(ResourceIds.dial))
                .setOnClickListener(it -> dialAction(context, phoneNumber, it));
        ((TextView) linkActionDialogView.findViewById(ResourceIds.sendSms))
                .setOnClickListener(it -> smsAction(context, phoneNumber, it));
        // Both views are hidden together with View.GONE, and neither gets a listener.
        if (selectionModeIsEnabled) {
            ((TextView) linkActionDialogView.findViewById(ResourceIds.copyText)).setVisibility(View.GONE);
            ((TextView) linkActionDialogView.findViewById(ResourceIds.addContact)).setVisibility(View.GONE);
        } else {
            ((TextView) linkActionDialogView.findViewById(ResourceIds.copyText))
                    .setOnClickListener(it -> copyPhoneAction(context, phoneNumber, it));
            ((TextView) linkActionDialogView.findViewById(ResourceIds.addContact))
                    .setOnClickListener(it -> addContactAction(context, phoneNumber, it));
        }
        showDialog(linkActionDialogView, context, phoneNumber);
    }

    /**
     * Shows a dialog for a given web-hyperlink that allows the user to open it, share it to an app or copy it to the
     * clipboard.
     *
     * @param context                Required for getting the resId and creating the AlertDialog
     * @param url                    The link to be shown or copied
     * @param selectionModeIsEnabled If set to true, the copy and share actions are hidden
     */
    public final void showWebDialog(Context context, String url, boolean selectionModeIsEnabled) {
        View linkActionDialogView = LayoutInflater.from(context).inflate(LayoutIds.webLinkDialog, null);


        ((TextView) linkActionDialogView.findViewById(ResourceIds.openLink))
                .setOnClickListener(it -> openLinkAction(context, url, it));
        // Both views are hidden together with View.GONE, and neither gets a listener.
        if (selectionModeIsEnabled) {
            ((TextView) linkActionDialogView.findViewById(ResourceIds.copyUrl)).setVisibility(View.GONE);
            ((TextView) linkActionDialogView.findViewById(ResourceIds.shareLink)).setVisibility(View.GONE);
        } else {
            ((TextView) linkActionDialogView.findViewById(ResourceIds.copyUrl))
                    .setOnClickListener(it -> copyWebLinkAction(context, url, it));
            ((TextView) linkActionDialogView.findViewById(ResourceIds.shareLink))
                    .setOnClickListener(it -> shareTextAction(context, url, it));
        }

        showDialog(linkActionDialogView, context, url);
    }
}
