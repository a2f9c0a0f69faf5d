/*
 * Wraps a private SharedPreferences file with four AES ciphers that are all keyed from one
 * passphrase. The constructor creates two CBC ciphers and two ECB ciphers. initCiphers then hashes
 * the passphrase with SHA-256 and initialises all four with that key, giving the CBC pair an IV as
 * well. Callers choose a cipher through the getters and pass it to encrypt. encrypt encodes the
 * text as UTF-8, runs it through the cipher and returns Base64 without line breaks. Failures reach
 * callers as the unchecked SecurePreferencesException.
 */
package com.sellerex.id.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences {
    public final Cipher encryptCbcCipher;
    public final Cipher decryptCbcCipher;
    public final Cipher encryptEcbCipher;
    public final Cipher decryptEcbCipher;
    public final SharedPreferences preferences;
    public final boolean encryptKeys;

    public static class SecurePreferencesException extends RuntimeException {
        public SecurePreferencesException(Throwable e) {
            super(e);
        }
    }

    /**
     * A null input throws inside the outer try, so it is wrapped like any other failure. Encoding
     * errors and cipher errors reach the caller as the same exception type.
     */
    public final String applyCipherToBase64(String input, Cipher c) throws SecurePreferencesException {
        byte[] output;
        try {
            byte[] data = input.getBytes("UTF-8");
            try {
                output = c.doFinal(data);
            } catch (Exception e) {
                throw new SecurePreferencesException(e);
            }
        } catch (Exception e) {
            throw new SecurePreferencesException(e);
        }

        return Base64.encodeToString(output, 2);
    }

    // The ciphers and the encryption under the names that PreferenceStore uses: keys are
    // encrypted with ECB so that they stay the same, values with CBC.
    public final String encrypt(String input, Cipher c) throws SecurePreferencesException {
        return applyCipherToBase64(input, c);
    }

    public final Cipher getKeyWriter() {
        return encryptEcbCipher;
    }

    public final Cipher getWriter() {
        return encryptCbcCipher;
    }

    public final Cipher getReader() {
        return decryptCbcCipher;
    }

    public final void initCiphers(String secureKey) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        // The IV is the first block of a fixed string
        byte[] iv = new byte[encryptCbcCipher.getBlockSize()];
        // AES has a 16-byte block, so the first 16 bytes of the string become the IV. Both CBC
        // ciphers share it, which lets values encrypted here be decrypted again.
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, encryptCbcCipher.getBlockSize());
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        // Hash the key to 256 bits
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        // SHA-256 always yields 32 bytes, so every passphrase length gives an AES-256 key.
        byte[] keyBytes = digest.digest(secureKey.getBytes("UTF-8"));

        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
        encryptCbcCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        decryptCbcCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

        encryptEcbCipher.init(Cipher.ENCRYPT_MODE, secretKey);
        decryptEcbCipher.init(Cipher.DECRYPT_MODE, secretKey);
    }

    /**
     * The ciphers must exist before initCiphers runs, because it reads their block size. A null
     * secureKey or context escapes unwrapped as NullPointerException.
     */
    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) throws SecurePreferencesException {
        try {
            encryptCbcCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCbcCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptEcbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            decryptEcbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            initCiphers(secureKey);

            preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            this.encryptKeys = encryptKeys;
        } catch (GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }
}
