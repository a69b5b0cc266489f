// Stand-in for com.elvatra.CkEmail (e-mail object of the native e-mail/crypto library, absent): a MIME message kept as
// its parts (bodies, related items, attachments, attached messages), read and written with Jakarta Mail, with S/MIME
// decryption and signature checks done by BouncyCastle when a message is loaded.
package com.elvatra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import jakarta.activation.DataHandler;
import jakarta.mail.BodyPart;
import jakarta.mail.Header;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import jakarta.mail.util.ByteArrayDataSource;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.mail.smime.SMIMEEnveloped;
import org.bouncycastle.mail.smime.SMIMESigned;
import org.bouncycastle.mail.smime.SMIMEUtil;

public class CkEmail {
    static final class Item {
        String filename;
        String contentType;
        String contentId;
        final List<String[]> headers = new ArrayList<>();
        byte[] data;

        String header(String name) {
            for (String[] h : headers) {
                if (h[0].equalsIgnoreCase(name)) {
                    return h[1];
                }
            }
            return null;
        }
    }

    String from;
    String subject;
    String date;
    final List<String> to = new ArrayList<>();
    final List<String> cc = new ArrayList<>();
    final List<String[]> headers = new ArrayList<>();
    String plainBody;
    String htmlBody;
    final List<Item> related = new ArrayList<>();
    final List<Item> attachments = new ArrayList<>();
    final List<CkEmail> attachedMessages = new ArrayList<>();

    boolean sendSigned;
    boolean sendEncrypted;
    boolean oaepPadding;
    String cryptAlg = "aes";
    int keyLength = 128;
    String signingHashAlg = "sha256";
    final List<CkCert> encryptCerts = new ArrayList<>();
    final List<CkCert> pfxSources = new ArrayList<>();

    private boolean receivedSigned;
    private boolean receivedEncrypted;
    private boolean decrypted;
    private boolean signaturesValid;
    private CkCert signedBy;
    private String lastError = "";

    static Session session() {
        return Session.getInstance(new Properties());
    }

    // ---- building a message

    public void put_FromAddress(String address) {
        from = address;
    }

    public void put_Subject(String s) {
        subject = s;
    }

    /** Sets the body; text that holds HTML markup becomes the HTML body, other text the plain one. */
    public void put_Body(String body) {
        if (body != null && body.matches("(?is).*</?[a-z][a-z0-9]*[\\s>/].*")) {
            htmlBody = body;
        } else {
            plainBody = body;
        }
    }

    public boolean addRelatedBd(String filename, CkBinData data) {
        Item item = new Item();
        item.filename = filename;
        item.data = data.toByteArray();
        related.add(item);
        return true;
    }

    public boolean AddRelatedHeader(int index, String name, String value) {
        if (index < 0 || index >= related.size() || value == null) {
            return false;
        }
        Item item = related.get(index);
        if (name.equalsIgnoreCase("Content-Type")) {
            item.contentType = value;
        } else if (name.equalsIgnoreCase("Content-ID")) {
            item.contentId = value.replaceAll("^<|>$", "");
        } else {
            item.headers.add(new String[] {name, value});
        }
        return true;
    }

    /** Attaches a file from disk and returns its content type. */
    public String addFileAttachment(String path) {
        try {
            File f = new File(path);
            Item item = new Item();
            item.filename = f.getName();
            item.data = Files.readAllBytes(f.toPath());
            item.contentType = guessType(item.filename);
            attachments.add(item);
            return item.contentType;
        } catch (Exception e) {
            lastError = String.valueOf(e);
            return null;
        }
    }

    public boolean AddDataAttachment(String filename, CkByteData data) {
        Item item = new Item();
        item.filename = filename;
        item.data = data.toByteArray();
        item.contentType = guessType(filename);
        attachments.add(item);
        return true;
    }

