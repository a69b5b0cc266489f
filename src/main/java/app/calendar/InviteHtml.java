/*
 * Builds an HTML summary of a calendar invite from string fields that callers fill through setters
 * before calling toHtml. toHtml joins fixed markup pieces in a set order: an outer wrapper
 * carrying a text direction, a title heading, then one labelled block per field, and a closing
 * footer. Field values pass through escapeHtml, and labels come from resolved string resources. An
 * empty field still emits its block, but hidden with display:none. A nested companion holds one
 * fixed notice in 32 languages and checks whether a description contains any of them.
 */
package app.calendar;

import kotlin.text.StringsKt;

import app.resources2.ResourceOwner;
import app.resources2.StringResourcesKt;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ui.resources.ResourceTextResolver;

public abstract class InviteHtml {

    /**
     * Single shared instance of the nested helper class. The null argument selects its marker
     * constructor, which forwards to the private one.
     */
    public static final Companion DEFAULT = new Companion(null);
    public static final int SECTION_COUNT;
    /**
     * Built once in the static block and shared by all instances. isEncryptedNotice walks it in
     * index order.
     */
    private static final List ENCRYPTED_NOTICES;

    /**
     * Every field starts as an empty string, and each setter rejects null. This lets the section
     * methods call length() without null checks, with 0 meaning "hide this row".
     */
    private String title = "";
    private String location = "";
    private String time = "";
    private String description = "";
    private String comments = "";
    private String recurrence = "";
    private String reminder = "";
    private String attachment = "";
    private String url = "";
    private String details = "";
    private String room = "";
    private String duration = "";
    private String priority = "";
    private String category = "";
    private String status = "";
    private String sender = "";
    private String note = "";
    private String contact = "";
    private String link = "";
    private String startDate = "";
    private String endDate = "";

