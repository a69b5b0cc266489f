/*
 * Stands in for the sync server's user directory and device records: the users who may sign in
 * (read from data/users.txt), the server's default device profile (data/profile.xml) and, per user
 * and device, what the app has posted with action=setConfig and action=setSecurity.
 */
package stubs.server;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The server's state; every method is synchronized on the store. */
public final class ServerStore {

    /** A user from data/users.txt, with the devices that have contacted the server. */
    public static final class User {
        public final String id;
        String password;
        /** Hierarchical name as the client shows it: the part before the first '/' is displayed. */
        public final String name;
        public final List<String> mailAddresses;
        final Map<String, Device> devices = new LinkedHashMap<>();

        User(String id, String password, String name, List<String> mailAddresses) {
            this.id = id;
            this.password = password;
            this.name = name;
            this.mailAddresses = Collections.unmodifiableList(mailAddresses);
        }
    }

    /** One device of a user. */
    public static final class Device {
        public final String id;
        /** The settings the device posted last (merged over earlier posts). */
        final ProfileDocument config = new ProfileDocument();
        /** The security capabilities the device reported last. */
        final ProfileDocument security = new ProfileDocument();
        long lastContact;
        boolean registered;

        Device(String id) {
            this.id = id;
        }
    }

    /** Server-owned item names a device cannot override: capabilities ("ts") and lists ("$"). */
    private static boolean serverOwned(String name) {
        return name.startsWith("ts") || name.startsWith("$") || name.equals(USER_NAME) || name.equals(MAIL_ADDRESSES);
    }

    static final String USER_NAME = "devPuserName";
    static final String MAIL_ADDRESSES = "devPmailAddressList";
    static final String SERVER_LOCKED = "$DPLocked";

    private final Map<String, User> users = new LinkedHashMap<>();
    private final ProfileDocument defaults;

    ServerStore(Path dataDirectory) throws IOException {
        for (String line : Files.readAllLines(dataDirectory.resolve("users.txt"), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // id | password | name | address, address
            String[] fields = line.split("\\|");
            if (fields.length < 4) {
                throw new IOException("users.txt: expected 'id | password | name | addresses': " + line);
            }
            List<String> addresses = new ArrayList<>();
            for (String address : fields[3].split(",")) {
                if (!address.trim().isEmpty()) {
                    addresses.add(address.trim());
                }
            }
            User user = new User(fields[0].trim(), fields[1].trim(), fields[2].trim(), addresses);
            users.put(user.id.toLowerCase(Locale.ROOT), user);
        }
        defaults = ProfileDocument.parse(new String(Files.readAllBytes(dataDirectory.resolve("profile.xml")), StandardCharsets.UTF_8));
        String multipleAccounts = clientConstant("com.pelrara.sync.traveler.android.common.Preferences", "SERVER_SUPPORTS_MULTIPLE_ACCOUNTS");
        if (multipleAccounts != null) {
            // this server keeps each device's accounts apart, so a device may hold several
            defaults.put(multipleAccounts, ProfileDocument.TEXT, "1");
        }
    }

    /**
     * A capability the client names only by its own constant; null when the client's class is not
     * on the class path (the server started on its own).
     */
    private static String clientConstant(String className, String field) {
        try {
            return (String) Class.forName(className).getField(field).get(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    /** The user whose id or mail address is login and whose password matches, else null. */
    public synchronized User authenticate(String login, String password) {
        User user = find(login);
        return user != null && user.password.equals(password) ? user : null;
    }

    /** Changes a user's password, as an administrator does on the server. */
    public synchronized void setPassword(String login, String password) {
        find(login).password = password;
    }

    public synchronized User find(String login) {
        String key = login.trim().toLowerCase(Locale.ROOT);
        User user = users.get(key);
        if (user != null) {
            return user;
        }
        for (User candidate : users.values()) {
            for (String address : candidate.mailAddresses) {
                if (address.equalsIgnoreCase(key)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    public synchronized Collection<User> users() {
        return new ArrayList<>(users.values());
    }

    /** The user's device record, made on its first contact. */
    synchronized Device device(User user, String deviceId) {
        Device device = user.devices.get(deviceId);
        if (device == null) {
            device = new Device(deviceId);
            user.devices.put(deviceId, device);
        }
        device.lastContact = System.currentTimeMillis();
        return device;
    }

    /** The device record if the device has contacted the server, else null. */
    public synchronized Device findDevice(User user, String deviceId) {
        return user.devices.get(deviceId);
    }

    /**
     * The document served to the device: the server's profile, the user's name and mail
     * addresses, then every setting the device has posted that the server does not own or lock.
     */
    synchronized ProfileDocument configFor(User user, Device device) {
        ProfileDocument document = new ProfileDocument(defaults);
        document.put(USER_NAME, ProfileDocument.TEXT, user.name);
        List<String> addresses = new ArrayList<>();
        for (String address : user.mailAddresses) {
            addresses.add(encodeListEntry(address));
        }
        document.putList(MAIL_ADDRESSES, addresses);
        Set<String> locked = lockedSettings();
        for (ProfileDocument.Item item : device.config.items()) {
            if (!serverOwned(item.name) && !locked.contains(item.name)) {
                document.put(item);
            }
        }
        return document;
    }

    /** Keeps the settings the device posted; a later post replaces the values it names. */
    synchronized void storeConfig(Device device, ProfileDocument posted) {
        for (ProfileDocument.Item item : posted.items()) {
            device.config.put(item);
        }
        device.registered = true;
    }

    synchronized void storeSecurity(Device device, ProfileDocument posted) {
        for (ProfileDocument.Item item : posted.items()) {
            device.security.put(item);
        }
    }

    /** A copy of the settings the device posted (for tests and the status page). */
    public synchronized Map<String, String> postedConfig(Device device) {
        return flatten(device.config);
    }

    public synchronized Map<String, String> postedSecurity(Device device) {
        return flatten(device.security);
    }

    public synchronized boolean isRegistered(Device device) {
        return device.registered;
    }

    private static Map<String, String> flatten(ProfileDocument document) {
        Map<String, String> values = new LinkedHashMap<>();
        for (ProfileDocument.Item item : document.items()) {
            values.put(item.name, String.join(":", item.values));
        }
        return values;
    }

    private Set<String> lockedSettings() {
        String list = defaults.text(SERVER_LOCKED, "");
        return list.isEmpty() ? Collections.<String>emptySet() : new HashSet<>(Arrays.asList(list.split(":")));
    }

    /** The client splits text lists on ':' and URL-decodes each entry. */
    private static String encodeListEntry(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
