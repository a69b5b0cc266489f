package com.pelrara.sync.TSS.SyncMLServer.imc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrara.sync.client.CalendarSyncItem;
import com.pelrara.sync.client.RFC2445Parser;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class) // RecurrenceSet logs through android.util.Log
public class CalendarAndCardParsingTest {

    @Test
    public void iCalendarEventWithAlarmReadsAndWritesBack() throws Exception {
        String text = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:ev1\r\n"
                + "DTSTART;TZID=Europe/Berlin:20240305T093000\r\nSUMMARY:Team call\\, weekly\r\n"
                + "RRULE:FREQ=WEEKLY;BYDAY=TU\r\nBEGIN:VALARM\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n";
        ICal cal = IParser.parseICal(new StringReader(text));
        IEvent event = cal.getEvents()[0];
        assertEquals("Team call, weekly", event.getSimpleProperty("SUMMARY"));
        Property start = event.getSingleProperty("DTSTART");
        assertEquals("Europe/Berlin", start.getSimpleParameter("TZID"));
        assertEquals("-PT15M", event.getAlarms()[0].getSimpleProperty("TRIGGER"));

        TimeParser parser = new TimeParser();
        parser.timeZone = TimeZone.getTimeZone("UTC");
        parser.parse("20240305T093000Z");
        assertEquals("20240305T093000Z", parser.format(parser.timeMillis));

        StringWriter out = new StringWriter();
        IParser.unparseICal(cal, out);
        assertTrue(out.toString().contains("SUMMARY:Team call\\, weekly\r\n"));
        assertTrue(out.toString().contains("BEGIN:VALARM\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\n"));
    }

    @Test
    public void countedSeriesEndsAtItsCountInALaterWindow() throws Exception {
        TimeParser parser = new TimeParser();
        parser.timeZone = TimeZone.getTimeZone("UTC");
        parser.parse("20240101T090000Z");
        long start = parser.timeMillis;
        parser.parse("20240110T000000Z");
        long lower = parser.timeMillis;
        parser.parse("20240331T000000Z");
        long upper = parser.timeMillis;
        parser.parse("20240115T090000Z");
        long third = parser.timeMillis;

        // Weekly three times from Jan 1: Jan 1, 8 and 15; of these only Jan 15 lies in the window.
        RecurrenceSet set = new RecurrenceSet(TimeZone.getTimeZone("UTC"), new IRecur("FREQ=WEEKLY;COUNT=3"), start, lower, upper);
        set.computeSet(null, null);
        List<Long> instances = new ArrayList<>();
        for (Long instance : set) {
            instances.add(instance);
        }
        assertEquals(Arrays.asList(third), instances);
    }

    @Test
    public void vCardsOfBothVersionsRead() throws Exception {
        VCard2 card = VParser.parseVCard(new StringReader("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Doe;Jane\r\n"
                + "NOTE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:Caf=C3=A9 =\r\nnote\r\nTEL;WORK:123\r\nEND:VCARD\r\n"));
        assertEquals("Doe;Jane", card.getSimpleProperty("N"));
        assertEquals("Café note", card.getSimpleProperty("NOTE"));
        assertEquals("WORK", card.getSingleProperty("TEL").getParameters()[0].getName());

        VCard4 card4 = new VCard4();
        card4.addProperty(new VProperty(card4, "N", "Doe;Jane;;;"));
        card4.addProperty(new VProperty(card4, "NOTE", "a;b"));
        StringWriter out = new StringWriter();
        VParserV4.unparseVCard(card4, out);
        VCard4 back = VParserV4.parseVCard(new StringReader(out.toString()));
        assertEquals("Doe;Jane;;;", back.getSimpleProperty("N"));
        assertEquals("a;b", back.getSimpleProperty("NOTE"));
        assertNotNull(back.getProperties());
    }

    /** A calendar item whose attachment part names its file but gives no size still parses, without that attachment. */
    @Test
    public void calendarItemWithAttachmentWithoutSizeParses() throws Exception {
        CalendarSyncItem item = RFC2445Parser.INSTANCE.parse("Content-Type: multipart/mixed; boundary=b1\r\n\r\n--b1\r\n"
                + "Content-Type: text/calendar\r\n\r\nBEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:ev2\r\nEND:VEVENT\r\n"
                + "END:VCALENDAR\r\n--b1\r\nContent-Type: application/pdf\r\nContent-Disposition: attachment; filename=\"a.pdf\"\r\n\r\n\r\n--b1--\r\n", 7);
        assertEquals("ev2", item.getICal().getEvents()[0].getSimpleProperty("UID"));
        assertTrue(item.getAttachments().isEmpty());
    }
}
