/*
 * Supplies Apache HttpClient with TLS sockets built from a JSSE SSLContext, requesting a TLSv1.2
 * context first and falling back to a generic TLS one when the platform lacks it. The constructor
 * initialises that context once with a CommonKeyManager and a CommonTrustManager that share one
 * callback. It then keeps the context's socket factory for both createSocket overloads, which also
 * change the enabled protocols when TLSv1.2 was obtained.
 */
package com.pelrara.android.common.http;

import android.content.Context;

import com.pelrara.android.common.logging.AppLogger;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * This class abstracts the use of HTTPS: it ensures the use of TLS, preferring TLS 1.2 when available.
 *
 */
public class CommonSSLSocketFactory extends SSLSocketFactory {

	/**
	 * Set only when a TLSv1.2 context was obtained; both createSocket overloads read it to decide
	 * whether to widen each socket's enabled protocols.
	 */
	boolean tls12Enabled = false; // enable TLSv1.2 flag
	private javax.net.ssl.SSLSocketFactory sslSocketFactory = null;
	
	/**
     * This interface provides a number of callback functions to the CommonSSLSocketFactory.
     * 
     */
	public interface ICommonSSLCallback {
		   public String chooseClientAlias (String[] keyTypes, Principal[] issuers, Socket socket);
		   public boolean badCertificateNotification (CertificateInfo badCertificateInfo);
		   public void setCurrentCertificateTrusted (boolean trusted);		   
		   public Context getContext();
	   }
	
	/**
	 * Initialize the CommonSSLSocketFactory.
	 * @param callback reference to callback object
	 * @throws KeyManagementException
	 * @throws UnrecoverableKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 */
	public CommonSSLSocketFactory(ICommonSSLCallback callback) throws KeyManagementException, 
			UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
		// The superclass gets a null KeyStore; the sockets this class returns come from
		// sslSocketFactory instead.
		super((KeyStore)null);

		try {		
			SSLContext sslContext = null;
			try {
				sslContext = SSLContext.getInstance("TLSv1.2");
				
				tls12Enabled = true;
			} catch (NoSuchAlgorithmException e) { // The older versions of devices may not support TLSv1.2
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.android.common.http", "CommonSSLSocketFactory", "<init>", 104, e);
				}
				
				// Generic TLS context for platforms without TLSv1.2; tls12Enabled stays false, so
				// sockets keep their default protocols.
				sslContext = SSLContext.getInstance("TLS");
			}
			
			CommonKeyManager keyManager = CommonKeyManager.getInstance(callback);
			CommonTrustManager trustManager = new CommonTrustManager(callback);			
		
			// The null SecureRandom lets the provider choose its default randomness source.
			sslContext.init(new X509KeyManager[] { keyManager }, new X509TrustManager[] { trustManager }, null); 
			sslSocketFactory = sslContext.getSocketFactory();
			
			setHostnameVerifier(new BrowserCompatHostnameVerifier());
		} catch (Exception e) {
			AppLogger.debug(e);
			// Any failure here is logged and rethrown as KeyManagementException, one of the
			// checked types this constructor declares.
			throw new KeyManagementException(e);
		}
	}	
	
	@Override
	public Socket createSocket() throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket();

		if (tls12Enabled) {
			// Enables every protocol the socket supports rather than only the defaults, so one
			// that is supported but off by default can be negotiated.
			sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
		}
		
        return sslSocket;
    }
	
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, host, port, autoClose);
		 
		if (tls12Enabled) {
			sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
		}
		
		return sslSocket;
    }

}
