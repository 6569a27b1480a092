package com.vivo.mobilead.parser;

/**
 * Base of the parsers that turn a server response into the SDK's objects.
 */
public abstract class ResponseParser {
}
