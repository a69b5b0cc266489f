package auth;

import com.pelrara.android.common.Base64Decoder;
import com.pelrara.sync.syncml4j.DataElement;

/**
 * Picks the scheme a Chal element asks for.
 */
public final class AuthenticatorFactory {
    private AuthenticatorFactory() {
    }

    /** Returns the scheme of chal, or null when it names none this client knows. */
    public static Authenticator fromCred(DataElement chal, boolean isClient) {
        if (chal == null || chal.meta == null)
            return null;
        String type = chal.meta.mimeType;
        byte[] nonce = chal.meta.data;
        if (nonce != null && 2 == chal.meta.typeIndex) // b64
            nonce = Base64Decoder.decodeBytes(nonce);
        if (ChallengeAuthenticator.BASIC.equals(type) || ChallengeAuthenticator.MD5.equals(type))
            return new ChallengeAuthenticator(type, nonce);
        return null;
    }
}
