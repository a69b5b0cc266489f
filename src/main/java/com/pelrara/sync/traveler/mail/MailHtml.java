package com.pelrara.sync.traveler.mail;

/**
 * HTML generation helpers for a printable mail document.
 * Provides methods for building the HTML fragments and the stylesheet
 * of a document that shows the messages of a thread.
 */
public final class MailHtml {

    /**
     * The constructor is private, so `instance` below is the only object of this class.
     */
    private MailHtml() {}

    /**
     * Shared instance. The class holds no fields, so callers using it from any thread share no
     * state.
     */
    public static final MailHtml instance = new MailHtml();

    /**
     * Build a full HTML page from pre-rendered components.
     *
     * @param direction        "ltr" or "rtl"
     * @param displaySubject   subject shown at the top of the document
     * @param messageCountText text showing the number of messages
     * @param messagesHtml     concatenated message sections
     * @param css              stylesheet embedded in the document
     * @return complete HTML document
     */
    public String buildDocument(String direction, String displaySubject,
                                String messageCountText, String messagesHtml,
                                String css) {
        // Arguments are joined exactly as given, with no escaping, so each must already be HTML
        // that fits its place. `direction` goes inside a double-quoted attribute, and `css` goes
        // inside the style element. A null argument appears in the page as the text "null".
        return "<!DOCTYPE html>\n"
                + "<html dir=\"" + direction + "\">\n"
                + "<head>\n"
                + "<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n"
                + "<style>\n"
                + css + "\n"
                + "</style>\n"
                + "</head>\n"
                + "<body>\n"
                + "<hr/>\n"
                + "<div class=\"subject\">" + displaySubject + "</div>\n"
                + "<div class=\"message-count\">" + messageCountText + "</div>\n"
                + "<hr/>\n"
                + messagesHtml + "\n"
                + "</body>\n"
                + "</html>";
    }

    /**
     * Build a single message section ({@code .message-section} div).
     * Assembles sender line, recipient lines, optional attachment cards and the body
     * into one message block.
     *
     * @param dateStr         formatted date string
     * @param fromLabel       label shown before the sender
     * @param senderDisplay   sender shown in the sender line
     * @param toLine          recipient line HTML, or empty string
     * @param ccLine          CC line HTML, or empty string
     * @param attachmentsHtml attachment card HTML (already built), or empty string
     * @param bodyHtml        message body HTML
     * @return HTML fragment for a single message section
     */
    public String buildMessageSection(String dateStr, String fromLabel,
                                      String senderDisplay,
                                      String toLine, String ccLine,
                                      String attachmentsHtml,
                                      String bodyHtml) {
        StringBuilder sb = new StringBuilder();
        sb.append("<div class=\"message-section\">\n");

        // Sender line with the date floated to the end of the line
        sb.append("<div class=\"sender-line\">");
        // The date span is written before the sender text so that, floated to the end of the line,
        // it sits on the same line as the sender. The `overflow: hidden` on `.sender-line` keeps
        // the float inside the line's box.
        sb.append("<span class=\"sender-date\">").append(dateStr).append("</span>");
        sb.append(fromLabel).append(" ").append(senderDisplay);
        sb.append("</div>\n");

        // To line
        if (toLine.length() > 0) {
            // Empty parts are left out of the section. A null `toLine`, `ccLine` or
            // `attachmentsHtml` fails at its `length()` check with a NullPointerException.
            sb.append(toLine).append("\n");
        }

        // CC line
        if (ccLine.length() > 0) {
            sb.append(ccLine).append("\n");
        }

        // Attachment cards
        if (attachmentsHtml.length() > 0) {
            sb.append(attachmentsHtml).append("\n");
        }

        // Message body
        sb.append("<div class=\"message-body\">").append(bodyHtml).append("</div>\n");

        // Close the message section
        sb.append("</div>");
        // Order inside the section is fixed: sender line, To, CC, attachment cards, then the body.
        return sb.toString();
    }

