/*
 * Encrypts and decrypts strings with a cipher whose key and IV are the same 16 bytes, derived from
 * the password by toKeyBytes. encryptBase64 and decryptBase64 wrap encrypt and decrypt with
 * NO_WRAP Base64 text. Any failure gives null from the byte methods and an empty string from the
 * Base64 ones. The static charset, set once at class load, encodes both the password and the
 * plaintext in encrypt.
 */
package app.cache.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Decoder {

    public static Charset charset;

    static {
        // Charset.forName throws for an unsupported name, which would make the class fail to
        // initialize.
        charset = Charset.forName(StringDecoder.decodeString(new byte[]{}, 213));
        StringDecoder.decodeString(new byte[]{}, 93);
        StringDecoder2.decodeString(new byte[]{}, 128);
    }

    public static byte[] encrypt(String content, String password) {
        try {
            byte[] keyByte = toKeyBytes(password);//toKeyBytes方法,封装一下补位(密钥不足16字节以'0'填充
            SecretKeySpec key = new SecretKeySpec(keyByte, StringDecoder2.decodeString(new byte[]{}, 95));
            //实例化密码器对象
            Cipher cipher = Cipher.getInstance(StringDecoder.decodeString(new byte[]{}, 30));
            // Because the key bytes also serve as the IV, the same content and password always
            // produce the same ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(keyByte));
            return cipher.doFinal(content.getBytes(charset));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always returns exactly 16 bytes: the password's first 16 bytes, padded with 48 (ASCII '0')
     * when it is shorter. For example, a 3-byte password becomes those 3 bytes followed by
     * thirteen 48s, and a 20-byte one loses its last 4 bytes.
     */
    public static byte[] toKeyBytes(String password) {
        byte[] bs = password.getBytes(charset);

        byte[] b = new byte[16];
        for (int i = 0; i < 16; i++) {
            if (bs.length > i) {
                b[i] = bs[i];
            } else {
                b[i] = 48;
            }
        }
        return b;
    }

    public static String decryptBase64(String encrypted, String password) {
        // Null or empty input returns "" without decoding.
        if (TextUtils.isEmpty(encrypted)) return "";
        String res = "";
        try {
            byte[] s = Base64.decode(encrypted.getBytes(), Base64.NO_WRAP);
            if (s != null) {
                byte[] re = decrypt(s, password);
                if (re != null) res = new String(re);
            }
        } catch (Exception e) {
        }
        return res;

    }

    public static String encryptBase64(String content, String password) {
        byte[] result = encrypt(content, password);
        // A failed encryption yields "" rather than null.
        return result != null ? new String(Base64.encode(result, Base64.NO_WRAP)) : "";
    }

    public static byte[] decrypt(byte[] content, String password) {
        try {
            byte[] keyByte = toKeyBytes(password);
            //生成密钥
            SecretKeySpec key = new SecretKeySpec(keyByte, StringDecoder.decodeString(new byte[]{}, 120));
            //实例化
            Cipher cipher = Cipher.getInstance(StringDecoder.decodeString(new byte[]{}, 110));
            //使用密钥初始化,设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(keyByte));
            //执行操作
            return cipher.doFinal(content);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
