/*
 * Holds one process-wide OkHttpClient, built with HttpConfig's timeouts and with proxies bypassed,
 * and runs GET and POST requests through it. The blocking execute methods copy the status code,
 * reason message and body (text or raw bytes) into an HttpResult and return it even when the call
 * throws, so unset fields keep HttpResult's defaults. The async methods enqueue the call and
 * report through HttpApi.ResponseCallback on OkHttp's callback thread. Both GET paths build their
 * query string with buildUrl.
 */
package net.jalvovia.client;

import app.cache.util.AppLogger;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Manages the client requests and responses through a shared singleton instance.
 */
public class HttpClientManager {
  /**
   * Status code stored on async transport or body-read failures, so callers can tell them from
   * real HTTP codes and from HttpResult's default of 500.
   */
  public static int errorCode = -1;
  public HttpConfig config;
  public OkHttpClient client;
  public static HttpClientManager instance;
  public static String TAG = "HttpClientManager";
  /**
   * Serialises creation of the singleton in getInstance.
   */
  public static ReentrantLock lock = new ReentrantLock();

  public HttpClientManager() {
    try {
      config = new HttpConfig();
      // If building throws, the exception is swallowed and client stays null; later calls then
      // fail on client inside their own try blocks.
      client = new OkHttpClient.Builder()
              .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
              .readTimeout(config.readTimeout, TimeUnit.SECONDS)
              .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
              .proxy(Proxy.NO_PROXY)
              .build();
    } catch (Exception e) {
      //Nothing;
    }
  }

  public static String getTag() {
    return TAG;
  }

  /**
   * Gets singleton instance of the client.
   *
   * @return HttpClientManager instance
   */
  public static HttpClientManager getInstance() {
    // The outer check skips locking once an instance exists; the inner check stops a second thread
    // that also saw null from building another client.
    if (instance == null) {
      lock.lock();
      if (instance == null) {
        instance = new HttpClientManager();
      }
      lock.unlock();
    }
    return instance;
  }

  /**
   * An empty map returns the URL unchanged, as null does. Keys and values are appended as given,
   * without encoding.
   */
  public final String buildUrl(String url, Map<String, String> params) {
    if (params == null) return url;

    StringBuilder builder = new StringBuilder(url);
    boolean first = true;
    for (Map.Entry<String, String> entry : params.entrySet()) {
      // Example: with params {a=1, b=2} and a URL lacking the marker, a gets the first separator
      // pair and b the later pair. If the URL already has the marker, this test stays false for
      // every entry, so all of them use the later pair.
      if (first && !url.contains(StringDecoder2.decode(new byte[]{}, 47))) {
        builder.append(StringDecoder.decode(new byte[]{}, 24));
        builder.append(entry.getKey());
        builder.append(StringDecoder2.decode(new byte[]{}, 26));
        builder.append(entry.getValue());
        first = false;
        continue;
      }
      builder.append(StringDecoder.decode(new byte[]{}, 114));
      builder.append(entry.getKey());
      builder.append(StringDecoder2.decode(new byte[]{}, 84));
      builder.append(entry.getValue());
    }

    return builder.toString();
  }

