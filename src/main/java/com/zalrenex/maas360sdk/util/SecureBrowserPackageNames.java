package com.zalrenex.maas360sdk.util;

/*
 * Enum to maintain the two Applications used for providing SSO via
 * secure Browser: 1. Std public apkname for secure browser 2. Operator
 * supplied version of secure browser
 */

public enum SecureBrowserPackageNames {

	STANDARD("com.zalrenex.maas360.android.securebrowser"),

	OP("com.zalrenex.maas360.android.securebrowser.mop");

	String packageName;

	SecureBrowserPackageNames(String _packageName) {
		this.packageName = _packageName;
	}

	/**
	 * Returns corresponding enum value for an package name.
	 * 
	 * @param value
	 *            , packageName of an application.
	 */
	public static SecureBrowserPackageNames getEnumForValue(String value) {
		for (SecureBrowserPackageNames singleValue : values()) {
			if (singleValue.getPackageName().equalsIgnoreCase(value)) {
				return singleValue;
			}
		}
		return null;
	}

	public String getPackageName() {
		return packageName;
	}
}