    static {
        // Slot 0 holds the base notice and slots 1 to 31 hold its translations. Each entry is an
        // exact phrase that the companion searches for inside descriptions, so editing a string
        // changes what matches.
        String[] strArr = new String[32];  //for translation
        // Base notice
        strArr[0] = "This document is encrypted and requires the use of Notes, iNotes or the Verse Web client to view the content.";
        // Base translation - Arabic (ar)
        strArr[1] = "تم تشفير هذه الوثيقة وتحتاج الى استخدام IBM Notes أو iNotes أو وحدة تابعة للانترنت لنظام Verse لتشاهد المحتويات.";
        // Base translation - Chinese Traditional (zh-tw)
        strArr[2] = "本文件已加密，且需要使用 IBM Notes、iNotes 或 Verse Web 用戶端，才能檢視內容。";
        // Base translation - Chinese Simplified (zh-cn)
        strArr[3] = "此文档已加密，需要使用 IBM Notes、iNotes 或 Verse Web 客户端来查看内容。";
        // Base translation - Thai (th)
        strArr[4] = "เอกสารนี้มีการเข้ารหัสและต้องใช้ไคลเอ็นต์ IBM Notes, iNotes หรือ Verse Web เพื่อดูเนื้อหา";
        // Base translation - Hebrew (iw)
        strArr[5] = "מסמך זה מוצפן ודורש שימוש בלקוח IBM Notes,\u200f iNotes או לקוח הדפדפן של Verse להצגת תוכנו.";
        // Base translation - Japanese (ja)
        strArr[6] = "この文書は暗号化されているため、コンテンツを表示するには IBM Notes、iNotes、IBM Verse Web クライアントを使用する必要があります。";
        // Base translation - Catalan (ca)
        strArr[7] = "Aquest document està xifrat i cal un client IBM Notes, iNotes o el client web Verse per veure'n el contingut.";
        // Base translation - Czech (cs)
        strArr[8] = "Dokument je šifrovaný. K zobrazení obsahu je nutné použít klienta prostředí IBM Notes, iNotes nebo Verse Web.";
        // Base translation - Danish (da)
        strArr[9] = "Dokumentet er krypteret, og der skal bruges en IBM Notes-, iNotes- eller Verse-webklient til at få vist indholdet.";
        // Base translation - German (de)
        strArr[10] = "Dieses Dokument ist verschlüsselt. Zum Anzeigen des Inhalts ist entweder IBM Notes, iNotes oder der Verse-Web-Client erforderlich.";
        // Base translation - Greek (el)
        strArr[11] = "Αυτό το έγγραφο είναι κρυπτογραφημένο. Για να δείτε το περιεχόμενό του, πρέπει να χρησιμοποιήσετε το IBM Notes, το iNotes ή τον διαδικτυακό πελάτη Verse.";
        // Base translation - Spanish (es)
        strArr[12] = "Este documento está cifrado y requiere el uso de un cliente IBM Notes, iNotes o el cliente web Verse para ver el contenido.";
        // Base translation - Finnish (fi)
        strArr[13] = "Tämä asiakirja on salattu. Sisällön tarkastelu edellyttää IBM Notes-, iNotes- tai Verse-Web-työasemaohjelman käyttöä.";
        // Base translation - French (fr)
        strArr[14] = "Ce document est chiffré et nécessite l'utilisation d'IBM Notes, d'iNotes ou du client Web Verse pour afficher son contenu.";
        // Base translation - Croatian (hr)
        strArr[15] = "Ovaj dokument je šifriran i zahtijeva korištenje IBM Notes, iNotes ili Verse Web klijenta za pregled sadržaja.";
        // Base translation - Hungarian (hu)
        strArr[16] = "Ez a dokumentum titkosított és tartalmának megjelenítéséhez az IBM Notes, iNotes vagy Verse webes klienst kell használni.";
        // Base translation - Italian (it)
        strArr[17] = "Questo documento è cifrato e richiede l'utilizzo di IBM Notes, iNotes o del client Web Verse per poter visualizzare il contenuto.";
        // Base translation - Korean (ko)
        strArr[18] = "이 문서는 암호화되어 있으며 컨텐츠를 보려면 IBM Notes, iNotes 또는 Verse 웹 클라이언트를 사용해야 합니다.";
        // Base translation - Macedonian (mk)
        strArr[19] = "Документот е шифриран и задолжителна е употреба на клиент IBM Notes или iNotes за приказ на содржината.";
        // Base translation - Norwegian (no)
        strArr[20] = "Dette dokumentet er kryptert og krever bruk av IBM Notes, iNotes eller Verse-webklienten for å vise innholdet.";
        // Base translation - Dutch (nl)
        strArr[21] = "Dit document is versleuteld. De inhoud ervan kan alleen worden bekeken met IBM Notes, iNotes of de Verse-webclient.";
        // Base translation - Polish (pl)
        strArr[22] = "Ten dokument został zaszyfrowany. Aby wyświetlić jego treść, należy użyć klienta IBM Notes, klienta iNotes lub klienta WWW Verse.";
        // Base translation - Portuguese (pt)
        strArr[23] = "Este documento está encriptado e requer a utilização do IBM Notes, do iNotes ou de um cliente da Web do Verse para visualizar o conteúdo.";
        // Base translation - Brazilian (pt-br)
        strArr[24] = "Este documento é criptografado e requer o uso do Web client do IBM Notes, iNotes ou Verse para visualizar o conteúdo.";
        // Base translation - Romanian (ro)
        strArr[25] = "Acest document este codat \u015fi necesit\u0103 utilizarea clientului IBM Notes, iNotes sau Verse Web pentru a vizualiza con\u0163inutul.";
        // Base translation - Russian (ru)
        strArr[26] = "Этот документ зашифрован. Для просмотра его содержимого требуется IBM Notes, iNotes или веб-клиент Verse.";
        // Base translation - Slovak (sk)
        strArr[27] = "Tento dokument je šifrovaný. Môžete ho zobraziť v aplikáciách IBM Notes, iNotes a webovom klientovi Verse.";
        // Base translation - Slovenian (sl)
        strArr[28] = "Ta dokument je šifriran. Za ogled vsebine je potreben spletni odjemalec IBM Notes, iNotes ali Verse.";
        // Base translation - Serbian (sr)
        strArr[29] = "Ovaj dokument je šifrovan i zahteva da koristite klijent IBM Notes ili iNotes da biste prikazali sadržaj.";
        // Base translation - Swedish (sv)
        strArr[30] = "Dokumentet är krypterat och kräver att IBM Notes, iNotes eller Verse Web-klienten används för visning av innehållet.";
        // Base translation - Turkish (tr)
        strArr[31] = "Bu belge şifrelidir ve içeriğinin görüntülenmesi için IBM Notes, iNotes ya da Verse Web istemcisinin kullanılması gerekir.";

        // Wraps the filled array as a list, so the order of the strings above is the order in
        // which matches are tried.
        ENCRYPTED_NOTICES = CollectionsKt.listOf(strArr);

        SECTION_COUNT = 8;
    }

