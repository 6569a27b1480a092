/*
 * Mutable response record filled field by field by HttpClientManager; any field a failed request
 * never reached keeps its default. Either body or rawBody is filled depending on which execute
 * path ran, and rawBody starts null.
 */
package net.jalvovia.client;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

/**
 * Holds information from the client response.
 */
public class HttpResult {
  public int statusCode;
  public String message;
  public String body;
  public byte[] rawBody;
  public long elapsedTime;

  public HttpResult() {
    // A request that throws before its status is read therefore reports 500, while async failures
    // overwrite this with -1.
    statusCode = 500;
    message = "";
    // Starts empty rather than null, so text callers can read it without a null check even after a
    // failure.
    body = "";
    elapsedTime = 0;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public String getBody() {
    return body;
  }

  public void setRawBody(byte[] body) {
    this.rawBody = body;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  public String getMessage() {
    return message;
  }

  public byte[] getRawBody() {
    return rawBody;
  }

  public int getStatusCode() {
    return statusCode;
  }

  @Override
  public String toString() {
    return StringDecoder.decode(new byte[]{}, 123) + body + "'" + StringDecoder2.decode(new byte[]{}, 74) + statusCode + StringDecoder.decode(new byte[]{}, 98) + elapsedTime + StringDecoder.decode(new byte[]{}, 189) + message + "'}";
  }

}
