package app.net.ssl;

import com.pelrara.android.common.logging.AppLogger;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class ServerCertInfo {
	private final X509Certificate certificate;
	private final Throwable failure;

	/**
	 * Simple container for holding a server's certificate plus the exception that describes why the certificate
	 * is not trusted.
	 */
	public ServerCertInfo(final X509Certificate cert, final Throwable ex) {
		this.certificate = cert;
		this.failure = ex;
	}

	/** @return the fingerprint of the certificate */
	public String fingerprint() {
		try {
			return CertificatePinStore.INSTANCE.fingerprintOf(certificate);
		}
		catch (CertificateEncodingException | NoSuchAlgorithmException e) {
			AppLogger.trace(e);
			return null;
		}
	}

	public X509Certificate getCertificate() {
		return this.certificate;
	}

	public Throwable getFailure() {
		return this.failure;
	}
}
