/*
 * Wraps private native methods in public instance methods. Its static initializer loads the
 * utilsHelper library unless the skipLoadingUtilsHelper system property holds a non-empty value,
 * so that property must be set before the class is first used.
 */
package com.zalrenex.maas360.android.utilities;

import android.content.Context;
import android.text.TextUtils;

public class MaaS360AppUtilsNative {

	public static final String PROPERTY_SKIP_LOADING_UTILS_HELPER = "skipLoadingUtilsHelper";

	static {
		if(TextUtils.isEmpty(System.getProperty(PROPERTY_SKIP_LOADING_UTILS_HELPER))) {
			System.loadLibrary("utilsHelper");
		}
	}

	public String[] getDetails() {
		return akd();
	}
	
	public String getPassword() {
		return spk();
	}
	
	public String getCert() {
		return sck();
	}

	public boolean isValid(Context context, String packageName) {
		return ab(context, packageName);
	}
	
	private native String[] akd();

	private native String sck();
	
	private native String  spk();

	private static native boolean ab(Context context, String packageName);
}
