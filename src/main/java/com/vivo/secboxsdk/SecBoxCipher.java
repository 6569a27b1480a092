/*
 * Encrypts and decrypts data through one shared instance, turning strings, query strings and
 * string maps into bytes and wrapping the results in URL-safe Base64. Every encrypt path ends in
 * encryptBytes, which builds a packet through the native layer from a fresh 16-byte nonce, the
 * AES-encrypted payload and the RSA-encrypted AES key. decryptBase64String reverses this: it
 * Base64-decodes the input and passes the bytes to decryptPacket, which checks length and version
 * before decrypting with the caller's key. Failures surface as SecBoxCipherException with a
 * negative code, and unexpected throwables are logged and rewrapped with -1000.
 */
package com.vivo.secboxsdk;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.secboxsdk.util.QueryCodec;
import com.vivo.secboxsdk.util.SecLog;
import com.vivo.secboxsdk.util.HashUtils;
import com.vivo.secboxsdk.jni.SecBoxNative;
import com.vivo.secboxsdk.protocol.CryptoHeader;
import com.vivo.secboxsdk.protocol.CryptoPacket;
import com.vivo.secboxsdk.protocol.PacketReader;
import com.vivo.secboxsdk.protocol.PacketUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据加解密工具类
 * 此工具类提供一系列加解密接口方法
 */
public class SecBoxCipher {


    /**
     * Created lazily by getInstance; the class holds no other state, so every method works only on
     * its arguments.
     */
    private static SecBoxCipher instance;

