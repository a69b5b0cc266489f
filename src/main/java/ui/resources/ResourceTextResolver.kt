package ui.resources

import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString

/** The text of a compose string resource for code outside composition (S/MIME messages). */
object ResourceTextResolver {
    @JvmStatic
    fun resolve(resource: StringResource, vararg formatArgs: Any): String =
        runBlocking { getString(resource, *formatArgs) }
}
