package com.pelrara.android.common.mdm;

/**
 * MDM Manifest
 */
public final class Manifest
{
	/**
	 * Inner class specifying the permission strings. 
	 *
	 */
	public static final class permission 
	{
		public static final String CONFIG_PERMISSION = "com.mobileiron.CONFIG_PERMISSION";
	}
}