    /**
     * 获取SecBoxCipher单例
     */
    public static SecBoxCipher getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // second test inside the class lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (SecBoxCipher.class) {
                if (instance == null) {
                    instance = new SecBoxCipher();
                }
            }
        }
        return instance;
    }

    /**
     * The string comes from StringDecoder2 on each call and is not cached.
     */
    public static String getSdkName() {
        return StringDecoder2.decodeString(new byte[]{}, 0);
    }

    public static int getVersion() {
        return 1;
    }

    /**
     * Serialises the whole map into one query string with QueryCodec.buildQuery, encrypts it as a
     * single packet, and returns a new map with one entry whose value is that packet in Base64
     * using Android flags 11 (URL_SAFE 8 | NO_WRAP 2 | NO_PADDING 1). A null or empty map fails
     * with -19 before any work. If encryption yields no bytes, the result is null rather than an
     * empty map.
     */
    private Map<String, String> encryptMapFields(Map<String, String> source, byte[] aesKey) throws SecBoxCipherException {
        if (source == null || source.size() == 0) {
            throw new SecBoxCipherException(StringDecoder.decodeString(new byte[]{}, 254), -19);
        }
        try {
            // 转换为查询字符串
            String converted = QueryCodec.buildQuery(source);
            // aes 加密
            byte[] encrypted = encryptBytes(converted.getBytes(StringDecoder2.decodeString(new byte[]{}, 124)), aesKey);
            Map<String, String> sourceResult = null;
            if (encrypted != null && encrypted.length != 0) {
                sourceResult = new HashMap<>();
                sourceResult.put(StringDecoder.decodeString(new byte[]{}, 234), Base64.encodeToString(encrypted, 11));
            }
            return sourceResult;
        } catch (UnsupportedEncodingException uee) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 105), StringDecoder2.decodeString(new byte[]{}, 120) + uee.getMessage());
            // -26 marks a charset name the platform does not support; the original exception is
            // kept as the cause.
            throw new SecBoxCipherException(uee.getMessage(), uee, -26);
        } catch (SecBoxCipherException sbce) {
            // Coded failures from encryptBytes are rethrown unchanged so their code survives;
            // without this catch ahead of the Throwable one they would become -1000.
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 179), StringDecoder2.decodeString(new byte[]{}, 42) + sbce.getMessage());
            throw sbce;
        } catch (Throwable t) {
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 166), StringDecoder2.decodeString(new byte[]{}, 112) + t.getMessage());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Works like encryptMapFields but for one string: its bytes, in the charset named by
     * StringDecoder, are encrypted directly with no query encoding. A null or empty string fails
     * with -19. decryptToJson is its only caller here.
     */
    private Map<String, String> encryptToMap(String value, byte[] aesKey) throws SecBoxCipherException {
        if (TextUtils.isEmpty(value)) {
            throw new SecBoxCipherException(StringDecoder2.decodeString(new byte[]{}, 41), -19);
        }
        try {
            // aes 加密
            byte[] encrypted = encryptBytes(value.getBytes(StringDecoder.decodeString(new byte[]{}, 115)), aesKey);
            Map<String, String> valueResult = null;
            if (encrypted != null && encrypted.length != 0) {
                valueResult = new HashMap<>();
                valueResult.put(StringDecoder.decodeString(new byte[]{}, 187), Base64.encodeToString(encrypted, 11));
            }
            return valueResult;
        } catch (UnsupportedEncodingException uee) {
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 205), StringDecoder.decodeString(new byte[]{}, 185) + uee.getMessage());
            throw new SecBoxCipherException(uee.getMessage(), uee, -26);
        } catch (SecBoxCipherException sbce) {
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 162), StringDecoder.decodeString(new byte[]{}, 171) + sbce.getMessage());
            throw sbce;
        } catch (Throwable t) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 1), StringDecoder.decodeString(new byte[]{}, 186) + t.getMessage());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Keeps the text before the first separator as a plain key, parses the whole source with
     * QueryCodec.parseQuery, rebuilds it with buildQuery and encrypts it. It then formats the key
     * and the Base64 packet through a format string from StringDecoder. Null or empty input fails
     * with -1, and a missing key or an empty parse result fails with -19.
     */
    private String buildEncryptedQuery(String source, byte[] aesKey) throws SecBoxCipherException {
        if (TextUtils.isEmpty(source)) {
            throw new SecBoxCipherException(StringDecoder.decodeString(new byte[]{}, 177), -1);
        }
        String key = null;
        // split treats its argument as a regular expression, and limit 2 cuts only at the first
        // match, so the key is just the leading part. If the source lacks the tested string, or
        // starts with the separator, the key stays null or empty and the next check rejects it.
        if (!TextUtils.isEmpty(source) && source.contains(StringDecoder2.decodeString(new byte[]{}, 113))) {
            key = source.split(StringDecoder2.decodeString(new byte[]{}, 168), 2)[0];
        }
        if (TextUtils.isEmpty(key)) {
            throw new SecBoxCipherException(StringDecoder.decodeString(new byte[]{}, 150), -19);
        }
        Map<String, String> queryMap = QueryCodec.parseQuery(source);
        if (queryMap == null || queryMap.size() == 0) {
            throw new SecBoxCipherException(StringDecoder.decodeString(new byte[]{}, 69), -19);
        }
        try {
            // 转换为查询字符串
            String converted = QueryCodec.buildQuery(queryMap);
            // aes 加密
            byte[] encrypted = encryptBytes(converted.getBytes(StringDecoder2.decodeString(new byte[]{}, 192)), aesKey);
            // An empty string, not null, comes back when encryption yields no bytes, so callers
            // must test for empty.
            String result = "";
            if (encrypted != null && encrypted.length != 0) { //加密成功
                result = String.format(StringDecoder.decodeString(new byte[]{}, 23), key, Base64.encodeToString(encrypted, 11));
            }
            return result;
        } catch (UnsupportedEncodingException uee) {
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 158), StringDecoder2.decodeString(new byte[]{}, 63) + uee.getMessage());
            throw new SecBoxCipherException(uee.getMessage(), uee, -26);
        } catch (SecBoxCipherException sbce) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 63), StringDecoder2.decodeString(new byte[]{}, 203) + sbce.getMessage());
            throw sbce;
        } catch (Throwable t) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 76), StringDecoder.decodeString(new byte[]{}, 165) + t.getMessage());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * 先对参数加密,再将加密后的键值拼接,返回byte[]
     */
    public byte[] encodeSignedParams(Map<String, String> params, byte[] aesKey) throws SecBoxCipherException {
        // Null or empty params are rejected here with -19, the same code encryptMap would give.
        if (params == null || params.size() == 0) {
            throw new SecBoxCipherException(StringDecoder2.decodeString(new byte[]{}, 12), -19);
        }
        try {
            // 先aes加密,再拼接键值
            Map<String, String> aesParams = encryptMap(params, aesKey);
            List<String> keys = new ArrayList<>(aesParams.keySet());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                String value = aesParams.get(key);
                // For pairs k1..kn this yields k1, separator, v1, delimiter, …, kn, separator, vn,
                // with no delimiter after the last pair. The order is that of the HashMap key set.
                if (i == keys.size() - 1) {
                    // 拼接最后一个参数
                    sb.append(key);
                    sb.append(StringDecoder2.decodeString(new byte[]{}, 129));
                    sb.append(value);
                } else {
                    // 拼接参数及其后的分隔符
                    sb.append(key);
                    sb.append(StringDecoder2.decodeString(new byte[]{}, 161));
                    sb.append(value);
                    sb.append(StringDecoder2.decodeString(new byte[]{}, 35));
                }
            }
            // getBytes without a charset uses the platform default.
            return sb.toString().getBytes();
        } catch (SecBoxCipherException sbce) {
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 150), StringDecoder2.decodeString(new byte[]{}, 61) + sbce.getMessage());
            throw sbce;
        } catch (Throwable t) {
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 85), StringDecoder2.decodeString(new byte[]{}, 41) + t.getMessage());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * 加密的同时组装成json格式
     */
    public String decryptToJson(String source, byte[] aesKey) throws SecBoxCipherException {
        // Encrypts source through encryptToMap and renders the resulting one-entry map as a JSON
        // object string, so skipping the sort changes nothing. Empty source still fails with -19
        // from encryptToMap, and null comes back only when encryption produced no bytes.
        Map<String, String> aesParams = encryptToMap(source, aesKey);
        if (aesParams != null) {
            // false 不需要排序
            return mapToJson(aesParams, false);
        } else {
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 83), StringDecoder2.decodeString(new byte[]{}, 39));
            return null;
        }
    }

    /**
     * 使用aes算法对查询字符串加密，返回加密的查询字符串
     */
    public String encryptQueryString(String source, byte[] aesKey) throws SecBoxCipherException {
        // Validation and error codes all come from buildEncryptedQuery.
        return buildEncryptedQuery(source, aesKey);
    }

    /**
     * 对参数进行aes加密,返回 Map<String, String>
     */
    public Map<String, String> encryptMap(Map<String, String> source, byte[] aesKey) throws SecBoxCipherException {
        return encryptMapFields(source, aesKey);
    }

    /**
     * 首先使用aes加密,然后将加密后的内容进行base64编码,返回string
     */
    public String encryptToBase64(String source, byte[] aesKey) throws SecBoxCipherException {
        // source.getBytes() uses the platform default charset. A null source throws
        // NullPointerException, which the catch-all reports as -1000, while an empty source
        // reaches encryptBytes and fails with -1.
        try {
            // aes加密
            byte[] encrypted = encryptBytes(source.getBytes(), aesKey);
            // base64编码
            return base64Encode(encrypted);
        } catch (SecBoxCipherException sbce) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 244), StringDecoder.decodeString(new byte[]{}, 20) + sbce.getMessage());
            throw sbce;
        } catch (Throwable t) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 72), StringDecoder.decodeString(new byte[]{}, 0) + t.getMessage());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    private byte[] buildPacket(byte[] plainText, byte[] aesKey) throws SecBoxCipherException {
        // A new 16-byte nonce per call makes two encryptions of the same plaintext differ. The
        // nonce is handed to CryptoPacket next to the ciphertext, and decryptPacket reads it back
        // with readNonce.
        byte[] nonce = generateRandomBytes(16);
        byte[] encryptedPayload = SecBoxNative.aesEncrypt(plainText, aesKey, nonce);
        // The native layer RSA-encrypts the AES key itself, and the result is placed in the packet
        // beside the payload.
        byte[] encryptedKey = SecBoxNative.rsaEncrypt(aesKey);
        // The id comes from StringDecoder2, and version and type are fixed at 1 and 19; encode
        // serialises the packet into the returned bytes.
        CryptoPacket packet = new CryptoPacket(StringDecoder2.decodeString(new byte[]{}, 212), 1, 19, encryptedPayload, nonce, encryptedKey);
        return packet.encode();
    }

    /**
     * Validates and parses a packet, then AES-decrypts its payload natively with the caller's key
     * and the packet's nonce. The RSA-wrapped key and the header, body and trailer sections are
     * read into the rebuilt packet but do not affect the result.
     */
    private byte[] decryptPacket(byte[] packet, byte[] aesKey) throws SecBoxCipherException {
        if (HashUtils.isEmptyBytes(packet) || HashUtils.isEmptyBytes(aesKey)) {
            throw new SecBoxCipherException(StringDecoder2.decodeString(new byte[]{}, 100), -1);
        }

        byte[] versionBytes = new byte[2];
        // The packet needs at least 12 bytes, because the version sits at offsets 10 and 11. An
        // 11-byte input fails here with -20 before arraycopy could run past the end.
        if (packet.length < 12) {//10个字节数据固定数据长度+2字节版本号
            throw new SecBoxCipherException(StringDecoder.decodeString(new byte[]{}, 77), -20);
        }

        System.arraycopy(packet, 10, versionBytes, 0, 2);
        // Only version 500 is accepted. Any other value fails with -21, with the version found in
        // the message, before PacketReader runs.
        int version = PacketUtils.bytesToInt(versionBytes);
        if (version != 500) {
            throw new SecBoxCipherException(StringDecoder2.decodeString(new byte[]{}, 254) + version + StringDecoder.decodeString(new byte[]{}, 43), -21);
        } else {
            // Failures are coded by stage: a missing header or empty id gives -20, and a missing
            // payload gives -23.
            PacketReader reader = new PacketReader(packet);
            CryptoHeader header = reader.readHeader();
            if (header == null) {
                String tag = StringDecoder2.decodeString(new byte[]{}, 79);
                SecLog.logError(tag, StringDecoder.decodeString(new byte[]{}, 35));
                throw new SecBoxCipherException(StringDecoder.decodeString(new byte[]{}, 50), -20);
            } else {
                String id = header.getId();
                if (TextUtils.isEmpty(id)) {
                    String tag = StringDecoder2.decodeString(new byte[]{}, 211);
                    SecLog.logError(tag, StringDecoder2.decodeString(new byte[]{}, 161));
                    throw new SecBoxCipherException(StringDecoder2.decodeString(new byte[]{}, 228), -20);
                } else {
                    byte[] encryptedPayload = reader.readPayload();
                    if (encryptedPayload == null) {
                        String tag = StringDecoder.decodeString(new byte[]{}, 122);
                        SecLog.logError(tag, StringDecoder.decodeString(new byte[]{}, 206));
                        throw new SecBoxCipherException(StringDecoder.decodeString(new byte[]{}, 9), -23);
                    } else {
                        // Java evaluates these arguments left to right, so readNonce runs before
                        // readEncryptedKey, and both run after readPayload.
                        CryptoPacket pkt = new CryptoPacket(id, header.getVersion(), header.getType(), encryptedPayload, reader.readNonce(), reader.readEncryptedKey());
                        pkt.setHeaderSection(reader.readHeaderSection());
                        pkt.setBodySection(reader.readBodySection());
                        pkt.setTrailerSection(reader.readTrailerSection());
                        // Only the payload, the nonce and the caller's key drive decryption. The
                        // caller must already hold the AES key the packet was made with.
                        return SecBoxNative.aesDecrypt(pkt.getPayload(), aesKey, pkt.getNonce());
                    }
                }
            }
        }
    }

    /**
     * 使用aes算法对数据加密,返回byte[]
     */
    public byte[] encryptBytes(byte[] source, byte[] aesKey) throws SecBoxCipherException {
        // Null or empty source or key fails with -1 before any native call.
        if (HashUtils.isEmptyBytes(source) || HashUtils.isEmptyBytes(aesKey)) {
            throw new SecBoxCipherException(StringDecoder2.decodeString(new byte[]{}, 137), -1);
        }
        try {
            return buildPacket(source, aesKey);
        } catch (SecBoxCipherException sbce) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 253), StringDecoder.decodeString(new byte[]{}, 126) + sbce.getMessage());
            throw sbce;
        } catch (Throwable t) {
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 47), StringDecoder.decodeString(new byte[]{}, 148) + t.getMessage());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Builds a JSONObject from the map, adding keys in String natural order when needSort is true.
     * For example, keys b, a, C become C, a, b, since uppercase sorts before lowercase. A
     * JSONException is logged and returns an empty string, so callers see no exception.
     */
    private String mapToJson(Map<String, String> content, boolean needSort) {
        try {
            List<String> keys = new ArrayList<>(content.keySet());
            if (needSort) { //内部按key排字典序
                Collections.sort(keys);
            }
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                String value = content.get(key);
                jsonObject.put(key, value);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            SecLog.logErrorWithCause(StringDecoder2.decodeString(new byte[]{}, 234), StringDecoder.decodeString(new byte[]{}, 119) + e.getMessage(), e);
            return "";
        }

    }


    /**
     * Same result and error codes as decryptBase64String, which it calls directly.
     */
    public String decryptString(String source, byte[] aesKey) throws SecBoxCipherException {
        return decryptBase64String(source, aesKey);
    }

    /**
     * Returns whatever HashUtils.digest produces for the bytes; null or empty input fails first
     * with -1.
     */
    private String toBase64(byte[] bArr) throws SecBoxCipherException {
        if (HashUtils.isEmptyBytes(bArr)) {
            throw new SecBoxCipherException(StringDecoder.decodeString(new byte[]{}, 1), -1);
        }
        return HashUtils.digest(bArr);
    }

    /**
     * 对经过加密的base64 String进行解密
     */
    public String decryptBase64String(String source, byte[] aesKey) throws SecBoxCipherException {
        // Reverses encryptToBase64: Base64 decoding, packet decryption, then bytes to String in
        // the platform default charset. A Base64 failure arrives already coded -17 and is rethrown
        // unchanged.
        try {
            // base64解码
            byte[] byteContent = base64Decode(source);
            // aes解密
            byteContent = decryptBytes(byteContent, aesKey);
            return new String(byteContent);
        } catch (SecBoxCipherException sbce) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 173), StringDecoder2.decodeString(new byte[]{}, 29) + sbce.getMessage());
            throw sbce;
        } catch (Throwable t) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 177), StringDecoder2.decodeString(new byte[]{}, 251) + t.getMessage());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * 对结果byte[]进行aes解密
     */
    public byte[] decryptBytes(byte[] bArr, byte[] key) throws SecBoxCipherException {
        // Coded errors from decryptPacket pass through unchanged, and any other throwable becomes
        // -1000 with the original as cause.
        try {
            return decryptPacket(bArr, key);
        } catch (SecBoxCipherException sbce) {
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 212), StringDecoder.decodeString(new byte[]{}, 124) + sbce.getMessage());
            throw sbce;
        } catch (Throwable t) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 178), StringDecoder2.decodeString(new byte[]{}, 185) + t.getMessage());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * 生成128位的secure的随机key
     */
    public byte[] generateKey() throws SecBoxCipherException {
        // 16 random bytes, or 128 bits, the same size buildPacket uses for its nonce.
        return generateRandomBytes(16);
    }

    /**
     * 生成secure的随机byte[]
     */
    public byte[] generateRandomBytes(int x) throws SecBoxCipherException {
        // Zero or negative lengths fail with -2, with the length in the message. A new
        // SecureRandom is created on each call, and it fills every byte of the array.
        if (x <= 0) {
            throw new SecBoxCipherException(StringDecoder.decodeString(new byte[]{}, 220) + x, -2);
        }
        SecureRandom secureRandom = new SecureRandom();
        byte[] bArr = new byte[x];
        secureRandom.nextBytes(bArr);
        return bArr;
    }

    /**
     * 将给定的字节数据转换为字符串。
     *
     * @param source 待转换的字节数据，不能为空。
     * @return 转换后的字符串。
     * @throws SecBoxCipherException 当转换过程中出现错误时抛出异常。
     */
    public String encodeBase64(byte[] source) throws SecBoxCipherException {
        // Delegates to toBase64, so the string comes from HashUtils.digest and not from
        // base64Encode.
        try {
            return toBase64(source);
        } catch (SecBoxCipherException sbce) {
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 152), StringDecoder2.decodeString(new byte[]{}, 253) + sbce.getMessage());
            throw sbce;
        } catch (Throwable t) {
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 202), StringDecoder.decodeString(new byte[]{}, 61) + t.getMessage());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * 对给定的字节数据进行 base64 编码。
     *
     * @param source 待编码的字节数据，不能为空。
     * @return 经过 base64 编码后的字符串。
     * @throws SecBoxCipherException 当编码过程中出现错误时抛出异常。
     */
    public String base64Encode(byte[] source) throws SecBoxCipherException {
        // Uses the same flags as the encrypt paths, 11 = URL_SAFE | NO_WRAP | NO_PADDING, so its
        // output can go straight into base64Decode. Null or empty input fails with -1.
        try {
            // 检查源数据是否为空，如果为空则抛出异常
            if (HashUtils.isEmptyBytes(source)) {
                throw new SecBoxCipherException(StringDecoder.decodeString(new byte[]{}, 80), -1);
            } else {
                // 使用Base64编码器对数据进行编码并返回结果
                return Base64.encodeToString(source, 11);
            }
        } catch (SecBoxCipherException sbce) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 173), StringDecoder.decodeString(new byte[]{}, 14) + sbce.getMessage());
            throw sbce;
        } catch (Throwable t) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 242), StringDecoder.decodeString(new byte[]{}, 133) + t.getMessage());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * 对经过加密的 base64 字符串进行解码。
     *
     * @param source 待解码的 base64 字符串，不能为空。
     * @return 经过 base64 解码后的字节数组。
     * @throws SecBoxCipherException 当解码过程中出现错误时抛出异常。
     */
    public byte[] base64Decode(String source) throws SecBoxCipherException {
        // Decodes with flags 11 to match base64Encode and the map and query encoders. Malformed
        // input makes Base64.decode throw IllegalArgumentException, which the catch-all turns into
        // -17 with a fixed message and no cause, unlike the -1000 wrappers elsewhere.
        try {
            // 检查源字符串是否为空，如果为空则抛出异常
            if (HashUtils.isEmpty(source)) {
                throw new SecBoxCipherException(StringDecoder2.decodeString(new byte[]{}, 55), -1);
            } else {
                // 使用Base64解码器对字符串进行解码并返回结果
                return Base64.decode(source, 11);
            }
        } catch (SecBoxCipherException sbce) {
            SecLog.logError(StringDecoder2.decodeString(new byte[]{}, 7), StringDecoder.decodeString(new byte[]{}, 35) + sbce.getMessage());
            throw sbce;
        } catch (Throwable t) {
            SecLog.logError(StringDecoder.decodeString(new byte[]{}, 248), StringDecoder2.decodeString(new byte[]{}, 117) + t.getMessage());
            throw new SecBoxCipherException(StringDecoder2.decodeString(new byte[]{}, 151), -17);
        }
    }

}
