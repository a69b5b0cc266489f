/*
 * Keeps a persistent set of SHA-256 certificate fingerprints in EncryptedSharedPreferences under
 * one fixed key, through a single shared instance. fingerprintOf turns a certificate into the
 * string form produced by HttpUtils.toHex, addFingerprint stores one, and containsFingerprint
 * checks for one. Each call reads the stored set afresh.
 */
package app.net.ssl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import app.http.HttpUtils;
import app.prefs.EncryptedSharedPreferences;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class CertificatePinStore {
    public static final CertificatePinStore INSTANCE = new CertificatePinStore();

    private CertificatePinStore() {
    }

    /**
     * The stored set, or an empty one when none is stored, is copied into a new HashSet. The
     * operation edits that copy, the copy is saved back under the same key, and the result is
     * commit()'s boolean.
     */
    private final boolean updateFingerprintSet(String fingerprint, Function2 operation) {
        EncryptedSharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        Set set = preferences.getStringSet("com.pelrara.android.common.HttpClient.ssl_server_cert_fingerprint_set", new HashSet<String>());
        Set mutableSet = set != null ? set : new HashSet();
        HashSet hashSet = new HashSet<Object>((Collection<Object>) mutableSet);
        operation.invoke(hashSet, fingerprint);
        return preferences.edit().putStringSet("com.pelrara.android.common.HttpClient.ssl_server_cert_fingerprint_set", hashSet).commit();
    }

    public final boolean addFingerprint(String fingerprint) {
        Intrinsics.checkNotNullParameter(fingerprint, "fingerprint");
        return updateFingerprintSet(fingerprint, SetAddFunction.INSTANCE);
    }

    public final boolean containsFingerprint(String fingerprint) {
        Intrinsics.checkNotNullParameter(fingerprint, "fingerprint");
        Set<String> stringSet = EncryptedSharedPreferences.Companion.getInstance().getStringSet("com.pelrara.android.common.HttpClient.ssl_server_cert_fingerprint_set", new HashSet<String>());
        // A null stored set counts as containing nothing.
        if (stringSet != null) {
            return stringSet.contains(fingerprint);
        }
        return false;
    }

    public final String fingerprintOf(X509Certificate certificate) throws NoSuchAlgorithmException, CertificateEncodingException {
        Intrinsics.checkNotNullParameter(certificate, "certificate");
        // The digest is taken over the whole encoded certificate and gives 32 bytes, which are
        // copied and passed to HttpUtils.toHex.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(certificate.getEncoded());
        byte[] digest2 = digest.digest();
        String hexify = HttpUtils.toHex(Arrays.copyOf(digest2, digest2.length));
        Intrinsics.checkNotNullExpressionValue(hexify, "hexify(...)");
        return hexify;
    }
}
