/*
 * Stores one cookie string per account in private preferences as AES-GCM ciphertext under a key
 * kept in the Android Keystore, and separately remembers the last account. encrypt creates the key
 * on first use and writes "Base64(IV):Base64(ciphertext)" under "cookie_" plus the account;
 * decrypt reads that entry, splits it at the first colon, rebuilds the GCM parameters from the IV
 * and decrypts. Below Android 6 encrypt writes nothing, so a later decrypt finds no entry and
 * returns "".
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Keeps each account's web login cookies in the SDK's preferences, encrypted (AES-GCM, with a key that the
 * Android Keystore holds; below Android 6 they are not kept), and which account logged in last.
 */
public final class CookieEncryptUtil {

    /**
     * The same string also names the preferences file.
     */
    private static final String KEY_ALIAS = "union_sdk_cookies";

    private CookieEncryptUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("union_sdk_cookies", Context.MODE_PRIVATE);
    }

    /**
     * Generates a key only when the alias is absent; reusing the stored key is what lets decrypt
     * read entries written earlier, since a new key would fail their GCM tag check.
     */
    private static SecretKey key() throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        if (store.containsAlias(KEY_ALIAS)) {
            return (SecretKey) store.getKey(KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The key is limited to GCM without padding, the same mode as the "AES/GCM/NoPadding"
        // cipher used by encrypt and decrypt.
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    public static boolean encrypt(Context context, String account, String cookies) throws GeneralSecurityException, IOException {
        // KeyGenParameterSpec needs API 23, so older devices get false and no entry.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed, so the Keystore cipher chooses one; getIV reads it back to store it in
        // front of the ciphertext. Base64 never produces a colon, so the first colon is always the
        // separator.
        cipher.init(Cipher.ENCRYPT_MODE, key());
        String encoded = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                + Base64.encodeToString(cipher.doFinal(cookies.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        // commit writes synchronously, so false here also means the write failed.
        return prefs(context).edit().putString("cookie_" + account, encoded).commit();
    }

    public static String decrypt(Context context, String account) throws GeneralSecurityException, IOException {
        // A missing entry reads as "", which has no colon and so returns "".
        String encoded = prefs(context).getString("cookie_" + account, "");
        int split = encoded.indexOf(':');
        if (split < 0) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The 128-bit tag length must match the tag encrypt produced; a tampered entry or a
        // different key makes doFinal throw.
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, Base64.decode(encoded.substring(0, split), Base64.NO_WRAP)));
        return new String(cipher.doFinal(Base64.decode(encoded.substring(split + 1), Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    public static void updateLastAccount(Context context, String account) {
        // apply writes asynchronously and gives no result, unlike encrypt's commit.
        prefs(context).edit().putString("last_account", account).apply();
    }

    public static String getLastAccount(Context context) {
        return prefs(context).getString("last_account", "");
    }
}
