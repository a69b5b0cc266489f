/*
 * Holds three drawable resource ids from the app's generated R class in public mutable static
 * fields.
 */
package app.calendar;

import com.pelrara.sync.traveler.R;

public abstract class ToggleResources
{
    public static int idOne = R.drawable.ic_bell;
    
    public static int idTwo = R.drawable.ic_arrow_rotate_clockwise;
    public static int idThree = R.drawable.ic_market_calendar_allow;
}
