package com.pelrara.sync.traveler.mail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrara.sync.traveler.StringIds

/**
 * The search-folder chiclet: the folder name in a rounded surface with a close button. Closing hides
 * the chiclet (the hidden state survives recreation) before the dismiss callback runs.
 */
object ChicletComposable {

    @Composable
    fun content(name: String, dismissCallback: () -> Unit = {}) {
        val visible = rememberSaveable { mutableStateOf(true) }
        ChicletViewTheme.themed {
            AnimatedVisibility(visible = visible.value, exit = fadeOut() + shrinkOut()) {
                Surface(shape = CircleShape, color = MaterialTheme.colors.surface) {
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        FolderTextView(name)
                        ChicletCloseButton {
                            visible.value = false
                            dismissCallback()
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun FolderTextView(folderName: String) {
        ChicletViewTheme.themed {
            Text(
                text = folderName,
                modifier = Modifier.padding(start = 12.dp, top = 6.dp, end = 12.dp, bottom = 6.dp).widthIn(0.dp, 100.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body2,
            )
        }
    }

    @Composable
    fun ChicletCloseButton(onChicletRemovedListener: () -> Unit) {
        Icon(
            painter = rememberVectorPainter(Icons.Filled.Close),
            contentDescription = "chiclet close icon",
            modifier = Modifier.padding(start = 0.dp, top = 6.dp, end = 12.dp, bottom = 6.dp).size(22.dp)
                .clickable { onChicletRemovedListener() }.testTag("chicletCloseIcon"),
            tint = colorResource(StringIds.chicletCloseIconTint),
        )
    }
}
