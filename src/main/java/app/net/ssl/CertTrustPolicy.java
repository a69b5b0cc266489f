/*
 * Decides whether a server certificate is allowed from a global reject-all or accept-all policy or
 * from a stored fingerprint. promptUser asks the user about an untrusted certificate and stores
 * its fingerprint when it is accepted, so later isAllowed calls let it through. Both methods check
 * reject-all first, and it overrides the other rules.
 */
package app.net.ssl;

import android.content.Context;

import app.http.AppComponents;

import com.pelrara.android.common.logging.AppLogger;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/** Basic logic for managing certificate trust. */
public final class CertTrustPolicy {
    private static final CertTrustPolicy instance = new CertTrustPolicy();

    private final Object lock = new Object();

    private CertTrustPolicy() { }

    public static CertTrustPolicy getInstance() {
        return instance;
    }

    /**
     * A failure while computing the fingerprint is logged and treated as not stored.
     */
    private static boolean isStoredFingerprint(X509Certificate cert) {
        try {
            String fp = CertificatePinStore.INSTANCE.fingerprintOf(cert);
            return CertificatePinStore.INSTANCE.containsFingerprint(fp);
        }
        catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            AppLogger.trace(e);
        }
        return false;
    }

    /**
     * Reject-all beats accept-all, and the fingerprint is computed only when neither is set.
     */
    public static boolean isAllowed(Context ctx, X509Certificate cert) {
        AppComponents policy = AppComponents.INSTANCE;
        boolean result = false;
        if (policy.isRejectAll()) {
            result = false;
        } else if (policy.isAcceptAll()) {
            result = true;
        } else if (isStoredFingerprint(cert)) {
            AppLogger.trace("Cert fingerprint exists in prefs. Allow connection"); 
            result = true;
        } 
        return result;
    }

    /**
     * Errors are only logged, so promptUser still accepts the certificate when its fingerprint
     * cannot be stored, and isAllowed will then not let it through.
     */
    private static void storeFingerprint(X509Certificate cert) {
        try {
            String fp = CertificatePinStore.INSTANCE.fingerprintOf(cert);
            CertificatePinStore.INSTANCE.addFingerprint(fp);
        }
        catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            AppLogger.trace(e);
        }
    }

    /**
     * Returns normally only when reject-all is off and the user accepts; every other path throws a
     * CertificateException carrying the text of e.
     */
    public void promptUser(SslSettings prompter, X509Certificate cert, Exception e)
            throws java.security.cert.CertificateException {
        Context ctx = prompter.getContext();
        AppComponents policy = AppComponents.INSTANCE;
        if (policy.isRejectAll()) {
            AppLogger.trace("Rejecting all untrusted certificates");
            throw new java.security.cert.CertificateException(e.toString());
        }
        ServerCertInfo info = new ServerCertInfo(cert, e);
        if (prompter.checkTrusted(info)) {
            AppLogger.trace("User accepted suspect server certificate");
            storeFingerprint(cert);
        }
        else {
            AppLogger.trace("User rejected server's certificate");
            throw new java.security.cert.CertificateException(e.toString());
        }
    }
}