    private static String guessType(String name) {
        String t = name == null ? null : java.net.URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    public boolean AddEncryptCert(CkCert cert) {
        if (cert == null || cert.x509() == null) {
            return false;
        }
        encryptCerts.add(cert);
        return true;
    }

    public void put_SendSigned(boolean v) {
        sendSigned = v;
    }

    public void put_SendEncrypted(boolean v) {
        sendEncrypted = v;
    }

    public void put_OaepPadding(boolean v) {
        oaepPadding = v;
    }

    public void put_Pkcs7CryptAlg(String alg) {
        cryptAlg = alg;
    }

    public void put_Pkcs7KeyLength(int len) {
        keyLength = len;
    }

    public void put_SigningHashAlg(String alg) {
        signingHashAlg = alg;
    }

    /** Adds the key pairs of a PKCS#12 file, used to decrypt the next message loaded. */
    public boolean AddPfxSourceData(CkByteData data, String password) {
        try {
            pfxSources.addAll(CkCert.loadPfx(data.toByteArray(), password));
            return true;
        } catch (Exception e) {
            lastError = String.valueOf(e);
            return false;
        }
    }

    /** The unsigned, unencrypted MIME form of this message. */
    MimeMessage toMimeMessage() throws Exception {
        MimeMessage msg = new MimeMessage(session());
        if (from != null) {
            msg.setFrom(new InternetAddress(from));
        }
        for (String t : to) {
            msg.addRecipients(Message.RecipientType.TO, t);
        }
        for (String c : cc) {
            msg.addRecipients(Message.RecipientType.CC, c);
        }
        if (subject != null) {
            msg.setSubject(subject, "UTF-8");
        }
        for (String[] h : headers) {
            msg.addHeader(h[0], h[1]);
        }
        MimeBodyPart body = new MimeBodyPart();
        if (plainBody != null && htmlBody != null) {
            MimeMultipart alt = new MimeMultipart("alternative");
            alt.addBodyPart(textPart(plainBody, "plain"));
            alt.addBodyPart(textPart(htmlBody, "html"));
            body.setContent(alt);
        } else if (htmlBody != null) {
            body.setText(htmlBody, "UTF-8", "html");
        } else {
            body.setText(plainBody == null ? "" : plainBody, "UTF-8", "plain");
        }
        if (!related.isEmpty()) {
            MimeMultipart rel = new MimeMultipart("related");
            rel.addBodyPart(body);
            for (Item item : related) {
                rel.addBodyPart(itemPart(item, Part.INLINE));
            }
            body = new MimeBodyPart();
            body.setContent(rel);
        }
        if (!attachments.isEmpty()) {
            MimeMultipart mixed = new MimeMultipart("mixed");
            mixed.addBodyPart(body);
            for (Item item : attachments) {
                mixed.addBodyPart(itemPart(item, Part.ATTACHMENT));
            }
            body = new MimeBodyPart();
            body.setContent(mixed);
        }
        Object content = body.getContent();
        if (content instanceof Multipart) {
            msg.setContent((Multipart) content);
        } else {
            msg.setContent(content, body.getDataHandler().getContentType()); // the type setText gave it: its header is written only on save
        }
        msg.saveChanges();
        return msg;
    }

    private static MimeBodyPart textPart(String text, String subtype) throws Exception {
        MimeBodyPart p = new MimeBodyPart();
        p.setText(text, "UTF-8", subtype);
        return p;
    }

    private static MimeBodyPart itemPart(Item item, String disposition) throws Exception {
        MimeBodyPart p = new MimeBodyPart();
        String type = item.contentType == null ? guessType(item.filename) : item.contentType;
        p.setDataHandler(new DataHandler(new ByteArrayDataSource(item.data, type)));
        p.setHeader("Content-Type", type);
        if (item.filename != null) {
            p.setFileName(item.filename);
        }
        p.setDisposition(item.header("Content-Disposition") != null ? item.header("Content-Disposition") : disposition);
        if (item.contentId != null) {
            p.setContentID("<" + item.contentId + ">");
        }
        p.setHeader("Content-Transfer-Encoding", "base64");
        return p;
    }

    // ---- loading a message

    public boolean SetFromMimeText(String mime) {
        to.clear();
        cc.clear();
        headers.clear();
        related.clear();
        attachments.clear();
        attachedMessages.clear();
        plainBody = null;
        htmlBody = null;
        receivedSigned = false;
        receivedEncrypted = false;
        decrypted = false;
        signaturesValid = false;
        signedBy = null;
        try {
            MimeMessage msg = new MimeMessage(session(), new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8)));
            from = msg.getFrom() == null || msg.getFrom().length == 0 ? null : msg.getFrom()[0].toString();
            subject = msg.getSubject();
            date = msg.getHeader("Date", null);
            addAll(to, msg.getRecipients(Message.RecipientType.TO));
            addAll(cc, msg.getRecipients(Message.RecipientType.CC));
            for (Enumeration<Header> e = msg.getAllHeaders(); e.hasMoreElements(); ) {
                Header h = e.nextElement();
                headers.add(new String[] {h.getName(), h.getValue()});
            }
            readPart(unwrap(msg), false);
            return true;
        } catch (Exception e) {
            lastError = String.valueOf(e);
            return false;
        }
    }

    private static void addAll(List<String> list, jakarta.mail.Address[] addresses) {
        if (addresses != null) {
            for (jakarta.mail.Address a : addresses) {
                list.add(a.toString());
            }
        }
    }

    /** Decrypts and checks the signature of S/MIME layers, giving the content part inside them. */
    private Part unwrap(Part part) throws Exception {
        for (int depth = 0; depth < 4; depth++) {
            String type = part.getContentType() == null ? "" : part.getContentType().toLowerCase();
            if (part.isMimeType("multipart/signed")) {
                receivedSigned = true;
                SMIMESigned signed = new SMIMESigned((MimeMultipart) part.getContent());
                checkSignature(signed);
                part = signed.getContent();
            } else if ((type.startsWith("application/pkcs7-mime") || type.startsWith("application/x-pkcs7-mime"))
                    && type.contains("signed-data")) {
                receivedSigned = true;
                SMIMESigned signed = new SMIMESigned(part);
                checkSignature(signed);
                part = signed.getContent();
            } else if (type.startsWith("application/pkcs7-mime") || type.startsWith("application/x-pkcs7-mime")) {
                receivedEncrypted = true;
                MimeBodyPart inner = decrypt(part);
                if (inner == null) {
                    return part;
                }
                decrypted = true;
                part = inner;
            } else {
                return part;
            }
        }
        return part;
    }

    private MimeBodyPart decrypt(Part part) throws Exception {
        SMIMEEnveloped env = part instanceof MimeMessage ? new SMIMEEnveloped((MimeMessage) part) : new SMIMEEnveloped((MimeBodyPart) part);
        // the decryption log names the content cipher, as the app reads it back from lastErrorText
        lastError = "encryptionAlgorithmOid: " + env.getEncryptionAlgOID() + "\r\n";
        for (CkCert source : pfxSources) {
            if (source.privateKey() == null) {
                continue;
            }
            RecipientInformation ri = env.getRecipientInfos().get(new JceKeyTransRecipientId(source.x509()));
            if (ri != null) {
                try {
                    return SMIMEUtil.toMimeBodyPart(ri.getContent(new JceKeyTransEnvelopedRecipient(source.privateKey())));
                } catch (Exception e) {
                    lastError += e + "\r\n";
                }
            }
        }
        lastError += "no private key for any recipient of the message";
        return null;
    }

    @SuppressWarnings("unchecked")
    private void checkSignature(SMIMESigned signed) {
        boolean ok = true;
        boolean any = false;
        try {
            for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
                any = true;
                Collection<X509CertificateHolder> matches = signed.getCertificates().getMatches(signer.getSID());
                if (matches.isEmpty()) {
                    ok = false;
                    continue;
                }
                X509Certificate cert = new JcaX509CertificateConverter().getCertificate(matches.iterator().next());
                if (signedBy == null) {
                    List<X509Certificate> others = new ArrayList<>();
                    for (X509CertificateHolder h : (Collection<X509CertificateHolder>) signed.getCertificates().getMatches(null)) {
                        others.add(new JcaX509CertificateConverter().getCertificate(h));
                    }
                    signedBy = new CkCert(cert, null, others);
                }
                // by the key alone: the certificate's dates are no part of a valid signature here (the app
                // checks them against the mail's Received date)
                ok &= signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert.getPublicKey()));
            }
        } catch (Exception e) {
            lastError = String.valueOf(e);
            ok = false;
        }
        signaturesValid = any && ok;
    }

    private void readPart(Part part, boolean inRelated) throws Exception {
        if (part.isMimeType("multipart/*")) {
            Multipart mp = (Multipart) part.getContent();
            boolean related = part.isMimeType("multipart/related");
            for (int i = 0; i < mp.getCount(); i++) {
                BodyPart child = mp.getBodyPart(i);
                readPart(child, related && i > 0);
            }
            return;
        }
        if (part.isMimeType("message/rfc822")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((Part) part.getContent()).writeTo(out);
            CkEmail sub = new CkEmail();
            sub.pfxSources.addAll(pfxSources);
            sub.SetFromMimeText(out.toString("UTF-8"));
            attachedMessages.add(sub);
            return;
        }
        String disposition = part.getDisposition();
        boolean isAttachment = Part.ATTACHMENT.equalsIgnoreCase(disposition) || (part.getFileName() != null && !inRelated);
        if (!isAttachment && !inRelated && part.isMimeType("text/plain") && plainBody == null) {
            plainBody = String.valueOf(part.getContent());
            return;
        }
        if (!isAttachment && !inRelated && part.isMimeType("text/html") && htmlBody == null) {
            htmlBody = String.valueOf(part.getContent());
            return;
        }
        Item item = new Item();
        item.filename = part.getFileName() == null ? null : MimeUtility.decodeText(part.getFileName());
        item.contentType = part.getContentType() == null ? null : part.getContentType().split(";")[0].trim();
        String[] ids = part.getHeader("Content-ID");
        item.contentId = ids == null ? null : ids[0].replaceAll("^<|>$", "");
        for (Enumeration<Header> e = ((jakarta.mail.internet.MimePart) part).getAllHeaders(); e.hasMoreElements(); ) {
            Header h = e.nextElement();
            item.headers.add(new String[] {h.getName(), h.getValue()});
        }
        try (InputStream in = part.getInputStream()) {
            item.data = in.readAllBytes();
        }
        (inRelated && !isAttachment ? related : attachments).add(item);
    }

    // ---- reading a loaded message

    public boolean get_ReceivedSigned() {
        return receivedSigned;
    }

    public boolean get_ReceivedEncrypted() {
        return receivedEncrypted;
    }

    public boolean get_Decrypted() {
        return decrypted;
    }

    public boolean get_SignaturesValid() {
        return signaturesValid;
    }

    public CkCert GetSignedByCert() {
        return signedBy;
    }

    public boolean HasHtmlBody() {
        return htmlBody != null;
    }

    public String getHtmlBody() {
        return htmlBody;
    }

    public String getPlainTextBody() {
        return plainBody;
    }

    public String subject() {
        return subject;
    }

    public String ck_from() {
        return from;
    }

    public String fromAddress() {
        if (from == null) {
            return null;
        }
        try {
            return new InternetAddress(from).getAddress();
        } catch (Exception e) {
            return from;
        }
    }

    public String emailDateStr() {
        return date;
    }

    public int get_NumTo() {
        return to.size();
    }

    public String getTo(int i) {
        return to.get(i);
    }

    public int get_NumCC() {
        return cc.size();
    }

    public String getCC(int i) {
        return cc.get(i);
    }

    public String getHeaderField(String name) {
        for (String[] h : headers) {
            if (h[0].equalsIgnoreCase(name)) {
                return h[1];
            }
        }
        return null;
    }

    public int get_NumRelatedItems() {
        return related.size();
    }

    public boolean GetRelatedData(int i, CkByteData out) {
        if (i < 0 || i >= related.size()) {
            return false;
        }
        out.appendByteArray(related.get(i).data);
        return true;
    }

    public String getRelatedContentID(int i) {
        return related.get(i).contentId;
    }

    public String getRelatedContentType(int i) {
        return related.get(i).contentType;
    }

    public String getRelatedFilename(int i) {
        return related.get(i).filename;
    }

    public int get_NumAttachments() {
        return attachments.size();
    }

    public int GetAttachmentSize(int i) {
        return attachments.get(i).data.length;
    }

    public String getAttachmentContentType(int i) {
        return attachments.get(i).contentType;
    }

    public String getAttachmentHeader(int i, String name) {
        return attachments.get(i).header(name);
    }

    public String getAttachmentFilename(int i) {
        return attachments.get(i).filename;
    }

    public String getAttachmentContentID(int i) {
        return attachments.get(i).contentId;
    }

    /** Writes attachment i under its file name into the directory. */
    public boolean SaveAttachedFile(int i, String dir) {
        Item item = attachments.get(i);
        String name = item.filename == null ? "attachment" + i : new File(item.filename).getName();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(item.data);
            return true;
        } catch (Exception e) {
            lastError = String.valueOf(e);
            return false;
        }
    }

    public int get_NumAttachedMessages() {
        return attachedMessages.size();
    }

    public CkEmail GetAttachedMessage(int i) {
        return i >= 0 && i < attachedMessages.size() ? attachedMessages.get(i) : null;
    }

    public String lastErrorText() {
        return lastError;
    }

    void setLastError(String e) {
        lastError = e;
    }
}
