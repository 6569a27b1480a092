/*
 * Text encryption helpers: encrypt ciphers the text's bytes and returns Base64, and decrypt
 * Base64-decodes and reverses it. The IV and key are the raw bytes of caller strings, and each
 * method's transformation name comes from its own decoder call. toSecretKey wraps the seed bytes
 * directly with no hashing or derivation, so the seed's byte length must be one the cipher
 * accepts.
 */
package com.vivo.httpdns.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String PRIMARY_SEED = null;
    private static final String SECONDARY_SEED = null;
    public static final String SHARED_SEED = null;
    public static final String SHARED_IV = null;
    public static final String SHARED_KEY = null;

    public static String decrypt(String encryptedText, String secretIv, String secretKey) throws Exception {
        // Base64.DEFAULT decoding accepts the line breaks that DEFAULT encoding in encrypt
        // inserts.
        byte[] bytes = Base64.decode(encryptedText, Base64.DEFAULT);
        // getBytes uses the platform default charset; the IV's byte length must match what the
        // cipher requires, or init throws.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(secretIv.getBytes());
        SecretKey key = toSecretKey(secretKey);
        Cipher cb = Cipher.getInstance(StringDecoder.decodeString(new byte[]{}, 62));
        cb.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
        byte[] decryptResult = cb.doFinal(bytes);
        return new String(decryptResult);
    }

    public static String encrypt(String rawText, String secretIv, String secretKey) throws Exception {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(secretIv.getBytes());
        SecretKey key = toSecretKey(secretKey);
        Cipher cb = Cipher.getInstance(StringDecoder2.decodeString(new byte[]{}, 244));
        cb.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
        byte[] encRes = cb.doFinal(rawText.getBytes());
        return Base64.encodeToString(encRes, Base64.DEFAULT);
    }

    /**
     * Declared to throw NoSuchAlgorithmException, but the body only builds a SecretKeySpec.
     */
    public static SecretKey toSecretKey(String seed) throws NoSuchAlgorithmException {
        byte[] bytes = seed.getBytes();
        return new SecretKeySpec(bytes, StringDecoder2.decodeString(new byte[]{}, 182));
    }
}