    /**
     * Emits the escaped title as a heading in its own closed div, then opens a styled div that is
     * left open. Later sections rely on that open div, and linkSection closes it. trimIndent
     * removes the shared leading whitespace and the blank first and last lines of the literal.
     */
    private final String headerSection() {

    String html = "\n                <div>\n" +
            "                    <h2 style=\"font-weight: 300;margin: 0; max-width: 100%;word-wrap:break-word;font-size: 22px;line-height: \n" +
            "                        28px;padding-bottom:10px;color: #4b4b4c\">" +
            escapeHtml(title)
            + "</h2>\n" +
            "                </div>\n" +
            "                <div style=\"font-size: 12px; white-space: normal;text-align: left;vertical-align: \n" +
            "                    top;font-weight: normal;color: #666;display: inline-block;padding-bottom:10px\">\n" +
            "            ";

        return StringsKt.trimIndent(html);
    }

    /**
     * Passing type "time" makes buildSection append the duration to the time value. The row is
     * hidden when time is empty, so a duration set on its own is emitted but never visible.
     */
    private final String timeSection() {

        String style = "";

        if(time.length()==0){
            style = "style=\"display:none\"";
        }
        // the "time" type appends the duration after the time
        return buildSection(ResourceTextResolver.resolve(StringResourcesKt.getMeetingBusyMessages(ResourceOwner.INSTANCE)) , time,style,"time");

    }

    /**
     * A room row that hides itself when room is empty. It uses no duration suffix and touches no
     * surrounding markup.
     */
    private final String roomSection() {

        String style = "";

        if(room.length()==0){
            style = "style=\"display:none\"";
        }

        return buildSection(ResourceTextResolver.resolve(StringResourcesKt.getBusyResourceByType(ResourceOwner.INSTANCE)) , room,style,"");

    }

    /**
     * Returns the shared static list itself, so every caller and the companion see the same
     * entries.
     */
    public static final List getEncryptedNotices() {
        return ENCRYPTED_NOTICES;
    }

    /**
     * A self-contained row for location, hidden when location is empty. It is the first field row
     * after the header.
     */
    private final String locationSection() {

        String style = "";

        if(location.length()==0){
            style = "style=\"display:none\"";
        }

        return buildSection(ResourceTextResolver.resolve(StringResourcesKt.getPrimaryResource(ResourceOwner.INSTANCE)),location,style,"");

    }

