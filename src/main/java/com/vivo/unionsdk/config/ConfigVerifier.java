/*
 * Checks at run time that the host app's packaging agrees with a bundled manifest description.
 * doTask reads an asset and has ManifestParser turn it into an AppConfig of expected and forbidden
 * components, filters, extras and resources. It also has PackageScanner build a ComponentRegistry
 * of what the installed package declares. Each check method compares one aspect of the two and
 * appends a message to the shared errors list rather than stopping, so one run gathers every
 * mismatch. reportErrors, called from doTask's finally block, logs the list and throws
 * IllegalArgumentException when it is non-empty.
 */
package com.vivo.unionsdk.config;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.ComponentRegistry;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.MiitHelper;
import com.vivo.unionsdk.utils.SafetyTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigVerifier extends SafetyTask {

    /**
     * Every check method appends to this list. It is never cleared, so calling doTask twice on one
     * instance reports the first run's messages again.
     */
    private ArrayList<String> errors = new ArrayList<String>();

    private Context context;

    /**
     * Keeps the application context, so an Activity passed in is not held. Assets, resources and
     * the package name are all read through it.
     */
    public ConfigVerifier(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Joins every recorded message, each followed by a separator, into one text and always logs
     * it. When the list is empty, a placeholder is used so the log text is never blank.
     */
    private void reportErrors() {

        StringBuilder err = new StringBuilder();
        Iterator<String> it = errors.iterator();
        while (it.hasNext()) {
            err.append(it.next() + StringDecoder2.decode(new byte[]{}, 119));
        }
        if (TextUtils.isEmpty(err.toString())){
            err.append(StringDecoder2.decode(new byte[]{}, 229));
        }

        String log = StringDecoder.decode(new byte[]{}, 210) + err.toString() + StringDecoder.decode(new byte[]{}, 245);
        LOG.i(StringDecoder.decode(new byte[]{}, 76), log);

        // The throw depends on the list itself, not on the joined text. An empty list therefore
        // only logs, while any entry turns the whole report into a failure for doTask's caller.
        if (!errors.isEmpty()) {
            throw new IllegalArgumentException(
                    StringDecoder.decode(new byte[]{}, 116)
                            + err.toString() + StringDecoder.decode(new byte[]{}, 147));
        }
    }


    /**
     * Every required extra must be a non-empty string in the registry's meta-data bundle and, when
     * the requirement carries a value, must equal it. Example: requirement k="1". Meta-data k="2"
     * records the wrong-value error, and a missing k records the empty-value error. A requirement
     * with an empty value accepts any non-empty string.
     */
    private void checkExtras(AppConfig appConfig, ComponentRegistry registry) {

        ArrayList<ExtraRequirement> reqExtras = appConfig.getRequiredExtras();
        Bundle metaDataExtras = registry.getMetaData();
        // Returning before the bundle is checked lets an app with no requirements pass even
        // without meta-data.
        if (reqExtras.isEmpty()) {
            return;
        }
        // With no bundle at all, every required key is reported as missing.
        if (metaDataExtras == null) {

            Iterator<ExtraRequirement> iterator = reqExtras.iterator();
            while (iterator.hasNext()) {
                ComponentInfo next = iterator.next();
                errors.add(StringDecoder2.decode(new byte[]{}, 174) + next.getName());
            }
        } else {
            for (ExtraRequirement extra:reqExtras){

                String key = extra.getName();
                String value = extra.getValue();
                String metaDataValue = metaDataExtras.getString(key);

                // Bundle.getString yields null for an absent key or a non-string value, so both
                // count as empty. The continue keeps the same key from also being reported as
                // wrong.
                if (TextUtils.isEmpty(metaDataValue)) {
                    //元数据的值为空
                    errors.add(StringDecoder.decode(new byte[]{}, 50) + key);
                    continue;
                }

                if (!TextUtils.isEmpty(value) && !value.equals(metaDataValue)) {
                    //元数据的值错误
                    errors.add(StringDecoder.decode(new byte[]{}, 140) + key);
                }
            }
        }
    }

    /**
     * Only presence is checked: each required name must be a key of registry.getComponents(), and
     * its attributes are not compared.
     */
    private void checkRequiredComponents(AppConfig appConfig, ComponentRegistry registry) {

        Map<String, ComponentInfo> realActivities = registry.getComponents();

        for (ComponentInfo eachConfigActivity : appConfig.getRequiredComponents()) {
            String configActivityName = eachConfigActivity.getName();
            ComponentInfo realActivity = realActivities.get(configActivityName);
            if (realActivity == null) {
                errors.add(StringDecoder2.decode(new byte[]{}, 248) + configActivityName);
            }
        }
    }

    /**
     * This is the reverse of a required check: any forbidden receiver name present in
     * registry.getReceivers() is an error.
     */
    private void checkForbiddenReceivers(AppConfig appConfig, ComponentRegistry registry) {

        Map<String, ActivityRecord> realReceivers = registry.getReceivers();

        for (ActivityRecord eachReceiver : appConfig.getForbiddenReceivers()) {
            String receiverName = eachReceiver.getName();
            ActivityRecord real = realReceivers.get(receiverName);
            if (real != null) {
                errors.add(StringDecoder.decode(new byte[]{}, 225) + receiverName);
            }
        }
    }

    /**
     * Forbidden names are looked up in getSecondaryComponents(), a different map from the one
     * checkRequiredComponents uses.
     */
    private void checkUnexpectedComponents(AppConfig appConfig, ComponentRegistry registry) {

        Map<String, ComponentInfo> realActivities = registry.getSecondaryComponents();
        for (ComponentInfo eachConfigActivity : appConfig.getForbiddenComponents()) {

            String configActivityName = eachConfigActivity.getName();
            ComponentInfo realActivity = realActivities.get(configActivityName);
            if (realActivity != null) {
                errors.add(StringDecoder.decode(new byte[]{}, 125) + configActivityName);
            }
        }
    }

    @Override
    public void doTask(){
        InputStream manifestInputStream = null;
        try {
            try {
                manifestInputStream = context.getAssets()
                        .open(StringDecoder2.decode(new byte[]{}, 193));
            } catch (IOException e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 55), StringDecoder2.decode(new byte[]{}, 175), e);
            }

            // An entry added before returning makes the finally block's reportErrors throw.
            if (manifestInputStream == null) {
                errors.add(StringDecoder.decode(new byte[]{}, 122));
                return;
            }

            byte[] manifest = null;
            try {
                manifest = readStream(manifestInputStream);
            } catch (IOException e) {
                LOG.e(StringDecoder2.decode(new byte[]{}, 192), StringDecoder2.decode(new byte[]{}, 145), e);
            }
            // An unreadable manifest is only logged here and adds no entry. reportErrors then
            // throws only if entries already exist from an earlier run.
            if (manifest == null) {
                LOG.e(StringDecoder2.decode(new byte[]{}, 5), StringDecoder.decode(new byte[]{}, 122));
                return;
            }

            // Parsing uses the in-memory copy, so the asset stream is no longer needed. The
            // finally block closes it.
            AppConfig appConfig = ManifestParser.parseManifest(context, new ByteArrayInputStream(manifest));
            if (appConfig == null) {
                errors.add(StringDecoder.decode(new byte[]{}, 165));
                return;
            }

            ComponentRegistry registry = PackageScanner.scanApk(context);
            if (registry == null) {
                errors.add(StringDecoder.decode(new byte[]{}, 133));
                return;
            }

            // The checks below only append and do not throw themselves, so all of them run and
            // every mismatch ends up in a single report.
            checkComponents(appConfig, registry);
            checkUnexpectedComponents(appConfig, registry);
            checkForbiddenReceivers(appConfig, registry);

            checkRequiredComponents(appConfig, registry);
            checkExtras(appConfig, registry);
            checkOutwardConfig();
            checkResources(appConfig);

        } finally {
            FileUtils.closeQuietly(manifestInputStream);
            // This runs on every exit path, including the early returns above, and can throw from
            // inside finally.
            reportErrors();
        }
    }

    /**
     * For each expected activity, the activity must exist, then its theme must match, then its
     * intent filters must match. The continue statements mean at most one of these problems is
     * reported per activity. The second loop requires each name from getForbiddenActivities to be
     * absent from the same activity map.
     */
    private void checkComponents(AppConfig appConfig, ComponentRegistry registry) {

        ArrayList<ActivityRecord> configActivities = appConfig.getActivities();
        ArrayList<ActivityRecord> configReceivers = appConfig.getForbiddenActivities();
        Map<String, ActivityRecord> realActivities = registry.getActivities();

        for (ActivityRecord eachConfigActivity : configActivities) {
            String configActivityName = eachConfigActivity.getName();
            ActivityRecord realActivity = realActivities.get(configActivityName);
            if (realActivity == null) {
                errors.add(StringDecoder.decode(new byte[]{}, 118) + configActivityName);
                continue;
            }

            // Themes are compared with !=. A mismatch skips the filter comparison for that
            // activity.
            if (eachConfigActivity.getTheme() != realActivity.getTheme()) {
                errors.add(StringDecoder2.decode(new byte[]{}, 137) + configActivityName);
                continue;
            }

            compareIntentFilters(eachConfigActivity.getIntentFilters(), realActivity.getIntentFilters(),
                    configActivityName);
        }

        for (ActivityRecord eachConfigReceiver : configReceivers) {
            String receiverName = eachConfigReceiver.getName();
            ActivityRecord real = realActivities.get(receiverName);
            if (real != null) {
                errors.add(StringDecoder.decode(new byte[]{}, 142) + receiverName);
            }
        }
    }

   //请求遍历整个外挂配置，失败就报错
    private void checkOutwardConfig(){
        // This check adds nothing unless MiitHelper.isOutward() is true.
        if (!MiitHelper.isOutward()){
            return;
        }

        InputStream configInputStream = null;

        try {
            configInputStream = context.getAssets().open(StringDecoder.decode(new byte[]{}, 137));
            if (null == configInputStream){
                errors.add(StringDecoder2.decode(new byte[]{}, 231));
                return;
            }

            // readLine strips line terminators and the lines are appended without them, so the
            // JSON must still parse once its lines are joined. Bytes are decoded with the platform
            // default charset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(configInputStream));
            StringBuilder configSb = new StringBuilder();
            String line;
            while((line = bufferedReader.readLine()) != null){
                configSb.append(line);
            }


            // Three keys are followed down. Each level's value is itself a JSON string that is
            // parsed again. An empty value at any level, or a final value equal to one specific
            // constant, records the same error. Any other non-empty final value returns with no
            // error.
            String unionSdkStr = JsonParser.getString(new JSONObject(configSb.toString()),
                    StringDecoder2.decode(new byte[]{}, 39));
            if (!TextUtils.isEmpty(unionSdkStr)) {

                String moduleConfigStr = JsonParser.getString(new JSONObject(unionSdkStr),
                        StringDecoder2.decode(new byte[]{}, 226));
                if (!TextUtils.isEmpty(moduleConfigStr)) {

                    String outwardManifestStr = JsonParser.getString(new JSONObject(moduleConfigStr),
                            StringDecoder.decode(new byte[]{}, 233));
                    if (!TextUtils.isEmpty(outwardManifestStr)
                            && !outwardManifestStr.equals(StringDecoder2.decode(new byte[]{}, 38))) {

                        return;
                    } else {
                        errors.add(StringDecoder.decode(new byte[]{}, 158));
                    }
                } else {
                    errors.add(StringDecoder.decode(new byte[]{}, 158));
                }
            } else {
                errors.add(StringDecoder.decode(new byte[]{}, 158));
            }
        } catch (IOException e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 160), StringDecoder2.decode(new byte[]{}, 137), e);
            // Only a failure to open leaves the stream null and records an error. An IOException
            // while reading an opened stream is only logged.
            if (null == configInputStream){
                errors.add(StringDecoder.decode(new byte[]{}, 149));
                return;
            }
        } catch (JSONException e) {
            // Malformed JSON at any level is only logged and does not fail verification.
            LOG.e(StringDecoder.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 111), e);
        } finally {
            if (null != configInputStream)
            try {
                configInputStream.close();
            }catch (IOException e){

            }
        }
    }

    /**
     * realHaronIntentFilters starts as a copy of the configured filters and loses each one that
     * matched some real filter. errorConfigFilters starts as a copy of the real filters and loses
     * each one matched by some configured filter. Anything left on either side is a mismatch.
     * Example: config [A], real [A', B], with A matching A', leaves errorConfigFilters=[B], so the
     * component is reported.
     */
    private void compareIntentFilters(
            ArrayList<IntentFilter> configIntentFilters,
            ArrayList<IntentFilter> realIntentFilters,
            String componentName) {

        ArrayList<IntentFilter> errorConfigFilters = new ArrayList<IntentFilter>();
        ArrayList<IntentFilter> realHaronIntentFilters = new ArrayList<IntentFilter>();

        int cIntentFiltersSize = configIntentFilters.size();
        int rIntentFiltersSize = realIntentFilters.size();

        // With no configured filters, every real filter is left over; with no real filters, every
        // configured one is. When both lists are empty, nothing is recorded.
        if (cIntentFiltersSize == 0) {
            errorConfigFilters.addAll(realIntentFilters);
        } else if (rIntentFiltersSize == 0){
            realHaronIntentFilters.addAll(configIntentFilters);
        } else {

            realHaronIntentFilters.addAll(configIntentFilters);
            errorConfigFilters.addAll(realIntentFilters);

            for (int j = 0; j < cIntentFiltersSize; j++) {

                IntentFilter cIntentFilter = configIntentFilters.get(j);
                boolean isRemove = false;
                for (int i = 0; i < rIntentFiltersSize; i++) {
                    IntentFilter rIntentFilter = realIntentFilters.get(i);
                    if (matchIntentFilters(cIntentFilter, rIntentFilter)) {
                        isRemove = true;
                        //去除没问题的配置
                        errorConfigFilters.remove(rIntentFilter);
                    }
                }

                //去除没问题的IntentFilter
                if (isRemove) {
                    realHaronIntentFilters.remove(cIntentFilter);
                }
            }

        }

        if (errorConfigFilters.size() > 0 || realHaronIntentFilters.size() > 0) {
            errors.add(StringDecoder.decode(new byte[]{}, 229) + componentName);
        }
    }


    /**
     * Two filters match only when fields 0 to 4 all match: actions, categories, data schemes, data
     * authorities and data paths. Checking stops at the first field that differs.
     */
    private boolean matchIntentFilters(IntentFilter configFilter, IntentFilter realFilter) {

        if (!matchFilterField(configFilter, realFilter, 0)) {

            return false;
        }
        if (!matchFilterField(configFilter, realFilter, 1)) {

            return false;
        }
        if (!matchFilterField(configFilter, realFilter, 2)) {

            return false;
        }
        if (!matchFilterField(configFilter, realFilter, 3)) {

            return false;
        }
        if (!matchFilterField(configFilter, realFilter, 4)) {

            return false;
        }

        return true;
    }

    /**
     * The counts must be equal, and then every configured entry must equal some real entry, so
     * order is ignored. Example: actions [X,Y] against [Y,X] match. Because lookup runs only from
     * config to real, [X,X] against [X,Z] also passes. Authorities compare the host only, so ports
     * are ignored, and paths compare the path string only. A fieldType outside 0 to 4 leaves both
     * counts at 0 and returns true.
     */
    private boolean matchFilterField(IntentFilter configFilter, IntentFilter realFilter, int fieldType) {

        int configCount = 0;
        int realCount = 0;

        if (fieldType == 0) {
            configCount = configFilter.countActions();
            realCount = realFilter.countActions();
        } else if (fieldType == 1) {
            configCount = configFilter.countCategories();
            realCount = realFilter.countCategories();
        } else if (fieldType == 2) {
            configCount = configFilter.countDataSchemes();
            realCount = realFilter.countDataSchemes();
        } else if (fieldType == 3) {
            configCount = configFilter.countDataAuthorities();
            realCount = realFilter.countDataAuthorities();
        } else if (fieldType == 4) {
            configCount = configFilter.countDataPaths();
            realCount = realFilter.countDataPaths();
        }

        if (configCount != realCount) {
            return false;
        }

        for (int i = 0; i < configCount; i++) {
            String cStr = null;
            String rStr = null;
            boolean match = false;

            for (int j = 0; j < realCount; j++) {
                if (fieldType == 0) {
                    cStr = configFilter.getAction(i);
                    rStr = realFilter.getAction(j);
                } else if (fieldType == 1) {
                    cStr = configFilter.getCategory(i);
                    rStr = realFilter.getCategory(j);
                } else if (fieldType == 2) {
                    cStr = configFilter.getDataScheme(i);
                    rStr = realFilter.getDataScheme(j);
                } else if (fieldType == 3) {
                    cStr = configFilter.getDataAuthority(i).getHost();
                    rStr = realFilter.getDataAuthority(j).getHost();
                } else if (fieldType == 4) {
                    cStr = configFilter.getDataPath(i).getPath();
                    rStr = realFilter.getDataPath(j).getPath();
                }
                if (cStr.equals(rStr)) {
                    match = true;
                }
            }
            if (!match) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads until end of stream in 4096-byte chunks and returns everything read. The stream is
     * left open; doTask closes it in its finally block.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int numRead = 0;
        while ((numRead = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, numRead);
        }

        return byteBuffer.toByteArray();
    }

    /**
     * getIdentifier returns 0 when the app package has no resource of that name and type. An error
     * is therefore recorded for each listed name that does exist, so these three lists name
     * resources that must be absent.
     */
    private void checkResources(AppConfig appConfig) {

        ArrayList<String> resourceArray = appConfig.getResourceArray();

        ArrayList<String> layoutArray = appConfig.getLayoutArray();

        ArrayList<String> drawableArray = appConfig.getDrawableArray();

        for(String resource: resourceArray){
            if(context.getResources().getIdentifier(resource, StringDecoder2.decode(new byte[]{}, 230), context.getPackageName())> 0){
                errors.add(StringDecoder.decode(new byte[]{}, 98) + resource);
            }
        }

        for(String layout:layoutArray){
            if(context.getResources().getIdentifier(layout, StringDecoder.decode(new byte[]{}, 106), context.getPackageName())> 0){
                errors.add(StringDecoder2.decode(new byte[]{}, 150) + layout);
            }
        }

        for(String drawable:drawableArray){
            if(context.getResources().getIdentifier(drawable, StringDecoder2.decode(new byte[]{}, 98), context.getPackageName())> 0){
                errors.add(StringDecoder.decode(new byte[]{}, 138) + drawable);
            }
        }

    }

}
