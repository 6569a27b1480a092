/*
 * Holds one payment request and its outcome in public fields with getters and setters, and
 * converts it to and from a string map. The map constructor sends each entry to a typed setter
 * when its key matches a known name, parsing numeric values first, and keeps every unmatched entry
 * in extras. toMap writes the fields under fixed keys, then copies extras over them. Key names
 * come from decoder calls rather than literals, so matching depends on those calls returning the
 * same strings each time.
 */
package app.device2;

import com.paychannel.PayChannel;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import java.util.HashMap;
import java.util.Map;

public class PayConfig {
    public int version = 1;
    public int payType = 0;
    /**
     * Starts at -1 and changes only through applyPayInfo, because the map constructor has no case
     * that sets it.
     */
    public int payAttribute = -1;
    public String payName = "";
    public int payStatus = 0;
    public String payPath = "";
    public String payBody = "";
    /**
     * The default of -4 is not one of the codes setResultCode maps to a message, so a fresh
     * instance has an empty resultMessage.
     */
    public int resultCode = -4;
    public String orderNo = "";
    public String resultMessage = "";
    public String payDetail = "";
    public int payChannel = 0;
    public float payAmount = 0;
    /**
     * Defaults to 1, while payAmount defaults to 0.
     */
    public float payRate = 1;
    public String paySign = "";
    public String payToken = "";
    /**
     * Holds map entries whose keys matched no known field, and any values added through putExtra.
     */
    public HashMap<String, String> extras = new HashMap<>();

    public PayConfig() {
    }

    /**
     * Entries with a null key or a null value are dropped entirely. A non-numeric value for an int
     * or float key makes parseInt or parseFloat throw NumberFormatException, which aborts
     * construction. Entries are applied in HashMap iteration order, which is unspecified, so the
     * order in which setters run can vary.
     */
    public PayConfig(HashMap<String, String> extras) {
        for(Map.Entry<String, String> entry : extras.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(key != null && value != null) {
                // known keys are picked by hash and confirmed by value; everything else is kept as an extra
                switch (key.hashCode()) {
                    case -1349088399:
                        if(key.equals(StringDecoder2.decodeString(new byte[]{}, 194))) {
                            setPayToken(value);
                            // The continue skips putExtra at the bottom of the loop, so a
                            // recognised key is stored only in its field and never also in extras.
                            continue;
                        }
                        // A key with a matching hash but different text leaves the switch here and
                        // falls through to putExtra.
                        break;
                    case -1067372129:
                        if(key.equals(StringDecoder2.decodeString(new byte[]{}, 205))) {
                            setOrderNo(value);
                            continue;
                        }
                        break;
                    case -934964668:
                        if(key.equals(StringDecoder.decodeString(new byte[]{}, 65))) {
                            // If the map also carries a result code of -1, -2 or -3, setResultCode
                            // overwrites this message. Which value remains depends on which entry
                            // the loop visits last.
                            setResultMessage(value);
                            continue;
                        }
                        break;
                    case -859355419:
                        if(key.equals(StringDecoder.decodeString(new byte[]{}, 97))) {
                            // Going through setResultCode rather than assigning the field means
                            // its message side effect runs here too.
                            setResultCode(Integer.parseInt(value));
                            continue;
                        }
                        break;
                    case -787923275:
                        if(key.equals(StringDecoder2.decodeString(new byte[]{}, 196))) {
                            setPayPath(value);
                            continue;
                        }
                        break;
                    case -787902631:
                        if(key.equals(StringDecoder.decodeString(new byte[]{}, 15))) {
                            setPayBody(value);
                            continue;
                        }
                        break;
                    case -787406846:
                        if(key.equals(StringDecoder2.decodeString(new byte[]{}, 35))) {
                            setPayType(Integer.parseInt(value));
                            continue;
                        }
                        break;
                    case -619304987:
                        if(key.equals(StringDecoder2.decodeString(new byte[]{}, 205))) {
                            setPayChannel(Integer.parseInt(value));
                            continue;
                        }
                        break;
                    case -516318940:
                        if(key.equals(StringDecoder2.decodeString(new byte[]{}, 157))) {
                            setPayAmount(Float.parseFloat(value));
                            continue;
                        }
                        break;
                    case -266011147:
                        if(key.equals(StringDecoder.decodeString(new byte[]{}, 58))) {
                            setPaySign(value);
                            continue;
                        }
                        break;
                    case 106442723:
                        if(key.equals(StringDecoder2.decodeString(new byte[]{}, 220))) {
                            setPayName(value);
                            continue;
                        }
                        break;
                    case 273184065:
                        if(key.equals(StringDecoder2.decodeString(new byte[]{}, 121))) {
                            setPayRate(Float.parseFloat(value));
                            continue;
                        }
                        break;
                    case 722137681:
                        if(key.equals(StringDecoder2.decodeString(new byte[]{}, 197))) {
                            setPayDetail(value);
                            continue;
                        }
                        break;
                    case 1356282241:
                        if(key.equals(StringDecoder.decodeString(new byte[]{}, 168))) {
                            setPayStatus(Integer.parseInt(value));
                            continue;
                        }
                        break;
                    case 1359712126:
                        if(key.equals(StringDecoder2.decodeString(new byte[]{}, 246))) {
                            setVersion(Integer.parseInt(value));
                            continue;
                        }
                        break;
                    default:
                        break;
                }
                // Reached by keys that match no case, or that match a case hash but fail the
                // equals check.
                putExtra(key, value);
            }
        }
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Null becomes an empty string here. setPayPath, setPayBody, setPaySign and setPayToken do not
     * do this and store null as given.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo == null ? "" : orderNo;
    }