    /**
     * The label comes from resolving a resource together with the escaped start date, and endDate
     * becomes the escaped content. For example, start "Mon" and end "Tue" give that resolved label
     * followed by "Tue". Visibility depends only on startDate, so an end date with no start date
     * stays hidden. The trailing markup closes the styled div that linkSection opened and opens
     * two new divs for the rows that follow.
     */
    private final String dateSection() {

        String style = "";

        if(startDate.length()==0){
            style = "style=\"display:none\"";
        }

            return buildSection(ResourceTextResolver.resolve(StringResourcesKt.getAccessibilityStrings(ResourceOwner.INSTANCE),escapeHtml(this.startDate)),endDate,style,"") +
                "</div>\n" +
                "<div>\n" +
                "    <div style=\"font-size: 12px; white-space: normal;text-align: left;vertical-align:\n" +
                "        top;font-weight: normal;color: #666;display: inline-block;padding-bottom:10px\">";

    }

    /**
     * A self-contained contact row, hidden when contact is empty. It is placed between the
     * location and link rows by toHtml.
     */
    private final String contactSection() {

        String style = "";

        if(contact.length()==0){
            style = "style=\"display:none\"";
        }

        return buildSection(ResourceTextResolver.resolve(StringResourcesKt.resolveFirstResource(ResourceOwner.INSTANCE)),contact,style,"");

    }

    /**
     * Writes a bold resolved label and then details inside a small font block. details is inserted
     * as given, without passing through escapeHtml. The long run of closing tags is what balances
     * the whole document. It closes the remaining nested divs, the blockquote and the direction
     * div opened by headerBlock, so footerSection must come last.
     */
    private final String footerSection() {
        return
                " " +
                "<div>" +
                "<div>" +
                    "<span style=\"font-weight: bold; font-size: 12px;line-height: 17px; white-space: normal;text-align: left; " +
                        "color: #666\">"+
                        ResourceTextResolver.resolve(StringResourcesKt.getFreeBusyStrings(ResourceOwner.INSTANCE))+
                        "</span>"+
                    "</div>"+
                "<div><font size=\"2\">" +
                        details+
                    "</font></div>" +
                    "</div></div>" +
                    "</div></div></div></div></blockquote></div>";
    }

    /**
     * Emits the url row as an outer styled div. When url is empty it uses display: none and a
     * non-breaking space placeholder; otherwise the escaped url is indented by 20px. After closing
     * its own div it closes one more open div and opens a plain div, which footerSection's closing
     * tags account for.
     */
    private final String notesSection() {

        return
                "\n" +
                "                         <div style=\"white-space: normal;text-align: left;vertical-align: top;font-weight: \n" +
                "                                    normal;color: #666;display: inline-block;padding-bottom: 10px; " + (url.length() == 0 ? "display: none" : "display: block") + "\">\n" +
                "                             <div><span style=\"font-weight: bold\">" + ResourceTextResolver.resolve(StringResourcesKt.attendeesFromScope(ResourceOwner.INSTANCE)) + "</span></div>" +
                ((url.length()==0)? ("<div>&nbsp;</div>") : ("<div><span style=\"padding-left: 20px\">"+ escapeHtml(url) +"</span></div>")) +
                "\n" +
                "                         </div>\n" +
                "                    </div>\n" +
                "                    <div>\n" +
                "                ";
    }

    /**
     * Every row built here is one div carrying the given style attribute, a bold label span
     * followed by a space, and the escaped content. Only type "time" adds the duration. For
     * example, time "09:00" with duration "30 min" gives "09:00" followed by a span holding "(30
     * min)"; with an empty duration nothing is added. The label is placed as given, not escaped.
     */
    private final String buildSection(String fieldlabel, String fieldContent, String styles, String type) {

        String label = "<span style=\"font-weight: bold\">" + fieldlabel + " </span>";
        String durationSpan = "<span style=\"display:inline-block\">" + "(" + escapeHtml(duration) + ")" + "</span>";
        // An empty fieldContent contributes nothing, but the time suffix is still decided
        // separately, so the duration can appear with no time before it.
        String content = ((fieldContent.length()==0) ? "" : escapeHtml(fieldContent)) + (Intrinsics.areEqual(type,"time") ? (duration.length()==0 ? "" : durationSpan)  : "");

        return "<div " + styles + ">" + label + content + "</div>";
    }

