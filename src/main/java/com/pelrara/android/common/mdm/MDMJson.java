/*
 * Collects the string constants that name MDM commands and the keys in their request and response
 * data, with one nested class per command. Each CommandName value matches its class name. A type
 * suffix in a constant's name (Boolean, Long, String) never appears in the key string itself, so
 * ServerUrlString maps to "ServerUrl".
 */
package com.pelrara.android.common.mdm;

public class MDMJson {

	/**
	 * A top-level key for an error message, not tied to any one command class.
	 */
	public static final String ResponseErrorMessage = "ErrorMessage";
	
	public static final class GetInfo {
		public static final String CommandName = "GetInfo";
	
		public static final class Response {
			public static final String ServerUrlString = "ServerUrl";
	        public static final String UserIdString = "UserId";
	        public static final String DeviceIdString = "DeviceId";
	        public static final String BuildVersionString = "BuildVersion";
	        public static final String LastSyncTimeLong = "LastSyncTime";
	        public static final String WrappingPackage = "WrappingPackage";
	        public static final String InstalledFromPlayStoreBoolean = "InstalledFromPlayStore";
		}
	}
	
	public static final class WipeAppData {
		public static final String CommandName = "WipeAppData";
		
        public static final class Request {
        	public static final String AlsoWipeSDCardBoolean = "AlsoWipeSDCard";
        	public static final String DoNotKillProcessBoolean = "DoNotKillProcess";
        	public static final String DoNotRemoveDeviceAdministratorBoolean = "DoNotRemoveDeviceAdministrator";
    		}

    		/**
    		 * Declares no keys, so a WipeAppData response has no command-specific fields defined
    		 * here.
    		 */
    		public static final class Response {
    		}

	}
	
	public static final class SetConfig {
		public static final String CommandName = "SetConfig";

		public static final class Request {
			public static final String ConfigData = "ConfigData";
		}

		public static final class Response {
		}
	}

	public static final class GetConfig {
		public static final String CommandName = "GetConfig";

		public static final class Request {
			public static final String KeyString = "Key";
		}

		public static final class Response {
			public static final String ValueString = "Value";
		}	
	}
	
	public static final class DisableAccess {
		public static final String CommandName = "DisableAccess";
		
		public static final class Request {
			public static final String DoNotDisplayTravelerMessageBoolean = "DoNotDisplayTravelerMessage";
			/**
			 * Unlike its neighbours, this constant's name has no type suffix, so the name gives no
			 * hint of the value's type.
			 */
			public static final String BlockLaunchIntent = "BlockLaunchIntent";
			public static final String MessageString = "Message";
		}
	}
	
	/**
	 * Defines only a command name; no request or response keys are declared for it.
	 */
	public static final class EnableAccess {
		public static final String CommandName = "EnableAccess";
	}
	
	/**
	 * Has no CommandName, only two keys, and ServerName maps to the string ServerIdentifier rather
	 * than to its own name.
	 */
	public static final class UpdateAccessInfo {
		public static final String ServerName = "ServerIdentifier";
		public static final String BlockType = "BlockType";
	}
	
	public static final class InitializationComplete {
		public static final String CommandName = "InitializationComplete";
	}
	
	public static final class FileTransfer {
		public static final String CommandName = "FileTransfer";
		
		// Included in the request is an array of locations that will be included in this transfer.
		public static final String LocationArray = "LocationArray";
	}
}
