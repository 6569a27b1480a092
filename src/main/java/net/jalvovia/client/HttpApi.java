/*
 * Exposes blocking GET and POST calls that delegate to the shared HttpClientManager singleton and
 * return its HttpResult. Constructing it touches the singleton, so the underlying OkHttp client
 * exists before the first request. postString wraps text in a RequestBody and goes through
 * postBody, which logs the URL and body before the POST.
 */
package net.jalvovia.client;

import android.util.Log;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The http wrapper that is available from outside
 */
public class HttpApi {
  public HttpApi() {
    HttpConfig config = new HttpConfig();
    // getInstance creates the singleton on first use and reuses it afterwards, so this only forces
    // creation and discards the reference.
    ensureInitialized();
  }

  public final void ensureInitialized() {
    HttpClientManager.getInstance();
  }

  public HttpResult postString(String url, String content) {
    RequestBody body = RequestBody.create(MediaType.parse(StringDecoder2.decode(new byte[]{}, 41)), content);
    return postBody(url, body);
  }

  public HttpResult get(String url) {
    // Null params make buildUrl return the URL unchanged.
    return getWithParams(url, null);
  }


  public HttpResult getWithParams(String url, Map<String, String> params) {
    try {
      return HttpClientManager.getInstance().executeGet(url, params);
    } catch (Exception e) {
      // Any exception, including a malformed URL rejected while the request is built, becomes a
      // fresh HttpResult with status 500 and empty message and body.
      return new HttpResult();
    }
  }

  public final HttpResult postBody(String url, RequestBody body) {
    String message = StringDecoder2.decode(new byte[]{}, 163) + url + StringDecoder2.decode(new byte[]{}, 211) + body.toString();
    Log.i(StringDecoder.decode(new byte[]{}, 209), message);
    // Blocks the calling thread until the whole response body has been read as text.
    return HttpClientManager.getInstance().executePostText(url, body);
  }

  /**
   * Callback to handle client response.
   */
  public interface ResponseCallback {

    /**
     * Send the result to the client
     *
     * @param result the response data
     */
    public void onResult(HttpResult result);
  }

}
