/*
 * Adds nothing to ComposeTimePickerActivity, so it behaves exactly the same.
 */
package com.pelrara.sync.traveler.timepicker;

public final class TimePickerPreview extends ComposeTimePickerActivity {

}
