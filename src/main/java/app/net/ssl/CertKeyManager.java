package app.net.ssl;

import android.security.KeyChain;
import android.security.KeyChainException;

import app.http.AppState;
import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.logging.AppLogger;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509KeyManager;

/**
 * X509KeyManager that picks the client certificate alias from the stored preference or through the prompter.
 */
public class CertKeyManager
	implements X509KeyManager {
	/** Do we throw an exception if no certificate alias is available? */
	private static boolean throwOnMissingAlias = false;
	/** The settings through which we do the certificate selection */
	protected final SslSettings prompter;

	protected CertKeyManager(final SslSettings prompter) {
		this.prompter = prompter;
	}

	/**
	 * Factory method
	 * @param prompter the settings through which we do the certificate selection.
	 * @return a new CertKeyManager
	 */
	public static CertKeyManager create(final SslSettings prompter) {
		return new CertKeyManager(prompter);
	}

	private static void traceSingleKeyType(final String methodName, final String keyType, final Principal[] principals,
										   final Socket socket) {
		traceRequest(methodName, new String[] { keyType }, principals, socket);
	}

	/**
	 * A little trace logging
	 */
	protected static void traceRequest(final String methodName, final String[] keyType, final Principal[] principals,
									   final Socket socket) {
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			StringBuilder sb = new StringBuilder(300);
			sb.append(methodName).append(" called keyType: ").append(Arrays.toString(keyType));
            if (principals != null) {
                sb.append("\n\twith principals: ");
                for (Principal p : principals) {
                    sb.append(p.getName()).append(", ");
                }
            }
			if (null != socket) {
				InetAddress addr = socket.getInetAddress();
				if (null != addr) {
					sb.append("\n\tsocket target address canonical hostname: ").append(addr.getCanonicalHostName())
						.append("\n\tsocket target address host address: ").append(addr.getHostAddress());
				}
				SocketAddress rsa = socket.getRemoteSocketAddress();
				if (rsa instanceof InetSocketAddress) {
					sb.append("\n\tremote socket address: ");
					InetSocketAddress isa = (InetSocketAddress)rsa;
					sb.append(isa.getHostName()).append(" port: ").append(isa.getPort());
				}
			}
			AppLogger.trace(sb.toString());
		}
	}

	/** {@inheritDoc} */
	@Override
	public String chooseClientAlias(final String[] keyType, final Principal[] issuers, final Socket socket) {
		traceRequest("chooseClientAlias", keyType, issuers, socket);

		// use the stored alias if there is one, otherwise ask the prompter
		String alias = EncryptedSharedPreferences.Companion.getInstance().getString("CERT_ALIAS", null);
		AppLogger.trace("ChooseClient alias in CommonX509KeyManager. Stored Alias name is %s ", alias);

		if (null == alias) {
			alias = this.prompter.chooseAlias(keyType, issuers, socket);
		}

		if (null == alias) {
			AppState.getCurrent().markCertificateMissing();
			if (throwOnMissingAlias) {
				throw new SecureConnectionException();
			}
		}
		return alias;
	}

	/** {@inheritDoc} */
	@Override
	public String chooseServerAlias(final String keyType, final Principal[] issuers, final Socket socket) {
		// Only ever called on a server socket. Don't need for clients
		traceSingleKeyType("chooseServerAlias", keyType, issuers, socket);
		return null;		// -- we don't do server sockets.
	}

	/** {@inheritDoc} */
	@Override
	public X509Certificate[] getCertificateChain(final String alias) {
		try {
			X509Certificate[] result = KeyChain.getCertificateChain(this.prompter.getContext(), alias);
			AppLogger.trace("%s.getCertificateChain returning certificate chain for alias %s", "CommonX509KeyManager", alias);
			return result;
		}
		catch (KeyChainException |InterruptedException e) {
			AppLogger.warning(e.getLocalizedMessage());
			AppLogger.trace(e, "getCertificateChain(%s)", alias);
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String[] getClientAliases(final String keyType, final Principal[] issuers) {
		traceSingleKeyType("getClientAliases", keyType, issuers, null);
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public PrivateKey getPrivateKey(final String alias) {
		try {
			PrivateKey result = KeyChain.getPrivateKey(this.prompter.getContext(), alias);
			AppLogger.trace("returning key for alias %s", alias);
			return result;
		}
		catch (KeyChainException |InterruptedException|AssertionError e) {
			AppLogger.warning(e.getLocalizedMessage());
			AppLogger.trace(e, "getPrivateKey(%s)", alias);
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String[] getServerAliases(final String keyType, final Principal[] issuers) {
		// Only ever called on a server socket. Don't need for clients
		traceSingleKeyType("getServerAliases", keyType, issuers, null);
		return null;		// -- we don't do server sockets.
	}
}
