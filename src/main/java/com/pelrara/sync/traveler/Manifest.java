/*
 * Holds custom permission name strings as constants in a nested permission class, so code can
 * refer to them by field.
 */
package com.pelrara.sync.traveler;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS = "com.pelrara.android.common.integration.ACCESS";
        public static final String C2D_MESSAGE = "com.pelrara.sync.traveler.permission.C2D_MESSAGE";
        public static final String problemReport = "com.pelrara.sync.traveler.problemReport";
    }
}
