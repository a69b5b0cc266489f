/*
 * Shows a Material 3 time dialog that switches between dial and keyboard entry and rejects times
 * outside a range given in minutes since midnight. Content turns the TimePickerState's hour and
 * minute into a minute count. From that count it sets a shared error flag, which disables OK, and
 * a message shown under the title. The mode and error flags are fields of the object, so every
 * Content call shares them and they outlive each dialog. An orientation effect forces keyboard
 * entry on short landscape screens and restores the user's last choice otherwise.
 */
package timepicker

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TimeInput
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelrara.sync.traveler.R

@OptIn(ExperimentalMaterial3Api::class)
object ComposeTimePicker {
  /**
   * Last keyboard choice made through the default toggle. It is restored when the screen leaves
   * compact landscape, so a forced keyboard mode does not overwrite it.
   */
  private var keyboardModeSnapshot: Boolean = false
  /**
   * Chooses TimeInput (true) or the dial TimePicker (false). Because it is read during
   * composition, setting it recomposes Content.
   */
  private var keyboardState: MutableState<Boolean> = mutableStateOf(false)
  /**
   * True only while the screen is landscape and under 500dp tall. It hides the mode toggle.
   */
  private var compactState: MutableState<Boolean>  = mutableStateOf(false)

  /**
   * True when the current time falls outside lowerLimit (inclusive) to upperLimit (exclusive). It
   * is passed to OkButton as its disabled flag.
   */
  private var errorState = mutableStateOf(false)

  /**
   * The default onToggleMode flips keyboard mode and records it in the snapshot. A caller's own
   * lambda replaces both steps, so the snapshot then stays unchanged. With the default lowerLimit
   * of 1, 00:00 (0 minutes) counts as out of range.
   */
  @Composable
  fun Content (onToggleMode : () -> Unit = {
                 keyboardState.value = !keyboardState.value
                 keyboardModeSnapshot =  keyboardState.value
               },
               title : String  = "",
               onCancel: () -> Unit = {},
               onConfirm : () -> Unit = {},
               backgroundColor : Color =  MaterialTheme.colorScheme.surface,
               lowerLimit : Int = 1,
               upperLimit : Int = Int.MAX_VALUE,
               state : TimePickerState = rememberTimePickerState(),
               onLowerLimit: (Int) -> String = {"" },
               onUpperLimit: (Int) -> String = {""}
  )   {

    // Empty means no message is shown. rememberSaveable keeps the text across configuration
    // changes.
    var actionText by rememberSaveable { mutableStateOf("") }

    val configuration = LocalConfiguration.current
    // The effect restarts when the configuration changes. snapshotFlow emits the current
    // orientation first, so the compact rule applies from the start.
    LaunchedEffect(LocalConfiguration.current) {
      snapshotFlow { configuration.orientation }.collect { orientation ->
        // A short landscape screen forces keyboard input and hides the toggle button.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && configuration.screenHeightDp < 500) {
          keyboardState.value = true
          compactState.value = true
        } else {
          compactState.value = false
          keyboardState.value = keyboardModeSnapshot
        }
      }
    }

    // Runs on first composition and again after each hour or minute change, so the initial time is
    // also checked. For example, 09:30 gives 570; with lowerLimit 600 the time is an error and the
    // message is onLowerLimit(570).
    LaunchedEffect( state.hour, state.minute ) {
      val totalMinutes : Int = ( state.hour * 60) + (  state.minute )
      // The upper bound is exclusive: with upperLimit 1020, 17:00 (1020) is already an error.
      errorState.value = !( lowerLimit <= totalMinutes  && totalMinutes <  upperLimit )
       // Only a value outside the valid range gets a message. Otherwise the message is
       // cleared.
       if (totalMinutes < lowerLimit){
         // If this callback returns a blank string, no message shows, but OK stays disabled
         // because errorState is set independently.
         actionText = onLowerLimit(totalMinutes )
       } else if (totalMinutes >= upperLimit)
       {
         actionText = onUpperLimit(totalMinutes )
       }
       else {
           actionText = ""
       }
    }

    /**
     * Custom TimePickerContent
     *
     */

