package app.coachmark

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.focused
import androidx.compose.ui.semantics.role
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

import com.pelrara.android.common.logging.AppLogger

/**
 * Coachmark - dims the screen around an anchor view and shows a description with a
 * triangle pointer next to it.
 * Positioned above the anchor view by default.
 */
abstract class Coachmark {

    abstract fun onAnchorLayout(activity: Activity, anchorView: View)

    /**
     * Attaches the coachmark overlay to the activity's window.
     * Used by show(), to attach the coachmark overlay to the activity's window.
     */
    fun attachOverlay(activity: Activity, anchorView: View) {
        // This returns silently unless show() has created the view and dismiss() has not yet
        // cleared it.
        val view = composeView ?: return

        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            android.graphics.PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.START or Gravity.TOP
        params.y = 0
        params.title = " "

        try {
            // Calling show() again while the overlay is attached only updates the layout, because
            // adding a view that already has a parent throws.
            if (view.parent != null) {
                activity.windowManager.updateViewLayout(view, params)
            } else {
                activity.windowManager.addView(view, params)
            }

            // The key listener only receives the back key while this view holds focus.
            view.requestFocus()

            // Post position update after view is laid out
            anchorView.post {
                // There are two posts: the anchor's queue first, then the overlay's. Because of
                // this, the overlay window added above has its own screen position when
                // updatePosition reads it.
                postPositionUpdate(view, anchorView, activity, params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts position update to view.
     * Used by attachOverlay() to post position update to view.
     */
    private fun postPositionUpdate(
        view: ComposeView,
        anchorView: View,
        activity: Activity,
        params: WindowManager.LayoutParams
    ) {
        view.post {
            updatePosition(anchorView, view, activity, params)
        }
    }

    /**
     * Updates position of coachmark overlay.
     * Used by postPositionUpdate() to update position of coachmark overlay.
     */
    private fun updatePosition(
        anchorView: View,
        view: ComposeView,
        activity: Activity,
        params: WindowManager.LayoutParams
    ) {
        // Get anchor view coordinates in screen space (absolute position)
        val anchorLocation = IntArray(2)
        val overlayLocation = IntArray(2)

        anchorView.getLocationOnScreen(anchorLocation)  // Absolute position of anchor on screen
        view.getLocationOnScreen(overlayLocation)  // Absolute position of overlay window on screen

        val screenDensity = activity.resources.displayMetrics.density
        // The integer conversion truncates fractional dp. For example, 99px at density 2.75 gives
        // 36dp.
        val anchorWidthDp = (anchorView.width / screenDensity).toInt()
        val anchorHeightDp = (anchorView.height / screenDensity).toInt()

        // Calculate top padding as Dp - convert pixel difference to Dp
        val anchorYPx = anchorLocation[1]  // Absolute anchor Y position in pixels
        // The anchor's top is measured relative to the overlay's screen position, not the screen
        // origin. For example, anchor at 600px, overlay at 0px and density 2.0 give a top padding
        // of 300dp.
        val overlayYPx = overlayLocation[1] // Absolute overlay window Y position in pixels
        val topPaddingDp =
            ((anchorYPx - overlayYPx) / screenDensity).toInt()  // Distance from overlay top to anchor top

        // Distance from the overlay's start edge to the anchor's start edge; in a right-to-left
        // layout the Row that uses it starts at the right, so the right edges are measured
        val anchorLeftDp = if (activity.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            ((overlayLocation[0] + view.width - anchorLocation[0] - anchorView.width) / screenDensity).toInt()
        } else {
            ((anchorLocation[0] - overlayLocation[0]) / screenDensity).toInt()
        }

        val screenHeightPx = activity.resources.displayMetrics.heightPixels
        val screenHeightDp = (screenHeightPx / screenDensity).toInt()

        Log.d(TAG, "Position debug: anchorY=${anchorYPx}px, windowY=${overlayYPx}px, " +
                "relativeY=${anchorYPx - overlayYPx}px, density=$screenDensity, " +
                "topPadding=$topPaddingDp dp, width=$anchorWidthDp dp, height=$anchorHeightDp dp")

        // Update Dp values read by the composables
        topPadding.intValue = topPaddingDp
        anchorWidthDpState.intValue = anchorWidthDp
        anchorHeightDpState.intValue = anchorHeightDp
        screenHeightDpState.intValue = screenHeightDp
        anchorLeftDpState.intValue = anchorLeftDp

        // Re-apply the layout of the overlay while it is still attached
        if (view.isAttachedToWindow && composeView != null) {
            try {
                activity.windowManager.updateViewLayout(view, params)
            } catch (e: Exception) {
                AppLogger.logException(e, "Failed to update coachmark overlay position")
            }
        }
    }

    private var composeView: ComposeView? = null
    private val topPadding = mutableIntStateOf(0)  // Top padding in Dp (for positioning)
    private val anchorWidthDpState = mutableIntStateOf(0)  // Anchor width in Dp
    private val anchorHeightDpState = mutableIntStateOf(0)  // Anchor height in Dp
    private val screenHeightDpState = mutableIntStateOf(0)  // Screen height in Dp
    private val anchorLeftDpState = mutableIntStateOf(0)  // Anchor left offset in Dp

    companion object {
        private const val TAG = "Coachmark"
    }

    /**
     * Displays the coachmark popup anchored to the given view.
     * @param activity The Activity context
     * @param anchorView The view to anchor the coachmark to
     * @param composableView The composable content to display in the coachmark
     */
    fun show(
        activity: Activity,
        anchorView: View,
        composableView: @Composable () -> Unit
    ) {
        // If a view already exists it is reused, and the new composableView passed in is ignored.
        if (composeView == null) {
            composeView = ComposeView(activity).apply {
                // Removing the view from the window disposes its composition. A later show() after
                // dismiss() builds a new view.
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnDetachedFromWindow
                )

                // Set the required owners for Compose
                if (activity is androidx.lifecycle.LifecycleOwner) {
                    // This view lives in its own window outside the activity's content tree.
                    // Compose finds the lifecycle and saved-state owners in the view tree, so they
                    // are set here.
                    setViewTreeLifecycleOwner(activity)
                }
                if (activity is androidx.savedstate.SavedStateRegistryOwner) {
                    setViewTreeSavedStateRegistryOwner(activity)
                }

                // Set up back key handling
                isFocusableInTouchMode = true
                setOnKeyListener { view, keyCode, event ->
                    handleBackKey(activity, view, keyCode, event)
                }

                setContent {
                    composableView()
                }
            }
        }

        attachOverlay(activity, anchorView)
    }

    /**
     * Handles back press key event.
     * Used by show() to handle back press key event.
     */
    private fun handleBackKey(activity: Activity, view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the release dismisses. The back press (ACTION_DOWN) is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            dismiss(activity)
            return true
        }
        return false
    }

    /** Removes the coachmark overlay from the activity's window. */
    fun dismiss(activity: Activity) {
        composeView?.let { view ->
            try {
                // composeView is cleared only after a successful removal. If the view is not
                // attached, it is kept and reused by the next show().
                if (view.parent != null) {
                    activity.windowManager.removeView(view)
                    composeView = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun captureCoachmarkHeight(
        coachmarkHeightDp: MutableIntState,
        density: Density,
        coordinates: LayoutCoordinates
    ) {
        // The px to dp conversion truncates toward zero. For example, 330px at density 2.75 gives
        // 120dp.
        coachmarkHeightDp.intValue = with(density) { coordinates.size.height.toDp() }.value.toInt()
    }

    /**
     * Draws the dimmed backdrop and the description box with its triangle pointer.
     * The coachmark is placed below the anchor only when it does not fit above it but fits below.
     * @param description The description text for the coachmark
     * @param accessibilityLabel The content description text for accessibility purposes
     */
    @Composable
    fun renderCoachmark(description: String, accessibilityLabel: String) {
        // Measured height of the coachmark in Dp
        val coachmarkHeightDp = remember { mutableIntStateOf(0) }
        var isBelowAnchor = false

        // This cast holds because the ComposeView is built with the activity as its context.
        val activity = LocalContext.current as Activity

        // Calculate if should display below the anchor
        val anchorTop = topPadding.intValue
        val anchorBottom = anchorTop + anchorHeightDpState.intValue
        val screenHeight = screenHeightDpState.intValue
        val coachmarkHeight = coachmarkHeightDp.intValue

        // Below is chosen only once a height has been measured, the box does not fit above
        // (anchorTop < height) and it does fit below. With anchorTop 40, anchor height 48, screen
        // 800 and box 120: 40 < 120 and 800 - 88 = 712 >= 120, so the box goes below at offset 88.
        if (coachmarkHeight > 0 && anchorTop < coachmarkHeight && (screenHeight - anchorBottom) >= coachmarkHeight) {
            isBelowAnchor = true
        }

        // Calculate coachmark position
        // If below, position right under the anchor
        // If above, position the coachmark so that it ends at the anchor top
        val coachmarkOffsetDp = if (isBelowAnchor) {
            anchorBottom
        } else {
            // With anchorTop 300 and a box 120 tall, the offset is 300 - 120 + 12 = 192.
            anchorTop - coachmarkHeight + 12
        }

        // Main content box
        Box {
            // The backdrop is drawn first, so the description box lies on top of it and takes taps
            // over its own area.
            CoachmarkDimBackgroundPlacement(
                anchorTopPadding = anchorTop,
                anchorHeightDp = anchorHeightDpState.intValue,
                anchorWidthDp = anchorWidthDpState.intValue,
            )
            val density = LocalDensity.current
            // Content positioned at coachmark offset
            Box(
                modifier = Modifier.fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 48.dp, end = 48.dp, bottom = 0.dp)
                    .onGloballyPositioned { coordinates ->
                        captureCoachmarkHeight(coachmarkHeightDp, density, coordinates)
                    }
                    .offset(y = coachmarkOffsetDp.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            dismissFromButton(activity)
                        }
                    )
                    .clearAndSetSemantics {
                        setAccessibilityLabel(accessibilityLabel)
                    }
            ) {
                val containerColor = MaterialTheme.colorScheme.background
                Column(
                    modifier = Modifier
                        .widthIn(max = 400.dp)
                        .wrapContentHeight()
                ) {
                    if (isBelowAnchor) {
                        // Triangle pointer pointing up to anchor
                        CoachmarkTrianglePointer(
                            color = containerColor,
                            pointsDown = false
                        )

                        // Description box
                        CoachmarkDescriptionBox(
                            text = description,
                            backgroundColor = containerColor
                        )
                    } else {
                        // Description box
                        CoachmarkDescriptionBox(
                            text = description,
                            backgroundColor = containerColor
                        )

                        // Triangle pointer pointing down to anchor
                        CoachmarkTrianglePointer(
                            color = containerColor,
                            pointsDown = true
                        )
                    }
                }
            }
        }
    }

    private fun dismissFromButton(activity: Activity) {
        dismiss(activity)
    }

    /**
     * Description box.
     * @param text Text to be displayed in the Coachmark.
     * @param backgroundColor Background color of the Coachmark.
     */
    @Composable
    private fun CoachmarkDescriptionBox(
        text: String,
        backgroundColor: Color
    ) {

        Box(
            modifier = Modifier
                .wrapContentHeight()
                .background(
                    color = backgroundColor,
                    shape = RoundedCornerShape(10.dp)
                )
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp
            )
        }
    }

    /**
     * Creates triangle for pointing to anchor.
     * @param color - Triangle color.
     * @param pointsDown - Indicating whether to display downward or upward.
     */
    @Composable
    private fun CoachmarkTrianglePointer(
        color: Color,
        pointsDown: Boolean = true
    ) {

        Box(
            modifier = Modifier
                .offset(x = 36.dp, y = (if (pointsDown) -1 else 1).dp)
                .size(width = 20.dp, height = 10.dp)
                .drawBehind {
                    val width = size.width
                    val height = size.height

                    val trianglePath = Path().apply {
                        // Path coordinates are in the 20x10dp box. The down pointer has its tip at
                        // the bottom centre, and the up pointer has its tip at the top centre.
                        if (pointsDown) {
                            // Triangle pointing down (downward arrow)
                            moveTo(0f, 0f)
                            lineTo(width / 2, height)
                            lineTo(width, 0f)
                        } else {
                            // Triangle pointing up (upward arrow)
                            moveTo(0f, height)
                            lineTo(width / 2, 0f)
                            lineTo(width, height)
                        }
                        close()
                    }

                    drawPath(
                        path = trianglePath,
                        color = color
                    )
                }
        )
    }

    private fun SemanticsPropertyReceiver.setAccessibilityLabel(label: String) {
        contentDescription = label
        role = Role.Button
        focused = true
    }

    /**
     * Creates dimmed backdrop around the anchor; a tap anywhere on it dismisses the coachmark.
     * @param anchorTopPadding - Distance from the overlay top to the anchor top.
     * @param anchorHeightDp - Anchor height.
     * @param anchorWidthDp - Anchor width.
     */
    @Composable
    private fun CoachmarkDimBackgroundPlacement(
        anchorTopPadding: Int,
        anchorHeightDp: Int,
        anchorWidthDp: Int,
    ) {
        val activity = LocalContext.current as Activity
        // Full screen backdrop covering the app content
        Column(
            modifier = Modifier.fillMaxSize().clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // The backdrop fills the whole overlay, so a tap anywhere outside the description
                // box dismisses the coachmark.
                dismissFromBackdrop(activity)
            }
        ) {

            // Top section - dimmed backdrop above the anchor
            CoachmarkDimBackground(modifier = Modifier.fillMaxWidth().height(anchorTopPadding.dp))

            // Anchor section - clear area over the anchor, dimmed to its left and right
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(anchorHeightDp.dp)
            ) {
                // The clear area starts at the anchor's start offset and spans anchorWidthDp.
                CoachmarkDimBackground(modifier = Modifier.fillMaxHeight().width(anchorLeftDpState.intValue.dp))
                Box(modifier = Modifier.fillMaxHeight().width(anchorWidthDp.dp))
                CoachmarkDimBackground(modifier = Modifier.fillMaxHeight().weight(1f))
            }

            // Bottom section - dimmed backdrop below the anchor
            CoachmarkDimBackground(modifier = Modifier.fillMaxWidth().fillMaxHeight())
        }

    }

    private fun dismissFromBackdrop(activity: Activity) {
        dismiss(activity)
    }

    /**
     * Semi-transparent black block used for the backdrop.
     */
    @Composable
    private fun CoachmarkDimBackground(
        modifier: Modifier = Modifier,
    ) {
        Box(
            modifier = modifier
                .background(
                    color = Color.Black.copy(alpha = 0.6f),
                )
        )
    }
}
