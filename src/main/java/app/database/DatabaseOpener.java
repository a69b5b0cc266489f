/*
 * Static factories that reject a null driver or file name and return a KeyStoreHelper as the
 * DatabaseSession. openWithCacheSize passes its two integer limits through, while open uses the
 * two-argument constructor.
 */
package app.database;

import vc.Intrinsics;

public abstract class DatabaseOpener {
    public static final DatabaseSession openWithCacheSize(i6.c_2 driver, String fileName, int maxConnections, int maxReuse) {
        Intrinsics.checkNotNullParameter(driver, "driver");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        return new KeyStoreHelper(driver, fileName, maxConnections, maxReuse);
    }

    public static final DatabaseSession open(i6.c_2 driver, String fileName) {
        Intrinsics.checkNotNullParameter(driver, "driver");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        return new KeyStoreHelper(driver, fileName);
    }
}