    Dialog(onDismissRequest = onCancel, properties = DialogProperties(usePlatformDefaultWidth = false) ) {
      // Without the platform default width, the dialog takes its width from the content's minimum
      // intrinsic size.
      Surface(
        modifier = Modifier
          .width(IntrinsicSize.Min)
          .height(IntrinsicSize.Min)
          .background(color = backgroundColor, shape = MaterialTheme.shapes.extraLarge),
        shape = MaterialTheme.shapes.extraLarge,
        color = colorResource(R.color.time_picker_background_color),
        shadowElevation = 6.dp
      ) {
        Column(
          modifier = Modifier.padding(16.dp),
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          TitleTextView(title)
          if (actionText.isNotBlank()) {
            ErrorTextView( actionText )
          }
          Spacer(modifier = Modifier.height(10.dp))
          // weight(1f) gives the picker the column's remaining height below the title, message and
          // spacer.
          Column(modifier = Modifier.weight(1f)) {
            if (keyboardState.value) {
              TimeInput(state = state, colors = timePickerColors())
            } else {
              TimePicker(state = state, colors = timePickerColors())
            }
          }
          // Keyboard mode picks the toggle icon and compact mode hides it. errorState is passed as
          // OkButton's disabled flag, so an out-of-range time disables OK.
          AddDialogActionButtons(keyboardState.value, compactState.value, onToggleMode, { OkButton(onConfirm, errorState.value) }, { CancelButton(onCancel) } )
        }
      }
    }
  }
  /**
   * Full-width title with 10dp bottom padding, in the picker's text colour.
   */
  @Composable
  fun TitleTextView(text : String = "" ) {

    Text(
      modifier = Modifier
        .fillMaxWidth()
        .padding(0.dp, 0.dp, 0.dp, 10.dp),
      text =  text,
      color = colorResource(R.color.time_picker_text_color),
      style = MaterialTheme.typography.labelSmall,
    )
  }

  /**
   * Uses the same colour and padding as the title but a different type style.
   */
  @Composable
  fun ErrorTextView(text : String = "" ) {
    Text(
      modifier = Modifier
        .fillMaxWidth()
        .padding(0.dp, 0.dp, 0.dp, 10.dp),
      text = text,
      color = colorResource(R.color.time_picker_text_color),
      style = MaterialTheme.typography.bodySmall,
    )
  }


  /**
   * The flag is inverted: disabled true makes the button not clickable.
   */
  @Composable
  fun OkButton( onClick : () -> Unit  = {}, disabled : Boolean = false ){
    Button(
      onClick = onClick,
      enabled = !disabled,
      )
    {
      Text(text = stringResource(android.R.string.ok))
    }
  }

  @Composable
  fun CancelButton(onClick : () -> Unit  = {}  ){
    Button(onClick = onClick )
    {
      Text(text = stringResource(android.R.string.cancel))
    }
  }
  /**
   * The toggle sits at the start, and the weighted spacer pushes Cancel and then OK to the end.
   * When compact, the spacer still keeps both buttons at the end.
   */
  @Composable
  fun AddDialogActionButtons(
    isKeyboardMode: Boolean = false,
    isCompact: Boolean = false,
    onToggleMode: () -> Unit = {},
    oKButton: @Composable () -> Unit ,
    cancelButton: @Composable () -> Unit
  ) {
    // Buttons.
    Row(
      modifier = Modifier
        .wrapContentWidth()
        .fillMaxWidth()
    ) {
      if (!isCompact) {
        TimePickerToggleIconButton(isKeyboardMode, onToggleMode)
      }
      Spacer(modifier = Modifier.weight(1f))
      cancelButton()
      oKButton()
    }
  }
  /**
   * Shows the icon of the mode a tap switches to: a clock while in keyboard mode, a keyboard
   * otherwise. Each icon also gets a fixed, non-localized semantics description with merged
   * descendants.
   */
  @Composable
  fun TimePickerToggleIconButton( isKeyboardMode : Boolean = false,  onClick : () -> Unit = {}){
    IconButton(  onClick = { onClick() } ) {
      if (isKeyboardMode){
         Icon( imageVector = Icons.Filled.Schedule, contentDescription = stringResource(R.string.time_picker_clock_mode),
           modifier = Modifier.semantics(mergeDescendants = true) { contentDescription = "scheduleIcon"},
           tint = colorResource(R.color.edit_time_text_color)
         )
      }
      else {
         Icon( imageVector = Icons.Filled.Keyboard, contentDescription = stringResource(R.string.time_picker_keyboard_mode),
           modifier = Modifier.semantics(mergeDescendants = true) { contentDescription = "keyboardIcon"},
           tint = colorResource(R.color.edit_time_text_color)
          )}
     }
  }

}
