package app.layout;

/**
 * Style resource identifiers; each field is named after the hexadecimal form of its value.
 */
public abstract class AppStyleIds {

	/**
	 * 0x7f130000 + 0x01a4 (420) = 2131952036. No field holds 0x7f1301a5.
	 */
	public static int res_7f1301a4 = 2131952036;

	public static int res_7f1301a6 = 2131952038;

	public static int res_7f1301a7 = 2131952039;
}
