/*
 * Stands in for the sync server's free-time answer (?action=ResolveRecipients&recipients=a;b&startTime=…Z&endTime=…Z,
 * which the app's AttendeeAvailabilityLookup sends): one line "Recipient=<address> FreeBusy=<digits>" for each
 * recipient the server knows, a digit for each 15 minutes of the window, 1 where an event of the recipient's
 * calendar store lies, else 0. Only the first instance of a repeating event counts.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FreeTime {

    private static final long SLOT = 15 * 60_000L;

    private final ServerStore users;
    private final SyncMl syncMl;

    FreeTime(ServerStore users, SyncMl syncMl) {
        this.users = users;
        this.syncMl = syncMl;
    }

    void reply(HttpExchange exchange, Map<String, String> params) throws IOException {
        long start = Instant.parse(params.get("startTime")).toEpochMilli();
        long end = Instant.parse(params.get("endTime")).toEpochMilli();
        StringBuilder answer = new StringBuilder();
        for (String recipient : params.getOrDefault("recipients", "").split(";")) {
            ServerStore.User user = recipient.isEmpty() ? null : users.find(recipient.trim());
            if (user == null) {
                continue;
            }
            char[] slots = new char[(int) ((end - start) / SLOT)];
            java.util.Arrays.fill(slots, '0');
            for (long[] busy : busyTimes(user)) {
                for (int i = 0; i < slots.length; i++) {
                    long slotStart = start + i * SLOT;
                    if (busy[0] < slotStart + SLOT && busy[1] > slotStart) {
                        slots[i] = '1';
                    }
                }
            }
            answer.append("Recipient=").append(recipient.trim()).append(" FreeBusy=").append(slots).append('\n');
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Start and end of each event the user's calendar store holds. */
    private List<long[]> busyTimes(ServerStore.User user) {
        List<long[]> times = new ArrayList<>();
        for (SyncMl.Record record : syncMl.items(user.id, "./Event/Events").values()) {
            if (record.deleted || record.data == null) {
                continue;
            }
            long start = 0;
            long end = 0;
            for (String line : record.data.replace("\r\n", "\n").split("\n")) {
                if (line.startsWith("DTSTART")) {
                    start = time(line);
                } else if (line.startsWith("DTEND")) {
                    end = time(line);
                } else if (line.startsWith("END:VEVENT")) {
                    break;
                }
            }
            if (start > 0) {
                times.add(new long[]{start, end > start ? end : start + SLOT});
            }
        }
        return times;
    }

    /** A DTSTART or DTEND value in UTC (…Z), a local time taken as UTC, or a date (its midnight UTC). */
    private static long time(String line) {
        String value = line.substring(line.indexOf(':') + 1).trim();
        if (value.length() == 8) {
            return LocalDate.parse(value, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        }
        return LocalDateTime.parse(value.replace("Z", ""), DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss"))
                .toInstant(ZoneOffset.UTC).toEpochMilli();
    }
}
