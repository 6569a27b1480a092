/*
 * Every public method is a named front for send, which builds an ordered parameter map on the
 * calling thread and hands the HTTP GET to TaskExecutor. The parameters start with the event name
 * and, when an ad is given, its request id and package; the caller's name/value pairs follow in
 * order. The response code is only logged: nothing is retried or returned. The two methods named
 * report use send with the fixed webError event or with an event name the caller chooses.
 */
package com.vivo.mobilead.util;

import android.net.Uri;

import com.vivo.ad.model.AdItem2;
import com.vivo.mobilead.model.ClickInfo;
import com.vivo.mobilead.model.ServerUrls;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports ad events to the report server: each report is one GET on {@link ServerUrls#REPORT_URL} whose
 * query holds the event, the ad's request id and package and the event's values. The report server is not
 * part of this project; a report that cannot be sent is logged and dropped.
 */
public class ReportUtil {

    private static final String TAG = "ReportUtil";

    public static void reportInstallStart(AdItem2 ad) {
        // Sends only the event and the ad's request id and package, with no further pairs.
        send("installStart", ad);
    }

    public static void reportInstallResult(AdItem2 ad, int result) {
        // The install result code is sent as its decimal text.
        send("installResult", ad, "result", result);
    }

    public static void reportDownloadStart(AdItem2 ad, int type, int param, String userAgent) {
        // The user agent is left out of the query when it is null, as is every null value.
        send("downloadStart", ad, "type", type, "param", param, "ua", userAgent);
    }

    public static void reportDownloadResult(AdItem2 ad, int result, int reason, String userAgent) {
        send("downloadResult", ad, "result", result, "reason", reason, "ua", userAgent);
    }

    public static void reportResume(AdItem2 ad, int type, String userAgent) {
        send("downloadResume", ad, "type", type, "ua", userAgent);
    }

    public static void reportStatus(AdItem2 ad, String userAgent) {
        send("downloadStatus", ad, "ua", userAgent);
    }

    public static void reportHttpDnsFailure(String tag, String source, String from, String extra) {
        // No ad is passed, so this report carries no request id or package, only those of the four
        // texts that are not null.
        send("httpDnsFailure", null, "tag", tag, "source", source, "from", from, "extra", extra);
    }

    public static void reportVideoPlay(AdItem2 ad, int scene, String sourceAppend, String mediaId, int status,
                                       long playTime, long totalTime, String extraInfo, Map<String, String> extra) {
        // The extra map is sent as one parameter holding the map's String.valueOf text, not as
        // separate parameters.
        send("videoPlay", ad, "scene", scene, "sourceAppend", sourceAppend, "mediaId", mediaId, "status", status,
                "playTime", playTime, "totalTime", totalTime, "extraInfo", extraInfo, "extra", extra);
    }

    /** A failure to load the ad's web page ({@code type} 1). */
    public static void report(AdItem2 ad, String token, int type) {
        send("webError", ad, "token", token, "type", type);
    }

    /** An event of an express ad's video, by its position, request and trace ids. */
    public static void report(String event, String sdkType, String positionId, String requestId, String traceId,
                              int status, boolean bidding) {
        // No ad is passed, so the position, request and trace ids identify the ad instead; bidding
        // is sent as true or false.
        send(event, null, "sdkType", sdkType, "positionId", positionId, "requestId", requestId, "traceId", traceId,
                "status", status, "bidding", bidding);
    }

    public static void reportClick(AdItem2 ad, String source) {
        // This click sends only its source; the overload that takes ClickInfo sends coordinates as
        // well, under the same event name.
        send("click", ad, "source", source);
    }

    public static void reportFeedbackClick(AdItem2 ad, String position) {
        send("feedbackClick", ad, "position", position);
    }

    public static void reportFeedback(AdItem2 ad, String sourceAppend, int source) {
        send("feedback", ad, "sourceAppend", sourceAppend, "source", source);
    }

    /** The ad's dialog closed, with the last motion of its interaction or shake. */
    public static void reportDismiss(AdItem2 ad, String position, double motionX, double motionY, double distance) {
        // Doubles are sent as Java's decimal text, for example 12.5, or 1.0E-4 for a small value.
        send("dismiss", ad, "position", position, "motionX", motionX, "motionY", motionY, "distance", distance);
    }

    public static void reportVideoStart(AdItem2 ad, String sourceAppend, String token, String mode) {
        send("videoStart", ad, "sourceAppend", sourceAppend, "token", token, "mode", mode);
    }

    public static void reportVideoLoaded(AdItem2 ad, String sourceAppend, String token, String mode, long loadDuration,
                                         String videoUrl) {
        // The load duration is sent as plain digits, and the video URL is encoded into the query
        // by Uri.Builder along with the other values.
        send("videoLoaded", ad, "sourceAppend", sourceAppend, "token", token, "mode", mode, "loadDuration", loadDuration,
                "videoUrl", videoUrl);
    }

    public static void reportVideoComplete(AdItem2 ad, int position, int duration, int status, String sourceAppend,
                                           String token) {
        send("videoComplete", ad, "position", position, "duration", duration, "status", status,
                "sourceAppend", sourceAppend, "token", token);
    }

    public static void reportVideoError(AdItem2 ad, int status, String sourceAppend, String token) {
        send("videoError", ad, "status", status, "sourceAppend", sourceAppend, "token", token);
    }

    public static void reportAdShow(AdItem2 ad, String sourceAppend, String token, String mode, int status,
                                    String extraParam, int playStage) {
        // status and playStage are ints, so they are always present, while string values are left
        // out when null.
        send("show", ad, "sourceAppend", sourceAppend, "token", token, "mode", mode, "status", status,
                "extraParam", extraParam, "playStage", playStage);
    }

    public static void reportExposureStart(AdItem2 ad, String sourceAppend, String token, String mode, int status,
                                           String extraParam) {
        send("exposureStart", ad, "sourceAppend", sourceAppend, "token", token, "mode", mode, "status", status,
                "extraParam", extraParam);
    }

    public static void reportExposure(AdItem2 ad, String sourceAppend, String token, String mode, int status,
                                      String extraParam, int reason) {
        // Like exposureStart, plus the reason code; it is a separate event name on the server side
        // of the query.
        send("exposure", ad, "sourceAppend", sourceAppend, "token", token, "mode", mode, "status", status,
                "extraParam", extraParam, "reason", reason);
    }

    public static void reportClick(AdItem2 ad, ClickInfo clickInfo, String clickType, String mode, String extra,
                                   int code, String extraParam) {
        // When clickInfo is null, its coordinate values are null and send leaves those pairs out.
        send("click", ad, "clickType", clickType, "mode", mode, "extra", extra, "code", code, "extraParam", extraParam,
                "x", clickInfo == null ? null : clickInfo.x, "y", clickInfo == null ? null : clickInfo.y,
                "rawX", clickInfo == null ? null : clickInfo.rawX, "rawY", clickInfo == null ? null : clickInfo.rawY);
    }

    public static void reportJump(AdItem2 ad, int result, ClickInfo clickInfo, String mode, boolean auto,
                                  String clickType, int code) {
        // auto is sent as true or false; only the click's x and y are sent, not its raw
        // coordinates.
        send("jump", ad, "result", result, "mode", mode, "auto", auto, "clickType", clickType, "code", code,
                "x", clickInfo == null ? null : clickInfo.x, "y", clickInfo == null ? null : clickInfo.y);
    }

    public static void reportCloseClick(AdItem2 ad, String sourceAppend) {
        send("closeClick", ad, "sourceAppend", sourceAppend);
    }

    public static void reportEndPageClose(AdItem2 ad, String sourceAppend) {
        send("endPageClose", ad, "sourceAppend", sourceAppend);
    }

    public static void reportAdClose(AdItem2 ad, String sourceAppend, String token, int status, int playTime,
                                     int reason) {
        // playTime and reason are ints and always sent, so a close with no play still reports
        // playTime=0.
        send("close", ad, "sourceAppend", sourceAppend, "token", token, "status", status, "playTime", playTime,
                "reason", reason);
    }

    public static void reportAdCloseDetail(AdItem2 ad, String sourceAppend, String token, int status, int playTime,
                                           int reason, String detail, int code, Map<String, String> extra) {
        // The same values as close, plus detail, code and the extra map, but under the event name
        // closeDetail rather than close.
        send("closeDetail", ad, "sourceAppend", sourceAppend, "token", token, "status", status, "playTime", playTime,
                "reason", reason, "detail", detail, "code", code, "extra", extra);
    }

    public static void reportEvent(AdItem2 ad, String event, String sourceAppend, String extra) {
        // The caller's event name goes into the name parameter, while the event parameter is
        // always event.
        send("event", ad, "name", event, "sourceAppend", sourceAppend, "extra", extra);
    }

    public static void reportInteraction(AdItem2 ad, String sourceAppend, double rotateX, double rotateY,
                                         double rotateZ) {
        // The three rotation values are sent as Java's decimal text for doubles.
        send("interaction", ad, "sourceAppend", sourceAppend, "rotateX", rotateX, "rotateY", rotateY,
                "rotateZ", rotateZ);
    }

    /** Builds the report of {@code event} for {@code ad} with its name/value pairs and sends it. */
    static void send(String event, AdItem2 ad, Object... pairs) {
        // LinkedHashMap keeps insertion order, so the query lists event, requestId and package
        // first and then the pairs in the order given; a pair whose name repeats an earlier one
        // overwrites that value in its first position.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("event", event);
        if (ad != null) {
            // Unlike the pairs, the request id and package are put without a null check.
            params.put("requestId", ad.getRequestId());
            if (ad.getAppInfo() != null) {
                params.put("package", ad.getAppInfo().getPackageName());
            }
        }
        // Pairs are read two at a time; a trailing name without a value is ignored, and a null
        // value drops its pair: from ("a", 1, "b", null, "c") only a=1 is added.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                // Values become text through String.valueOf, so numbers and booleans are sent as
                // their decimal or true/false text.
                params.put(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
            }
        }
        // The map is complete before it is handed over and is not changed afterwards, so the task
        // reads a finished map.
        TaskExecutor.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Uri.Builder percent-encodes each name and value, so texts that hold spaces, & or
                // = cannot break the query.
                Uri.Builder builder = Uri.parse(ServerUrls.REPORT_URL).buildUpon();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                HttpURLConnection connection = null;
                try {
                    // Opening the connection does not send anything yet; getResponseCode below
                    // performs the GET and waits for the reply.
                    connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
                    // Connecting and reading may each take up to 10 seconds, so one report can
                    // hold its worker for about 20 seconds.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    LogUtil.d(TAG, params.get("event") + " -> " + connection.getResponseCode());
                } catch (Exception e) {
                    // Any failure, whether a bad URL, a timeout or an I/O error, is logged with
                    // the parameters, and the report is dropped without a retry.
                    LogUtil.w(TAG, "report not sent: " + params, e);
                } finally {
                    if (connection != null) {
                        // disconnect releases the connection whether the request succeeded or
                        // failed.
                        connection.disconnect();
                    }
                }
            }
        });

    }
}
