package core

import com.pelrara.android.common.LotusApplication
import java.io.File
import java.security.SecureRandom

/**
 * Supplies the iv that DbCrypto hands to the native database encryption: 16 random bytes made on
 * first use and kept in the app's no-backup folder, so every later start gets the same value.
 */
class KeyProvider {
    companion object {
        private const val KEY_FILE = "sqlencrypt-iv"
        private const val KEY_LENGTH = 16

        @Synchronized
        fun getKey(): ByteArray {
            val file = File(LotusApplication.getContext().noBackupFilesDir, KEY_FILE)
            if (file.length() == KEY_LENGTH.toLong()) {
                return file.readBytes()
            }
            val key = ByteArray(KEY_LENGTH).also { SecureRandom().nextBytes(it) }
            file.writeBytes(key)
            return key
        }
    }
}
