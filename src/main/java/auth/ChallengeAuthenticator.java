package auth;

import base64.Base64Encoder;
import com.pelrara.sync.syncml4j.DataElement;
import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.ValueElement;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The SyncML basic and MD5 schemes. Basic sends B64(user:password); MD5 sends
 * B64(MD5(B64(MD5(user:password)):nonce)) and names the user in the Source LocName.
 */
public class ChallengeAuthenticator extends Authenticator {
    public static final String BASIC = "syncml:auth-basic";
    public static final String MD5 = "syncml:auth-md5";
    /** Index of "b64" in WbxmlProperty.TYPE_NAMES. */
    private static final int FORMAT_B64 = 2;

    private final String name;
    private byte[] nonce;

    public ChallengeAuthenticator(String name, byte[] nonce) {
        this.name = name;
        this.nonce = nonce;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void prepare() {
        if (MD5.equals(name)) {
            nonce = new byte[16];
            new SecureRandom().nextBytes(nonce);
        }
    }

    @Override
    public SyncElement createCred(boolean isClient) {
        return new DataElement(name, FORMAT_B64, nonce == null ? null : Base64Encoder.encode(nonce));
    }

    public boolean needsLocName() {
        return MD5.equals(name);
    }

    /** Builds the Cred element for credentials. */
    public SyncElement createChallenge(boolean isClient, Credentials credentials) {
        return new ValueElement(encode(credentials), name, FORMAT_B64);
    }

    /** Checks a received Cred element against credentials. */
    public boolean verify(ValueElement cred, boolean isClient, Credentials credentials) {
        return credentials != null && cred.matches(encode(credentials));
    }

    byte[] encode(Credentials credentials) {
        byte[] userPassword = (credentials.userName + ":" + credentials.password).getBytes();
        if (!MD5.equals(name))
            return Base64Encoder.encode(userPassword);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] first = Base64Encoder.encode(md5.digest(userPassword));
            md5.update(first);
            md5.update((byte) ':');
            if (nonce != null)
                md5.update(nonce);
            return Base64Encoder.encode(md5.digest());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
