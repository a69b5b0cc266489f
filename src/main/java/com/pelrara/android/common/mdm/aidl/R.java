package com.pelrara.android.common.mdm.aidl;

public final class R {

    private R() {}

    public static final class drawable {
        public static int ic_launcher = 0x7f0801e8;

        private drawable() {}
    }

    public static final class string {
        public static int app_name = 0x7f120234;

        private string() {}
    }
}
