/*
 * Validates server certificate chains, accepting a leaf whose fingerprint is pinned and otherwise
 * deferring to the platform's default X509TrustManager. When that fails, it applies the global
 * accept-all or reject-all policy or asks the user through SslSettings. It tells the settings
 * whether normal verification succeeded. getAcceptedIssuers combines certificates the user
 * accepted with the delegate's issuers.
 */
package app.net.ssl;

import com.pelrara.android.common.logging.AppLogger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;

import app.http.AppComponents;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ValidatingTrustManager
            implements X509TrustManager {

	private X509Certificate lastCertificate;
	private X509TrustManager delegate;
	private X509Certificate[] acceptedIssuers;
    private final ArrayList acceptedCerts;
	private static ValidatingTrustManager instance = null;
	private final SslSettings prompter;

    /**
     * A null KeyStore passed to init selects the platform default trust store. The first
     * X509TrustManager found becomes the delegate, and after either exception the delegate stays
     * null.
     */
    public ValidatingTrustManager(SslSettings prompter) {
        instance = this;
        acceptedCerts = new ArrayList();
        this.prompter = prompter;
        try {
            String algorithm = KeyManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory fact = TrustManagerFactory.getInstance(algorithm);
            fact.init((KeyStore) null);
            for (TrustManager mgr : fact.getTrustManagers()) {
                if (mgr instanceof X509TrustManager) {
                    delegate = (X509TrustManager)mgr;
                    return;
                }
            }
        }
        catch (NoSuchAlgorithmException e) {
            AppLogger.trace("Failed to get TrustManagerFactory");
        }
        catch (KeyStoreException e) {
            AppLogger.trace("Failed to init KeyStore");
        }
    } 

    /**
     * Failures are logged and yield an empty string instead of null.
     */
    String fingerprint(X509Certificate cert) {
        try {
            return CertificatePinStore.INSTANCE.fingerprintOf(cert);
        }
        catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            AppLogger.trace(e);
        }
        return "";
    }

	// this is probably not needed for a client encountering a server cert that it does not recognize
	@Override
	public void checkClientTrusted(final java.security.cert.X509Certificate[] x509Certificates, final String authType) {
	}

	@Override
	public void checkServerTrusted(final java.security.cert.X509Certificate[] x509Certificates, final String authType)
		throws java.security.cert.CertificateException {
		AppLogger.entry("checkServerTrusted");
		AppComponents policy = AppComponents.INSTANCE;
		// Only the first chain element, the server's own certificate, is fingerprinted; it is kept
		// in lastCertificate, which each call overwrites.
		lastCertificate = x509Certificates[0];
		String fp = fingerprint(lastCertificate);
        // A pinned fingerprint skips the delegate unless reject-all is set, and verification is
        // then reported as disabled.
        if (CertificatePinStore.INSTANCE.containsFingerprint(fp) && !policy.isRejectAll()) {
            AppLogger.exit("Cert fingerprint exists in prefs. Allow connection"); 
            prompter.setVerificationEnabled(false);
            return;
        }
		try {
			delegate.checkServerTrusted(x509Certificates, authType);
			prompter.setVerificationEnabled(true);
			AppLogger.exit("Server certificate is valid");
			return;
		}
		catch (GeneralSecurityException e) {
			// the server certificate isn't trusted. Prompt the user
			prompter.setVerificationEnabled(false);
			// Accept-all returns without pinning the certificate or adding it to acceptedCerts, so
			// each later connection takes this branch again.
			if (policy.isAcceptAll()) {
				AppLogger.exit("Accepting untrusted certificates");
			}
			else if (policy.isRejectAll()) {
				AppLogger.exit("Rejecting all untrusted certificates");
				throw new java.security.cert.CertificateException(e.toString());
			}
			else {
				ServerCertInfo info = new ServerCertInfo(lastCertificate, e);
				if (prompter.checkTrusted(info)) {
					CertificatePinStore.INSTANCE.addFingerprint(fp);
					synchronized (acceptedCerts) {
						// Inserting at index 0 puts certificates the user accepted ahead of the
						// delegate's issuers in getAcceptedIssuers.
						acceptedCerts.add(0, lastCertificate);
					}
					AppLogger.exit("User accepted suspect server certificate");
				}
				else {
					AppLogger.exit("User rejected server's certificate");
					throw new java.security.cert.CertificateException(e.toString(), e);
				}
			}
		}
	}

	@Override
	public java.security.cert.X509Certificate[] getAcceptedIssuers() {
		// The delegate's issuers are copied into acceptedCerts only once; if the delegate returns
		// null, the copy is tried again on the next call. The result is a new array, so callers
		// cannot change acceptedCerts through it.
		if (this.acceptedIssuers == null && delegate != null) {
			// double-checked locking
			synchronized (this) {
				if (this.acceptedIssuers == null) {
					this.acceptedIssuers = delegate.getAcceptedIssuers();
					if (this.acceptedIssuers != null) {
						synchronized (acceptedCerts) {
							Collections.addAll(acceptedCerts, this.acceptedIssuers);
						}
					}
				}
			}
		}
		synchronized (acceptedCerts) {
			return (X509Certificate[]) acceptedCerts.toArray(new X509Certificate[0]);
		}
	}
}
