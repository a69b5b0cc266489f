package app.net.ssl;

import android.content.Context;

import com.pelrara.android.common.CommonUtil;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import app.util.IpAddressUtil;

public final class CommonHostnameVerifier implements HostnameVerifier {
    private final Context context;
    private final boolean allowDeepWildcard;

    /**
     * Creates the HostnameVerifier.
     * @param context Context
     * @param allowDeepWildcard  Set to <code>true</code> if sub domain levels should be allowed in wild cards.
     * For example if this parameter is set to <code>false</code> then in wildcard '*.example.com'
     * will not match with server name 'a.b.example.com' but matches 'a.example.com'.
     */
    public CommonHostnameVerifier(Context context, boolean allowDeepWildcard) {
        this.context = context;
        this.allowDeepWildcard = allowDeepWildcard;
    }

    /**
     * Collects the subjectAltNames extension values that match the given type.
     */
    private static List<String> getSubjectAltNames(X509Certificate x509Cert, int type) {
        List<String> subjectAltNames = new ArrayList<>();
        try {
            Collection<List<?>> alternateNames = x509Cert.getSubjectAlternativeNames();
            if (null == alternateNames) {
                return Collections.emptyList();
            }
            for (List<?> item : alternateNames) {
                if (item == null || item.size() < 2)
                    continue;
                Integer itemType = (Integer) item.get(0);
                if (itemType == null || itemType != type) {
                    continue;
                }
                String altName = (String) item.get(1);
                if (altName != null) {
                    subjectAltNames.add(altName);
                }
            }
            return subjectAltNames;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    static boolean isPrintableAscii(String str) {
        if (str != null) {
            // Notes: do not consider, DEL (127), extra chars
            for (char c : str.toCharArray()) {
                if (c < 33 || c > 126) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean matchesHostname(String hostname, X509Certificate x509Cert) {
        String processedHostname = hostname;
        if (isPrintableAscii(processedHostname)) {
            processedHostname = processedHostname.toLowerCase(Locale.US);
        }

        // Match against the DNS names (type 2) of the Subject Alternative Name extension.
        List<String> dnsValues = getSubjectAltNames(x509Cert, 2);
        for (String commonName : dnsValues) {
            if (matchesDomainPattern(processedHostname, commonName)) {
                return true;
            }
        }

        // Without DNS names in the SAN extension, fall back to the first
        // common name found in the subject DN.
        if (dnsValues.isEmpty()) {
            String subjectDN = x509Cert.getSubjectDN().getName().toLowerCase(Locale.US);
            String[] dnPairs = subjectDN.split(",");
            for (String dnPair : dnPairs) {
                String[] keyValue = dnPair.trim().split("cn=");
                if (keyValue.length > 1) {
                    return matchesDomainPattern(processedHostname, keyValue[1]);
                }
            }
        }

        return false;
    }

    private boolean matchesIpAddress(String hostname, X509Certificate x509Cert) {
        List<String> ipValues = getSubjectAltNames(x509Cert, 7);
        for (int i = 0, size = ipValues.size(); i < size; i++) {
            if (hostname.equalsIgnoreCase(ipValues.get(i))) {
                return true;
            }
        }
        // For testing with mock server we allow checking IP if the certificate is trusted
        return CommonUtil.isTestingWithMockServer() && CertTrustPolicy.isAllowed(context, x509Cert);
    }

    /**
     * Verifies the given certificate against the given host. If the host
     * is an IP address then it is matched against the iPAddress values of
     * the certificate. Otherwise it is matched against the DNS names or,
     * if there are none, the common name. Wildcard matching is performed
     * by {@link #matchesDomainPattern}.
     *
     * @see #matchesDomainPattern
     */
    public boolean verifyCertificate(String host, X509Certificate x509Cert) {
        if (IpAddressUtil.isIpAddress(host)) {
            return matchesIpAddress(host, x509Cert);
        }
        return matchesHostname(host, x509Cert);
    }

    /**
     * Matches hostname and the given name.
     * <ol>
     * <li>
     * equality with the lowercased name
     * </li>
     * <li>
     * simple wildcards in the form "*." (the only valid form of "*" is when
     * it exists, alone, in the leftmost DNS label in the name).
     * </li>
     * </ol>
     * Invalid or empty names never match.
     */
    public boolean matchesDomainPattern(String hostname, String commonName) {
        if (hostname == null || hostname.length() < 1 || hostname.startsWith(".") || hostname.endsWith("..")) {
            // don't try to match invalid hostname
        } else if (commonName == null || commonName.length() < 1 || commonName.startsWith(".") || commonName.endsWith("..")) {
            // don't try to match invalid common name
        } else {
            StringBuffer hostNameBuffer = new StringBuffer(hostname);
            if (!hostname.endsWith(".")) {
                hostNameBuffer.append(".");
            }
            StringBuffer commonNameBuffer = new StringBuffer(commonName);
            if (!commonName.endsWith(".")) {
                commonNameBuffer.append(".");
            }

            String processedHostName = hostNameBuffer.toString();
            String processedCommonName = commonNameBuffer.toString().toLowerCase(Locale.US);
            if (!processedCommonName.contains("*")) {
                // Not a pattern, just handle as a hostname
                return processedHostName.equals(processedCommonName);
            } else if (processedCommonName.startsWith("*.") &&
                    processedCommonName.indexOf('*', 1) == -1) {
                if (processedHostName.length() < processedCommonName.length()) {
                    return false;
                } else if ("*.".equals(processedCommonName)) {
                    return false;
                }

                String domain = processedCommonName.substring(1); // replace "*" with ""
                if (!processedHostName.endsWith(domain)) {
                    return false;
                }

                if (allowDeepWildcard) {
                    return true;
                }

                // Ensure there isn't another "." before the last one.
                int end = processedHostName.length() - domain.length();
                if (end <= 0) {
                    return true;
                }
                int prevDotIndex = processedHostName.lastIndexOf('.', end - 1);
                return prevDotIndex == -1;
            }
        }

        return false;
    }

    /**
     * Verifies the hostname against the first peer certificate of the session.
     * Host names containing characters outside printable ASCII are rejected.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (!isPrintableAscii(hostname))
            return false;
        try {
            return verifyCertificate(hostname, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
