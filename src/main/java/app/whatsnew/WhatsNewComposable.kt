@file:JvmName("WhatsNewComposableKt")

package app.whatsnew

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.calendar.AppEnvironment
import app.resources2.StringResourcesKt
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import ui.theme.ColorPalette

private val lightColors = lightColorScheme(
    primary = Color(ColorPalette.getSecondaryColor().toULong()),
    onPrimary = Color.Black,
    secondary = Color(ColorPalette.getTertiaryColor().toULong()),
    surface = Color(ColorPalette.getPrimaryColor().toULong()),
    onSurface = Color(ColorPalette.getSurfaceColor().toULong()),
    outline = Color(ColorPalette.getSurfaceColor().toULong()),
    outlineVariant = Color.White,
)

private val darkColors = darkColorScheme(
    primary = Color(ColorPalette.getSecondaryColor().toULong()),
    onPrimary = Color.White,
    secondary = Color.Gray,
    surface = Color.Black,
    onSurface = Color(ColorPalette.getBackgroundColor().toULong()),
    outline = Color.White,
    outlineVariant = Color(ColorPalette.getSurfaceColor().toULong()),
)

/** The What's New screen: one pager page per content item, dismissed by its close button or Back. */
@Composable
fun WhatsNewComposable(whatsNewData: WhatsNewData) {
    whatsNewPager(whatsNewData)
}

@Suppress("UNCHECKED_CAST")
private fun WhatsNewData.pages(): List<WhatsNewContent> = contentPages as List<WhatsNewContent>

private fun WhatsNewData.text(resource: Any): String = getStringById.invoke(resource) as String

@Composable
private fun WhatsNewTheme(content: @Composable () -> Unit) {
    val colors = if (AppEnvironment.AppUtils.isDarkModeActive()) darkColors else lightColors
    MaterialTheme(colorScheme = colors, content = content)
}

@Composable
fun whatsNewPager(whatsNewData: WhatsNewData) {
    BackHandler { whatsNewData.doAfterWhatsNewDismissed.invoke() }
    val pages = whatsNewData.pages()
    val pagerState = rememberPagerState { pages.size }
    val scope = rememberCoroutineScope()
    val interactionSource = remember { MutableInteractionSource() }
    val pageTitle = remember { mutableStateOf("") }
    // Every page's semantics read this one title: header, the current page's text and its position.
    LaunchedEffect(pagerState.currentPage, pages) {
        if (pages.isNotEmpty()) {
            val index = pagerState.currentPage.coerceIn(0, pages.size - 1)
            val position = if (pages.size > 1) " " + (index + 1) + " of " + pages.size else ""
            pageTitle.value = whatsNewData.text(StringResourcesKt.getWhatsNewHeader()) + ", " +
                whatsNewData.text(pages[index].description) + ", " + position
        }
    }
    WhatsNewTheme {
        HorizontalPager(state = pagerState, modifier = Modifier.semantics { testTag = "parentContainer" }) { pageIndex ->
            // A tap on a page moves to the next one; the last page stays.
            Box(
                modifier = Modifier
                    .semantics { contentDescription = pageTitle.value }
                    .clickable(interactionSource = interactionSource, indication = null) {
                        if (pageIndex != pages.size - 1) {
                            scope.launch { pagerState.animateScrollToPage(pageIndex + 1) }
                        }
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                WhatsNewPage(pageIndex, whatsNewData, Modifier.align(Alignment.Center))
            }
        }
    }
}

@Composable
private fun WhatsNewPage(pageIndex: Int, whatsNewData: WhatsNewData, modifier: Modifier) {
    val pages = whatsNewData.pages()
    val spacing = 32.dp
    Row(modifier = modifier.widthIn(0.dp, 540.dp)) {
        Spacer(Modifier.width(spacing))
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            val centered = Modifier.align(Alignment.CenterHorizontally)
            Spacer(Modifier.weight(0.5f))
            CloseButton(
                onDismiss = whatsNewData.doAfterWhatsNewDismissed::invoke,
                modifier = Modifier.align(Alignment.End),
                label = whatsNewData.text(StringResourcesKt.getWhatsNewSkip()),
            )
            Spacer(centered.height(spacing))
            Text(
                text = whatsNewData.text(StringResourcesKt.getWhatsNewHeader()),
                modifier = centered,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.headlineSmall,
            )
            Spacer(centered.height(spacing))
            val images = pages.map { painterResource(it.image) }
            Image(
                painter = images[pageIndex],
                contentDescription = null,
                modifier = Modifier.semantics { testTag = "DeviceSilhouetteImage" },
                contentScale = ContentScale.Fit,
            )
            Spacer(centered.height(spacing))
            FooterText(pageIndex, centered, pages.map { whatsNewData.text(it.description) })
            Spacer(centered.height(spacing))
            ProgressBubbles(pageIndex, pages.size, centered)
            Spacer(Modifier.weight(0.5f))
        }
        Spacer(Modifier.width(spacing))
    }
}

@Composable
private fun CloseButton(onDismiss: () -> Unit, modifier: Modifier, label: String) {
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val scope = rememberCoroutineScope()
    Button(
        onClick = { scope.launch { onDismiss() } },
        modifier = modifier.padding(16.dp),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (pressed) MaterialTheme.colorScheme.primary else Color.Transparent,
        ),
        interactionSource = interactionSource,
    ) {
        Text(
            text = label,
            color = if (pressed) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary,
        )
    }
}

/** The page text; it shrinks by a tenth per layout until it fits in four lines, and shows once it fits. */
@Composable
private fun FooterText(pageIndex: Int, modifier: Modifier, descriptions: List<String>) {
    val baseStyle = MaterialTheme.typography.bodyLarge
    val fontSize = remember { mutableStateOf(baseStyle.fontSize) }
    val visible = remember { mutableStateOf(false) }
    Text(
        text = descriptions[pageIndex],
        modifier = modifier.drawWithContent { if (visible.value) drawContent() },
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center,
        maxLines = 4,
        minLines = 4,
        style = baseStyle.copy(fontSize = fontSize.value),
        onTextLayout = { layout ->
            if (layout.hasVisualOverflow) {
                fontSize.value = fontSize.value * 0.9f
            } else {
                visible.value = true
            }
        },
    )
}

@Composable
private fun ProgressBubbles(currentPage: Int, pageCount: Int, modifier: Modifier) {
    if (pageCount <= 1) {
        Spacer(Modifier.size(16.dp))
        return
    }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
        for (index in 0 until pageCount) {
            if (index == currentPage) {
                val color = MaterialTheme.colorScheme.primary
                Canvas(Modifier.size(14.dp)) { drawCircle(color) }
            } else {
                val color = MaterialTheme.colorScheme.outline
                Canvas(Modifier.size(8.dp)) { drawCircle(color) }
            }
            if (index != pageCount - 1) {
                Spacer(Modifier.width(8.dp))
            }
        }
    }
}
