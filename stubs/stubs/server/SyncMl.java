/*
 * Stands in for the sync server's SyncML 1.2 engine (?action=sync): authenticates the SyncHdr's
 * Cred (a 401 Status with a basic Chal when there is none; wrong credentials get HTTP 401, which
 * is what the app's HTTP client takes as an authentication failure), answers each store's Alert with the anchors it
 * keeps per device, applies the device's Add/Replace/Delete and Map to the user's items, and sends
 * back a Sync with what the device does not have yet (after a 205 refresh from the server, everything, as Adds).
 * Items live in memory per user, seeded from data/seed/<user>/ (contacts.vcf, calendar.ics, tasks.ics, one item per
 * vCard and per event or to-do UID; to-dos are sent as multipart/mixed with a text/calendar part, as the app writes
 * them; mail/<folder>/*.eml for WMEmail/*); server ids are numbers, as the app's stores read them.
 * Mail: the built-in folders have the ids the app gives them (1 Inbox, 2 Drafts, 3 Outbox, 4 Sent, 5 Trash) and are
 * not sent; other folders go as folder XML, mails as RFC 822 with their folder as parent and read/unread as Mark. A
 * mail the device adds from its outbox is sent: filed in the sender's Sent folder (the device is told to move it
 * there) and delivered to the inbox of each recipient this server knows. Mail it seeds or delivers gets a Received
 * header with the time of delivery.
 */
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SyncMl {

    /** One item of a user's store. */
    public static final class Record {
        public final String guid;
        public String type;
        public String data;
        long version;
        public boolean deleted;
        /** Mail and folders: the server id of the folder (of the parent folder; -1 at the top). */
        public String parent;
        public boolean read;

        Record(String guid, String type, String data, long version) {
            this.guid = guid;
            this.type = type;
            this.data = data;
            this.version = version;
        }
    }

    /** What one device holds of one store: its and the server's last anchors, its ids, the versions it was sent. */
    private static final class DeviceStore {
        String anchor;
        String serverAnchor;
        final Map<String, String> luidToGuid = new HashMap<>();
        final Map<String, Long> sent = new HashMap<>();
        /** Mail: the folder (server id) each mail is in on the device, as far as the server knows. */
        final Map<String, String> parents = new HashMap<>();
    }

    /** One store within the running session of a device. */
    private static final class SessionStore {
        String clientUri;
        boolean slow;
        boolean clientSynced;
        boolean serverSynced;
    }

    private static final class Session {
        ServerStore.User user;
        int msgId;
        /** Commands of messages that came before the credentials, run once they come. */
        final List<Wbxml.Node[]> held = new ArrayList<>();
        final Map<String, SessionStore> stores = new LinkedHashMap<>();
    }

    private static final String[][] SEEDS = {
            {"./Contact/Unfiled", "contacts.vcf", "BEGIN:VCARD", "text/x-vcard"},
            {"./Event/Events", "calendar.ics", "BEGIN:VCALENDAR", "text/calendar"},
            {"./Task/Tasks", "tasks.ics", "BEGIN:VCALENDAR", "ical/rfc2445"},
    };

    static final String MAIL = "WMEmail/*";
    static final String FOLDER_TYPE = "application/vnd.omads-folder+xml";
    private static final List<String> MAIL_FOLDERS = java.util.Arrays.asList("Inbox", "Drafts", "Outbox", "Sent", "Trash");

    private final ServerStore users;
    private final Path seedDirectory;
    private final Map<String, Map<String, Map<String, Record>>> items = new HashMap<>();
    private final Map<String, DeviceStore> devices = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private long counter = 100; // above the built-in folders' ids

    SyncMl(ServerStore users, Path seedDirectory) {
        this.users = users;
        this.seedDirectory = seedDirectory;
    }

    /** The items of a user's store (by server id), seeded on first use. */
    synchronized Map<String, Record> items(String userId, String store) {
        Map<String, Map<String, Record>> stores = items.computeIfAbsent(userId, id -> seed(id));
        return stores.computeIfAbsent(store, s -> new LinkedHashMap<>());
    }

    private Map<String, Map<String, Record>> seed(String userId) {
        Map<String, Map<String, Record>> stores = new HashMap<>();
        for (String[] seed : SEEDS) {
            Map<String, Record> records = new LinkedHashMap<>();
            Path file = seedDirectory.resolve(userId).resolve(seed[1]);
            if (Files.isRegularFile(file)) {
                try {
                    String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("\r\n", "\n");
                    for (String part : perUid(text.split("(?=" + seed[2] + ")"))) {
                        if (part.startsWith(seed[2])) {
                            String guid = Long.toString(counter++);
                            String data = part.trim().replace("\n", "\r\n") + "\r\n";
                            if (seed[3].equals("ical/rfc2445")) {
                                // to-dos go as MIME, the calendar part beside its attachments (here none)
                                data = "Content-Type: multipart/mixed; boundary=\"part" + guid + "\"\r\n\r\n--part" + guid
                                        + "\r\nContent-Type: text/calendar\r\n\r\n" + data + "--part" + guid + "--\r\n";
                            }
                            records.put(guid, new Record(guid, seed[3], data, counter));
                        }
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read " + file, e);
                }
            }
            stores.put(seed[0], records);
        }
        stores.put(MAIL, seedMail(seedDirectory.resolve(userId).resolve("mail")));
        return stores;
    }

    /**
     * The items of a seed file as a server's store keeps them: a VCALENDAR holding several events (or to-dos) becomes one
     * item per UID, each with its recurrence overrides and the calendar's other parts (its time zones); vCards stay as they are.
     */
    private static List<String> perUid(String[] parts) {
        List<String> items = new ArrayList<>();
        for (String part : parts) {
            java.util.regex.Matcher component = java.util.regex.Pattern.compile("(?s)BEGIN:(VEVENT|VTODO)\n.*?END:\\1\n").matcher(part);
            Map<String, String> byUid = new LinkedHashMap<>();
            while (component.find()) {
                java.util.regex.Matcher uid = java.util.regex.Pattern.compile("(?m)^UID:(.*)$").matcher(component.group());
                byUid.merge(uid.find() ? uid.group(1).trim() : component.group(), component.group(), String::concat);
            }
            String frame = component.reset().replaceAll("");
            int end = frame.lastIndexOf("END:VCALENDAR");
            if (byUid.size() < 2 || end < 0) {
                items.add(part);
                continue;
            }
            for (String components : byUid.values()) {
                items.add(frame.substring(0, end) + components + frame.substring(end));
            }
        }
        return items;
    }

    /** A built-in folder's id (its role's place in MAIL_FOLDERS), else null. */
    private static String builtIn(String role) {
        int index = MAIL_FOLDERS.indexOf(role);
        return index < 0 ? null : Integer.toString(index + 1);
    }

    /** mail/<folder>/*.eml: a folder of another name than the built-in ones is made a custom folder. */
    private Map<String, Record> seedMail(Path directory) {
        Map<String, Record> records = new LinkedHashMap<>();
        if (!Files.isDirectory(directory)) {
            return records;
        }
        try (java.util.stream.Stream<Path> folders = Files.list(directory).sorted()) {
            for (Path folder : (Iterable<Path>) folders::iterator) {
                String name = folder.getFileName().toString();
                String id = builtIn(name);
                if (id == null) {
                    id = Long.toString(counter++);
                    Record record = new Record(id, FOLDER_TYPE, "<Folder><name>" + name + "</name><modified>"
                            + new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'").format(new java.util.Date(Files.getLastModifiedTime(folder).toMillis()))
                            + "</modified><role>Custom</role></Folder>", counter);
                    record.parent = "-1";
                    records.put(id, record);
                }
                try (java.util.stream.Stream<Path> mails = Files.list(folder).sorted()) {
                    for (Path mail : (Iterable<Path>) mails::iterator) {
                        String text = new String(Files.readAllBytes(mail), StandardCharsets.UTF_8).replace("\r\n", "\n").replace("\n", "\r\n");
                        file(records, received(text, true), id, false);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + directory, e);
        }
        return records;
    }

    /**
     * A mail as this server delivers it: stamped with a Received header that holds the time of delivery, now (a seeded
     * mail's, which the server holds from before, is the time it was written, its Date).
     */
    private static String received(String rfc822, boolean seeded) {
        java.util.regex.Matcher date = java.util.regex.Pattern.compile("(?im)^Date:[ \t]*(.+)$").matcher(rfc822.split("\r\n\r\n", 2)[0]);
        return "Received: by traveler.example.com; " + (seeded && date.find() ? date.group(1).trim()
                : new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.US).format(new java.util.Date())) + "\r\n" + rfc822;
    }

    /** Files a mail in a folder of a user's mail store; returns its record. */
    private Record file(Map<String, Record> records, String rfc822, String folder, boolean read) {
        String guid = Long.toString(counter++);
        Record record = new Record(guid, "message/rfc822", rfc822, counter);
        record.parent = folder;
        record.read = read;
        records.put(guid, record);
        return record;
    }

    /**
     * Sends a mail the device put in its outbox: a copy in the sender's Sent folder, and one in the
     * inbox of every recipient (To, Cc, Bcc) who is a user of this server.
     */
    private void send(ServerStore.User sender, Record mail) {
        mail.parent = builtIn("Sent");
        mail.read = true;
        java.util.Set<ServerStore.User> recipients = new java.util.LinkedHashSet<>();
        java.util.regex.Matcher header = java.util.regex.Pattern.compile("(?im)^(To|Cc|Bcc):(.*(?:\r\n[ \t].*)*)").matcher(mail.data.split("\r\n\r\n", 2)[0]);
        while (header.find()) {
            java.util.regex.Matcher address = java.util.regex.Pattern.compile("[^\\s<>,;\"]+@[^\\s<>,;\"]+").matcher(header.group(2));
            while (address.find()) {
                ServerStore.User user = users.find(address.group());
                if (user != null) {
                    recipients.add(user);
                }
            }
        }
        // with the sender's From where the device left it out
        String delivered = (mail.data.split("\r\n\r\n", 2)[0].matches("(?ims).*^From:.*") ? "" : "From: " + sender.mailAddresses.get(0) + "\r\n") + mail.data;
        for (ServerStore.User user : recipients) {
            file(items(user.id, MAIL), received(delivered, false).replaceAll("(?im)^Bcc:.*(\r\n[ \t].*)*\r\n", ""), builtIn("Inbox"), false);
        }
    }

    /** The server id of a folder the device names by its own id (the built-in ones share theirs). */
    private static String serverFolder(DeviceStore device, String luid) {
        return luid == null || device.luidToGuid.get(luid) == null ? luid : device.luidToGuid.get(luid);
    }

    /** Answers one SyncML message; null when its SyncHdr's Cred is wrong (the servlet then answers HTTP 401). */
    synchronized byte[] handle(byte[] body) {
        byte[] answer = answer(body);
        if (answer != null && Boolean.getBoolean("stubs.server.trace")) {
            System.out.print(">> " + Wbxml.toXml(Wbxml.decode(answer), ""));
        }
        return answer;
    }

    private byte[] answer(byte[] body) {
        Wbxml.Node request = Wbxml.decode(body);
        if (Boolean.getBoolean("stubs.server.trace")) {
            System.out.print("<< " + Wbxml.toXml(request, ""));
        }
        Wbxml.Node hdr = request.child("SyncHdr");
        String sessionId = hdr.text("SessionID");
        String deviceUri = hdr.text("Source", "LocURI");
        String serverUri = hdr.text("Target", "LocURI");
        String msgId = hdr.text("MsgID");
        Session session = sessions.computeIfAbsent(deviceUri + "#" + sessionId, k -> new Session());

        Wbxml.Node replyBody = new Wbxml.Node("SyncBody");
        Wbxml.Node reply = new Wbxml.Node("SyncML")
                .add(new Wbxml.Node("SyncHdr").add("VerDTD", "1.2").add("VerProto", "SyncML/1.2")
                        .add("SessionID", sessionId).add("MsgID", Integer.toString(++session.msgId))
                        .add(new Wbxml.Node("Target").add("LocURI", deviceUri))
                        .add(new Wbxml.Node("Source").add("LocURI", serverUri)))
                .add(replyBody);
        int[] cmdId = {0};

        String credentials = hdr.text("Cred", "Data");
        if (credentials != null) {
            String[] pair = new String(Base64.getDecoder().decode(credentials.trim()), StandardCharsets.UTF_8).split(":", 2);
            session.user = pair.length == 2 ? users.authenticate(pair[0], pair[1]) : null;
            if (session.user == null) {
                return null;
            }
        }
        Wbxml.Node hdrStatus = status(cmdId, msgId, "0", "SyncHdr", serverUri, deviceUri, session.user == null ? "401" : credentials != null ? "212" : "200");
        replyBody.add(hdrStatus);
        Wbxml.Node syncBody = request.child("SyncBody");
        if (session.user == null) {
            for (Wbxml.Node command : syncBody.children) {
                session.held.add(new Wbxml.Node[]{command, new Wbxml.Node("MsgID", msgId)});
            }
            hdrStatus.children.add(hdrStatus.children.size() - 1, new Wbxml.Node("Chal").add(new Wbxml.Node("Meta").add("Format", "b64").add("Type", "syncml:auth-basic")));
            replyBody.add(new Wbxml.Node("Final"));
            return Wbxml.encode(reply);
        }

        List<Wbxml.Node[]> commands = new ArrayList<>(session.held);
        session.held.clear();
        for (Wbxml.Node command : syncBody.children) {
            commands.add(new Wbxml.Node[]{command, new Wbxml.Node("MsgID", msgId)});
        }
        List<Wbxml.Node> alerts = new ArrayList<>();
        for (Wbxml.Node[] held : commands) {
            Wbxml.Node command = held[0];
            String msgRef = held[1].text;
            String ref = command.text("CmdID");
            switch (command.name) {
                case "Alert":
                    replyBody.add(status(cmdId, msgRef, ref, "Alert", null, null, "200"));
                    alert(session, deviceUri, command, replyBody.children.get(replyBody.children.size() - 1), alerts);
                    break;
                case "Sync":
                    sync(session, deviceUri, command, msgRef, cmdId, replyBody);
                    break;
                case "Map":
                    replyBody.add(status(cmdId, msgRef, ref, "Map", command.text("Target", "LocURI"), command.text("Source", "LocURI"), "200"));
                    DeviceStore device = device(session, deviceUri, command.text("Target", "LocURI"));
                    for (Wbxml.Node mapItem : command.all("MapItem")) {
                        // the device's id is the Target, the server's the Source
                        device.luidToGuid.put(mapItem.text("Target", "LocURI"), mapItem.text("Source", "LocURI"));
                    }
                    break;
                case "Get":
                    retrieve(session, deviceUri, command, msgRef, cmdId, replyBody);
                    break;
                case "Put":
                case "Results":
                    replyBody.add(status(cmdId, msgRef, ref, command.name, null, null, "200"));
                    break;
                default:
                    break; // Status and Final
            }
        }
        for (Wbxml.Node alert : alerts) {
            alert.children.add(0, new Wbxml.Node("CmdID", Integer.toString(++cmdId[0])));
            replyBody.add(alert);
        }
        for (Map.Entry<String, SessionStore> entry : session.stores.entrySet()) {
            SessionStore store = entry.getValue();
            if (store.clientSynced && !store.serverSynced) {
                store.serverSynced = true;
                replyBody.add(serverSync(session, deviceUri, entry.getKey(), store, cmdId));
            }
        }
        if (syncBody.child("Final") != null) {
            replyBody.add(new Wbxml.Node("Final"));
        } else {
            replyBody.add(new Wbxml.Node("Alert").add("CmdID", Integer.toString(++cmdId[0])).add("Data", "222")
                    .add(new Wbxml.Node("Item").add(new Wbxml.Node("Target").add("LocURI", deviceUri))
                            .add(new Wbxml.Node("Source").add("LocURI", serverUri))));
        }
        return Wbxml.encode(reply);
    }

    private DeviceStore device(Session session, String deviceUri, String store) {
        return devices.computeIfAbsent(session.user.id + "|" + deviceUri + "|" + store, k -> new DeviceStore());
    }

    private static Wbxml.Node status(int[] cmdId, String msgRef, String cmdRef, String cmd, String targetRef, String sourceRef, String code) {
        Wbxml.Node status = new Wbxml.Node("Status").add("CmdID", Integer.toString(++cmdId[0]))
                .add("MsgRef", msgRef).add("CmdRef", cmdRef).add("Cmd", cmd);
        if (targetRef != null) {
            status.add("TargetRef", targetRef);
        }
        if (sourceRef != null) {
            status.add("SourceRef", sourceRef);
        }
        return status.add("Data", code);
    }

    /**
     * A store's Alert: 200 (or 225, resume) stays a fast sync when the device's Last anchor is the one kept here,
     * else the store goes slow (201); 205 refreshes the device from the server.
     */
    private void alert(Session session, String deviceUri, Wbxml.Node command, Wbxml.Node status, List<Wbxml.Node> alerts) {
        int code = Integer.parseInt(command.text("Data"));
        if (code == 225) {
            code = 200; // a resumed session goes on as a two-way sync (slow where the anchors differ)
        }
        Wbxml.Node item = command.child("Item");
        if (code < 200 || code > 205 || item == null) {
            return;
        }
        String storeUri = item.text("Target", "LocURI");
        String clientUri = item.text("Source", "LocURI");
        Wbxml.Node anchor = item.child("Meta") == null ? null : item.child("Meta").child("Anchor");
        String last = anchor == null ? null : anchor.text("Last");
        String next = anchor == null ? null : anchor.text("Next");
        DeviceStore device = device(session, deviceUri, storeUri);
        status.children.add(status.children.size() - 1, new Wbxml.Node("TargetRef", storeUri));
        status.children.add(status.children.size() - 1, new Wbxml.Node("SourceRef", clientUri));
        status.add(new Wbxml.Node("Item").add(new Wbxml.Node("Data").add(new Wbxml.Node("Anchor").add("Next", next))));
        int replyCode = code == 200 && (device.anchor == null || !device.anchor.equals(last)) ? 201 : code;
        if (replyCode != code) {
            status.child("Data").text = "508"; // refresh required
        }
        if (replyCode != 200) {
            device.sent.clear();
        }
        if (code == 205) {
            // refresh from the server: the device has dropped its items and their ids, so each item goes as an Add
            device.luidToGuid.clear();
            device.parents.clear();
        }
        String serverLast = device.serverAnchor;
        device.anchor = next;
        device.serverAnchor = Long.toString(System.currentTimeMillis());
        SessionStore store = new SessionStore();
        store.clientUri = clientUri;
        store.slow = replyCode != 200;
        session.stores.put(storeUri, store);
        Wbxml.Node meta = new Wbxml.Node("Anchor");
        if (serverLast != null) {
            meta.add("Last", serverLast);
        }
        meta.add("Next", device.serverAnchor);
        alerts.add(new Wbxml.Node("Alert").add("Data", Integer.toString(replyCode))
                .add(new Wbxml.Node("Item").add(new Wbxml.Node("Target").add("LocURI", clientUri))
                        .add(new Wbxml.Node("Source").add("LocURI", storeUri))
                        .add(new Wbxml.Node("Meta").add(meta))));
    }

    /** The device's changes to one store, each answered with a Status. */
    private void sync(Session session, String deviceUri, Wbxml.Node command, String msgId, int[] cmdId, Wbxml.Node replyBody) {
        String storeUri = command.text("Target", "LocURI");
        Map<String, Record> records = items(session.user.id, storeUri);
        DeviceStore device = device(session, deviceUri, storeUri);
        SessionStore store = session.stores.get(storeUri);
        if (store != null) {
            store.clientSynced = true;
        }
        List<Wbxml.Node> changes = new ArrayList<>();
        for (Wbxml.Node change : command.children) {
            if ("Atomic".equals(change.name)) {
                changes.addAll(change.children);
            } else {
                changes.add(change);
            }
        }
        for (Wbxml.Node change : changes) {
            if (!"Add".equals(change.name) && !"Replace".equals(change.name) && !"Delete".equals(change.name) && !"Move".equals(change.name)) {
                continue;
            }
            String type = change.text("Meta", "Type");
            for (Wbxml.Node item : change.all("Item")) {
                String luid = item.text("Source", "LocURI");
                String guid = device.luidToGuid.get(luid);
                Record record = guid == null ? null : records.get(guid);
                String code;
                String parent = serverFolder(device, item.text("SourceParent", "LocURI"));
                String mark = item.text("Meta", "MetInf", "Mark") != null ? item.text("Meta", "MetInf", "Mark") : item.text("Meta", "Mark");
                if (MAIL.equals(storeUri) && luid.matches("[1-5]") && String.valueOf(item.text("Data")).startsWith("<Folder>")) {
                    // a built-in folder: the server's has the same id
                    device.luidToGuid.put(luid, luid);
                    replyBody.add(status(cmdId, msgId, change.text("CmdID"), change.name, null, luid, "200"));
                    continue;
                }
                if (MAIL.equals(storeUri) && !"Delete".equals(change.name) && (record != null || "Add".equals(change.name))
                        && item.child("Data") == null) {
                    // a mail's read mark or its move to another folder
                    if (record != null) {
                        record.read = mark != null ? "read".equals(mark) : record.read;
                        record.parent = parent != null ? parent : record.parent;
                        record.version = ++counter;
                        device.sent.put(guid, record.version);
                        device.parents.put(guid, record.parent);
                    }
                    replyBody.add(status(cmdId, msgId, change.text("CmdID"), change.name, null, luid, record != null ? "200" : "404"));
                    continue;
                }
                if ("Delete".equals(change.name)) {
                    if (record != null) {
                        record.deleted = true;
                        record.version = ++counter;
                        device.sent.put(guid, record.version);
                    }
                    code = "200";
                } else {
                    String itemType = item.text("Meta", "Type") != null ? item.text("Meta", "Type") : type;
                    if (record == null) {
                        guid = Long.toString(counter++);
                        record = new Record(guid, itemType, null, 0);
                        records.put(guid, record);
                        device.luidToGuid.put(luid, guid);
                    }
                    record.data = Wbxml.utf8(item.text("Data"));
                    record.version = ++counter;
                    device.sent.put(guid, record.version);
                    code = "Add".equals(change.name) ? "201" : "200";
                    if (MAIL.equals(storeUri)) {
                        record.parent = parent != null ? parent : record.parent == null ? "-1" : record.parent;
                        record.read = mark == null ? record.read : "read".equals(mark);
                        device.parents.put(guid, record.parent);
                        if ("message/rfc822".equals(itemType) && builtIn("Outbox").equals(record.parent)) {
                            send(session.user, record);
                            record.version = ++counter; // the device is told of its move to Sent
                        }
                    }
                }
                replyBody.add(status(cmdId, msgId, change.text("CmdID"), change.name, null, luid, code));
            }
        }
        // the device awaits the Sync's own Status after those of the commands it holds
        replyBody.add(status(cmdId, msgId, command.text("CmdID"), "Sync", storeUri, command.text("Source", "LocURI"), "200"));
    }

    /** The server's Sync for a store: every item the device was not sent in its present version. */
    private Wbxml.Node serverSync(Session session, String deviceUri, String storeUri, SessionStore store, int[] cmdId) {
        DeviceStore device = device(session, deviceUri, storeUri);
        Wbxml.Node sync = new Wbxml.Node("Sync").add("CmdID", Integer.toString(++cmdId[0]))
                .add(new Wbxml.Node("Target").add("LocURI", store.clientUri))
                .add(new Wbxml.Node("Source").add("LocURI", storeUri));
        Map<String, String> guidToLuid = new HashMap<>();
        for (Map.Entry<String, String> entry : device.luidToGuid.entrySet()) {
            guidToLuid.put(entry.getValue(), entry.getKey());
        }
        for (Record record : items(session.user.id, storeUri).values()) {
            Long sent = device.sent.get(record.guid);
            if (sent != null && sent == record.version || record.deleted && guidToLuid.get(record.guid) == null) {
                continue;
            }
            device.sent.put(record.guid, record.version);
            String luid = guidToLuid.get(record.guid);
            Wbxml.Node item = new Wbxml.Node("Item");
            if (luid != null) {
                item.add(new Wbxml.Node("Target").add("LocURI", luid));
            }
            item.add(new Wbxml.Node("Source").add("LocURI", record.guid));
            String name = record.deleted ? "Delete" : luid != null ? "Replace" : "Add";
            boolean mail = "message/rfc822".equals(record.type) && MAIL.equals(storeUri);
            if (mail && luid != null && !record.deleted) {
                // the device has the mail: its folder and read mark change, its text stays
                name = record.parent.equals(device.parents.get(record.guid)) ? "Replace" : "Move";
            }
            Wbxml.Node change = new Wbxml.Node(name).add("CmdID", Integer.toString(++cmdId[0]));
            if (!record.deleted) {
                Wbxml.Node meta = new Wbxml.Node("Meta").add("Type", record.type);
                if (mail) {
                    meta.add("Mark", record.read ? "read" : "unread");
                } else if (MAIL.equals(storeUri)) {
                    meta.add("Mark", "selected");
                }
                change.add(meta);
                if (record.parent != null && !"-1".equals(record.parent)) {
                    // the parent by its device id where the device has told it (else the device maps the server's)
                    String parentLuid = guidToLuid.get(record.parent);
                    item.add(new Wbxml.Node(parentLuid != null || record.parent.matches("[1-5]") ? "TargetParent" : "SourceParent")
                            .add("LocURI", parentLuid != null ? parentLuid : record.parent));
                }
                if (!mail || luid == null) {
                    item.add("Data", mail ? forDevice(session.user, deviceUri, record.data) : record.data);
                }
                device.parents.put(record.guid, record.parent);
            }
            sync.add(change.add(item));
        }
        return sync;
    }

    /** Adds an item to a user's store, as when it is made on the server; the next sync sends it. */
    synchronized void put(String userId, String store, String type, String data) {
        String guid = Long.toString(counter++);
        items(userId, store).put(guid, new Record(guid, type, "message/rfc822".equals(type) ? received(data, false) : data, ++counter));
    }

    /**
     * A meeting notice as the server sends it: the invitation in the calendar store and its notice
     * mail in the inbox, one document under one id in both; returns that id.
     */
    synchronized String putNotice(String userId, String ics, String rfc822) {
        String guid = Long.toString(counter++);
        items(userId, "./Event/Events").put(guid, new Record(guid, "text/calendar", ics, ++counter));
        Record mail = new Record(guid, "message/rfc822", received(rfc822, false), ++counter);
        mail.parent = builtIn("Inbox");
        items(userId, MAIL).put(guid, mail);
        return guid;
    }

    /**
     * A Get of a mail's full text (the device names it by its own id, after its store's URI): a Results with the
     * mail as this server keeps it, its attached files still left out; 404 for a mail the server does not know.
     */
    private void retrieve(Session session, String deviceUri, Wbxml.Node command, String msgRef, int[] cmdId, Wbxml.Node replyBody) {
        String uri = command.text("Item", "Target", "LocURI");
        DeviceStore device = device(session, deviceUri, MAIL);
        String guid = uri == null ? null : device.luidToGuid.get(uri.substring(uri.lastIndexOf('/') + 1));
        Record record = guid == null ? null : items(session.user.id, MAIL).get(guid);
        boolean found = record != null && !record.deleted && "message/rfc822".equals(record.type);
        replyBody.add(status(cmdId, msgRef, command.text("CmdID"), "Get", uri, null, found ? "200" : "404"));
        if (found) {
            replyBody.add(new Wbxml.Node("Results").add("CmdID", Integer.toString(++cmdId[0])).add("MsgRef", msgRef)
                    .add("CmdRef", command.text("CmdID")).add(new Wbxml.Node("Meta").add("Type", record.type)).add("TargetRef", uri)
                    .add(new Wbxml.Node("Item").add(new Wbxml.Node("Source").add("LocURI", uri))
                            .add("Data", outOfLine(record.data))));
        }
    }

    /**
     * A mail as a device first gets it: its attached files left out (outOfLine), and a plain-text body longer than
     * devPbTrunc bytes (while devPbTruncEnable is 1; the device's own setting, else the profile's) cut there and
     * marked X-IBM-TruncBody.
     */
    private String forDevice(ServerStore.User user, String deviceUri, String rfc822) {
        ProfileDocument settings = users.configFor(user, users.device(user, deviceUri));
        String[] split = rfc822.split("\r\n\r\n", 2);
        int limit = "1".equals(settings.text("devPbTruncEnable", "0")) ? Integer.parseInt(settings.text("devPbTrunc", "0")) : 0;
        if (limit > 0 && split.length == 2 && split[1].length() > limit && split[0].matches("(?ims).*^Content-Type:\\s*text/.*")) {
            return split[0] + "\r\nX-IBM-TruncBody: " + limit + "\r\n\r\n" + split[1].substring(0, limit);
        }
        return outOfLine(rfc822);
    }

    /** The separator of a multipart mail's parts ("\r\n--" and its boundary), else null. */
    private static String separator(String rfc822) {
        java.util.regex.Matcher boundary = java.util.regex.Pattern.compile("(?im)^Content-Type:\\s*multipart/[^;]*;\\s*boundary=\"?([^\"\\s;]+)")
                .matcher(rfc822.split("\r\n\r\n", 2)[0]);
        return boundary.find() ? "\r\n--" + boundary.group(1) : null;
    }

    /** The decoded content of one part (its headers and content as split at the blank line). */
    private static byte[] content(String[] part) {
        return part[0].matches("(?ims).*^Content-Transfer-Encoding:\\s*base64.*") ? Base64.getMimeDecoder().decode(part[1].trim())
                : part[1].getBytes(StandardCharsets.UTF_8);
    }

    /** The mail with each attached file's content left out, its disposition ending in its size (as GetAttachment serves it). */
    private static String outOfLine(String rfc822) {
        String separator = separator(rfc822);
        if (separator == null) {
            return rfc822;
        }
        String[] parts = rfc822.split(java.util.regex.Pattern.quote(separator), -1);
        for (int i = 1; i < parts.length; i++) {
            String[] part = parts[i].split("\r\n\r\n", 2);
            if (part.length == 2 && part[0].matches("(?ims).*^Content-Disposition:\\s*attachment.*")) {
                parts[i] = part[0].replaceFirst("(?im)^(Content-Disposition:.*?)(;\\s*size=\\d+)?$", "$1; size=" + content(part).length) + "\r\n\r\n";
            }
        }
        return String.join(separator, parts);
    }

    /** The content of the attached file with this Content-ID (with or without its <>) in one of a user's mails, else null. */
    synchronized byte[] attachment(String userId, String contentId) {
        String id = java.util.regex.Pattern.quote(contentId.replaceAll("^<|>$", ""));
        for (Record record : items(userId, MAIL).values()) {
            String separator = record.data == null ? null : separator(record.data);
            for (String part : separator == null ? new String[0] : record.data.split(java.util.regex.Pattern.quote(separator))) {
                String[] split = part.split("\r\n\r\n", 2);
                if (split.length == 2 && split[0].matches("(?ims).*^Content-ID:\\s*<?" + id + ">?\\s*$.*")) {
                    return content(split);
                }
            }
        }
        return null;
    }
}
