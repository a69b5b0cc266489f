package app.whatsnew

import app.resources2.ResourceScope
import app.resources2.StringResourcesKt
import app.resources2.WhatsNewDrawables
import kotlinx.serialization.KSerializer
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

/**
 * The What's New pages: the picture and text of each, on which devices and at which launch it
 * shows, the feature toggle it waits for ("" = none), when it stops being offered (null = never),
 * and when it was last shown (stored in displayed.json through WhatsNewContentSerializer).
 */
enum class WhatsNewContent(
    val deviceType: DeviceType,
    val launchFilter: LaunchFilter,
    val featureToggle: String,
    val expiresAt: Long?,
) {
    GLANCE_MAIL_WIDGET(DeviceType.ALL, LaunchFilter.MAIL, "", null),
    GLANCE_CALENDAR_WIDGET(DeviceType.ALL, LaunchFilter.CALENDAR, "", null),
    GLANCE_TODO_WIDGET(DeviceType.ALL, LaunchFilter.TODO, "", null),
    ONLINE_MEETINGS(DeviceType.ALL, LaunchFilter.EVENT_EDITOR, "", null),
    PRINTING(DeviceType.ALL, LaunchFilter.MAIL, "", null);

    var timestamp: Long = 0L

    val image: DrawableResource
        get() = when (this) {
            GLANCE_MAIL_WIDGET -> WhatsNewDrawables.glanceMailWidgetFor(ResourceScope.INSTANCE)
            GLANCE_CALENDAR_WIDGET -> WhatsNewDrawables.glanceCalendarWidgetFor(ResourceScope.INSTANCE)
            GLANCE_TODO_WIDGET -> WhatsNewDrawables.glanceTodoWidgetFor(ResourceScope.INSTANCE)
            ONLINE_MEETINGS -> WhatsNewDrawables.onlineMeetingsFor(ResourceScope.INSTANCE)
            PRINTING -> WhatsNewDrawables.printingFor(ResourceScope.INSTANCE)
        }

    val description: StringResource
        get() = when (this) {
            GLANCE_MAIL_WIDGET -> StringResourcesKt.getWhatsNewGlanceMailWidget()
            GLANCE_CALENDAR_WIDGET -> StringResourcesKt.getWhatsNewGlanceCalendarWidget()
            GLANCE_TODO_WIDGET -> StringResourcesKt.getWhatsNewGlanceTodoWidget()
            ONLINE_MEETINGS -> StringResourcesKt.getWhatsNewOnlineMeetingSelection()
            PRINTING -> StringResourcesKt.getWhatsNewPrinting()
        }

    companion object {
        @JvmStatic
        fun all(): List<WhatsNewContent> = entries

        /** The form each page is stored in (displayed.json), written by WhatsNewContentSerializer. */
        @Suppress("UNCHECKED_CAST")
        fun serializer(): KSerializer<WhatsNewContent> = WhatsNewContentSerializer.INSTANCE as KSerializer<WhatsNewContent>
    }
}
