package com.vivo.mobilead.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of request parameters: AES/CBC/PKCS5Padding under a random key made once per process,
 * a random IV before the cipher text, the whole in Base64.
 */
public class CryptoHelper {

    private static final CryptoHelper INSTANCE = new CryptoHelper();

    private final SecureRandom random = new SecureRandom();
    private final byte[] key = new byte[16];

    private CryptoHelper() {
        random.nextBytes(key);
    }

    public static CryptoHelper getInstance() {
        return INSTANCE;
    }

    public byte[] getKey() {
        return key.clone();
    }

    public String encrypt(String plain, byte[] secret) throws Exception {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Each parameter with its value encrypted. */
    public Map<String, String> encryptParams(Map<String, String> params, byte[] secret) throws Exception {
        Map<String, String> encrypted = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    encrypted.put(entry.getKey(), encrypt(entry.getValue(), secret));
                }
            }
        }
        return encrypted;
    }
}
