package accounts

import androidx.compose.material.Typography
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** The text styles of an accounts header and the background of its focused row. */
class HeaderTheme(val typography: Typography, val focusedBackgroundColor: Color)

/** The looks the accounts header variants give their state holder. */
object AccountsHeaderDefaults {
    val headerTheme = HeaderTheme(Typography(), Color(0x1F000000))
    val drawerHeaderTheme = HeaderTheme(Typography(), Color(0x1F000000))
    val customTheme = HeaderTheme(Typography(), Color(0x33000000))
    val drawerCustomTheme = HeaderTheme(Typography(), Color(0x33000000))
    val defaultBackground = Color.White
    val alternateBackground = Color(0xFF121212)
    val manageAccountIcon: ImageVector = Icons.Filled.Settings
    val manageAccountIconTint = Color.Gray
}
