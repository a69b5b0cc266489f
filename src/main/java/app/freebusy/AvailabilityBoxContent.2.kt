/*
 * Builds the availability overlay on the day timeline. The caller's content is drawn first, and
 * two layers are stacked above it, all anchored to the bottom center. The first layer is a
 * labelled box that takes a swipe gesture. The second holds the lock icon and an empty resize
 * area. Both layers take their height from animatedHeight. All drag, limit and lock values come in
 * as hoisted states. draggingEdge goes both to the drag-end handler and to the corner-drag
 * detector, so those two modifiers share the same edge state.
 */
package app.freebusy

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope

/**
 * isBoxLocked is only read here, to show lockIcon. Any change to the lock goes through
 * setIsBoxLocked, which is handed to the drag-end modifier.
 */
@Composable
private fun AvailabilityBox(
        modifier: Modifier,
        boxHeight: MutableState<Float>,
        animatedHeight: State<Float>,
        offsetY: State<Float>,
        onSwipeLeft: () -> Unit,
        draggingEdge: MutableState<BoxEdge?>,
        startY: MutableState<Float>,
        boxLabel: String,
        labelWidth: Float,
        density: Density,
        swipeScope: CoroutineScope,
        swipeOffset: MutableState<Float>,
        content: @Composable () -> Unit,
        scrollState: ScrollState,
        dismissBox: () -> Unit,
        lockIcon: @Composable () -> Unit,
        startH: MutableState<Float>,
        handleOffsetY: MutableState<Float>,
        isBoxLocked: MutableState<Boolean>,
        isBoxLockedUsed: MutableState<Boolean>,
        maxTopPx: MutableState<Float>,
        minTopPx: MutableState<Float>,
        resizeTopLimit: MutableState<Float>,
        resizeBottomLimit: MutableState<Float>,
        setIsBoxLocked: (Boolean) -> Unit,
        availabilityBoxHeight: MutableState<Float>
) {
    // Fixed-height container covering the whole day timeline
    BoxWithConstraints(modifier = modifier.fillMaxWidth().height(1536.dp)) {
        // Box children stack in call order, so each later child draws over the earlier ones.
        Box(contentAlignment = Alignment.BottomCenter) {

            // The caller's timeline content sits at the bottom of the stack, under both overlays.
            content()

            Row(Modifier.fillMaxWidth()) {
                // These 8 dp spacers, here and after the box, inset the labelled box from the left
                // and right edges.
                HorizontalSpacer(8.dp)

                // The height is set before swipeToAddLesson in the chain, so the swipe applies to
                // the animated-height area. For example, an animatedHeight of 300 px at density 2
                // gives a 150 dp box.
                Box(
                        modifier =
                                Modifier.fillMaxWidth()
                                        .height(with(density) { animatedHeight.value.toDp() })
                                        .swipeToAddLesson(
                                                swipeScope,
                                                swipeOffset,
                                                onSwipeLeft,
                                                labelWidth
                                        ),
                        contentAlignment = Alignment.TopEnd
                ) {
                    Column(Modifier.padding(12.dp)) {
                        Row {
                            // The label, scroll state and dismiss callback go to the corner
                            // layout, which TopEnd alignment places at the top right with 12 dp of
                            // padding.
                            top_right_corner_display_box_layout(
                                    boxLabel,
                                    scrollState,
                                    dismissBox
                            )
                        }
                    }

                    HorizontalSpacer(4.dp)
                }
                HorizontalSpacer(8.dp)
            }

            // This second layer is also bottom-aligned. Its resize area is 6 dp taller than the
            // labelled box because of its top padding, so its top edge sits 6 dp above the label
            // box's top.
            Box(
                    modifier = modifier.fillMaxWidth(),
                    contentAlignment = Alignment.BottomCenter
            ) {
                // This box sets no height, so it wraps its content. It takes the lock icon's size
                // when the box is locked and is empty otherwise.
                Box(
                        modifier =
                                Modifier.fillMaxWidth()
                                        .processDragEndEvents(
                                                draggingEdge,
                                                resizeTopLimit,
                                                resizeBottomLimit,
                                                offsetY,
                                                handleOffsetY,
                                                animatedHeight,
                                                isBoxLockedUsed,
                                                setIsBoxLocked
                                        ),
                        contentAlignment = Alignment.TopCenter
                ) {
                    // Reading isBoxLocked.value here makes this block recompose whenever the lock
                    // flag changes.
                    if (isBoxLocked.value) {
                        lockIcon()
                    }
                }

                // This empty box serves only as the resize hit area. Its size comes from
                // animatedHeight, but the drag modifiers are given availabilityBoxHeight and
                // boxHeight, which are separate states.
                Box(
                        modifier =
                                Modifier.padding(top = 6.dp)
                                        .fillMaxWidth()
                                        .height(with(density) { animatedHeight.value.toDp() })
                                        .detectDraggingCornerAvailabilityBox(
                                                draggingEdge,
                                                startY,
                                                startH,
                                                availabilityBoxHeight
                                        )
                                        .restrictAvailabilityBoxResizing(
                                                boxHeight,
                                                minTopPx,
                                                maxTopPx,
                                                offsetY
                                        )
                ) {}
            }
        }
    }
}
