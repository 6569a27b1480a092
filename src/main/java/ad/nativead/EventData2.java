/*
 * Carries one ad report event. The constructor fills the ad id, the ad type and an extra
 * name/value pair, and setReportFields adds name, URL, tag and a numeric type. toJson writes all
 * eight fields into one flat JSON object string.
 */
package ad.nativead;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import org.json.JSONException;
import org.json.JSONObject;

public class EventData2 {
    public String reportUrl;
    public String reportName;
    public int reportType;
    public String adId;

    public String reportTag;
    public String adType;
    public String extra;
    public String extraValue;

    public EventData2(String adCode, String inAdType, String inType, String value) {
        adId = adCode;
        adType = inAdType;
        extra = inType;
        extraValue = value;

    }

    /**
     * Fields still null are left out, because JSONObject.put with a null value removes the key;
     * reportType is always written, and it is 0 if never set.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decodeString(new byte[]{}, 219), reportType);
            json.put(StringDecoder.decodeString(new byte[]{}, 83), reportName);
            json.put(StringDecoder.decodeString(new byte[]{}, 129), reportUrl);
            json.put(StringDecoder.decodeString(new byte[]{}, 238), reportTag);
            json.put(StringDecoder.decodeString(new byte[]{}, 29), adId);
            json.put(StringDecoder2.decodeString(new byte[]{}, 179), adType);
            json.put(StringDecoder2.decodeString(new byte[]{}, 108), extra);
            json.put(StringDecoder.decodeString(new byte[]{}, 59), extraValue);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when a put throws JSONException; callers get an empty string instead of an
        // exception.
        return "";
    }

    public void setReportFields(String inName, String inUrl, String inTag, int type) {
        reportName = inName;
        reportUrl = inUrl;
        reportTag = inTag;
        reportType = type;
    }

    public String getAdType() {
        return adType;
    }
}
