/*
 * The SDK type is a non-final static that starts at 1, so any code can change it for every reader.
 */
package com.vivo.mobilead.parser;

/**
 * Base of the parsers that turn a server response into the SDK's objects.
 */
public abstract class ResponseParser {

    /** The SDK's kind as its reports name it. */
    public static class SdkInfo {
        public static int type = 1;
    }
}
