/*
 * Fills an event's comment and description views from an Email body. For display type 5 the whole
 * body becomes a prefixed plain-text comment and the description is hidden. Otherwise the body is
 * trimmed and split into a comment and a description. The comment is shown with the prefix. The
 * description is loaded as HTML into a web view when the server supports rich-text calendars,
 * shown as plain text when it has content, or hidden.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrara.android.common.livetext.AnnotatedTextView;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.WebScrollView;
import com.pelrara.sync.traveler.android.common.WebViewWrapper;
import com.pelrara.sync.traveler.mail.DualPaneMailActivity;

public final class CalendarDescriptionFormatter {
   public static final CalendarDescriptionFormatter INSTANCE = new CalendarDescriptionFormatter();

   private CalendarDescriptionFormatter() {
   }

   /**
    * Clears old annotations before setting the text, so they are not applied to the new
    * description.
    */
   private final void setDescriptionText(String text, AnnotatedTextView view) {
      view.clearAnnotations();
      view.setText(text);
      view.setVisibility(View.VISIBLE);
   }

   private final boolean hasContent(String html) {
      return !Utilities.isEmptyHtml(html);
   }

   /**
    * Produces the localized prefix, a single space, then the comment.
    */
   public final String withCommentPrefix(Context context, String comment) {
      return (new StringBuffer()).append(context.getString(TravelerResourceIds.comment_prefix)).append(" ").append(comment).toString();
   }

   /**
    * Returns the input unchanged when rich text is supported; otherwise it strips the HTML to
    * plain text with non-breaking spaces removed.
    */
   public final String toDisplayDescription(String description) {
      Util util = Util.INSTANCE;
      return util.serverSupportsRichTextCalendar()
         ? description
         : util.getPlainTextFromHtmlForTextViewWithoutNonBreakingSpaces(description);
   }

   public final void bindDescription(
      Context context,
      Email mail,
      AnnotatedTextView descriptionView,
      AnnotatedTextView commentView,
      TextView descriptionLabelView,
      WebScrollView webScrollView,
      WebView webView,
      int displayType,
      WebViewWrapper webViewWrapper,
      int loadOption
   ) {
      String text;
      if (5 == displayType) {
         text = mail.getBody();
         if (text != null) {
            // Paragraph formatting runs before the prefix is added, and the combined HTML is then
            // reduced to plain text. The description label is hidden here without a null check, so
            // it must be non-null.
            String prefixed = (new StringBuffer(text.length())).append(context.getString(TravelerResourceIds.comment_prefix)).append(" ").append(Utilities.formatParagraphs(text)).toString();
            if (commentView != null) {
               commentView.setText(Util.INSTANCE.getPlainTextFromHtmlForTextViewWithoutNonBreakingSpaces(prefixed));
            }

            if (commentView != null) {
               commentView.setVisibility(View.VISIBLE);
            }

            if (descriptionView != null) {
               descriptionView.setVisibility(View.GONE);
            }

            descriptionLabelView.setVisibility(View.GONE);
         }
      } else {
         CharSequence body = mail.getBody();
         if (body != null) {
            // Strip leading and trailing characters up to and including the space character
            boolean trimmingEnd = false;
            int end = body.length() - 1;
            int start = 0;

            String trimmed;
            // The loop first advances start past every character at or below ' ' (controls and
            // space), then walks end back the same way. For "  hi \n", start stops at 2 and end at
            // 3, giving "hi". An all-blank body pushes start past end and yields an empty string.
            while(true) {
               if (start > end) {
                  trimmed = body.subSequence(start, end + 1).toString();
                  break;
               }

               int index;
               if (!trimmingEnd) {
                  index = start;
               } else {
                  index = end;
               }

               boolean isBlank;
               if (body.charAt(index) <= ' ') {
                  isBlank = true;
               } else {
                  isBlank = false;
               }

               if (!trimmingEnd) {
                  if (isBlank) {
                     ++start;
                  } else {
                     trimmingEnd = true;
                  }
               } else {
                  if (!isBlank) {
                     trimmed = body.subSequence(start, end + 1).toString();
                     break;
                  }

                  --end;
               }
            }

            // A body that is empty after trimming leaves every view as it was.
            if (trimmed.length() > 0) {
               // The pair's first element is the description and its second is the comment.
               Pair parts = Utilities.separateCommentAndDescription(trimmed);
               String comment = (String)parts.second;
               text = (String)parts.first;
               text = INSTANCE.toDisplayDescription(text);
               if (!TextUtils.isEmpty(comment)) {
                  if (commentView != null) {
                     commentView.setText(INSTANCE.withCommentPrefix(context, comment));
                  }

                  if (commentView != null) {
                     commentView.setVisibility(View.VISIBLE);
                  }
               }

               // Description rendering happens only with a description view, and the label is made
               // visible before the content is known.
               if (descriptionView != null) {
                  descriptionLabelView.setVisibility(View.VISIBLE);
                  if (Util.INSTANCE.serverSupportsRichTextCalendar()) {
                     // The rich-text path needs both web views present. The body hash is set on
                     // the wrapper's config before the HTML is loaded.
                     if (webView != null && webScrollView != null) {
                        String html = mail.generateHTMLWithInlineImages(text, DualPaneMailActivity.getInlineAttachmentMode(context));
                        webViewWrapper.getConfig().setBodyHash(mail.bodyHash);
                        webViewWrapper.loadHtmlInternal(html, descriptionView, false, loadOption);
                     }
                  } else if (INSTANCE.hasContent(text)) {
                     INSTANCE.setDescriptionText(text, descriptionView);
                  } else {
                     // When the plain-text description has no real content, it is hidden together
                     // with its label.
                     descriptionView.setVisibility(View.GONE);
                     descriptionLabelView.setVisibility(View.GONE);
                  }
               }
            }
         }
      }
   }
}
