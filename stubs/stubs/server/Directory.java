/*
 * Stands in for the sync server's directory search (action=nameLookup): the people in
 * data/directory.vcf, answered as vCard 3.0 the way NameLookup and app.contacts.ContactLookup
 * read them (each card cut out between BEGIN:VCARD and END:VCARD and parsed by VParser).
 */
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Directory {

    /** A card as written in the file, and the words a query may start with. */
    private static final class Entry {
        final String card;
        final List<String> words = new ArrayList<>();

        Entry(String card) {
            this.card = card;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    Directory(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        int start;
        int end = 0;
        while ((start = text.indexOf("BEGIN:VCARD", end)) >= 0) {
            end = text.indexOf("END:VCARD", start);
            if (end < 0) {
                throw new IOException(file + ": a card has no END:VCARD");
            }
            end += "END:VCARD".length();
            String card = text.substring(start, end).replace("\r\n", "\n").replace("\n", "\r\n") + "\r\n";
            entries.add(index(new Entry(card)));
        }
    }

    /** Words of the formatted name, the name parts and the mail addresses (whole and local part). */
    private static Entry index(Entry entry) {
        // unfold continuation lines before reading values
        for (String line : entry.card.replace("\r\n ", "").split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).split(";")[0].toUpperCase(Locale.ROOT);
            String value = line.substring(colon + 1).toLowerCase(Locale.ROOT);
            if (name.equals("FN") || name.equals("N")) {
                for (String word : value.split("[;,\\s]+")) {
                    if (!word.isEmpty()) {
                        entry.words.add(word);
                    }
                }
            } else if (name.equals("EMAIL")) {
                entry.words.add(value);
                entry.words.add(value.split("@")[0]);
            }
        }
        return entry;
    }

    /**
     * The cards whose name or address has a word starting with the query, or whose full name
     * starts with it ("jane d" finds Jane Doe). An empty query finds nobody.
     */
    List<String> search(String query) {
        List<String> cards = new ArrayList<>();
        String wanted = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (wanted.isEmpty()) {
            return cards;
        }
        for (Entry entry : entries) {
            boolean match = String.join(" ", entry.words).startsWith(wanted);
            for (String word : entry.words) {
                match |= word.startsWith(wanted);
            }
            if (match) {
                cards.add(entry.card);
            }
        }
        return cards;
    }
}
