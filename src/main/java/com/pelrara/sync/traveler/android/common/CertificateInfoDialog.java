/*
 * Shows a dialog whose bold title, icon and HTML message come from fragment arguments, with an OK
 * button that closes it. The companion formatter builds that message: its public append methods
 * write rows of label and value into a StringBuilder, for a certificate, a signature or a
 * decryption status. The text is then passed as the "message" argument and rendered through
 * Html.fromHtml. Rows are highlighted for a sender mismatch or missing sender, for a certificate
 * not trusted by the cert vault, and for an expired certificate.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.DialogFragment;

import com.elvatra.CkCert;
import com.pelrara.sync.client.room.SmimeDecryptionStatusDao;
import com.pelrara.sync.client.room.SmimeRoomDatabase;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.mail.MailUtilities;

import app.smime.CertService;
import app.smime.SmimeSignatureStatus;

import cert.CertVerifyKt;

public final class CertificateInfoDialog extends DialogFragment {
    /**
     * The formatter's constructor is private, so this field holds its only instance.
     */
    public static final CertificateDetailsFormatter Companion = new CertificateDetailsFormatter();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle bundle = getArguments();
        // "title" and "icon" are read as resource ids. Without arguments, intValue() is called on
        // null and throws NullPointerException, so the arguments must be set. The title is wrapped
        // in <b> so that it renders bold.
        AlertDialog.Builder titledBuilder = builder.setTitle(Html.fromHtml("<b>" + getString((bundle != null ? Integer.valueOf(bundle.getInt("title")) : null).intValue()) + "</b>", Html.FROM_HTML_MODE_COMPACT)).setIcon((bundle != null ? Integer.valueOf(bundle.getInt("icon")) : null).intValue());
        Bundle messageArguments = getArguments();
        // If there is no "message" argument, setMessage receives null and the dialog has no body
        // text.
        String message = messageArguments != null ? messageArguments.getString("message") : null;
        return titledBuilder.setMessage(message != null ? Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT) : null).setPositiveButton(TravelerResourceIds.ok, (dialog, which) -> dismissDialog(dialog, which)).create();
    }

    private static final void dismissDialog(DialogInterface dialog, int buttonId) {
        dialog.dismiss();
    }

    public static final class CertificateDetailsFormatter {
        private CertificateDetailsFormatter() {
        }

        /**
         * Uses the application context instead of a context from the caller.
         */
        public final void appendNameRow(StringBuilder message, String name) {
            Context context = LoggableApplication.Companion.getAppContext();
            String nameLabel = context.getString(TravelerResourceIds.nameLabel);
            appendRow(context, message, nameLabel, name, false, true);
        }

        /**
         * The alias row ends with a blank-line spacer. The strength row does not, so it closes the
         * block with no trailing break.
         */
        public final void appendDecryptionStatus(Context context, StringBuilder message, SmimeDecryptionStatusDao.SmimeDecryptionStatus decryptionStatus) {
            String aliasLabel = context.getString(TravelerResourceIds.decryptionAliasLabel);
            appendRow(context, message, aliasLabel, decryptionStatus.getAlias(), false, true);
            String strengthLabel = context.getString(TravelerResourceIds.decryptionStrengthLabel);
            appendRow(context, message, strengthLabel, decryptionStatus.getStrength(), false, false);
        }

        public final void appendCertificate(Context context, StringBuilder message, CkCert ckCertificate) {
            String namesLabel = context.getString(TravelerResourceIds.certNamesLabel);
            // A limit of -1 means no limit, so every name is joined with ", " and the "..."
            // truncation never applies.
            appendRow(context, message, namesLabel, kotlin.collections.CollectionsKt.joinToString(CertService.INSTANCE.getNames(ckCertificate), ", ", "", "", -1, "...", null), false, true);
            appendIssuer(context, message, ckCertificate);
            // NOT_SUPPORTED makes appendValidity work out expiry from the certificate itself.
            appendValidity(context, message, ckCertificate, SmimeSignatureStatus.NOT_SUPPORTED);
        }

        public final void appendSignature(Context context, StringBuilder message, CkCert ckCertificate, String from, SmimeSignatureStatus status, String signatureAlgorithm) {
            String signerNamesLabel = context.getString(TravelerResourceIds.signerNamesLabel);
            SmimeSignatureStatus smimeSignatureStatus = SmimeSignatureStatus.SENDER_MISMATCHED;
            // The signer names and From rows are both highlighted when the status is
            // SENDER_MISMATCHED or SENDER_MISSING.
            appendRow(context, message, signerNamesLabel, kotlin.collections.CollectionsKt.joinToString(CertService.INSTANCE.getNames(ckCertificate), ", ", "", "", -1, "...", null), status == smimeSignatureStatus || status == SmimeSignatureStatus.SENDER_MISSING, true);
            String fromLabel = context.getString(TravelerResourceIds.fromLabel);
            appendRow(context, message, fromLabel, from, status == smimeSignatureStatus || status == SmimeSignatureStatus.SENDER_MISSING, true);
            appendIssuer(context, message, ckCertificate);
            String algorithmLabel = context.getString(TravelerResourceIds.signatureAlgorithmLabel);
            appendRow(context, message, algorithmLabel, signatureAlgorithm, false, true);
            appendValidity(context, message, ckCertificate, status);
        }

        // Appends an escaped bold label and value; highlighted labels get colored spans
        private final void appendRow(Context context, StringBuilder message, String name, String value, boolean highlight, boolean addBreaks) {
            if (highlight) {
                // The mask 16777215 (0xFFFFFF) drops the alpha byte so that only RGB is written.
                // For example, 0xFFFF8800 becomes "#ff8800".
                String bgColour = "#" + Integer.toHexString(context.getColor(StringIds.highlightBackground) & 16777215);
                message.append("<span style=\"background-color:" + bgColour + ";\">");
                String fgColour = "#" + Integer.toHexString(context.getColor(StringIds.highlightText) & 16777215);
                message.append("<span style=\"color:" + fgColour + ";\">");
            }
            message.append("<strong>" + Html.escapeHtml(name) + "</strong>");
            if (highlight) {
                // Only the label sits inside the colored spans. The value that follows is not
                // highlighted.
                message.append("</span></span>");
            }
            message.append("<br>");
            message.append(Html.escapeHtml(value));
            if (addBreaks) {
                // Callers pass false for the last row of a block, so no blank line trails the
                // message.
                message.append("<br>&nbsp;<br>");
            }
        }

        private final void appendIssuer(Context context, StringBuilder message, CkCert ckCertificate) {
            String issuerLabel = context.getString(TravelerResourceIds.certIssuerLabel);
            // A null certificate gives an empty issuer, and verified below is false, so the trust
            // row says not trusted and is highlighted.
            String issuerDN = ckCertificate != null ? ckCertificate.issuerDN() : null;
            if (issuerDN == null) {
                issuerDN = "";
            }
            appendRow(context, message, issuerLabel, issuerDN, false, true);
            // The certificate is checked against a cert vault created from SmimeRoomDatabase.
            boolean verified = ckCertificate != null ? CertVerifyKt.verify(ckCertificate, SmimeRoomDatabase.Companion.createCertVault()) : false;
            String trustLabel = context.getString(TravelerResourceIds.certTrustLabel);
            String trustText = context.getString(verified ? TravelerResourceIds.certTrusted : TravelerResourceIds.certNotTrusted);
            appendRow(context, message, trustLabel, trustText, !verified, true);
        }

        private final void appendValidity(Context context, StringBuilder message, CkCert ckCertificate, SmimeSignatureStatus status) {
            boolean isValid;
            // When the status is NOT_SUPPORTED, validity comes from the certificate's expiry.
            // Otherwise only EXPIRED counts as invalid; for example, SENDER_MISMATCHED still
            // leaves the dates unhighlighted.
            if (status == SmimeSignatureStatus.NOT_SUPPORTED) {
                isValid = !MailUtilities.INSTANCE.certExpired(ckCertificate);
            } else {
                isValid = status != SmimeSignatureStatus.EXPIRED;
            }
            String validFromLabel = context.getString(TravelerResourceIds.certValidFromLabel);
            // Unlike appendIssuer, this method calls the certificate without a null check, so a
            // certificate is required here.
            String validFromStr = ckCertificate.validFromStr();
            if (validFromStr == null) {
                validFromStr = "";
            }
            appendRow(context, message, validFromLabel, validFromStr, !isValid, true);
            String validToLabel = context.getString(TravelerResourceIds.certValidToLabel);
            String validToStr = ckCertificate.validToStr();
            // Both date rows are highlighted together when the certificate is invalid. The
            // valid-to row is last, so it adds no break.
            appendRow(context, message, validToLabel, validToStr != null ? validToStr : "", !isValid, false);
        }
    }
}
