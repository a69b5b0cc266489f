/*
 * Renders email messages into one HTML document and hands it to the Android print framework,
 * either for a single message or for every non-private message of a conversation. Each message
 * becomes a section from buildEmailSection, holding the HTML-encoded sender, date, To and Cc
 * lines, attachment cards with base64 PNG icons, and a body with cid: images inlined and scripts
 * stripped. buildDocument joins the sections under the subject and a message count. printHtml
 * loads the document into a WebView and, once the page finishes loading, starts a print job named
 * by buildJobName. The static printWebView field holds that WebView between the load and
 * onPageFinished.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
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

    /**
     * Shared instance; the static helpers in this class call back into it.
     */
    public static final EmailPrinter INSTANCE = new EmailPrinter();
    /**
     * Only one print page is kept: printHtml destroys whatever is held here before storing a new
     * view, and onPageFinished sets it back to null.
     */
    private static WebView printWebView;
    /**
     * The lazy [\s\S]*? matches across line breaks and stops at the first closing tag. Each script
     * block is therefore removed on its own, not everything between the first opening and the last
     * closing tag.
     */
    private static final Regex scriptTagRegex = new Regex("<script[^>]*>[\\s\\S]*?</script>", RegexOption.IGNORE_CASE);
    private static final Regex javascriptRegex = new Regex("javascript:", RegexOption.IGNORE_CASE);
    /**
     * These two patterns drop a contenteditable attribute together with its quoted value, one
     * pattern for each quote style; an unquoted value is not matched.
     */
    private static final Regex contentEditableDoubleQuoteRegex = new Regex("contenteditable\\s*=\\s*\"[^\"]*\"", RegexOption.IGNORE_CASE);
    private static final Regex contentEditableSingleQuoteRegex = new Regex("contenteditable\\s*=\\s*'[^']*'", RegexOption.IGNORE_CASE);
    /**
     * Any character outside letters, digits, space, hyphen and underscore is removed from job
     * names.
     */
    private static final Regex nameSanitizeRegex = new Regex("[^a-zA-Z0-9 \\-_]");
    public static final int DEFAULT_RECIPIENT_LIMIT = 8;

    private EmailPrinter() {
    }

    public static final void setPrintWebView(WebView webView) {
        printWebView = webView;
    }

    /**
     * Bit 2 of defaultsMask selects DEFAULT_RECIPIENT_LIMIT (8) in place of the given limit. The
     * callers in this file pass 0 and 2, so they always get 8.
     */
    public static String formatRecipientsWithDefaults(EmailPrinter printer, List recipients, int recipientLimit, int defaultsMask, Object marker) {
        if ((defaultsMask & 2) != 0) {
            recipientLimit = DEFAULT_RECIPIENT_LIMIT;
        }
        return printer.formatRecipients(recipients, recipientLimit);
    }

    /**
     * Joins at most limit recipients with ", " and appends a count of the rest. joinToString is
     * given limit -1, so it never truncates on its own; take has already cut the list. Example: 10
     * recipients with limit 8 give eight entries followed by ", … and 2 more"; 8 or fewer give
     * just the list.
     */
    public final String formatRecipients(List recipients, int limit) {
        String joined = CollectionsKt.joinToString(CollectionsKt.take(recipients, Math.min(recipients.size(), limit)), ", ", "", "", -1, "...", recipient -> formatRecipient((Recipient) recipient));
        int remaining = recipients.size() - limit;
        if (remaining > 0) {
            return joined + ", … and " + remaining + " more";
        }
        return joined;
    }

    /**
     * A display name gives "Name &lt;address&gt;"; without one, only the address is returned. Both
     * parts are HTML-encoded and a null part counts as empty, so a recipient with neither yields
     * an empty string.
     */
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
        if (displayName.length() > 0) {
            return TextUtils.htmlEncode(displayName) + " &lt;" + TextUtils.htmlEncode(address) + "&gt;";
        }
        return TextUtils.htmlEncode(address);
    }

    /**
     * Builds one message's HTML section. Header values are HTML-encoded here, while the body stays
     * HTML and is only rewritten by inlineImages and stripScripts.
     */
    public final String buildEmailSection(Context context, Email email) {
        Recipient fromRecipient = email.getFromRecipient();
        String displayName = fromRecipient != null ? fromRecipient.getDisplayName() : null;
        if (displayName == null) {
            displayName = "";
        }
        String emailAddress = fromRecipient != null ? fromRecipient.getEmailAddress() : null;
        if (emailAddress == null) {
            // With no structured sender address, the raw From value is the fallback, then an empty
            // string.
            emailAddress = email.getFrom();
            if (emailAddress == null) {
                emailAddress = "";
            }
        }
        String sender = displayName.length() > 0 ? TextUtils.htmlEncode(displayName) + " &lt;" + TextUtils.htmlEncode(emailAddress) + "&gt;" : TextUtils.htmlEncode(emailAddress);
        String headerLabel = context.getString(TravelerResourceIds.headerLabel);
        Number sentDate = email.getDate();
        // A date of zero or less counts as unknown and prints as an empty date.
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
            // An empty To list is treated like null, so no To line is emitted at all. The 0 and 2
            // passed to formatRecipientsWithDefaults select the 8-recipient default.
            List nonEmptyToRecipients = toRecipients.isEmpty() ? null : toRecipients;
            if (nonEmptyToRecipients != null) {
                to_str = MailHtml.instance.buildRecipientLine(context.getString(TravelerResourceIds.toLabel), formatRecipientsWithDefaults(INSTANCE, nonEmptyToRecipients, 0, 2, null));
            }
        }
        if (to_str == null) {
            to_str = "";
        }
        String cc_str = null;
        List<Recipient> ccRecipients = email.getCcRecipients();
        if (ccRecipients != null) {
            List nonEmptyCcRecipients = ccRecipients.isEmpty() ? null : ccRecipients;
            if (nonEmptyCcRecipients != null) {
                cc_str = MailHtml.instance.buildRecipientLine(context.getString(TravelerResourceIds.ccLabel), formatRecipientsWithDefaults(INSTANCE, nonEmptyCcRecipients, 0, 2, null));
            }
        }
        if (cc_str == null) {
            cc_str = "";
        }
        String attachmentCards = buildAttachmentCards(context, email);
        // The last response text is preferred over the full body when present.
        String body = email.getLastResponse();
        if (body == null) {
            body = email.getBody();
        }
        String bodyHtml;
        // A null body, an empty body, or a null result from either rewriting step all fall back to
        // the localized empty-body text.
        if (body != null) {
            if (body.length() <= 0) {
                body = null;
            }
            if (body != null) {
                bodyHtml = INSTANCE.inlineImages(body, email);
                if (bodyHtml != null) {
                    bodyHtml = INSTANCE.stripScripts(bodyHtml);
                    if (bodyHtml == null) {
                        bodyHtml = context.getString(TravelerResourceIds.emptyBody);
                    }
                } else {
                    bodyHtml = context.getString(TravelerResourceIds.emptyBody);
                }
            } else {
                bodyHtml = context.getString(TravelerResourceIds.emptyBody);
            }
        } else {
            bodyHtml = context.getString(TravelerResourceIds.emptyBody);
        }
        return MailHtml.instance.buildMessageSection(TextUtils.htmlEncode(formattedDate), TextUtils.htmlEncode(headerLabel), sender, to_str, cc_str, attachmentCards, bodyHtml);
    }

    /**
     * Prints every non-private message of a conversation as one document. Nothing happens when no
     * print service is installed or the id is empty. includeTrash is passed to the query and also
     * adds the conversation suffix to the job name.
     */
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
                ArrayList sections = new ArrayList();
                // The subject comes from the first printable message; private messages add no
                // section and supply no subject.
                String subject = null;
                while (cursor.moveToNext()) {
                    Email emailFromCursor = Email.fromCursor(cursor);
                    if (emailFromCursor != null && !emailFromCursor.isPrivate()) {
                        if (subject == null) {
                            subject = emailFromCursor.getSubject();
                        }
                        sections.add(INSTANCE.buildEmailSection(context, emailFromCursor));
                    }
                }
                // If every row was private or could not be read, no print job starts.
                if (sections.isEmpty()) {
                    AppLogger.Companion.traceMessage("printConversation: no printable message sections");
                } else {
                    AppLogger.Companion.traceMessage("printConversation: printing " + sections.size() + " message(s)");
                    EmailPrinter emailPrinter = INSTANCE;
                    String textDirection = emailPrinter.getTextDirection();
                    emailPrinter.printHtml(context, emailPrinter.buildDocument(subject, sections.size(), sections, textDirection, context), emailPrinter.buildJobName(context, subject, includeTrash));
                }
            }
        } catch (Throwable e) {
            // The cursor is closed on both paths: here before rethrowing, and after the try block
            // on normal completion, including the empty-cursor case.
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
        CloseableKt.closeFinally(cursor, null);
    }

    /**
     * Uses the same pipeline as printConversation for a single message: a one-section document
     * with a count of 1 and no conversation suffix.
     */
    public final void printEmail(Context context, Email email) {
        AppLogger.Companion.traceMessage("printEmail: starting");
        if (!hasPrintService(context)) {
            return;
        }
        String section = buildEmailSection(context, email);
        String textDirection = getTextDirection();
        printHtml(context, buildDocument(email.getSubject(), 1, CollectionsKt.listOf(section), textDirection, context), buildJobName(context, email.getSubject(), false));
    }

    /**
     * Replaces each "cid:" reference with a data URI built from the attachment's image type,
     * encoding label and bytes. Angle brackets are trimmed from the content id, and matching
     * ignores case. Example: id "<img1>" turns "cid:img1" into "data:" + type + ";" + encoding +
     * "," + bytes. The bytes are decoded as UTF-8 text, so they must already be in the text form
     * the encoding label names. Attachments with a null or blank id are skipped.
     */
    public final String inlineImages(String html, Email email) {
        List<Email.InLineAttachment> inlineAttachments = email.getInLineAttachments();
        if (inlineAttachments != null) {
            List<Email.InLineAttachment> nonEmptyInlineAttachments = inlineAttachments.isEmpty() ? null : inlineAttachments;
            if (nonEmptyInlineAttachments != null) {
                for (Email.InLineAttachment inLineAttachment : nonEmptyInlineAttachments) {
                    String contentId = inLineAttachment.getContentId();
                    if (contentId != null) {
                        String strippedId = StringsKt.trim(contentId, '<', '>');
                        if (!(strippedId == null || strippedId.length() == 0)) {
                            String imageType = inLineAttachment.getImageType();
                            String contentEncoding = inLineAttachment.getContentEncoding();
                            byte[] data = inLineAttachment.getData();
                            String dataUri = "data:" + imageType + ";" + contentEncoding + "," + new String(data, Charsets.UTF_8);
                            html = StringsKt.replace(html, "cid:" + strippedId, dataUri, true);
                        }
                    }
                }
            }
        }
        return html;
    }

    /**
     * Removes script blocks first, then every "javascript:" occurrence, then contenteditable
     * attributes. Example: <p contenteditable="true"> becomes <p >.
     */
    public final String stripScripts(String body) {
        return contentEditableSingleQuoteRegex.replace(contentEditableDoubleQuoteRegex.replace(javascriptRegex.replace(scriptTagRegex.replace(body, ""), ""), ""), "");
    }

    /**
     * Cleans a subject for the job name: disallowed characters are dropped, then whitespace is
     * trimmed. A null subject, or an empty result, falls back to the localized no-subject text.
     * Example: "Re: Q3/plan?" becomes "Re Q3plan".
     */
    public final String getDisplayFileName(Context context, String fileName) {
        String noSubject = context.getString(TravelerResourceIds.noSubject);
        if (fileName != null) {
            String sanitized = nameSanitizeRegex.replace(fileName, "");
            if (sanitized != null && (sanitized = StringsKt.trim((CharSequence) sanitized).toString()) != null) {
                return sanitized.length() == 0 ? noSubject : sanitized;
            }
            return noSubject;
        }
        return noSubject;
    }

    /**
     * Returns an empty string unless the email reports attachments and has a non-empty out-of-line
     * list. Otherwise it builds one card per attachment, separates them with newlines and wraps
     * them in a single attachment-cards div.
     */
    private final String buildAttachmentCards(Context context, Email email) {
        if (!email.hasAttachments()) {
            return "";
        }
        Collection outOfLineAttachments = email.getOutOfLineAttachments();
        if (outOfLineAttachments != null) {
            Collection nonEmptyAttachments = outOfLineAttachments.isEmpty() ? null : outOfLineAttachments;
            if (nonEmptyAttachments != null) {
                return "<div class=\"attachment-cards\">" + CollectionsKt.joinToString(nonEmptyAttachments, "\n", "", "", -1, "...", attachment -> buildAttachmentCard(context, (OutOfLineAttachment) attachment)) + "</div>";
            }
        }
        return "";
    }

    private static final CharSequence buildAttachmentCard(Context context, OutOfLineAttachment attachment) {
        // A missing file name prints as "attachment". The name also picks the icon, and it is
        // HTML-encoded before going into the card.
        String fileName = attachment.getFileName();
        if (fileName == null) {
            fileName = "attachment";
        }
        return MailHtml.instance.buildAttachmentCard(INSTANCE.iconToBase64(context, fileName), TextUtils.htmlEncode(fileName));
    }

    private final String iconToBase64(Context context, String fileName) {
        // Icon lookup falls back in order: by MIME type from the file name, then by extension,
        // then the default icon; -1 marks a miss.
        Integer mimeTypeIcon = Content.getIconFromMimeTypeUsingFilename(fileName);
        if (mimeTypeIcon.intValue() == -1) {
            mimeTypeIcon = null;
        }
        int iconId;
        if (mimeTypeIcon != null) {
            iconId = mimeTypeIcon.intValue();
        } else {
            Integer extensionIcon = Content.getIconFromExtensionUsingFilename(fileName);
            if (extensionIcon.intValue() == -1) {
                extensionIcon = null;
            }
            iconId = extensionIcon != null ? extensionIcon.intValue() : Content.getDefaultIcon();
        }
        try {
            Drawable drawable = ContextCompat.getDrawable(context, iconId);
            if (drawable != null) {
                Bitmap bitmap = drawableToBitmap(drawable);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                String encoded;
                try {
                    // The quality value 100 is ignored for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    // NO_WRAP keeps the PNG on one line as a data URI needs. Any failure yields an
                    // empty icon string.
                    encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(byteArrayOutputStream, e);
                    throw e;
                }
                CloseableKt.closeFinally(byteArrayOutputStream, null);
                return encoded;
            }
            return "";
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * A BitmapDrawable that has a bitmap is returned as is. Other drawables are drawn onto a new
     * ARGB bitmap of at least 48 by 48 pixels; an intrinsic size of -1, which drawables without a
     * size report, becomes 48.
     */
    private final Bitmap drawableToBitmap(Drawable drawable) {
        if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(RangesKt.coerceAtLeast(drawable.getIntrinsicWidth(), 48), RangesKt.coerceAtLeast(drawable.getIntrinsicHeight(), 48), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private final String getTextDirection() {
        // A right-to-left layout direction maps to "rtl". Everything else renders left-to-right.
        return LocaleUtil.getLayoutDirection(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ? "rtl" : "ltr";
    }

    private final boolean hasPrintService(Context context) {
        // The check looks for installed print services. With none, a long toast is shown and
        // printing stops.
        List<ResolveInfo> printServices = context.getPackageManager().queryIntentServices(new Intent("android.printservice.PrintService"), 0);
        boolean available = !printServices.isEmpty();
        if (!available) {
            AppLogger.Companion.traceMessage("hasPrintService: no print service available");
            Toast.makeText(context, TravelerResourceIds.noPrintService, Toast.LENGTH_LONG).show();
        }
        return available;
    }

    /**
     * Loads the document into a fresh WebView and prints it once the page has loaded. On SDK 36
     * and up the view must be attached to the Activity's content view. A non-Activity context or a
     * missing content view returns before any WebView is made, so nothing prints. Below SDK 36 the
     * view stays detached.
     */
    private final void printHtml(Context context, String html, final String jobName) {
        ViewGroup contentView;
        AppLogger.Companion.traceMessage("printHtml: jobName=" + jobName);
        // Destroying the earlier view first keeps at most one print WebView alive.
        WebView previousWebView = printWebView;
        if (previousWebView != null) {
            previousWebView.destroy();
        }
        printWebView = null;
        if (Build.VERSION.SDK_INT >= 36) {
            Activity activity = context instanceof Activity ? (Activity) context : null;
            if (activity == null) {
                return;
            }
            contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            if (contentView == null) {
                return;
            }
        } else {
            contentView = null;
        }
        final WebView webView = new WebView(context);
        printWebView = webView;
        // LOAD_CACHE_ONLY means the page makes no network requests. Images therefore have to be
        // inlined as data URIs first.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        if (contentView != null) {
            // Alpha 0 with match_parent keeps the attached view invisible while still giving it a
            // full-size layout to render into.
            webView.setAlpha(0.0f);
            contentView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Captured for the callback so it can detach the view after printing; it is null below SDK
        // 36, where nothing was attached.
        final ViewGroup attachedTo = contentView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                PrintManager printManager;
                // A missing PrintManager is only logged; the view is still detached and the static
                // reference is still cleared.
                Object systemService = context.getSystemService("print");
                if (systemService instanceof PrintManager) {
                    printManager = (PrintManager) systemService;
                } else {
                    printManager = null;
                }
                if (printManager != null) {
                    AppLogger.Companion.traceMessage("printHtml: dispatching print job");
                    // The adapter reads the rendered page, so it is created only after loading has
                    // finished. The job name labels both the adapter and the job.
                    PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
                    PrintAttributes printAttributes = new PrintAttributes.Builder().build();
                    printManager.print(jobName, printAdapter, printAttributes);
                } else {
                    AppLogger.Companion.traceMessage("printHtml: PrintManager unavailable");
                }
                if (attachedTo != null) {
                    attachedTo.removeView(webView);
                }
                EmailPrinter.setPrintWebView(null);
            }
        });
        // Loads inline data with a null base URL; this starts the flow that ends in onPageFinished
        // above.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Wraps the sections in the full page. A null or empty subject shows the localized no-subject
     * text; any other subject is HTML-encoded. count picks the plural form of the message-count
     * text, sections are separated by horizontal rules, and direction goes to both the page and
     * its stylesheet.
     */
    public final String buildDocument(String subject, int count, List messageSections, String direction, Context context) {
        String displaySubject;
        if (subject != null) {
            if (subject.length() <= 0) {
                subject = null;
            }
            if (subject != null) {
                displaySubject = TextUtils.htmlEncode(subject);
                if (displaySubject == null) {
                    displaySubject = context.getString(TravelerResourceIds.noSubject);
                }
            } else {
                displaySubject = context.getString(TravelerResourceIds.noSubject);
            }
        } else {
            displaySubject = context.getString(TravelerResourceIds.noSubject);
        }
        String messageCountText = context.getResources().getQuantityString(ResourceIdsC.messageCount, count, Integer.valueOf(count));
        String stylesheet = MailHtml.instance.buildStylesheet(direction);
        return MailHtml.instance.buildDocument(direction, displaySubject, messageCountText, CollectionsKt.joinToString(messageSections, "\n<hr/>\n", "", "", -1, "...", null), stylesheet);
    }

    /**
     * The job name is the localized title, " - ", and the cleaned subject, plus the conversation
     * suffix when hasTrashConversation is set. Example: subject "Re: plan" gives the title + " -
     * Re plan".
     */
    public final String buildJobName(Context context, String subject, boolean hasTrashConversation) {
        String jobTitle = context.getString(TravelerResourceIds.printJobTitle);
        return jobTitle + " - " + getDisplayFileName(context, subject) + (hasTrashConversation ? " " + context.getString(TravelerResourceIds.conversationSuffix) : "");
    }
}
