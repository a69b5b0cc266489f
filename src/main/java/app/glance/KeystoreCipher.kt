/*
 * Encrypts and decrypts strings with an AES key held in the Android Keystore under the alias
 * "widgets". The key is looked up or generated once, on the first call to encrypt or decrypt,
 * through the lazy property. encrypt returns Base64 of the IV followed by the GCM output, and
 * decrypt expects exactly that layout back.
 */
package app.glance

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object KeystoreCipher {
    private val key: SecretKey by lazy { createOrLoadKey() }

    private fun createOrLoadKey(): SecretKey {
        val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

        // Try to load existing key
        try {
            // When no key exists under the alias, getKey returns null and the cast to a non-null
            // SecretKey throws, so the empty catch falls through to key generation.
            return ks.getKey("widgets", null) as SecretKey
        } catch (_: Exception) {
        }

        // Create key - AES-256-GCM
        val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        val spec = KeyGenParameterSpec.Builder(
            "widgets",
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        ).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setRandomizedEncryptionRequired(true)
            .setKeySize(256) // 256-bit AES
            .build()

        keyGen.init(spec)
        keyGen.generateKey()
        // generateKey stores the new key in the keystore, and it is then read back by the same
        // alias.
        return ks.getKey("widgets", null) as SecretKey
    }

    fun encrypt(plaintext: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key)

        val iv = cipher.iv
        // Kotlin's toByteArray and String(ByteArray) both use UTF-8, so the text survives the
        // round trip.
        val ciphertext = cipher.doFinal(plaintext.toByteArray())

        // Prepend IV (12 bytes) to ciphertext
        val result = ByteArray(iv.size + ciphertext.size)
        System.arraycopy(iv, 0, result, 0, iv.size)
        System.arraycopy(ciphertext, 0, result, iv.size, ciphertext.size)

        return Base64.encodeToString(result, Base64.NO_WRAP)
    }

    fun decrypt(encrypted: String): String {
        val data = Base64.decode(encrypted, Base64.NO_WRAP)

        // Extract IV (first 12 bytes) and ciphertext
        val iv = data.copyOfRange(0, 12)
        // Input shorter than 12 bytes makes copyOfRange throw before any decryption happens.
        val ciphertext = data.copyOfRange(12, data.size)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The 128 is the authentication tag length in bits, and doFinal throws if the IV,
        // ciphertext or tag were changed.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, iv))

        val plaintext = cipher.doFinal(ciphertext)
        return String(plaintext)
    }
}