  /**
   * Sends a byte request by POST. The response body is kept as raw bytes.
   */
  public HttpResult postBytes(String url, byte[] content) {
    // Goes through executePostBytes, so the response lands in rawBody and body stays empty.
    RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, 31)), content);
    return executePostBytes(url, body);
  }

  /**
   * Sends a text request by POST.
   */
  public HttpResult postString(String url, String content) {
    RequestBody body = RequestBody.create(MediaType.parse(StringDecoder2.decode(new byte[]{}, 122)), content);
    return executePostText(url, body);
  }


  /**
   * Sends a binary request by POST.
   */
  public HttpResult postBinary(String url, byte[] content) {
    // Sends bytes but reads the response as text through executePostText.
    RequestBody body = RequestBody.create(MediaType.parse(StringDecoder2.decode(new byte[]{}, 117)), content);
    return executePostText(url, body);
  }


  /**
   * Same as a GET with no query parameters.
   */
  public HttpResult get2(String url) {
    return executeGet(url, null);
  }

  /**
   * Sends a text request by POST asynchronously.
   */
  public void postStringAsync(String url, String content, HttpApi.ResponseCallback callback, String tag) {
    RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, 254)), content);
    postAsync(url, body, callback, tag);
  }

  public final void postAsync(String url, RequestBody body, final HttpApi.ResponseCallback callback, String tag) {
    AppLogger.logDebugTag(TAG, StringDecoder.decode(new byte[]{}, 78) + url + StringDecoder.decode(new byte[]{}, 130) + body.toString());
    try {
      // Request.Builder.url rejects a malformed URL by throwing, which the outer catch swallows,
      // so the callback is never invoked in that case.
      Request request = new Request.Builder().url(url).post(body).tag(tag).build();
      // One result object per call, filled only inside the callback that fires.
      final HttpResult result = new HttpResult();
      client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          AppLogger.logDebugTag(getTag(), StringDecoder.decode(new byte[]{}, 35) + e.toString());
          // With a null callback the failure is only logged.
          if (callback != null) {
            result.setStatusCode(errorCode);
            result.setMessage(e.getMessage());
            callback.onResult(result);
          }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          AppLogger.logDebugTag(getTag(), StringDecoder2.decode(new byte[]{}, 0) + response.toString());
          if (callback != null) {
            result.setStatusCode(response.code());
            result.setMessage(response.message());
            try {
              // Reads the whole body into memory; if that fails, status and message already set
              // are overwritten by onFailure with errorCode.
              result.setBody(response.body().string());
            } catch (IOException e) {
              onFailure(call, e);
              // Returning here stops onResult from being called a second time after onFailure has
              // already reported.
              return;
            }
            callback.onResult(result);
          }

        }
      });
    } catch (Exception e) {
      //Nothing
    }
  }

  public void getAsync(String url, Map<String, String> params, final HttpApi.ResponseCallback callback, String tag) {
    try {
      // buildUrl runs inside the try, so a bad URL ends in the stack trace below and the callback
      // is not invoked.
      Request request = new Request.Builder().url(buildUrl(url, params)).tag(tag).get().build();
      final HttpResult result = new HttpResult();
      client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          AppLogger.logDebugTag(getTag(), StringDecoder2.decode(new byte[]{}, 175) + e.toString());
          if (callback != null) {
            result.setStatusCode(errorCode);
            result.setMessage(e.getMessage());
            callback.onResult(result);
          }

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          AppLogger.logDebugTag(getTag(), StringDecoder.decode(new byte[]{}, 187) + response.toString());
          if (callback != null) {
            result.setStatusCode(response.code());
            result.setMessage(response.message());
            try {
              result.setBody(response.body().string());
            } catch (IOException e) {
              onFailure(call, e);
              return;
            }
            callback.onResult(result);
          }

        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public HttpResult executePostBytes(String url, RequestBody body) {
    AppLogger.logDebugTag(TAG, StringDecoder2.decode(new byte[]{}, 130) + url + StringDecoder.decode(new byte[]{}, 224) + body.toString());
    // Built outside the try, so a malformed URL throws to the caller instead of returning a
    // result.
    Request request = new Request.Builder().url(url).post(body).build();
    HttpResult result = new HttpResult();
    try {
      Response response = client.newCall(request).execute();
      result.setStatusCode(response.code());
      result.setMessage(response.message());
      // If reading the bytes fails, statusCode and message are real but rawBody stays null.
      result.setRawBody(response.body().bytes());

    } catch (Exception e) {
      AppLogger.logDebugMessage(TAG, e.getMessage());
    }
    return result;
  }

  public HttpResult executePostText(String url, RequestBody body) {
    AppLogger.logDebugTag(TAG, StringDecoder.decode(new byte[]{}, 60) + url + StringDecoder2.decode(new byte[]{}, 24) + body.toString());
    // Built outside the try, so a malformed URL throws to the caller; HttpApi.postBody does not
    // catch it.
    Request request = new Request.Builder().url(url).post(body).build();
    HttpResult result = new HttpResult();
    try {
      Response response = client.newCall(request).execute();
      result.setStatusCode(response.code());
      result.setMessage(response.message());
      // A failed body read leaves the real status code with body still empty.
      result.setBody(response.body().string());

    } catch (Exception e) {
      AppLogger.logDebugMessage(TAG, e.getMessage());
    }
    return result;
  }

  public HttpResult executeGet(String url, Map<String, String> params) {
    // Building happens outside the try, so a malformed URL throws; HttpApi.getWithParams catches
    // that and returns a default result.
    Request request = new Request.Builder().url(buildUrl(url, params)).get().build();
    HttpResult result = new HttpResult();
    try {
      Response response = client.newCall(request).execute();
      result.setStatusCode(response.code());
      result.setMessage(response.message());
      result.setBody(response.body().string());

    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