    public String getPayPath() {
        return payPath;
    }

    public void setPayPath(String payPath) {
        this.payPath = payPath;
    }

    public String getPayBody() {
        return payBody;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String name) {
        this.payName = name;
    }

    public void setPayBody(String payBody) {
        this.payBody = payBody;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Only -1, -2 and -3 replace resultMessage. For example, setResultCode(-2) sets the code and
     * its decoded message, while setResultCode(0) or -4 changes only the code and leaves the
     * previous message in place.
     */
    public void setResultCode(int code) {
        this.resultCode = code;

        if(code == -2) {
            resultMessage = StringDecoder2.decodeString(new byte[]{}, 237);
        } else if(code == -3) {
            resultMessage = StringDecoder2.decodeString(new byte[]{}, 148);
        } else if(code == -1) {
            resultMessage = StringDecoder.decodeString(new byte[]{}, 77);
        }
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Call this after setResultCode if a custom message must survive, since setResultCode can
     * overwrite it.
     */
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage == null ? "" : resultMessage;
    }

    public String getPayDetail() {
        return payDetail;
    }

    public void setPayDetail(String payDetail) {
        this.payDetail = payDetail == null ? "" : payDetail;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int type) {
        this.payType = type;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public float getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public float getPayRate() {
        return payRate;
    }

    public void setPayRate(float payRate) {
        this.payRate = payRate;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int status) {
        this.payStatus = status;
    }

    /**
     * This is the only method that sets payAttribute. It copies that value and the pay type from
     * the channel info and leaves every other field unchanged.
     */
    public void applyPayInfo(PayChannel info) {
        this.payType = info.getPayType();
        this.payAttribute = info.getPayAttribute();
    }

    public int getPayAttribute() {
        return payAttribute;
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up in this
     * config and in later toMap output.
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void putExtra(String k, String v) {
        extras.put(k, v);
    }

    /**
     * Builds the result with an anonymous HashMap subclass whose initializer puts every field
     * under a fixed key. Numeric fields go through String.valueOf, so 2.5f becomes "2.5" and an
     * int 3 becomes "3".
     */
    public static HashMap<String, String> toMap(PayConfig config) {
        HashMap<String, String> result = new HashMap<String, String>(){{
            put(StringDecoder.decodeString(new byte[]{}, 168),
                    String.valueOf(config.getVersion()));
            put(StringDecoder.decodeString(new byte[]{}, 110),
                    String.valueOf(config.getPayType()));
            put(StringDecoder.decodeString(new byte[]{}, 220),
                    String.valueOf(config.getPayAttribute()));
            put(StringDecoder.decodeString(new byte[]{}, 223),
                    String.valueOf(config.getPayName()));
            put(StringDecoder2.decodeString(new byte[]{}, 180),
                    String.valueOf(config.getPayStatus()));
            // If payPath was set to null, String.valueOf turns it into the text "null" instead of
            // a null value.
            put(StringDecoder.decodeString(new byte[]{}, 192),
                    String.valueOf(config.getPayPath()));
            // Unlike the String.valueOf entries, payBody, orderNo, payDetail, paySign and payToken
            // are put as returned. A null set through setPayBody, setPaySign or setPayToken
            // therefore appears here as a null value.
            put(StringDecoder2.decodeString(new byte[]{}, 114),
                    config.getPayBody());
            put(StringDecoder2.decodeString(new byte[]{}, 167),
                    String.valueOf(config.getResultCode()));
            put(StringDecoder2.decodeString(new byte[]{}, 233),
                    config.getOrderNo());
            put(StringDecoder2.decodeString(new byte[]{}, 61),
                    String.valueOf(config.getResultMessage()));
            put(StringDecoder2.decodeString(new byte[]{}, 149),
                    config.getPayDetail());
            put(StringDecoder.decodeString(new byte[]{}, 6),
                    String.valueOf(config.getPayChannel()));
            put(StringDecoder.decodeString(new byte[]{}, 91),
                    String.valueOf(config.getPayAmount()));
            put(StringDecoder2.decodeString(new byte[]{}, 121),
                    String.valueOf(config.getPayRate()));
            put(StringDecoder2.decodeString(new byte[]{}, 118),
                    config.getPaySign());
            put(StringDecoder2.decodeString(new byte[]{}, 181),
                    config.getPayToken());
        }};
        // Extras are copied after the fixed fields, so an extra whose key equals a field key
        // replaces that field's value in the result.
        for(Map.Entry<String, String> entry : config.getExtras().entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            // Skips extras with a null or empty key or a null value. The constructor can still
            // have stored an empty key, because it checks only for null.
            if(k != null && !k.equals("") && v != null) {
                result.put(k, v);
            }
        }
        return result;
    }
}
