package com.selravan.game.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts strings kept in SharedPreferences with a per-install key. decrypt(String, String)
 * instead takes its key from the caller.
 */
public final class EncryptorUtil {
    private static final String KEY_ALGORITHM = "AES";
    private static final String PREF_NAME = "SaveLoginInfo";
    private static final String PREF_KEY_SAVED_ID = "saveId";
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    /**
     * Derive the encryption key from a saved random ID, creating and saving the ID if missing.
     *
     * @param context context
     * @return secret key
     */

    private static Key generateKey(Context context) {
        try {
            SharedPreferences selravanPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // The random ID lives in the "SaveLoginInfo" preferences. If it is cleared, a new ID
            // and key are made, and strings encrypted earlier can no longer be decrypted.
            String id = selravanPref.getString(PREF_KEY_SAVED_ID, "");
            if (SelravanUtil.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                // apply() writes in the background. The ID in memory is used at once either way.
                selravanPref.edit().putString(PREF_KEY_SAVED_ID, id).apply();
            }
            byte[] bytes = id.getBytes("UTF-8");

            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // SHA-1 gives 20 bytes. Only the first 16 are used, which makes a 128-bit AES key.
            byte[] key = digest.digest(bytes);
            return new SecretKeySpec(key, 0, 16, KEY_ALGORITHM);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Encrypt the data.
     *
     * @param bytesToEncrypt bytes to encrypt
     * @param key            encryption key, must not be <code>null</code>
     * @return encrypted bytes
     * @throws GeneralSecurityException if an exception is encountered during encryption process
     */
    @SuppressLint("GetInstance")
    private static byte[] encrypt(byte[] bytesToEncrypt, Key key) throws GeneralSecurityException {
        // "AES" names only the algorithm, so mode and padding are the provider defaults. encrypt
        // and decrypt must keep the same string to read each other's output.
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);

        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(bytesToEncrypt);
    }

    /**
     * Decrypt the data.
     *
     * @param bytesToDecrypt bytes to decrypt
     * @param key            decryption key, must not be <code>null</code>
     * @return decrypted bytes
     */
    @SuppressLint("GetInstance")
    private static byte[] decrypt(byte[] bytesToDecrypt, Key key) {
        try {
            Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);

            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(bytesToDecrypt);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            // Returns null instead of throwing, and callers treat null as failure.
            return null;
        }
    }

    /**
     * Generate an encrypt string for SharedPreferences from raw string
     *
     * @param context context
     * @param preStr  String that user want to encrypt
     * @return the string after encryption.
     */
    public static String getEncryptString(Context context, String preStr) {
        // Empty input gives null, and so does a failed encryption.
        if (!SelravanUtil.isEmpty(preStr)) {
            Key secretKey = generateKey(context);
            try {
                // getBytes() and new String() in the decrypt path both use the default charset,
                // which is UTF-8 on Android.
                final byte[] encrypt = encrypt(preStr.getBytes(), secretKey);
                // NO_PADDING drops the trailing '='. Without NO_WRAP, long output also contains
                // line breaks. Decoding must use the same flag.
                return Base64.encodeToString(encrypt, Base64.NO_PADDING);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Get decrypted string from encrypted string (Return null if any error occur)
     *
     * @param context context
     * @param preStr  String was encrypted.
     * @return The string after decryption
     */
    public static String getDecryptedString(Context context, String preStr) {
        if (!SelravanUtil.isEmpty(preStr)) {
            Key key = generateKey(context);
            try {
                // Catching Exception also covers malformed Base64. Any failure here gives null.
                byte[] decrypt = decrypt(Base64.decode(preStr, Base64.NO_PADDING), key);
                if (decrypt != null) {
                    return new String(decrypt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Decrypt string from encryptStr and key.
     */
    public static String decrypt(String encryptStr, String key) {
        try {
            // The key bytes serve as both the AES key and the IV, so the key must encode to
            // exactly 16 bytes; otherwise init fails and null is returned.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), KEY_ALGORITHM),
                    new IvParameterSpec(key.getBytes()));

            byte[] encryptBytes = Base64.decode(encryptStr, Base64.NO_PADDING);
            byte[] originalBytes = cipher.doFinal(encryptBytes);
            // Decoded with the default charset, which is UTF-8 on Android.
            return new String(originalBytes);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
