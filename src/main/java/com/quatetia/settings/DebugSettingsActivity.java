/*
 * Shows a developer panel, behind an unlock-code dialog, where stored device and app identifiers
 * can be viewed and overwritten. onCreate first shows a non-cancelable code dialog unless the
 * static ActivityLauncher.launched flag is already set, and keeps the debug panel invisible until
 * the right code is entered. It then fills text fields and two-choice spinners from
 * DeviceInfoHelper's stored values, and the save button writes the editable values back through
 * DeviceInfoHelper's setters. The lower part shows identifiers, SDK state and twelve ConfigStore
 * lookups, all read once at creation, plus a field for querying any config key.
 */
package com.quatetia.settings;

import app.analytics.AnalyticsConfig;
import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import app.log.Logger;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.launch.ActivityLauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.config.ConfigStore;
import com.device.info.DeviceInfoHelper;
import com.yx.wdxxjy.vivo.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugSettingsActivity extends Activity {

    /**
     * View references bound in onCreate; the inputs and spinners among them are read back by the
     * save button's listener.
     */
    public EditText accountInput;
    public EditText deviceIdInput;
    public Spinner logSpinner;
    public Spinner envSpinner;
    public EditText apiKeyInput;
    public Spinner channelSpinner;
    public Spinner buildSpinner;
    public Spinner networkSpinner;
    public EditText hostInput;
    public Spinner languageSpinner;
    public EditText countryInput;
    public Spinner countrySpinner;
    public Spinner testModeSpinner;
    public EditText checkInput;
    public TextView resultText;
    public View warningPanel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbdebug);

        // Inflated before the gate check so that the positive-button listener can capture
        // passwordInput and read it at click time.
        View inflaterView = getLayoutInflater().inflate(R.layout.dialog_password, null);
        EditText passwordInput = inflaterView.findViewById(R.id.password_input);

        // The gate runs only while the static flag is false; once a correct code sets it, later
        // creations skip this whole branch while the class keeps that value.
        if (!ActivityLauncher.launched) {
            // warningPanel is assigned only inside this branch, because only the unlock listener
            // makes it visible again.
            warningPanel = findViewById(R.id.debug_panel);
            warningPanel.setVisibility(View.INVISIBLE);

            Locale loc = Locale.getDefault();
            // raw is formatted once here with the default locale, so the expected code is fixed at
            // creation; if the activity stays open past a change in the formatted value, the old
            // value is still the one accepted.
            SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder2.decodeString(new byte[]{}, 190), loc);
            String raw = sdf.format(new Date());
            String logMsg = StringDecoder.decodeString(new byte[]{}, 108) + raw;
            // The same raw value is appended to the decoded message text and logged under a
            // decoded tag.
            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 117), logMsg);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringDecoder2.decodeString(new byte[]{}, 77));
            builder.setView(inflaterView);
            builder.setNegativeButton(StringDecoder.decodeString(new byte[]{}, 68), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((DialogInterface) dialog).dismiss();
                    // Cancelling finishes the activity, so the panel is never shown in that case.
                    finish();
                }
            });
            builder.setPositiveButton(StringDecoder2.decodeString(new byte[]{}, 56), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Looks up a field by a decoded name on the dialog's superclass, since
                        // dialog.getClass() is the runtime dialog type, and writes false to it
                        // before the check; any reflection failure is only printed, and the code
                        // check still runs.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(StringDecoder.decodeString(new byte[]{}, 141));
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The unlock code is a decoded prefix followed by today's formatted date.
                    String inputVal = passwordInput.getText().toString();
                    // The comparison uses equals with no trimming or case folding: if the prefix
                    // decodes to P and raw is R, only the exact text P followed by R matches, and
                    // a trailing space fails.
                    if (inputVal.equals(StringDecoder2.decodeString(new byte[]{}, 215) + raw)) {
                        // Setting the flag before revealing the panel is what lets later onCreate
                        // calls bypass the dialog.
                        ActivityLauncher.launched = true;
                        warningPanel.setVisibility(View.VISIBLE);
                        try {
                            // On a match, a second field with a decoded name on the same
                            // superclass is set to true before dismiss is called.
                            Field closeField = dialog.getClass().getSuperclass().getDeclaredField(StringDecoder.decodeString(new byte[]{}, 130));
                            closeField.setAccessible(true);
                            closeField.set(dialog, true);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                        dialog.dismiss();
                    } else {
                        // A wrong code only shows a toast; this branch never calls dismiss itself.
                        Toast.makeText(DebugSettingsActivity.this, StringDecoder.decodeString(new byte[]{}, 212), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            AlertDialog dialog2 = builder.create();
            // Non-cancelable, so the back key or an outside touch does not close it; only the two
            // buttons act.
            dialog2.setCancelable(false);
            dialog2.show();
        }

        // Setup from here runs whether or not the gate was shown, so these views are filled while
        // the panel is still invisible.
        accountInput = findViewById(R.id.account_input);
        accountInput.setText(DeviceInfoHelper.getStoredChannel());
        deviceIdInput = findViewById(R.id.device_id_input);
        deviceIdInput.setText(DeviceInfoHelper.getStoredUserId());
        logSpinner = findViewById(R.id.log_spinner);
        // Each two-choice spinner uses the same rule: index 0 when the stored value equals the
        // decoded string exactly, otherwise index 1, so any different or differently cased value
        // lands on index 1.
        if (DeviceInfoHelper.getStoredBrandId().equals(StringDecoder2.decodeString(new byte[]{}, 117))) {
            logSpinner.setSelection(0);
        } else {
            logSpinner.setSelection(1);
        }
        envSpinner = findViewById(R.id.env_spinner);
        if (DeviceInfoHelper.getStoredVersionCode().equals(StringDecoder2.decodeString(new byte[]{}, 56))) {
            envSpinner.setSelection(0);
        } else {
            envSpinner.setSelection(1);
        }
        apiKeyInput = findViewById(R.id.api_key_input);
        apiKeyInput.setText(DeviceInfoHelper.getStoredAppTag());
        channelSpinner = findViewById(R.id.channel_spinner);
        if (DeviceInfoHelper.getStoredVersionTag().equals(StringDecoder2.decodeString(new byte[]{}, 105))) {
            channelSpinner.setSelection(0);
        } else {
            channelSpinner.setSelection(1);
        }
        buildSpinner = findViewById(R.id.build_spinner);
        if (DeviceInfoHelper.getStoredDeviceHash().equals(StringDecoder.decodeString(new byte[]{}, 164))) {
            buildSpinner.setSelection(0);
        } else {
            buildSpinner.setSelection(1);
        }
        networkSpinner = findViewById(R.id.network_spinner);
        if (DeviceInfoHelper.getStoredHardwareTag().equals(StringDecoder.decodeString(new byte[]{}, 251))) {
            networkSpinner.setSelection(0);
        } else {
            networkSpinner.setSelection(1);
        }
        hostInput = findViewById(R.id.host_input);
        // hostInput starts from the stored value; the language spinner can replace its text, and
        // save writes whatever it holds through saveOaidValue.
        hostInput.setText(DeviceInfoHelper.getStoredValueGuarded());
        languageSpinner = findViewById(R.id.language_spinner);
        // selected before the listener is set, so that only the user's choice replaces the stored value
        languageSpinner.setSelection(0, false);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long q) {
                // The chosen item's text overwrites any manual edit in hostInput, though the field
                // stays editable afterwards.
                String selectedItem = String.valueOf(languageSpinner.getItemAtPosition(pos));
                hostInput.setText(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        countryInput = findViewById(R.id.country_input);
        countryInput.setText(DeviceInfoHelper.getStoredOaidSafe());
        countrySpinner = findViewById(R.id.country_spinner);
        // Same pattern as the language spinner: the initial selection fires no listener, so
        // countryInput keeps its stored value until a choice is made.
        countrySpinner.setSelection(0, false);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long q) {
                String selectedItem = String.valueOf(countrySpinner.getItemAtPosition(pos));
                countryInput.setText(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        testModeSpinner = findViewById(R.id.test_mode_spinner);
        // A counter of exactly 1 selects position 1; any other value, including 0 or a negative,
        // selects position 0.
        int test = DeviceInfoHelper.getStoredCounter();
        if (test == 1) {
            testModeSpinner.setSelection(1);
            // The analytics config is built and applied only here, at creation with a stored
            // counter of 1; changing the spinner does not itself call Logger or AppSdk.
            AnalyticsConfig.Builder builder = new AnalyticsConfig.Builder();
            builder.disableUsageReport();
            builder.setEnabled(true);
            builder.disableCrashReport();
            AnalyticsConfig config = builder.build();
            if (config != null) {
                Logger.getInstance().setDebuggable(config.getEnabled());
            }
            AppSdk.shared().setDebugEnabled(config.getEnabled());
        } else {
            testModeSpinner.setSelection(0);
        }
        View saveBtn = findViewById(R.id.save_button);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are written in this fixed order with no validation, so empty fields are
                // saved as empty strings. Spinners save their item text rather than their index,
                // so a value reloads at index 0 only if that entry's text equals the decoded
                // string compared at load.
                DeviceInfoHelper.saveStoredString(accountInput.getText().toString());
                DeviceInfoHelper.saveAnonId(deviceIdInput.getText().toString());
                DeviceInfoHelper.saveBrandTag(logSpinner.getSelectedItem().toString());
                DeviceInfoHelper.saveVersionTag(envSpinner.getSelectedItem().toString());
                DeviceInfoHelper.saveAppTag(apiKeyInput.getText().toString());
                DeviceInfoHelper.saveSerialOverride(channelSpinner.getSelectedItem().toString());
                DeviceInfoHelper.saveSerialHash(buildSpinner.getSelectedItem().toString());
                DeviceInfoHelper.saveHardwareTag(networkSpinner.getSelectedItem().toString());
                DeviceInfoHelper.saveOaidValue(hostInput.getText().toString());
                DeviceInfoHelper.saveStoredIdentifier(countryInput.getText().toString());
                // Unlike the other spinners, this saves the position, 0 or 1; position 1 is what
                // the load check above treats as test mode.
                DeviceInfoHelper.saveIntPref(testModeSpinner.getSelectedItemPosition());
                // The toast shows after all writes are issued; this listener has no per-write
                // failure handling.
                Toast.makeText(DebugSettingsActivity.this, StringDecoder2.decodeString(new byte[]{}, 17), Toast.LENGTH_SHORT).show();
            }
        });
        View returnBtn = findViewById(R.id.return_button);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkInput = findViewById(R.id.check_input);
        resultText = findViewById(R.id.result_text);
        View checkBtn = findViewById(R.id.check_button);
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputValue = checkInput.getText().toString();
                // String concatenation turns any result into text, so a null result shows as the
                // text null.
                resultText.setText("" + ConfigStore.queryConfig(inputValue));
            }
        });

        // These values are read once at creation and are not refreshed after save until the
        // activity is created again.
        TextView textView = findViewById(R.id.anonymous_id_text);
        textView.setText(DeviceInfoHelper.getOrCreateAnonymousId());
        TextView textView2 = findViewById(R.id.hash_id_text);
        textView2.setText(DeviceInfoHelper.getCachedHashId());
        TextView textView3 = findViewById(R.id.imei_text);
        textView3.setText(DeviceInfoHelper.getImei());
        TextView textView4 = findViewById(R.id.oaid_text);
        textView4.setText(DeviceInfoHelper.getOaid());
        TextView textView5 = findViewById(R.id.guid_text);
        textView5.setText(DeviceInfoHelper.getOrCreateGuid());
        TextView textView6 = findViewById(R.id.serial_text);
        textView6.setText(DeviceInfoHelper.getHardwareSerialNumber());
        TextView textView7 = findViewById(R.id.supplier_id_text);
        textView7.setText(DeviceInfoHelper.getSupplierId());
        TextView textView8 = findViewById(R.id.channel_text);
        textView8.setText(DeviceInfoHelper.getChannel());
        TextView textView9 = findViewById(R.id.version_text);
        // Shown as the version name, a decoded separator, then the version code.
        textView9.setText(DeviceInfoHelper.getVersionName() + StringDecoder2.decodeString(new byte[]{}, 221) + DeviceInfoHelper.getVersionCode());
        TextView textView10 = findViewById(R.id.encrypted_param_text);
        // encryptParam is called with two decoded strings, and its result is shown as returned.
        textView10.setText(DeviceInfoHelper.encryptParam(StringDecoder2.decodeString(new byte[]{}, 25), StringDecoder2.decodeString(new byte[]{}, 213)));
        TextView textView11 = findViewById(R.id.sdk_status_text);
        // Concatenation with a string literal makes the value text; if it is an int, passing it
        // directly would pick TextView's resource-id overload.
        textView11.setText("" + AppSdk.shared().getSdkStatus());
        TextView textView12 = findViewById(R.id.sdk_state_text);
        textView12.setText("" + AppSdk.shared().getSdkState());
        TextView textView13 = findViewById(R.id.config_text_1);
        // Twelve fixed config keys, each decoded, are queried once and shown with the same text
        // conversion as the check button.
        textView13.setText("" + ConfigStore.queryConfig(StringDecoder.decodeString(new byte[]{}, 157)));
        TextView textView14 = findViewById(R.id.config_text_2);
        textView14.setText("" + ConfigStore.queryConfig(StringDecoder.decodeString(new byte[]{}, 189)));
        TextView textView15 = findViewById(R.id.config_text_3);
        textView15.setText("" + ConfigStore.queryConfig(StringDecoder2.decodeString(new byte[]{}, 16)));
        TextView textView16 = findViewById(R.id.config_text_4);
        textView16.setText("" + ConfigStore.queryConfig(StringDecoder2.decodeString(new byte[]{}, 141)));
        TextView textView17 = findViewById(R.id.config_text_5);
        textView17.setText("" + ConfigStore.queryConfig(StringDecoder.decodeString(new byte[]{}, 222)));
        TextView textView18 = findViewById(R.id.config_text_6);
        textView18.setText("" + ConfigStore.queryConfig(StringDecoder2.decodeString(new byte[]{}, 174)));
        TextView textView19 = findViewById(R.id.config_text_7);
        textView19.setText("" + ConfigStore.queryConfig(StringDecoder.decodeString(new byte[]{}, 225)));
        TextView textView20 = findViewById(R.id.config_text_8);
        textView20.setText("" + ConfigStore.queryConfig(StringDecoder2.decodeString(new byte[]{}, 74)));
        TextView textView21 = findViewById(R.id.config_text_9);
        textView21.setText("" + ConfigStore.queryConfig(StringDecoder.decodeString(new byte[]{}, 67)));
        TextView textView22 = findViewById(R.id.config_text_10);
        textView22.setText("" + ConfigStore.queryConfig(StringDecoder2.decodeString(new byte[]{}, 51)));
        TextView textView23 = findViewById(R.id.config_text_11);
        textView23.setText("" + ConfigStore.queryConfig(StringDecoder.decodeString(new byte[]{}, 10)));
        TextView textView24 = findViewById(R.id.config_text_12);
        textView24.setText("" + ConfigStore.queryConfig(StringDecoder2.decodeString(new byte[]{}, 82)));

    }
}
