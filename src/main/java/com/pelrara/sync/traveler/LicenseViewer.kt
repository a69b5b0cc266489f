/*
 * Shows the bundled English license text as a scrolling list of lines under a centered title, in a
 * light or dark style. LicenseScreen holds the lines in state that starts empty, fills it once
 * through loadLicense, and draws title and lines with the h5 and body2 styles that LicenseTheme
 * supplies, so changing a color or size there changes this screen.
 */
package com.pelrara.sync.traveler

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelrara.sync.traveler.android.common.UtilitiesNext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.InputStreamReader

/*
 * LA - English selected
 */
@Composable
fun LicenseScreen(
    loadLicense: (Context) -> List<String> = {
        it.assets.open("license/LA_en").use { stream ->
            BufferedReader(InputStreamReader(stream)).readLines()
        }
    },
    darkTheme: Boolean = UtilitiesNext.isVerseInDarkTheme()
) {
    val context = LocalContext.current
    // remember keeps the list across recompositions; assigning value later makes the screen
    // recompose and show the loaded lines.
    val lines: MutableState<List<String>> = remember {
        mutableStateOf(emptyList())
    }
    val scope = rememberCoroutineScope()

    // load the license text lines into the state
    LaunchedEffect(Dispatchers.IO) {
        // The effect's key is a fixed object, so the load runs once each time the screen enters
        // composition, not on every recomposition; by default it reads asset license/LA_en line by
        // line.
        scope.launch {
            lines.value = loadLicense(context)
        }
    }


    LicenseTheme(darkTheme) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                // fillMaxWidth then wrapContentWidth centers the title within the full row width.
                Text(
                    text = stringResource(R.string.license_title),
                    style = MaterialTheme.typography.h5,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.CenterHorizontally)
                        .padding(bottom = 30.dp, top = 20.dp)
                )
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize()
            ) {
                // One Text per stored line, read by index from the current list; while the list is
                // still empty no rows are drawn.
                items(lines.value.size) { index ->
                    Text(
                        text = lines.value[index],
                        style = MaterialTheme.typography.body2,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 0.dp, bottom = 0.dp)
                    )
                }
            }
        }
    }

}

@Composable
fun LicenseTheme(
    darkTheme: Boolean,
    content: @Composable () -> Unit
) {
    // Dark mode uses darkText for both title and body, so lightTitle only colors the light theme's
    // heading.
    val darkText = colorResource(R.color.license_text_dark)
    val lightText = colorResource(R.color.license_text_light)
    val lightTitle = colorResource(R.color.license_title_light)

    // Only onSurface is set; background, used by the screen's Column, keeps the Material default
    // of each palette.
    val lightColorPalette = lightColors(onSurface = lightText)
    val darkColorPalette = darkColors(onSurface = darkText)

    val lightTypography = Typography(
        body2 = TextStyle(color = lightText, fontSize = 14.sp),
        h5 = TextStyle(color = lightTitle, fontSize = 24.sp)
    )
    val darkTypography = Typography(
        body2 = TextStyle(color = darkText, fontSize = 14.sp),
        h5 = TextStyle(color = darkText, fontSize = 24.sp)
    )

    // darkTheme picks the palette and the typography together, so text colors always match the
    // chosen background.
    MaterialTheme(
        colors = if (darkTheme) {
            darkColorPalette
        } else {
            lightColorPalette
        },
        typography = if (darkTheme) {
            darkTypography
        } else {
            lightTypography
        },
        content = content
    )
}
