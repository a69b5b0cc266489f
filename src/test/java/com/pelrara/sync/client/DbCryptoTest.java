package com.pelrara.sync.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrara.android.common.storage.SQLiteEncryption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbCryptoTest {

    @After
    public void resetFlag() {
        DbCrypto.Companion.setFailedToEnableEncryption(false);
    }

    @Test
    public void withoutTheNativeLibraryEnablingFailsOnceAndIsReported() {
        assertFalse(SQLiteEncryption.INSTANCE.isNativeAvailable());
        DbCrypto crypto = DbCrypto.Companion.getCurrentInstance();
        crypto.setSafeToReadDatabases(false);

        crypto.databaseToBeAccessed();

        assertTrue(DbCrypto.Companion.getFailedToEnableEncryption());
        // not tried again until a reset
        assertTrue(crypto.isSafeToReadDatabases());
    }
}