    /**
     * Replaces the five characters that can end text or an attribute in HTML and copies every
     * other character unchanged. For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. A null
     * argument throws on the length call, which the non-null fields avoid.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Opens the outer wrapper: a div and a blockquote that both carry the dir value from toHtml, a
     * resolved heading between dashed markers, then four nested divs. All of these stay open until
     * footerSection closes them.
     */
    private final String headerBlock(String textDirection) {
        String html = "\n" +
                "                    <div dir=\"" + textDirection + "\" style=\"font-family:'arial' , 'helvetica' , sans-serif;font-size:10pt\">\n" +
                "                        <blockquote dir=\"" + textDirection + "\" style=\"margin-left:0\">\n" +
                "                        ----- " + ResourceTextResolver.resolve(StringResourcesKt.getHolderSecondString(ResourceOwner.INSTANCE)) + " ----- <br><br>\n" +
                "                        <div>\n" +
                "                            <div>\n" +
                "                                <div>\n" +
                "                                    <div>\n" +
                "            ";
        return StringsKt.trimIndent(html);
    }

    /**
     * Unlike the location or room rows, a non-empty value sets an explicit display:block. Both
     * forms render visibly; only the empty case hides the row.
     */
    private final String descriptionSection() {

        String style = "";

        if(description.length()==0){
            style = "style=\"display:none\"";
        }else{
            style = "style=\"display:block\"";
        }

        return this.buildSection(ResourceTextResolver.resolve(StringResourcesKt.getFreeBusyBoxDescription(ResourceOwner.INSTANCE)),description,style,"");

    }

    /**
     * A self-contained sender row, hidden when sender is empty.
     */
    private final String senderSection() {

        String style = "";

        if(sender.length()==0){
            style = "style=\"display:none\"";
        }

        return buildSection(ResourceTextResolver.resolve(StringResourcesKt.getAvailabilityDataDescription(ResourceOwner.INSTANCE)),sender,style,"");

    }

    /**
     * After its row, this closes the block opened by dateSection and opens a new div with a
     * different font style. The reminder, attachment and url blocks then render inside that div.
     */
    private final String statusSection() {

        String style = "";

        if(status.length()==0){
            style = "style=\"display:none\"";
        }else{
            style = "style=\"display:block\"";
        }

        return buildSection(ResourceTextResolver.resolve(StringResourcesKt.getFreeBusyDragHandleContentDescription(ResourceOwner.INSTANCE)),status,style,"") +
                "</div>\n" +
                "<div style=\"font-weight: normal;color: #666;font-size: 12px;line-height: 17px\">";
    }

    /**
     * A priority row with an explicit display:block when set and display:none when empty.
     */
    private final String prioritySection() {

        String style = "";

        if(priority.length()==0){
            style = "style=\"display:none\"";
        }else{
            style = "style=\"display:block\"";
        }

        return this.buildSection(ResourceTextResolver.resolve(StringResourcesKt.getFreeBusyCollapseFor(ResourceOwner.INSTANCE)),priority,style,"");

    }

    /**
     * A category row that follows the same display rule as the priority row.
     */
    private final String categorySection() {

        String style = "";

        if(category.length()==0){
            style = "style=\"display:none\"";
        }else{
            style = "style=\"display:block\"";
        }

        return buildSection(ResourceTextResolver.resolve(StringResourcesKt.getFreeBusyCoachMarkSuggestedTimesFor(ResourceOwner.INSTANCE)),category,style,"");

    }

