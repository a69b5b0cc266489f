@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package resources

import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Compose resource accessors of the find-free-time timeline (the generated Res class and its
 * string accessors); the texts are in kcalendar_strings.commonMain.cvr.
 */
object Res {
    object string
}

private fun timelineString(key: String, offset: Long, size: Long) =
    StringResource("string:$key", key, setOf(ResourceItem(emptySet(), "composeResources/mobilecommon.resources/values/kcalendar_strings.commonMain.cvr", offset, size)))

val Res.string.available: StringResource get() = timelineString("available", 0L, 29L)

val Res.string.loading_availability: StringResource get() = timelineString("loading_availability", 30L, 60L)

val Res.string.unable_to_retrieve_availability: StringResource get() = timelineString("unable_to_retrieve_availability", 91L, 83L)

val Res.string.unavailable: StringResource get() = timelineString("unavailable", 175L, 35L)

val Res.string.unavailable_time_range: StringResource get() = timelineString("unavailable_time_range", 211L, 70L)
