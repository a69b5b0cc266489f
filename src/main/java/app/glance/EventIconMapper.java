/*
 * Resolves a drawable resource id for a calendar widget item and falls back to a single default
 * icon.
 */
package app.glance;

import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.ActionIds;

import kotlin.jvm.internal.Intrinsics;

/**
 * Maps a calendar item's event type to its icon resource.
 */
public final class EventIconMapper {
    public static final EventIconMapper INSTANCE = new EventIconMapper();

    private EventIconMapper() {
    }

    /**
     * Two lookups can come back null: EventType.indexOf for an unknown event type code, and
     * CalendarUtilities for a type and ghosted pair without an image. Either null returns
     * ActionIds.defaultEventIcon, so the result is never null.
     */
    public final int eventTypeIcon(GlanceCalendarItem eventItem) {
        Intrinsics.checkNotNullParameter(eventItem, "eventItem");
        CalendarEvent.EventType eventType = CalendarEvent.EventType.indexOf(eventItem.getEventType());
        if (eventType == null) {
            return ActionIds.defaultEventIcon;
        }

        Integer imageRes = CalendarUtilities.getEventTypeImageResource(eventType, eventItem.isGhosted());
        if (imageRes == null) {
            return ActionIds.defaultEventIcon;
        }

        return imageRes;
    }
}
