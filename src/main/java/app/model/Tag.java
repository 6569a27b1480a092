/*
 * Pairs a label with an integer count; toString prints the label in single quotes and the count
 * unquoted, ending with a brace.
 */
package app.model;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

public class Tag {
    public String label;
    public int count;

    public Tag(String label, int count) {
        this.label = label;
        this.count = count;
    }

    @Override
    public String toString() {
        return StringDecoder.decodeString(new byte[]{}, 81) + label + "'" + StringDecoder2.decodeString(new byte[]{}, 125) + count + "}";
    }
}
