/*
 * Stands in for the sync server the app registers with: its servlet (default path /traveler) and
 * the actions the app's code calls on it, over HTTPS on 127.0.0.1 with a self-signed certificate.
 * The app always forms https:// URLs for these requests (ServerRequestBase, ContactLookup), so
 * the certificate is accepted through the app's own untrusted-certificate handling (the user's
 * answer, or its fingerprint in app.net.ssl.CertificatePinStore).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The stand-in server. {@code new SyncServer().start(0)} starts it on a free port and returns
 * the port; {@link #main} starts it on the port given. Its users, default profile and directory
 * come from the files in {@code stubs/stubs/server/data} (or the folder named by the system
 * property {@code stubs.server.data}).
 */
public final class SyncServer {

    public static final String SERVLET = "/traveler";
    private static final String REALM = "Basic realm=\"traveler\"";

    private static KeyPair keyPair;
    private static X509Certificate certificate;

    private final ServerStore store;
    private final Directory directory;
    private final SyncMl syncMl;
    private HttpsServer server;
    private ExecutorService executor;

    public SyncServer() throws IOException {
        this(defaultDataDirectory());
    }

    public SyncServer(Path dataDirectory) throws IOException {
        store = new ServerStore(dataDirectory);
        directory = new Directory(dataDirectory.resolve("directory.vcf"));
        syncMl = new SyncMl(store, dataDirectory.resolve("seed"));
    }

    public static void main(String[] args) throws Exception {
        // the port argument, else -Dstubs.server.port (exec:java passes no arguments here)
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubs.server.port", "8443"));
        SyncServer server = new SyncServer();
        port = server.start(port);
        System.out.println("Stand-in server: https://127.0.0.1:" + port + SERVLET);
        System.out.println("Certificate SHA-256: " + server.fingerprint());
        for (ServerStore.User user : server.store().users()) {
            System.out.println("User: " + user.id + " (" + user.name + ")");
        }
    }

