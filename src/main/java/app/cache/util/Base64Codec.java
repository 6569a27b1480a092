/*
 * Standard Base64 encoding and decoding, using the '+' and '/' alphabet and '=' padding, built on
 * two lookup tables that a static block fills once. encode packs each group of three bytes into
 * four characters and pads a final group of one or two bytes. decode first removes whitespace in
 * place, then requires a multiple of four characters and turns each group back into up to three
 * bytes. Malformed input makes decode return null, with padding accepted only in the last group.
 */
package app.cache.util;

public final class Base64Codec {
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for anything outside the alphabet, including
     * '='. Only codes below 128 may be looked up.
     */
    public static final byte[] DECODE_TABLE = new byte[128];
    public static final char[] ENCODE_TABLE = new char[64];
    static {
        for(int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }

        // 'A'..'Z' (65..90) map to 0..25; for example, 'C' (67) becomes 2.
        for(int j = 90; j >= 65; j--) {
            DECODE_TABLE[j] = (byte)(j - 65);
        }

        // 'a'..'z' map to 26..51, so 'b' (98) becomes 98 - 97 + 26 = 27.
        for(int k = 122; k >= 97; k--) {
            DECODE_TABLE[k] = (byte)(k - 97 + 26);
        }

        // '0'..'9' map to 52..61.
        for(int l = 57; l >= 48; l--) {
            DECODE_TABLE[l] = (byte)(l - 48 + 52);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        // The inverse table: index 0..63 gives back the character that DECODE_TABLE maps to that
        // index.
        for(int i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char)(65 + i);
        }

        for(int i = 26, j = 0; i <= 51; ++i, ++j) {
            ENCODE_TABLE[i] = (char)('a' + j);
        }

        for(int i = 52, j = 0; i <= 61; ++i, ++j) {
            ENCODE_TABLE[i] = (char)('0' + j);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int size = bytes.length;
        int bits = size * 8;
        if (bits == 0){
            return "";
        }
        int newSize = bits / 24;
        // The output is rounded up to whole groups of four characters. For example, 5 bytes are 40
        // bits, which is one full group plus 16 leftover bits, so 8 characters.
        int arrSize = bits % 24 == 0 ? newSize * 4 : (newSize + 1) * 4;
        char[] resultArr = new char[arrSize];
        int pIndex = 0;
        int resultIndex = 0;
        for(int i = 0; i < newSize; i++) {
            byte b1 = bytes[pIndex++];
            byte b2 = bytes[pIndex++];
            byte b3 = bytes[pIndex++];
            byte bTemp1 = (byte)(b2 & 0x0F);
            byte bTemp2 = (byte)(b1 & 0x03);

            // Java's >> keeps the sign, so for a negative byte the copied-in high bits are cleared
            // with XOR. For example, 0xF0 (-16) >> 2 is -4, and ^ 0xC0 gives 0x3C = 60, the top
            // six bits of 0xF0.
            byte temp1 = (b1 & 0x80)==0 ? (byte)(b1 >> 2) : (byte) ((b1) >> 2 ^ 0xC0);
            byte temp2 = (b2 & 0x80)==0 ? (byte)(b2>>4) : (byte) ((b2) >> 4 ^ 0xF0);
            byte temp3 = (b3 & 0x80)==0 ? (byte)(b3>>6) : (byte) ((b3) >> 6 ^ 0xFC);

            // The 24 bits split 6/6/6/6: the high six bits of b1; the low two of b1 with the high
            // four of b2; the low four of b2 with the high two of b3; the low six of b3.
            resultArr[resultIndex++] = ENCODE_TABLE[temp1];
            resultArr[resultIndex++] = ENCODE_TABLE[bTemp2 << 4 | temp2];
            resultArr[resultIndex++] = ENCODE_TABLE[bTemp1 << 2 | temp3];
            resultArr[resultIndex++] = ENCODE_TABLE[b3 & 0x3F];
        }
        // A single leftover byte gives two characters, with its low two bits moved into the top of
        // the second character, then two '=' signs.
        if (bits % 24 == 8){
            byte b1 = bytes[pIndex];
            byte bTemp = (byte)(b1 & 0x03);
            byte temp1 = (b1 & 0x80)==0 ? (byte)(b1>>2) : (byte) ((b1) >> 2 ^ 0xC0);
            resultArr[resultIndex++] = ENCODE_TABLE[temp1];
            resultArr[resultIndex++] = ENCODE_TABLE[bTemp << 4];
            resultArr[resultIndex++] = '=';
            resultArr[resultIndex++] = '=';
        } else{
            // Two leftover bytes give three characters and one '='.
            if (bits % 24 == 16){
                byte b1 = bytes[pIndex++];
                byte b2 = bytes[pIndex++];
                byte bTemp1 = (byte)(b2 & 0x0F);
                byte bTemp2 = (byte)(b1 & 0x03);
                byte temp1 = (b1 & 0x80)==0 ? (byte)(b1>>2) : (byte) ((b1) >> 2 ^ 0xC0);
                byte temp2 = (b2& 0x80)==0 ? (byte)(b2>>4) : (byte) ((b2) >> 4 ^ 0xF0);
                resultArr[resultIndex++] = ENCODE_TABLE[temp1];
                resultArr[resultIndex++] = ENCODE_TABLE[bTemp2 << 4 | temp2];
                resultArr[resultIndex++] = ENCODE_TABLE[bTemp1 << 2];
                resultArr[resultIndex] = '=';
            }
        }
        return new String(resultArr);
    }
    public static boolean isValidBase64Char(char characer){
        // The range check keeps the table index in bounds, and '=' fails because its entry stays
        // -1.
        return characer < 128 && DECODE_TABLE[characer] != -1;
    }
    public static byte[] decode(String paramString){
        if (paramString == null) {
            return null;
        }
        char[] paramArr = paramString.toCharArray();
        // Only the first newLen entries of paramArr are meaningful from here on.
        int newLen = stripWhitespace(paramArr);
        if (newLen % 4 != 0) {
            return null;
        }
        int length = newLen / 4;
        // Empty input, or input that is all whitespace, decodes to an empty array, not null.
        if (length == 0){
            return new byte[0];
        }
        // Sized for full groups; when the last group is padded, a shorter copy is returned
        // instead.
        byte[] wholeRes = new byte[length * 3];
        int wholeIndex = 0;
        int index = 0;
        int counter = 0;
        // Every group except the last must be four alphabet characters, so an '=' before the final
        // group makes decode return null.
        for (;counter < length - 1; counter++) {
            char c1 = paramArr[index++];
            if (!isValidBase64Char(c1)) {
                return null;
            }
            char c2 = paramArr[index++];
            if (!isValidBase64Char(c2)) {
                return null;
            }
            char c3 = paramArr[index++];
            if (!isValidBase64Char(c3)) {
                return null;
            }
            char c4 = paramArr[index++];
            if (!isValidBase64Char(c4)) {
                return null;
            }

            byte byte1 = DECODE_TABLE[c1];
            byte byte2 = DECODE_TABLE[c2];
            byte byte3 = DECODE_TABLE[c3];
            byte byte4 = DECODE_TABLE[c4];
            // byte2 >> 4 needs no mask because table values are 0..63 and never negative.
            wholeRes[wholeIndex++] = (byte) (byte1 << 2 | byte2 >> 4);
            wholeRes[wholeIndex++] =  (byte)(((byte2&0xf)<<4)|((byte3>>2)&0xf));
            // The byte cast drops the bits of byte3 shifted past bit seven, so only its low two
            // bits land on top of byte4.
            wholeRes[wholeIndex++] = (byte)(((byte3 << 6 )) | byte4);

        }

        char c1 = paramArr[index++];
        if (!isValidBase64Char(c1)) {
            return null;
        }
        char c2 = paramArr[index++];
        if (!isValidBase64Char(c2)) {
            return null;
        }
        char c3 = paramArr[index++];
        char c4 = paramArr[index++];
        if (isValidBase64Char(c3) && isValidBase64Char(c4)) {
            byte byte1 = DECODE_TABLE[c1];
            byte byte2 = DECODE_TABLE[c2];
            byte byte3 = DECODE_TABLE[c3];
            byte byte4 = DECODE_TABLE[c4];
            wholeRes[wholeIndex++] = (byte)(byte1<<2|byte2>>4);
            wholeRes[wholeIndex++] =  (byte)(((byte2&0xf)<<4)|((byte3>>2)&0xf));
            wholeRes[wholeIndex++] = (byte)((byte3 << 6)|byte4);
            return wholeRes;
        }
        // 'xx==' stands for one byte. The low four bits of the second character must be zero, or
        // null is returned. For example, 'QQ==' gives 16 and 16, and (16 << 2) | (16 >> 4) = 65.
        if(isPadding(c3)&&isPadding(c4)){
            byte byte1 = DECODE_TABLE[c1];
            byte byte2 = DECODE_TABLE[c2];
            if((byte2&0xf)!=0){
                return null;
            }
            // After the loop, counter is length - 1 and wholeIndex is counter * 3, so this copies
            // every byte decoded from the full groups.
            byte[] tmp = new byte[counter*3+1];
            System.arraycopy(wholeRes,0,tmp,0,counter*3);
            tmp[wholeIndex++] = (byte)(byte1<<2|byte2>>4);
            return tmp;
        }
        // 'xxx=' stands for two bytes, and the low two bits of the third character must be zero.
        if(!isPadding(c3)&&isPadding(c4)){
            byte byte1 = DECODE_TABLE[c1];
            byte byte2 = DECODE_TABLE[c2];
            byte byte3 = DECODE_TABLE[c3];
            if((byte3&0x03)!=0){
                return null;
            }
            byte[] tmp = new byte[counter*3+2];
            System.arraycopy(wholeRes,0,tmp,0,counter*3);
            tmp[wholeIndex++] = (byte)(byte1<<2|byte2>>4);
            tmp[wholeIndex++] =  (byte)(((byte2&0xf)<<4)|((byte3>>2)&0xf));
            return tmp;
        }
        // Reached when '=' is followed by a character other than '=', or when either of the last
        // two characters is neither valid nor '='.
        return null;
    }
    public static int stripWhitespace(char[] paramArr){
        if (paramArr == null){
            return 0;
        }
        int size = paramArr.length;
        int iterator = 0;
        int result = 0;
        while(iterator < size){
            if (!isWhitespace(paramArr[iterator])){
                // Each kept character is moved down over the front of the same array; entries past
                // the returned count keep stale characters.
                paramArr[result++] = paramArr[iterator];
            }
            iterator++;
        }
        return result;
    }
    public static boolean isWhitespace(char c){
        // Only space, CR, LF and tab are removed; any other whitespace character makes decode
        // return null.
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }
    public static boolean isPadding(char c) {
        return (c == '=');
    }
}
