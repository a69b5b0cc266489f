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

import uc.p_2;

import vc.v_2;

public final class CertificatePinStore {
    public static final CertificatePinStore INSTANCE = new CertificatePinStore();

    private CertificatePinStore() {
    }

    private final boolean updateFingerprintSet(String fingerprint, p_2 operation) {
        EncryptedSharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        Set set = preferences.getStringSet("com.pelrara.android.common.HttpClient.ssl_server_cert_fingerprint_set", new HashSet<String>());
        Set mutableSet = set != null ? set : new HashSet();
        HashSet hashSet = new HashSet<Object>((Collection<Object>) mutableSet);
        operation.invoke(hashSet, fingerprint);
        return preferences.edit().putStringSet("com.pelrara.android.common.HttpClient.ssl_server_cert_fingerprint_set", hashSet).commit();
    }

    public final boolean addFingerprint(String fingerprint) {
        v_2.g(fingerprint, "fingerprint");
        return updateFingerprintSet(fingerprint, SetAddFunction.INSTANCE);
    }

    public final boolean containsFingerprint(String fingerprint) {
        v_2.g(fingerprint, "fingerprint");
        Set<String> stringSet = EncryptedSharedPreferences.Companion.getInstance().getStringSet("com.pelrara.android.common.HttpClient.ssl_server_cert_fingerprint_set", new HashSet<String>());
        if (stringSet != null) {
            return stringSet.contains(fingerprint);
        }
        return false;
    }

    public final String fingerprintOf(X509Certificate certificate) throws NoSuchAlgorithmException, CertificateEncodingException {
        v_2.g(certificate, "certificate");
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(certificate.getEncoded());
        byte[] digest2 = digest.digest();
        String hexify = HttpUtils.hexify(Arrays.copyOf(digest2, digest2.length));
        v_2.f(hexify, "hexify(...)");
        return hexify;
    }
}
