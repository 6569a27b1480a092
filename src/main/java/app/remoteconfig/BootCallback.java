package app.remoteconfig;

import app.cache.util.JsonUtils;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BootCallback
{
    public final ExperimentList experiments = new ExperimentList();
    public final VariantList variants = new VariantList();
    public final SegmentList segments = new SegmentList();

    /** Raw JSON string this config was parsed from. */
    public String version;

    /** When set by the asset config, {@link #load} uses that config without reading the XML file. */
    public boolean enabled = false;

    public static String extra = "";

    public BootCallback()
    {
        // Decoded value is not used.
        StringDecoder.decodeString(new byte[]{}, 82);
    }

    public static String readXmlConfig(@NonNull Context context)
    {
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator
                + StringDecoder.decodeString(new byte[]{}, 198);

        File xmlFile = new File(filePath);
        DocumentBuilder dBuilder;
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

        try {
            FileInputStream fileInputStream = new FileInputStream(xmlFile);
            dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fileInputStream);

            Element root = doc.getDocumentElement();
            NodeList configNodes = root.getElementsByTagName(StringDecoder.decodeString(new byte[]{}, 2));
            Element textNode = (Element) configNodes.item(0);

            if (textNode != null) {
                return textNode.getTextContent();
            }

        } catch (Exception ignored) {
            return null;
        }
        return null;
    }

    public static String readAssetConfig(@NonNull Context context)
    {
        boolean exists = false;

        String fileName = StringDecoder.decodeString(new byte[]{}, 247);

        String[] assets;
        try {
            assets = context.getAssets().list("");
            if (assets != null) {
                for (String asset : assets) {
                    if (asset.equals(fileName)) {
                        exists = true;
                        break;
                    }
                }
            }

            if (exists) {
                InputStream is = context.getAssets().open(fileName);
                byte[] buffer = new byte[is.available()];
                // noinspection ResultOfMethodCallIgnored
                is.read(buffer);
                is.close();

                return new String(buffer, StandardCharsets.UTF_8);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BootCallback load(@NonNull Context context)
    {
        BootCallback bootstrap = fromString(readAssetConfig(context));
        if (bootstrap != null && bootstrap.enabled) {
            return bootstrap;
        }

        BootCallback xmlBootstrap = fromString(readXmlConfig(context));
        if (xmlBootstrap != null) {
            return xmlBootstrap;
        }

        return bootstrap;
    }

    /** Parse JSON object from string. */
    public static BootCallback fromString(@Nullable String string)
    {
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        boolean success;

        BootCallback bootstrap = new BootCallback();
        success = bootstrap.parseJson(string);

        if (success) {
            bootstrap.version = string;
            return bootstrap;
        }
        return null;
    }

    public final boolean parseJson(final String json)
    {
        boolean parseFlag1 = false;
        boolean parseFlag2 = false;
        boolean parseFlag3 = false;

        try {
            final JSONObject jsonObject = new JSONObject(json);
            String key;

            key = StringDecoder.decodeString(new byte[0], 0x28);
            if (jsonObject.has(key)) {
                final JSONArray experimentsArray = jsonObject.getJSONArray(
                        StringDecoder2.decodeString(new byte[0], 0xb));
                parseFlag1 = parseExperiments(experimentsArray);
            }

            key = StringDecoder2.decodeString(new byte[0], 0);
            if (jsonObject.has(key)) {
                final JSONArray variantsArray = jsonObject.getJSONArray(
                        StringDecoder2.decodeString(new byte[0], 0xc2));
                parseFlag2 = parseVariants(variantsArray);
            }

            key = StringDecoder2.decodeString(new byte[0], 0x86);
            if (jsonObject.has(key)) {
                final JSONArray segmentsArray = jsonObject.getJSONArray(
                        StringDecoder.decodeString(new byte[0], 0xa7));
                parseFlag3 = parseSegments(segmentsArray);
            }

            key = StringDecoder2.decodeString(new byte[0], 0x98);
            if (jsonObject.has(key)) {
                final int enabledInt = jsonObject.getInt(StringDecoder.decodeString(new byte[0], 0x92));
                enabled = enabledInt == 1;
            }

            key = StringDecoder2.decodeString(new byte[0], 0x2f);
            if (jsonObject.has(key)) {
                jsonObject.getString(
                        StringDecoder2.decodeString(new byte[0], 0x4c));
            }

            key = StringDecoder2.decodeString(new byte[0], 0x13);
            if (jsonObject.has(key)) {
                jsonObject.getString(StringDecoder.decodeString(new byte[0], 0xd6));
            }

            key = StringDecoder2.decodeString(new byte[0], 0x42);
            if (jsonObject.has(key)) {
                jsonObject.getString(StringDecoder2.decodeString(new byte[0], 0x17));
            }

            key = StringDecoder.decodeString(new byte[0], 0xec);
            if (jsonObject.has(key)) {
                final String jsonString = jsonObject.getString(StringDecoder.decodeString(new byte[0], 0x9c));
                if (!TextUtils.isEmpty(jsonString)) {
                    final JSONObject extraObject = new JSONObject(jsonString);
                    extra = extraObject.optString(StringDecoder2.decodeString(new byte[0], 0xa9));
                }
            }

            return parseFlag1 && parseFlag2 && parseFlag3;

        } catch (JSONException e) {
            e.printStackTrace();
            return parseFlag1 && parseFlag2 && parseFlag3;
        }
    }

    @Nullable public Treatment findTreatment(@NonNull String experiment, @NonNull String treatment)
    {
        final boolean invalidParams =
                experiments.size() <= 0 ||
                        TextUtils.isEmpty(experiment) ||
                        TextUtils.isEmpty(treatment);

        if (invalidParams)
            return null;

        for (int i = 0; i < experiments.size(); i++) {
            if (experiments.get(i) != null &&
                    Experiment.nameOf(experiments.get(i)).toLowerCase().equals(experiment.toLowerCase())) {
                return experiments.get(i).findTreatment(treatment);
            }
        }
        return null;
    }

    public final boolean parseExperiments(final JSONArray array)
    {
        experiments.clear();

        for (int i = 0; i < array.length(); i++) {
            try {
                final Experiment experiment = new Experiment();
                if (experiment.parse(array.getJSONObject(i))) {
                    experiments.add(experiment);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.length() > 0;
    }

    public final boolean parseVariants(final JSONArray array)
    {
        variants.clear();

        for (int i = 0; i < array.length(); i++) {
            try {
                final Variant variant = new Variant();
                if (variant.parse(array.getJSONObject(i))) {
                    variants.add(variant);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.length() > 0;
    }

    public String getVersion() { return version; }

    public String getExtra() { return extra; }

    public ExperimentList getExperiments() {
        return experiments;
    }

    public final boolean parseSegments(final JSONArray array)
    {
        segments.clear();

        for (int i = 0; i < array.length(); i++) {
            try {
                final Segment segment = new Segment();
                if (segment.parse(array.getJSONObject(i))) {
                    segments.add(segment);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.length() > 0;
    }

    public static class ExperimentList extends ArrayList<Experiment> {}
    public static class SegmentList extends ArrayList<Segment> {}

    public static class Treatment
    {
        public String owner;
        public String name;
        public String payload;
        public String extraData;
        public String url;
        public int weight;

        @NonNull public static String nameOf(Treatment treatment) { return treatment.name; }

        @NonNull public static String setOwner(Treatment treatment, String value) { treatment.owner = value; return value; }

        public boolean parse(JSONObject json)
        {
            String key;

            key = StringDecoder2.decodeString(new byte[]{}, 0x30);
            name = JsonUtils.getString(json, key, "");

            key = StringDecoder2.decodeString(new byte[]{}, 0xc8);
            payload = JsonUtils.getString(json, key, "");

            key= StringDecoder2.decodeString(new byte[]{}, 0x12);
            JsonUtils.getString(json, key, "");

            key = StringDecoder.decodeString(new byte[]{}, 0x01);
            url = JsonUtils.getString(json, key, "");

            key = StringDecoder2.decodeString(new byte[]{}, 0x6d);
            JsonUtils.getInt(json, key, -1);

            key = StringDecoder2.decodeString(new byte[]{}, 0x38);
            weight = JsonUtils.getInt(json, key, -1);

            key = StringDecoder.decodeString(new byte[]{}, 0xd3);
            extraData = JsonUtils.getString(json, key, "");

            return true;
        }

        public String getOwner() { return owner; }

        public String getName() { return name; }

        public int getWeight() { return weight; }

        public String getPayload() { return payload; }

        public String getExtraData() { return extraData; }

        public String getUrl() { return  url; }
    }

    public class VariantList extends ArrayList<Variant> {}

    public static class Experiment
    {
        public String name;

        public final ArrayList<Treatment> treatments = new ArrayList<>();

        public static String nameOf(Experiment experiment) { return experiment.name; }

        public void parseTreatments(final JSONArray array)
        {
            for (int i = 0; i < array.length(); i++) {
                try {
                    final Treatment treatment = new Treatment();
                    Treatment.setOwner(treatment, name);
                    if (treatment.parse(array.getJSONObject(i))) {
                        treatments.add(treatment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean parse(JSONObject json)
        {
            String key;

            key = StringDecoder.decodeString(new byte[]{}, 0x92);
            name = JsonUtils.getString(json, key, "");

            key= StringDecoder.decodeString(new byte[]{}, 0xec);
            JsonUtils.getString(json, key, "");

            key= StringDecoder.decodeString(new byte[]{}, 0x93);
            JsonUtils.getString(json, key, "");

            key = StringDecoder2.decodeString(new byte[]{}, 0xf3);
            if (json.has(key)) {
                try {
                    final JSONArray array = json.getJSONArray(StringDecoder.decodeString(new byte[]{}, 0xea));
                    parseTreatments(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        public Treatment findTreatment(String treatmentStr)
        {
            if (treatments.size() > 0) {
                for (int i = 0; i < treatments.size(); i++) {
                    final Treatment treatment = treatments.get(i);
                    if (Treatment.nameOf(treatment).equalsIgnoreCase(treatmentStr)) {
                        return treatment;
                    }
                }
            }
            return null;
        }

        public ArrayList<Treatment> getTreatments() {
            return treatments;
        }
    }

    public static class Variant
    {
        public String key;
        public String value;
        public String type;
        public int weight;

        public final HashMap<String, String> params = new HashMap<>();
        public HashMap<String, String> children = null;
        public String[] tags = null;

        public Variant()
        {
        }

        public boolean parse(JSONObject json)
        {
            String key;

            key = StringDecoder2.decodeString(new byte[]{}, 0xa0);
            key = JsonUtils.getString(json, key, "");
            this.key = key;

            key = StringDecoder2.decodeString(new byte[]{}, 0x2e);
            value = JsonUtils.getString(json, key, "");

            key = StringDecoder.decodeString(new byte[]{}, 0x66);
            type = JsonUtils.getString(json, key, "");

            key= StringDecoder2.decodeString(new byte[]{}, 0x29);
            weight = JsonUtils.getInt(json, key, 100);

            key= StringDecoder2.decodeString(new byte[]{}, 0xb5);
            String stringValue;
            stringValue = JsonUtils.getString(json, key, "");
            if (!TextUtils.isEmpty(stringValue)) {
                tags = stringValue.split(StringDecoder2.decodeString(new byte[]{}, 0xa2));
            }

            params.put(StringDecoder.decodeString(new byte[]{}, 0xfa), this.key);
            params.put(StringDecoder.decodeString(new byte[]{}, 0x68), this.value);
            params.put(StringDecoder2.decodeString(new byte[]{}, 0x59), this.type);
            params.put(StringDecoder2.decodeString(new byte[]{}, 0xc7), weight + "");

            if (this.tags != null) {
                stringValue = "";
                for (final String tag: this.tags) {
                    stringValue += tag;
                    stringValue += StringDecoder2.decodeString(new byte[]{}, 0xec);
                }
                stringValue = stringValue.substring(0, stringValue.length() - 1);

                params.put(StringDecoder2.decodeString(new byte[]{}, 0x0c), stringValue);
            }

            key = StringDecoder2.decodeString(new byte[]{}, 0x47);
            if (json.has(key)) {
                try {
                    children = new HashMap<>();
                    final JSONObject jsonObject = json.getJSONObject(StringDecoder.decodeString(new byte[]{}, 0x91));
                    final JSONArray keysArray = jsonObject.names();

                    if (keysArray != null) {
                        for (int i = 0; i < keysArray.length(); i++) {
                            children.put(keysArray.getString(i),
                                    jsonObject.getString(keysArray.getString(i)));

                            params.put(keysArray.getString(i),
                                    jsonObject.getString(keysArray.getString(i)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    public static class Segment
    {
        public final ArrayList<Integer> ids = new ArrayList<>();
        public final ArrayList<String> names = new ArrayList<>();

        public boolean parse(JSONObject json)
        {
            String key;

            key = StringDecoder.decodeString(new byte[]{}, 0xfa);
            JsonUtils.getString(json, key, "");

            try {
                final JSONArray array;

                key = StringDecoder2.decodeString(new byte[] {116, 78, 50, 53, 121, 103, 61, 61, 0x0a}, 0xc7);
                array = json.getJSONArray(key);

                for (int i = 0; i < array.length(); i++) {
                    names.add(array.getString(i));
                }

                key = StringDecoder.decodeString(new byte[]{}, 0x18);
                if (json.has(key)) {
                    final JSONArray idsArray;

                    key = StringDecoder2.decodeString(new byte[]{}, 0xf2);
                    idsArray = json.getJSONArray(key);
                    for (int i = 0; i < idsArray.length(); i++) {
                        ids.add(idsArray.getInt(i));
                    }                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
