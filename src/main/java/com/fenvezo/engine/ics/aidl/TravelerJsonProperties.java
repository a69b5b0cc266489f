package com.fenvezo.engine.ics.aidl;

/**
 * Provides the command names and JSON keys used
 * for service communications.
 *
 */
public final class TravelerJsonProperties {

    /**
     * The GetInfo command and the keys of its response.
     *
     */
    public static final class GetInfo {
        public static final String CommandName = "GetInfo";

        /**
         * Each field name ends with its value type, and the keys are the JSON names.
         * BuildVersionString maps to "BuildVersion".
         */
        public static final class Response {
            public static final String WrappingPackage = "WrappingPackage";
            public static final String BuildVersionString = "BuildVersion";
            public static final String InstalledFromPlayStoreBoolean = "InstalledFromPlayStore";
            public static final String ServerUrlString = "ServerUrl";
            public static final String DeviceIdString = "DeviceId";
            public static final String UserIdString = "UserId";
            public static final String LastSyncTimeLong = "LastSyncTime";
        }
    }
}