    /**
     * A self-contained block that opens and closes its own outer div. Its bold label row is always
     * present, and the value row holds either the escaped attachment indented by 20px or a
     * non-breaking space when attachment is empty.
     */
    private final String attachmentSection() {

        return  "\n" +
                "                    <div style=\"white-space: normal;text-align: left;vertical-align: top;font-weight: \n" +
                "                            normal;color: #666;display: inline-block;padding-bottom: 10px; " + ((attachment.length() == 0) ? "display: none" : "display: block") + "\">\n" +
                "                        " +
                "\n" +
                "                <div>\n" +
                "                    <span style=\"font-weight: bold\">" + ResourceTextResolver.resolve(StringResourcesKt.getHolderFirstString(ResourceOwner.INSTANCE)) + "</span>\n" +
                "                </div>\n" +
                "            "+
                ((attachment.length() == 0) ? ("<div>&nbsp;</div>") : ("<div><span style=\"padding-left: 20px\">"+ escapeHtml(attachment) +"</span></div>"))+
                "\n" +
                "                    </div>\n" +
                "                ";
    }

    /**
     * The label markup is built and trimmed on its own first, then nested in the outer block,
     * which is trimmed again. Both the outer block and the label are left-aligned in the output.
     * As with attachments, an empty reminder gives a hidden block with a placeholder value.
     */
    private final String reminderSection() {

        String labelHtml =  "\n" +
        "                <div>\n" +
        "                    <span style=\"font-weight: bold\">" + ResourceTextResolver.resolve(StringResourcesKt.getFreeBusyExpand(ResourceOwner.INSTANCE)) + "</span>\n" +
        "                </div>\n" +
        "            ";
        return StringsKt.trimIndent("\n" +
                "                    <div style=\"white-space: normal;text-align: left;vertical-align: top;font-weight: \n" +
                "                            normal;color: #666;display:inline-block; padding-bottom: 10px; " + ((reminder.length() == 0) ? "display: none" : "display: block") + "\">\n" +
                "                        " +
                StringsKt.trimIndent(labelHtml)+
        ((reminder.length() == 0) ? ("<div>&nbsp;</div>") : ("<div><span style=\"padding-left: 20px\">"+ escapeHtml(reminder) +"</span></div>"))+
        "\n" +
                "                    </div>\n" +
                "                ");
    }

    /**
     * A recurrence row that shows with display:block when set and hides when empty.
     */
    private final String recurrenceSection() {
        String style = "";

        if(recurrence.length()==0){
            style = "style=\"display:none\"";
        }else{
            style = "style=\"display:block\"";
        }

        return buildSection(ResourceTextResolver.resolve(StringResourcesKt.getFifteenMinFreeBusy(ResourceOwner.INSTANCE)),recurrence,style,"");

    }

    /**
     * A comments row that follows the same display rule as the recurrence row.
     */
    private final String commentsSection() {
        String style = "";

        if(comments.length()==0){
            style = "style=\"display:none\"";
        }else{
            style = "style=\"display:block\"";
        }

        return buildSection(ResourceTextResolver.resolve(StringResourcesKt.getGroupAvailabilityFreeBusy(ResourceOwner.INSTANCE)),comments,style,"");
    }

    /**
     * After its row, this closes two divs: the styled div left open by headerSection and one of
     * headerBlock's nested divs. It then opens one styled div, which dateSection closes next.
     */
    private final String linkSection() {

        String style = "";

        if(link.length()==0){
            style = "style=\"display:none\"";
        }

        return buildSection(ResourceTextResolver.resolve(StringResourcesKt.getAvailabilityMessages(ResourceOwner.INSTANCE)),link,style,"")
                +
                "    </div>\n" +
                "</div>\n" +
                "<div style=\"font-size: 12px; white-space: normal;text-align: left;vertical-align: top;font-weight: normal;\n" +
                "    color: #666;display: inline-block;padding-bottom:10px\">";

    }

    /**
     * The null check throws before the field is assigned, which keeps the non-null empty-string
     * default that every section method depends on. The other setters below repeat the same check.
     */
    public final void setDescription(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.description = value;
    }

    public final void setTime(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.time = value;
    }

    public final void setNote(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.note = value;
    }

    public final void setSender(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.sender = value;
    }

    public final void setPriority(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.priority = value;
    }

    public final void setStatus(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.status = value;
    }

    public final void setCategory(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.category = value;
    }

