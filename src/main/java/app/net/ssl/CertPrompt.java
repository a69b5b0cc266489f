package app.net.ssl;

import android.content.Context;

/**
 * Hook to interact with the user. An implementation of this should somehow cause the ServerCertInfo information to be
 * displayed in some form. The result of shouldAccept() will tell us whether the certificate should be added.
 */
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public interface CertPrompt {

	/**
	 * Prompt the user to ask whether the certificate should be allowed.
	 * @param certInfo the server certificate for review
	 * @param ctx an android Context or Activity that could be used as the parent for a UI interaction to ask the user
	 *            whether they trust the remote server.
	 * @return true if the user trusts the server's certificate, otherwise false.
	 */
	boolean shouldAccept(ServerCertInfo certInfo, Context ctx);
}
