/*
 * Plain holder of client settings: connect, read and write timeouts, which HttpClientManager
 * applies in seconds, each defaulting to 60, plus a header map.
 */
package net.jalvovia.client;

import app.sdk.crypto.StringDecoder2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings for the client.
 */
public class HttpConfig {
  public int connectTimeout = 60;
  public int readTimeout = 60;
  public int writeTimeout = 60;
  public Map<String, String> headers;

  public HttpConfig() {
    // LinkedHashMap keeps insertion order, so toString lists headers in the order they were added.
    headers = new LinkedHashMap<String, String>();
  }

  @Override
  public String toString() {
    return StringDecoder2.decode(new byte[]{}, 92) + connectTimeout + StringDecoder2.decode(new byte[]{}, 173) + headers + StringDecoder2.decode(new byte[]{}, 174) + readTimeout + StringDecoder2.decode(new byte[]{}, 80) + writeTimeout + "}";
  }

}
