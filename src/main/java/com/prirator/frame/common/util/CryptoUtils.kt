package com.prirator.frame.common.util

import android.util.Base64
import java.io.InputStream
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Hashing, Base64, AES for the device id and RSA for the crash report key.
 */
object CryptoUtils {

    /** MD5 of the UTF-8 bytes, as lower-case hex. */
    @JvmStatic
    fun hash(source: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(source.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun toBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    @JvmStatic
    fun toBytes(base64: String): ByteArray = Base64.decode(base64, Base64.DEFAULT)

    /** The device id key, from the app configuration (property encryptDIDKey). */
    @JvmStatic
    fun key(): String = System.getProperty("encryptDIDKey", "")

    @JvmStatic
    fun getSecretKey(): String = key()

    /** AES of the UTF-8 text with the given key, as Base64. */
    @JvmStatic
    fun encrypt(source: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return toBase64(cipher.doFinal(source.toByteArray(Charsets.UTF_8)))
    }

    /** Reads an RSA public key in PEM or Base64 form. */
    @JvmStatic
    fun loadPublicKey(inputStream: InputStream): PublicKey {
        val text = inputStream.bufferedReader().readText()
            .lines().filterNot { it.startsWith("-----") }.joinToString("")
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(toBytes(text)))
    }

    /** RSA with the public key; null when it fails. */
    @JvmStatic
    fun rsaEncrypt(data: ByteArray, publicKey: PublicKey): ByteArray? {
        return try {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            cipher.doFinal(data)
        } catch (e: Exception) {
            null
        }
    }
}