    /** Starts serving on 127.0.0.1 at port (0 for a free one) and returns the port. */
    public synchronized int start(int port) throws IOException {
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setHttpsConfigurator(trustedClient == null ? new HttpsConfigurator(sslContext()) : clientAuthConfigurator());
        } catch (GeneralSecurityException | OperatorCreationException e) {
            throw new IOException("Cannot set up TLS: " + e.getMessage(), e);
        }
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            // exchanges still reading from a client are interrupted first: closing their connections waits on them
            executor.shutdownNow();
            server.stop(0);
            server = null;
        }
    }

    public ServerStore store() {
        return store;
    }

    /**
     * The server's certificate (made by the first start), to be trusted the way the app trusts
     * one its user accepted.
     */
    public X509Certificate certificate() {
        return certificate;
    }

    /** SHA-256 of the certificate in hex, for a person comparing it with the app's prompt. */
    public String fingerprint() throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static Path defaultDataDirectory() {
        String configured = System.getProperty("stubs.server.data");
        if (configured != null) {
            return Paths.get(configured);
        }
        Path relative = Paths.get("stubs", "stubs", "server", "data");
        try {
            // from target/classes (or a test's class path entry) up to the project
            Path classes = Paths.get(SyncServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (Path dir = classes; dir != null; dir = dir.getParent()) {
                if (Files.isDirectory(dir.resolve(relative))) {
                    return dir.resolve(relative);
                }
            }
        } catch (URISyntaxException | RuntimeException e) {
            // fall back to the working directory
        }
        return relative.toAbsolutePath();
    }

    /** One self-signed certificate per process, for localhost and 127.0.0.1. */
    private static synchronized SSLContext sslContext()
            throws GeneralSecurityException, OperatorCreationException, IOException {
        if (certificate == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            X500Name subject = new X500Name("CN=localhost, O=Stand-in sync server");
            long now = System.currentTimeMillis();
            // valid from yesterday for ten years
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now),
                    new Date(now - 86_400_000L), new Date(now + 3_650L * 86_400_000L), subject, pair.getPublic());
            builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[]{
                    new GeneralName(GeneralName.dNSName, "localhost"), new GeneralName(GeneralName.iPAddress, "127.0.0.1")}));
            ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate());
            certificate = new JcaX509CertificateConverter().getCertificate(builder.build(signer));
            keyPair = pair;
        }
        char[] password = "stand-in".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", keyPair.getPrivate(), password, new Certificate[]{certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        // the first provider's: under Robolectric that is Conscrypt, which the app's client uses too
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!SERVLET.equals(path) && !(SERVLET + "/").equals(path)) {
                reply(exchange, 404, "text/plain", "No servlet at " + path);
                return;
            }
            if ("POST".equals(exchange.getRequestMethod())
                    && "sync".equalsIgnoreCase(parameters(exchange.getRequestURI().getRawQuery()).get("action"))) {
                // the servlet sits behind the server's HTTP sign-in: wrong credentials in the Authorization header are refused before SyncML
                if (exchange.getRequestHeaders().containsKey("Authorization") && authenticate(exchange) == null) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", REALM);
                    reply(exchange, 401, null, null);
                    return;
                }
                if (syncErrorText != null) {
                    reply(exchange, syncErrorStatus, "text/plain", syncErrorText);
                    return;
                }
                sync(exchange);
                return;
            }
            ServerStore.User user = authenticate(exchange);
            if (user == null && formSessions != null) {
                formSignIn(exchange);
                return;
            }
            if (user == null) {
                exchange.getResponseHeaders().set("WWW-Authenticate", REALM);
                if (oidcTokens != null) exchange.getResponseHeaders().add("WWW-Authenticate", "Bearer authorization_uri=\"" + oidcBase(exchange) + "auth\"");
                reply(exchange, 401, null, null);
                return;
            }
            Map<String, String> params = parameters(exchange.getRequestURI().getRawQuery());
            if ("upload".equalsIgnoreCase(params.get("action"))) {
                upload(exchange, params);
                return;
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parameters(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String action = params.get("action");
            if (action == null) {
                reply(exchange, 400, "text/plain", "No action given.");
                return;
            }
            switch (action.toLowerCase()) {
                case "getstatus":
                    getStatus(exchange, user, params);
                    break;
                case "getconfig":
                    getConfig(exchange, user, params);
                    break;
                case "setconfig":
                    setConfig(exchange, user, params, false);
                    break;
                case "setsecurity":
                    setConfig(exchange, user, params, true);
                    break;
                case "namelookup":
                    nameLookup(exchange, params);
                    break;
                case "resolverecipients": new FreeTime(store, syncMl).reply(exchange, params); break;
                case "getattachment": getAttachment(exchange, user, params); break;
                default:
                    reply(exchange, 501, "text/plain", "The action " + action + " is not supported by this server.");
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", "Server error: " + e);
        } finally {
            exchange.close();
        }
    }

    /** ?action=sync: SyncML 1.2 in WBXML, its credentials in the message's SyncHdr. */
    private void sync(HttpExchange exchange) throws IOException {
        byte[] answer = syncMl.handle(readAll(exchange.getRequestBody()));
        if (answer == null) {
            exchange.getResponseHeaders().set("WWW-Authenticate", REALM);
            reply(exchange, 401, null, null);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.syncml+wbxml");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The items a user's store holds now (by store URI such as ./Contact/Unfiled), for a look at what reached the server. */
    public java.util.Collection<SyncMl.Record> items(String userId, String store) {
        return syncMl.items(userId, store).values();
    }

    /** Basic credentials: a user id or one of the user's mail addresses, and the password. */
    private ServerStore.User authenticate(HttpExchange exchange) {
        if (formSessions != null) return formSessions.get(String.valueOf(cookie(exchange, FORM_SESSION_COOKIE)));
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (oidcTokens != null) return header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7) ? null : oidcTokens.get(header.substring(7).trim());
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = credentials.indexOf(':');
        return colon < 0 ? null : store.authenticate(credentials.substring(0, colon), credentials.substring(colon + 1));
    }

    /** The client checks only for 200 and a text/plain reply; the text says what the server knows. */
    private void getStatus(HttpExchange exchange, ServerStore.User user, Map<String, String> params) throws IOException {
        String deviceId = params.get("deviceId");
        if (deviceId != null && !deviceId.isEmpty()) {
            store.device(user, deviceId);
        }
        reply(exchange, 200, "text/plain", statusText(user, deviceId));
    }

    private String statusText(ServerStore.User user, String deviceId) {
        StringBuilder text = new StringBuilder("The server is available.\n");
        text.append("User: ").append(user.id).append(" (").append(user.name).append(")\n");
        ServerStore.Device device = deviceId == null ? null : store.findDevice(user, deviceId);
        if (device != null) {
            text.append("Device: ").append(device.id).append(store.isRegistered(device) ? " (registered)" : " (not registered)").append('\n');
        }
        return text.toString();
    }

    private void getConfig(HttpExchange exchange, ServerStore.User user, Map<String, String> params) throws IOException {
        String deviceId = params.get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            reply(exchange, 400, "text/plain", "No deviceId given.");
            return;
        }
        ServerStore.Device device = store.device(user, deviceId);
        reply(exchange, 200, "text/xml; charset=UTF-8", store.configFor(user, device).toXml());
    }

    /** setConfig and setSecurity: the document comes in the form field (or query parameter) config. */
    private void setConfig(HttpExchange exchange, ServerStore.User user, Map<String, String> params, boolean security) throws IOException {
        String deviceId = params.get("deviceId");
        String config = params.get("config");
        if (deviceId == null || deviceId.isEmpty() || config == null) {
            reply(exchange, 400, "text/plain", "Both deviceId and config are needed.");
            return;
        }
        ProfileDocument posted;
        try {
            posted = ProfileDocument.parse(config);
        } catch (IOException e) {
            reply(exchange, 400, "text/plain", e.getMessage());
            return;
        }
        ServerStore.Device device = store.device(user, deviceId);
        if (security) {
            store.storeSecurity(device, posted);
        } else {
            store.storeConfig(device, posted);
        }
        reply(exchange, 200, "text/plain", posted.size() + " settings stored.\n");
    }

    /**
     * nameLookupFormat=VCARD: the matching cards, one after the other. The reply's type follows
     * the request's Accept (text/x-vcard, or text/html from clients that think the server old).
     */
    private void nameLookup(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (!"VCARD".equalsIgnoreCase(params.get("nameLookupFormat"))) {
            reply(exchange, 400, "text/plain", "Only nameLookupFormat=VCARD is supported.");
            return;
        }
        String accept = exchange.getRequestHeaders().getFirst("Accept");
        String type = accept != null && accept.contains("text/html") && !accept.contains("text/x-vcard") ? "text/html" : "text/x-vcard";
        reply(exchange, 200, type, String.join("", directory.search(params.get("nameLookupQuery"))));
    }

    /** Parameter names are matched without regard to case (the app sends action= and Action=). */
    private static Map<String, String> parameters(String encoded) {
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType.contains("charset") ? contentType : contentType + "; charset=UTF-8");
        // -1: no body; 0 would mean a chunked one
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds an item (data of the given MIME type) to a user's store by its URI, as when it is made on the server. */
    public void put(String userId, String store, String type, String data) {
        syncMl.put(userId, store, type, data);
    }

    /** Path of the identity provider the server names when it signs users in through OpenID Connect. */
    public static final String OIDC_PATH = "/auth/protocol/oidc/";

    /** Codes and access tokens the identity provider gave out, to the user they stand for; null until OIDC is on. */
    private Map<String, ServerStore.User> oidcCodes;
    private Map<String, ServerStore.User> oidcTokens;

    /**
     * From now on the servlet takes no Basic credentials: it names its identity provider in its
     * 401 answer (WWW-Authenticate: Bearer authorization_uri=...) and takes the access tokens
     * that provider gives out. The provider (discovery document, login form, token and userinfo
     * endpoints) answers under {@link #OIDC_PATH} and signs in the server's users with their passwords.
     */
    public synchronized void useOidc() {
        oidcCodes = new java.util.concurrent.ConcurrentHashMap<>();
        oidcTokens = new java.util.concurrent.ConcurrentHashMap<>();
        server.createContext(OIDC_PATH, this::oidc);
    }

    private static String oidcBase(HttpExchange exchange) {
        return "https://" + exchange.getRequestHeaders().getFirst("Host") + OIDC_PATH;
    }

    private void oidc(HttpExchange exchange) throws IOException {
        try {
            String base = oidcBase(exchange);
            Map<String, String> params = parameters(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parameters(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            switch (exchange.getRequestURI().getPath().substring(OIDC_PATH.length())) {
                case ".well-known/openid-configuration":
                    reply(exchange, 200, "application/json", "{\"issuer\":\"" + base + "\",\"authorization_endpoint\":\"" + base + "auth\","
                            + "\"token_endpoint\":\"" + base + "token\",\"userinfo_endpoint\":\"" + base + "userinfo\",\"jwks_uri\":\"" + base + "jwks\","
                            + "\"response_types_supported\":[\"code\"],\"subject_types_supported\":[\"public\"],\"id_token_signing_alg_values_supported\":[\"RS256\"]}");
                    break;
                case "auth":
                    // the browser's login form; posted back with the user's id and password, it sends the browser on to the app with a code
                    ServerStore.User user = params.containsKey("password") ? store.authenticate(params.get("username"), params.get("password")) : null;
                    if (user == null) {
                        reply(exchange, 200, "text/html", "<form method=\"post\"><p>" + ("POST".equals(exchange.getRequestMethod()) ? "Sign-in failed." : "Sign in")
                                + "</p><input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form>");
                        break;
                    }
                    String code = java.util.UUID.randomUUID().toString();
                    oidcCodes.put(code, user);
                    exchange.getResponseHeaders().set("Location", params.get("redirect_uri") + "?code=" + code
                            + "&state=" + java.net.URLEncoder.encode(params.getOrDefault("state", ""), StandardCharsets.UTF_8));
                    reply(exchange, 302, null, null);
                    break;
                case "token":
                    ServerStore.User signedIn = "authorization_code".equals(params.get("grant_type")) ? oidcCodes.remove(params.getOrDefault("code", "")) : null;
                    if (signedIn == null) {
                        reply(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
                        break;
                    }
                    String token = java.util.UUID.randomUUID().toString();
                    oidcTokens.put(token, signedIn);
                    reply(exchange, 200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
                    break;
                case "userinfo":
                    // aud: the sync server the token is for
                    ServerStore.User owner = authenticate(exchange);
                    if (owner == null) {
                        reply(exchange, 401, null, null);
                    } else {
                        reply(exchange, 200, "application/json", "{\"sub\":\"" + owner.id + "\",\"aud\":\"https://" + exchange.getRequestHeaders().getFirst("Host") + "\"}");
                    }
                    break;
                default:
                    reply(exchange, 404, "text/plain", "No such endpoint.");
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", "Server error: " + e);
        } finally {
            exchange.close();
        }
    }

    /** Puts a meeting notice (its invitation and its notice mail, under one id) in a user's stores; returns the id. */
    public String putNotice(String userId, String ics, String rfc822) {
        return syncMl.putNotice(userId, ics, rfc822);
    }

    /** ?Action=GetAttachment&AttachmentName=<Content-ID>: the attached file's content, as one of the user's mails holds it. */
    private void getAttachment(HttpExchange exchange, ServerStore.User user, Map<String, String> params) throws IOException {
        byte[] content = syncMl.attachment(user.id, String.valueOf(params.get("AttachmentName")));
        if (content == null) {
            reply(exchange, 404, "text/plain", "No attachment " + params.get("AttachmentName") + ".");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private volatile int syncErrorStatus;
    private volatile String syncErrorText;

    /** From now on ?action=sync answers with this HTTP status and this text as text/plain, as a server refusing syncs does; null text syncs again. */
    public void failSync(int status, String text) {
        syncErrorStatus = status;
        syncErrorText = text;
    }

    /** Problem reports the app uploaded (?action=upload), by file name; a file sent in chunks grows with each. */
    private final Map<String, ByteArrayOutputStream> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    /** The problem reports received so far, by file name. */
    public Map<String, byte[]> uploads() {
        Map<String, byte[]> copy = new TreeMap<>();
        uploads.forEach((name, received) -> copy.put(name, received.toByteArray()));
        return copy;
    }

    /** A chunk goes on at startbyte (0 without it); any other start gets 409 with the byte expected next (expectedStartByte). */
    private void upload(HttpExchange exchange, Map<String, String> params) throws IOException {
        ByteArrayOutputStream received = uploads.computeIfAbsent(String.valueOf(params.get("filename")), name -> new ByteArrayOutputStream());
        synchronized (received) {
            if (Long.parseLong(params.getOrDefault("startbyte", "0")) != received.size()) {
                exchange.getResponseHeaders().set("expectedStartByte", String.valueOf(received.size()));
                reply(exchange, 409, "text/plain", "Expected byte " + received.size() + ".");
                return;
            }
            received.write(readAll(exchange.getRequestBody()));
        }
        reply(exchange, 200, "text/plain", "Received.");
    }

    /** Path the sign-in form posts to while the web-form sign-in is on. */
    public static final String FORM_PATH = "/auth/form";
    private static final String FORM_SESSION_COOKIE = "LtpaToken2";

    /** Session cookies the sign-in form gave out, to the user they stand for; null until the web-form sign-in is on. */
    private Map<String, ServerStore.User> formSessions;

    /**
     * From now on the servlet signs users in only through its web form, as a server asking for a
     * second step does: a request without a session cookie is answered 401 with a pending sign-in
     * cookie (TOTPSTATE) and the sign-in form, which, posted with a user's id and password, gives
     * the session cookie, ends the pending sign-in and sends the browser back to the servlet.
     */
    public synchronized void useLoginForm() {
        formSessions = new java.util.concurrent.ConcurrentHashMap<>();
        server.createContext(FORM_PATH, this::formPost);
    }

    private void formSignIn(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().add("Set-Cookie", "TOTPSTATE=" + java.util.UUID.randomUUID() + "; Path=/");
        reply(exchange, 401, "text/html", "<form method=\"post\" action=\"" + FORM_PATH + "\"><p>Sign in</p>"
                + "<input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form>");
    }

    private void formPost(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = parameters(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            ServerStore.User user = store.authenticate(params.get("username"), params.get("password"));
            if (user == null) {
                reply(exchange, 200, "text/html", "<p>Sign-in failed.</p>");
                return;
            }
            String session = java.util.UUID.randomUUID().toString();
            formSessions.put(session, user);
            exchange.getResponseHeaders().add("Set-Cookie", FORM_SESSION_COOKIE + "=" + session + "; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "TOTPSTATE=; Path=/; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
            exchange.getResponseHeaders().set("Location", "https://" + exchange.getRequestHeaders().getFirst("Host") + SERVLET + "?action=getStatus");
            reply(exchange, 302, null, null);
        } finally {
            exchange.close();
        }
    }

    /** The value of the request's cookie of that name, or null. */
    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String pair : header.split(";")) {
                if (pair.trim().startsWith(name + "=")) {
                    return pair.trim().substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** The client certificate the server asks for, or null when it asks for none. */
    private X509Certificate trustedClient;

    /**
     * Called before start: the TLS handshake asks the client for its certificate and lets in only a
     * client that shows the one given, as a server set to certificate sign-in does.
     */
    public synchronized void requireClientCertificate(X509Certificate trusted) {
        trustedClient = trusted;
    }

    private HttpsConfigurator clientAuthConfigurator() throws GeneralSecurityException, OperatorCreationException, IOException {
        sslContext();
        char[] password = "stand-in".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("server", keyPair.getPrivate(), password, new Certificate[]{certificate});
        keys.setCertificateEntry("client", trustedClient);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        return new HttpsConfigurator(context) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
                ssl.setNeedClientAuth(true);
                params.setSSLParameters(ssl);
            }
        };
    }
}
