package com.pelrara.sync.traveler.mail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import kotlin.ranges.RangesKt;

import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Content;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.client.Recipient;
import com.pelrara.sync.traveler.ResourceIdsC;
import com.pelrara.sync.traveler.TravelerResourceIds;

import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import kotlin.io.CloseableKt;

import i18n.LocaleUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class EmailPrinter {

    public static final EmailPrinter INSTANCE = new EmailPrinter();
    /**
     * Holds the WebView of the print in progress. printHtml replaces it, and onPageFinished clears
     * it.
     */
    private static WebView printWebView;
    /**
     * The lazy [\s\S]*? matches each script block on its own, so text between two blocks is kept.
     * The block's content is removed with its tags.
     */
    private static final Regex scriptTagRegex = new Regex("<script[^>]*>[\\s\\S]*?</script>", RegexOption.IGNORE_CASE);
    private static final Regex javascriptRegex = new Regex("javascript:", RegexOption.IGNORE_CASE);
    private static final Regex contentEditableDoubleQuoteRegex = new Regex("contenteditable\\s*=\\s*\"[^\"]*\"", RegexOption.IGNORE_CASE);
    private static final Regex contentEditableSingleQuoteRegex = new Regex("contenteditable\\s*=\\s*'[^']*'", RegexOption.IGNORE_CASE);
    /**
     * Keeps only ASCII letters, digits, space, hyphen and underscore. For example, "Re: Q3/plan"
     * becomes "Re Q3plan".
     */
    private static final Regex nameSanitizeRegex = new Regex("[^a-zA-Z0-9 \\-_]");
    public static final int DEFAULT_RECIPIENT_LIMIT = 8;

    private EmailPrinter() {
    }

    public static final void setPrintWebView(WebView webView) {
        printWebView = webView;
    }

    /**
     * Bit 2 of i selects DEFAULT_RECIPIENT_LIMIT (8) in place of the given limit. The callers in
     * this file pass 0 and 2, so they always get 8.
     */
    public static String formatRecipientsWithDefaults(EmailPrinter printer, List recipients, int recipientLimit, int i, Object obj) {
        if ((i & 2) != 0) {
            recipientLimit = DEFAULT_RECIPIENT_LIMIT;
        }
        return printer.formatRecipients(recipients, recipientLimit);
    }

    /**
     * For example, 10 recipients with limit 8 gives the first 8 joined by ", " followed by ", …
     * and 2 more". The output is HTML-encoded text.
     */
    public final String formatRecipients(List recipients, int limit) {
        String s0 = CollectionsKt.joinToString(CollectionsKt.take(recipients, Math.min(recipients.size(), limit)), ", ", "", "", -1, "...", recipient -> formatRecipient((Recipient) recipient));
        int remaining = recipients.size() - limit;
        if (remaining > 0) {
            return s0 + ", … and " + remaining + " more";
        }
        return s0;
    }

    private static final CharSequence formatRecipient(Recipient recipient) {
        String displayName = recipient.getDisplayName();
        String address = "";
        if (displayName == null) {
            displayName = "";
        }
        String emailAddress = recipient.getEmailAddress();
        if (emailAddress != null) {
            address = emailAddress;
        }
        // Names and addresses are HTML-encoded, and the angle brackets are written as entities
        // because the result goes straight into HTML. A null name or address counts as empty.
        if (displayName.length() > 0) {
            return TextUtils.htmlEncode(displayName) + " &lt;" + TextUtils.htmlEncode(address) + "&gt;";
        }
        return TextUtils.htmlEncode(address);
    }

    public final String buildEmailSection(Context context, Email email) {
        Recipient fromRecipient = email.getFromRecipient();
        String displayName = fromRecipient != null ? fromRecipient.getDisplayName() : null;
        if (displayName == null) {
            displayName = "";
        }
        String emailAddress = fromRecipient != null ? fromRecipient.getEmailAddress() : null;
        if (emailAddress == null) {
            // The sender address falls back to the raw from field and then to empty. Only the
            // address is shown when there is no display name.
            emailAddress = email.getFrom();
            if (emailAddress == null) {
                emailAddress = "";
            }
        }
        String displayName2 = displayName.length() > 0 ? TextUtils.htmlEncode(displayName) + " &lt;" + TextUtils.htmlEncode(emailAddress) + "&gt;" : TextUtils.htmlEncode(emailAddress);
        String headerLabel = context.getString(TravelerResourceIds.headerLabel);
        Number sentDate = email.getDate();
        // A date of zero or less counts as missing and prints as an empty string.
        if (sentDate.longValue() <= 0L) {
            sentDate = null;
        }
        String formattedDate = null;
        if (sentDate != null) {
            formattedDate = DateUtils.createAbbreviatedFullDateTimeFormat(context).format(new Date(sentDate.longValue()));
        }
        if (formattedDate == null) {
            formattedDate = "";
        }
        String to_str = null;
        List<Recipient> toRecipients = email.getToRecipients();
        if (toRecipients != null) {
            List toRecipients2 = toRecipients.isEmpty() ? null : toRecipients;
            if (toRecipients2 != null) {
                to_str = MailHtml.instance.buildRecipientLine(context.getString(TravelerResourceIds.toLabel), formatRecipientsWithDefaults(INSTANCE, toRecipients2, 0, 2, null));
            }
        }
        if (to_str == null) {
            to_str = "";
        }
        String cc_str = null;
        List<Recipient> ccRecipients = email.getCcRecipients();
        if (ccRecipients != null) {
            List ccRecipients2 = ccRecipients.isEmpty() ? null : ccRecipients;
            if (ccRecipients2 != null) {
                cc_str = MailHtml.instance.buildRecipientLine(context.getString(TravelerResourceIds.ccLabel), formatRecipientsWithDefaults(INSTANCE, ccRecipients2, 0, 2, null));
            }
        }
        if (cc_str == null) {
            cc_str = "";
        }
        String strBuildAttachmentCards = buildAttachmentCards(context, email);
        // The latest response is preferred over the full body. A null or empty result prints the
        // emptyBody text.
        String body = email.getLastResponse();
        if (body == null) {
            body = email.getBody();
        }
        String s2;
        if (body != null) {
            if (body.length() <= 0) {
                body = null;
            }
            if (body != null) {
                // Images are inlined before script stripping, so the stripping also covers the
                // inlined text. The body stays HTML and is not encoded.
                s2 = INSTANCE.inlineImages(body, email);
                if (s2 != null) {
                    s2 = INSTANCE.stripScripts(s2);
                    if (s2 == null) {
                        s2 = context.getString(TravelerResourceIds.emptyBody);
                    }
                } else {
                    s2 = context.getString(TravelerResourceIds.emptyBody);
                }
            } else {
                s2 = context.getString(TravelerResourceIds.emptyBody);
            }
        } else {
            s2 = context.getString(TravelerResourceIds.emptyBody);
        }
        // The date and label are encoded here. The sender, recipient lines and attachment cards
        // arrive already encoded.
        return MailHtml.instance.buildMessageSection(TextUtils.htmlEncode(formattedDate), TextUtils.htmlEncode(headerLabel), displayName2, to_str, cc_str, strBuildAttachmentCards, s2);
    }

    public final void printConversation(Context context, String conversationId, boolean includeTrash) {
        AppLogger.Companion.traceMessage("printConversation: starting, deleted=" + includeTrash);
        if (!hasPrintService(context)) {
            return;
        }
        if (conversationId.length() == 0) {
            return;
        }
        Cursor cursor = EmailStore.instance().queryEmailInConversation(conversationId, includeTrash);
        if (cursor == null) {
            AppLogger.Companion.traceMessage("printConversation: no cursor returned");
            return;
        }
        try {
            if (cursor.getCount() == 0) {
                AppLogger.Companion.traceMessage("printConversation: cursor is empty");
            } else {
                ArrayList arrayList = new ArrayList();
                String str = null;
                while (cursor.moveToNext()) {
                    Email emailFromCursor = Email.fromCursor(cursor);
                    // Private messages and rows that don't parse are skipped and take no part in
                    // the subject or the message count.
                    if (emailFromCursor != null && !emailFromCursor.isPrivate()) {
                        if (str == null) {
                            str = emailFromCursor.getSubject();
                        }
                        arrayList.add(INSTANCE.buildEmailSection(context, emailFromCursor));
                    }
                }
                if (arrayList.isEmpty()) {
                    AppLogger.Companion.traceMessage("printConversation: no printable message sections");
                } else {
                    AppLogger.Companion.traceMessage("printConversation: printing " + arrayList.size() + " message(s)");
                    EmailPrinter emailPrinter = INSTANCE;
                    String textDirection = emailPrinter.getTextDirection();
                    // The document and job name use the subject of the first printable message.
                    // includeTrash becomes the flag that adds the conversation suffix to the job
                    // name.
                    emailPrinter.printHtml(context, emailPrinter.buildDocument(str, arrayList.size(), arrayList, textDirection, context), emailPrinter.buildJobName(context, str, includeTrash));
                }
            }
        } catch (Throwable e) {
            // The cursor is closed on both the failing and the normal path. A failure is rethrown
            // after closing.
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
        CloseableKt.closeFinally(cursor, null);
    }

    public final void printEmail(Context context, Email email) {
        AppLogger.Companion.traceMessage("printEmail: starting");
        if (!hasPrintService(context)) {
            return;
        }
        String strBuildEmailSection = buildEmailSection(context, email);
        String textDirection = getTextDirection();
        printHtml(context, buildDocument(email.getSubject(), 1, CollectionsKt.listOf(strBuildEmailSection), textDirection, context), buildJobName(context, email.getSubject(), false));
    }

    public final String inlineImages(String html, Email email) {
        List<Email.InLineAttachment> inlineAttachments = email.getInLineAttachments();
        if (inlineAttachments != null) {
            List<Email.InLineAttachment> inlineAttachments2 = inlineAttachments.isEmpty() ? null : inlineAttachments;
            if (inlineAttachments2 != null) {
                for (Email.InLineAttachment inLineAttachment : inlineAttachments2) {
                    String contentId = inLineAttachment.getContentId();
                    if (contentId != null) {
                        // Angle brackets are trimmed from the content id before matching "cid:"
                        // references. The stored data is read as UTF-8 text and placed after the
                        // encoding. For example, image/png with base64 gives
                        // "data:image/png;base64,...".
                        String strippedId = StringsKt.trim(contentId, '<', '>');
                        boolean z = !(strippedId == null || strippedId.length() == 0);
                        if (z) {
                            String imageType = inLineAttachment.getImageType();
                            String contentEncoding = inLineAttachment.getContentEncoding();
                            byte[] data = inLineAttachment.getData();
                            String str = "data:" + imageType + ";" + contentEncoding + "," + new String(data, Charsets.UTF_8);
                            html = StringsKt.replace(html, "cid:" + strippedId, str, true);
                        }
                    }
                }
            }
        }
        return html;
    }

    public final String stripScripts(String body) {
        return contentEditableSingleQuoteRegex.replace(contentEditableDoubleQuoteRegex.replace(javascriptRegex.replace(scriptTagRegex.replace(body, ""), ""), ""), "");
    }

    public final String getDisplayFileName(Context context, String fileName) {
        String str = context.getString(TravelerResourceIds.noSubject);
        if (fileName != null) {
            String fileNameStr = nameSanitizeRegex.replace(fileName, "");
            if (fileNameStr != null && (fileNameStr = StringsKt.trim((CharSequence) fileNameStr).toString()) != null) {
                return fileNameStr.length() == 0 ? str : fileNameStr;
            }
            return str;
        }
        return str;
    }

    private final String buildAttachmentCards(Context context, Email email) {
        if (!email.hasAttachments()) {
            return "";
        }
        Collection outOfLineAttachments = email.getOutOfLineAttachments();
        if (outOfLineAttachments != null) {
            Collection collection = outOfLineAttachments.isEmpty() ? null : outOfLineAttachments;
            if (collection != null) {
                return "<div class=\"attachment-cards\">" + CollectionsKt.joinToString(collection, "\n", "", "", -1, "...", attachment -> buildAttachmentCard(context, (OutOfLineAttachment) attachment)) + "</div>";
            }
        }
        return "";
    }

    private static final CharSequence buildAttachmentCard(Context context, OutOfLineAttachment attachment) {
        String fileName = attachment.getFileName();
        if (fileName == null) {
            fileName = "attachment";
        }
        return MailHtml.instance.buildAttachmentCard(INSTANCE.iconToBase64(context, fileName), TextUtils.htmlEncode(fileName));
    }

    private final String iconToBase64(Context context, String fileName) {
        // -1 means no match. The MIME-type icon is tried first, then the extension icon, then the
        // default icon.
        Integer num = Content.getIconFromMimeTypeUsingFilename(fileName);
        if (num.intValue() == -1) {
            num = null;
        }
        int intValue;
        if (num != null) {
            intValue = num.intValue();
        } else {
            Integer extensionIcon = Content.getIconFromExtensionUsingFilename(fileName);
            if (extensionIcon.intValue() == -1) {
                extensionIcon = null;
            }
            intValue = extensionIcon != null ? extensionIcon.intValue() : Content.getDefaultIcon();
        }
        try {
            Drawable drawable = ContextCompat.getDrawable(context, intValue);
            if (drawable != null) {
                Bitmap bmDrawableToBitmap = drawableToBitmap(drawable);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                String baseEncode;
                try {
                    bmDrawableToBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    // Flag 2 is Base64.NO_WRAP, which keeps the PNG on one line as a data URI
                    // needs. Any failure yields an empty icon string.
                    baseEncode = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 2);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(byteArrayOutputStream, e);
                    throw e;
                }
                CloseableKt.closeFinally(byteArrayOutputStream, null);
                return baseEncode;
            }
            return "";
        } catch (Exception unused) {
            return "";
        }
    }

    private final Bitmap drawableToBitmap(Drawable drawable) {
        if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap;
        }
        // Drawables without an intrinsic size report -1, so each side is raised to at least 48
        // pixels.
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(RangesKt.coerceAtLeast(drawable.getIntrinsicWidth(), 48), RangesKt.coerceAtLeast(drawable.getIntrinsicHeight(), 48), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapCreateBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmapCreateBitmap;
    }

    private final String getTextDirection() {
        // Layout direction 1 maps to "rtl". Everything else renders left-to-right.
        return LocaleUtil.getLayoutDirection(Locale.getDefault()) == 1 ? "rtl" : "ltr";
    }

    private final boolean hasPrintService(Context context) {
        // The check looks for installed print services. With none, a long toast (duration 1) is
        // shown and printing stops.
        List<ResolveInfo> listQueryIntentServices = context.getPackageManager().queryIntentServices(new Intent("android.printservice.PrintService"), 0);
        boolean z = !listQueryIntentServices.isEmpty();
        if (!z) {
            AppLogger.Companion.traceMessage("hasPrintService: no print service available");
            Toast.makeText(context, TravelerResourceIds.noPrintService, 1).show();
        }
        return z;
    }

    private final void printHtml(Context context, String html, final String jobName) {
        ViewGroup viewGroup;
        AppLogger.Companion.traceMessage("printHtml: jobName=" + jobName);
        // Only one print runs at a time: an earlier WebView still held is destroyed before a new
        // one is created.
        WebView webView = printWebView;
        if (webView != null) {
            webView.destroy();
        }
        printWebView = null;
        // From API 36 on, the WebView is only used while attached to an Activity's content view.
        // Any other context, or a missing content view, drops the print silently. Below 36 it
        // stays unattached.
        if (Build.VERSION.SDK_INT >= 36) {
            Activity activity = context instanceof Activity ? (Activity) context : null;
            if (activity == null) {
                return;
            }
            viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
            if (viewGroup == null) {
                return;
            }
        } else {
            viewGroup = null;
        }
        final WebView webView2 = new WebView(context);
        printWebView = webView2;
        // Cache mode 3 is LOAD_CACHE_ONLY, so the page makes no network requests. Images therefore
        // have to be inlined as data URIs first.
        webView2.getSettings().setCacheMode(3);
        if (viewGroup != null) {
            // Alpha 0 with match_parent (-1) keeps the attached view invisible while still giving
            // it a full-size layout to render into.
            webView2.setAlpha(0.0f);
            viewGroup.addView(webView2, new FrameLayout.LayoutParams(-1, -1));
        }
        final ViewGroup viewGroup2 = viewGroup;
        webView2.setWebViewClient(new WebViewClient() {
            // The print adapter is only created once the HTML has finished loading. The view is
            // then detached and the static reference cleared.
            @Override
            public void onPageFinished(WebView view, String url) {
                PrintManager printManager;
                Object systemService = context.getSystemService("print");
                if (systemService instanceof PrintManager) {
                    printManager = (PrintManager) systemService;
                } else {
                    printManager = null;
                }
                if (printManager != null) {
                    AppLogger.Companion.traceMessage("printHtml: dispatching print job");
                    PrintDocumentAdapter printDocumentAdapterCreatePrintDocumentAdapter = webView2.createPrintDocumentAdapter(jobName);
                    PrintAttributes printAttributesBuild = new PrintAttributes.Builder().build();
                    printManager.print(jobName, printDocumentAdapterCreatePrintDocumentAdapter, printAttributesBuild);
                } else {
                    AppLogger.Companion.traceMessage("printHtml: PrintManager unavailable");
                }
                ViewGroup viewGroup3 = viewGroup2;
                if (viewGroup3 != null) {
                    viewGroup3.removeView(webView2);
                }
                EmailPrinter.setPrintWebView(null);
            }
        });
        webView2.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * A null or empty subject is replaced with the noSubject text.
     */
    public final String buildDocument(String subject, int count, List messageSections, String direction, Context context) {
        String strHtmlEncode;
        if (subject != null) {
            if (subject.length() <= 0) {
                subject = null;
            }
            if (subject != null) {
                strHtmlEncode = TextUtils.htmlEncode(subject);
                if (strHtmlEncode == null) {
                    strHtmlEncode = context.getString(TravelerResourceIds.noSubject);
                }
            } else {
                strHtmlEncode = context.getString(TravelerResourceIds.noSubject);
            }
        } else {
            strHtmlEncode = context.getString(TravelerResourceIds.noSubject);
        }
        // count picks the plural form of the message-count text.
        String quantityString = context.getResources().getQuantityString(ResourceIdsC.messageCount, count, Integer.valueOf(count));
        String stylesheet = MailHtml.instance.buildStylesheet(direction);
        // Message sections are separated by a horizontal rule.
        return MailHtml.instance.buildDocument(direction, strHtmlEncode, quantityString, CollectionsKt.joinToString(messageSections, "\n<hr/>\n", "", "", -1, "...", null), stylesheet);
    }

    /**
     * For example, a subject "Re: Q3/plan" gives "<title> - Re Q3plan", and the conversation
     * suffix is added when the flag is set.
     */
    public final String buildJobName(Context context, String subject, boolean hasTrashConversation) {
        String string = context.getString(TravelerResourceIds.printJobTitle);
        return string + " - " + getDisplayFileName(context, subject) + (hasTrashConversation ? " " + context.getString(TravelerResourceIds.conversationSuffix) : "");
    }
}