    public final void setAttachment(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.attachment = value;
    }

    public final void setDuration(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.duration = value;
    }

    public final void setReminder(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.reminder = value;
    }

    public final void setComments(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.comments = value;
    }

    public final void setTitle(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.title = value;
    }

    public final void setRoom(final String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.room = value;
    }

    /**
     * Each call rebuilds the whole string from the current field values, so setters may run
     * between renders. The append order must stay as it is, because linkSection, dateSection,
     * statusSection, notesSection and footerSection close divs opened by earlier pieces.
     * Reordering or dropping any one leaves the markup unbalanced. language may be a Locale,
     * another object, or null, as handled by getTextDirection.
     */
    public final String toHtml(final Object language) {
            String textDirection = TextDirectionUtil.getTextDirection(language);

            final StringBuilder sb = new StringBuilder();

            // The dir value is applied only to the outer wrapper, and the inner rows inherit it.
            sb.append(headerBlock(textDirection));
            sb.append(headerSection());

            sb.append(locationSection());
            sb.append(contactSection());
            sb.append(linkSection());
            sb.append(dateSection());
            sb.append(timeSection());
            sb.append(roomSection());

            sb.append(descriptionSection());
            sb.append(commentsSection());
            sb.append(recurrenceSection());
            sb.append(prioritySection());
            sb.append(categorySection());
            sb.append(senderSection());
            sb.append(statusSection());
            sb.append(reminderSection());
            sb.append(attachmentSection());
            sb.append(notesSection());
            sb.append(footerSection());

            return sb.toString();
    }

    public final void setLocation(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.location = value;
    }

    public final void setStartDate(final String info) {
        Intrinsics.checkNotNullParameter(info, "<set-?>");
        this.startDate = info;
    }

    public final void setEndDate(final String info) {
        Intrinsics.checkNotNullParameter(info, "<set-?>");
        this.endDate = info;
    }

    public final void setContact(final String info) {
        Intrinsics.checkNotNullParameter(info, "<set-?>");
        this.contact = info;
    }

    public final void setDetails(final String info) {
        Intrinsics.checkNotNullParameter(info, "<set-?>");
        this.details = info;
    }

    public final void setUrl(final String info) {
        Intrinsics.checkNotNullParameter(info, "<set-?>");
        this.url = info;
    }

    public static final class Companion {
        private Companion() { }

        /**
         * This is a case-sensitive substring test. It returns true as soon as the description
         * contains any stored entry in full, so text that quotes the base notice, slot 0, inside
         * other words matches on the first entry. It returns false when no entry occurs or the
         * list is empty. A null description throws at the parameter check.
         */
        public final boolean isEncryptedNotice(
                final String calendarDescription
        ) {
            Intrinsics.checkNotNullParameter(calendarDescription, "calendarDescription");

            List encryptedNoticeList = getEncryptedNoticeList();
            if(((encryptedNoticeList!=null) && encryptedNoticeList.isEmpty())){
                return false;
            }
            Iterator iterator = encryptedNoticeList.iterator();
            while(iterator.hasNext()){

                // The false argument turns off case folding, so a notice with different
                // capitalization does not count as a match.
                if(StringsKt.contains(calendarDescription, (String)iterator.next(), false)){
                    return true;
                }
            }
            //if there's no match then return false;
            return false;
        }

        /**
         * Returns a resolved resource string rather than an entry from the stored notice list, so
         * it is not guaranteed to match anything isEncryptedNotice looks for.
         */
        public final String getEncryptedNoticeText() {
            return ResourceTextResolver.resolve(StringResourcesKt.getWhatsNewSkipFor(ResourceOwner.INSTANCE));
        }

        /**
         * Delegates to the outer static accessor, so the companion always reads the same list the
         * static block built.
         */
        public final List getEncryptedNoticeList() {
            return InviteHtml.getEncryptedNotices();
        }
        public /* synthetic */ Companion(final DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