    /**
     * Build the CSS stylesheet for an HTML message document.
     *
     * @param direction text direction attribute ("ltr" or "rtl")
     * @return complete CSS stylesheet string
     */
    public String buildStylesheet(String direction) {
        // For RTL: float left; for LTR: float right
        String senderDateFloat = "rtl".equals(direction) ? "left" : "right";
        // Padding and icon margin on the side where the text starts
        String bodyPadDir = "rtl".equals(direction) ? "right" : "left";
        // Only the exact string "rtl" selects right-to-left rules; anything else, null included,
        // gives left-to-right. For "rtl" the date floats left, and the 9pt body padding, 9pt
        // card-row padding and 4pt icon margin go on the right. For "ltr" those same values go on
        // the left.
        return "@page {\n"
                + "    margin: 18pt;\n"
                + "}\n"
                + "body {\n"
                + "    font-family: Arial, Helvetica, sans-serif;\n"
                + "    padding: 0;\n"
                + "    margin: 0;\n"
                + "    color: #000000;\n"
                + "}\n"
                + "@media print {\n"
                + "    body {\n"
                + "        margin: 0;\n"
                + "        padding: 0;\n"
                + "    }\n"
                + "}\n"
                + ".subject {\n"
                + "    font-size: 13.5pt;\n"
                + "    font-weight: normal;\n"
                + "    margin: 0;\n"
                + "    padding: 0;\n"
                + "}\n"
                + ".message-count {\n"
                + "    font-size: 9.8pt;\n"
                + "    color: #777777;\n"
                + "    margin: 0 0 12pt 0;\n"
                + "}\n"
                + ".message-section {\n"
                + "    margin-bottom: 24pt;\n"
                + "}\n"
                + ".sender-line {\n"
                + "    font-size: 9.8pt;\n"
                + "    margin: 0;\n"
                + "    overflow: hidden;\n"
                + "}\n"
                + ".sender-date {\n"
                + "    float: " + senderDateFloat + ";\n"
                + "    font-size: 9.8pt;\n"
                + "}\n"
                + ".recipient-line {\n"
                + "    font-size: 9.8pt;\n"
                + "    margin: 4pt 0 0 0;\n"
                + "}\n"
                + ".message-body {\n"
                + "    font-size: 10pt;\n"
                + "    padding-" + bodyPadDir + ": 9pt;\n"
                + "    margin-top: 12pt;\n"
                + "    word-wrap: break-word;\n"
                + "    overflow-wrap: break-word;\n"
                + "}\n"
                + ".attachment-cards {\n"
                + "    margin: 6pt 0;\n"
                + "    padding-" + bodyPadDir + ": 9pt;\n"
                + "}\n"
                + ".attachment-card {\n"
                + "    display: inline-block;\n"
                + "    border: 1pt solid #cccccc;\n"
                + "    border-radius: 4pt;\n"
                + "    padding: 4pt 8pt;\n"
                + "    margin: 2pt 4pt 2pt 0;\n"
                + "    font-size: 9pt;\n"
                + "    vertical-align: middle;\n"
                + "}\n"
                + ".attachment-card img {\n"
                + "    vertical-align: middle;\n"
                + "    width: 16pt;\n"
                + "    height: 16pt;\n"
                + "    margin-" + bodyPadDir + ": 4pt;\n"
                + "}\n"
                + "hr {\n"
                + "    border: none;\n"
                + "    border-top: 1pt solid #cccccc;\n"
                + "    margin: 12pt 0;\n"
                + "}";
    }

    /**
     * Build an HTML fragment for a recipient line.
     * Assembles the label and pre-formatted recipients HTML.
     *
     * @param label               label text without colon (e.g., "To")
     * @param formattedRecipients pre-built HTML of the recipients
     * @return HTML fragment for a complete recipient line
     */
    public String buildRecipientLine(String label, String formattedRecipients) {
        // For label "To" the line reads "To: " followed by the recipients HTML, inserted
        // unescaped.
        return "<div class=\"recipient-line\">" + label + ": " + formattedRecipients + "</div>";
    }

    /**
     * Build an HTML representation of an attachment card.
     * <p>
     * {@code <span class="attachment-card">[img]filename</span>}
     *
     * @param iconBase64      base64-encoded PNG icon data, or empty string
     * @param encodedFilename encoded attachment filename
     * @return HTML string for the attachment card
     */
    public String buildAttachmentCard(String iconBase64, String encodedFilename) {
        StringBuilder sb = new StringBuilder();

        // .attachment-card span with an optional inline icon
        sb.append("<span class=\"attachment-card\">");
        // An empty `iconBase64` gives a card holding only the filename. The data URI declares PNG,
        // so the text must be base64 of PNG bytes. The empty alt keeps the icon from adding text.
        if (iconBase64.length() > 0) {
            sb.append("<img src=\"data:image/png;base64,").append(iconBase64).append("\" alt=\"\"/>");
        }
        // Inserted without further escaping.
        sb.append(encodedFilename);
        sb.append("</span>");

        return sb.toString();
    }
}
