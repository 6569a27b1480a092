/*
 * Reads an XML stream event by event with the platform pull parser and fills an AppConfig with
 * component records, intent filters, requirement entries and name entries, chosen by element name.
 * Element names, attribute names and fixed values come from StringDecoder and StringDecoder2
 * calls. A component element becomes the current component, and a filter element after it becomes
 * the current filter, so later action, category and data elements land in that filter; the order
 * of elements in the stream decides what attaches to what. The stream is closed by the method in
 * every outcome except a null stream.
 */
package com.vivo.unionsdk.config;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Xml;

import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ManifestParser {
    /**
     * Returns null only for a null stream; otherwise returns the config, which may be only partly
     * filled if parsing stopped on an exception.
     */
    public static AppConfig parseManifest(Context context, InputStream inputStream) {

            if (inputStream == null){

                return null;
            }
            AppConfig config = new AppConfig();
            try {
                String currentName;
                XmlPullParser xmlPullParser = Xml.newPullParser();
                // The input encoding name also comes from a decoder call.
                xmlPullParser.setInput(inputStream, StringDecoder2.decodeString(new byte[]{}, 122));
                int eventType = xmlPullParser.getEventType();
                ComponentInfo componentInfo = null;
                IntentFilter intentFilter = null;
                while (true) {
                    // 1 is XmlPullParser.END_DOCUMENT, the only way out of the loop other than an
                    // exception.
                    if (eventType == 1) {
                        break;
                    }
                    currentName = xmlPullParser.getName();
                    // 2 is XmlPullParser.START_TAG; end tags and text are skipped, so the current
                    // component and filter stay set until a later matching start tag replaces
                    // them.
                    if (eventType == 2) {
                        // The else-if chain means the first matching name wins and each start tag
                        // is handled by at most one branch.
                        if (StringDecoder2.decodeString(new byte[]{}, 22).equals(currentName)) {
                            String attributeValue = xmlPullParser.getAttributeValue((String) null, StringDecoder.decode(new byte[]{}, 171));
                            if (!TextUtils.isEmpty(attributeValue)) {
                                // A fixed token in the value is swapped for the app's package name
                                // before the record is built.
                                attributeValue = attributeValue.replace(StringDecoder2.decodeString(new byte[]{}, 195), context.getPackageName());
                            }
                            ActivityRecord activityRecord = new ActivityRecord(attributeValue);
                            // With true passed as the fallback to Helpers.stringToBoolean, only a
                            // flag that reads as false sends the record to the secondary list;
                            // otherwise it goes to the main list and gets a theme.
                            if (!Helpers.stringToBoolean(xmlPullParser.getAttributeValue((String) null, StringDecoder2.decodeString(new byte[]{}, 238)), true)) {
                                config.addSecondaryComponent(activityRecord);
                            } else {
                                config.addComponent(activityRecord);
                                String attributeValue2 = xmlPullParser.getAttributeValue((String) null, StringDecoder2.decodeString(new byte[]{}, 224));
                                int identifier = 0;
                                if (!TextUtils.isEmpty(attributeValue2)) {
                                    // Takes the text after the last separator; when the separator
                                    // is absent lastIndexOf gives -1, so the start index is 0 and
                                    // the whole value is used.
                                    String substring = attributeValue2.substring(attributeValue2.lastIndexOf(StringDecoder2.decodeString(new byte[]{}, 228)) + 1, attributeValue2.length());
                                    if (!TextUtils.isEmpty(substring)) {
                                        // getIdentifier returns 0 when no resource matches, so an
                                        // unknown name and a missing attribute both leave the
                                        // theme at 0.
                                        identifier = context.getResources().getIdentifier(substring, StringDecoder2.decodeString(new byte[]{}, 246), StringDecoder2.decodeString(new byte[]{}, 91));
                                    }
                                }
                                activityRecord.setTheme(identifier);
                            }
                            componentInfo = activityRecord;
                        } else if (StringDecoder.decode(new byte[]{}, 169).equals(currentName)) {
                            String attributeValue3 = xmlPullParser.getAttributeValue((String) null, StringDecoder2.decodeString(new byte[]{}, 5));
                            ActivityRecord activityRecord2 = new ActivityRecord(attributeValue3);
                            // Unlike the first branch, a record whose flag reads true is not
                            // stored in config, yet it still becomes the current component so
                            // following filters attach to it.
                            if (!Helpers.stringToBoolean(xmlPullParser.getAttributeValue((String) null, StringDecoder.decode(new byte[]{}, 221)), true)) {
                                config.addOtherComponent(activityRecord2);
                            }
                            componentInfo = activityRecord2;
                        } else if (StringDecoder2.decodeString(new byte[]{}, 198).equals(currentName)) {
                            String attributeValue8 = xmlPullParser.getAttributeValue((String) null, StringDecoder2.decodeString(new byte[]{}, 138));
                            ComponentInfo receiverInfo = new ComponentInfo(attributeValue8);
                            // Stored only when the flag reads false, and then in the main list.
                            if (!Helpers.stringToBoolean(xmlPullParser.getAttributeValue((String) null, StringDecoder2.decodeString(new byte[]{}, 132)), true)) {
                                config.addComponent(receiverInfo);
                            }
                            componentInfo = receiverInfo;
                        } else if (StringDecoder2.decodeString(new byte[]{}, 25).equals(currentName)) {
                            IntentFilter newFilter = new IntentFilter();
                            // Only an ActivityRecord keeps filters; for any other current
                            // component, or none yet, the filter is built and filled but never
                            // stored.
                            if (componentInfo instanceof ActivityRecord) {
                                ((ActivityRecord) componentInfo).addIntentFilter(newFilter);
                            }
                            intentFilter = newFilter;
                        } else if (StringDecoder2.decodeString(new byte[]{}, 136).equals(currentName)) {
                            String attributeValue4 = xmlPullParser.getAttributeValue((String) null, StringDecoder.decode(new byte[]{}, 196));
                            // intentFilter is null until a filter element has been seen, so an
                            // action, category or data element before one throws
                            // NullPointerException, which the Exception handler catches, ending
                            // the parse with what was gathered so far.
                            intentFilter.addAction(attributeValue4);
                        } else if (StringDecoder.decode(new byte[]{}, 116).equals(currentName)) {
                            intentFilter.addCategory(xmlPullParser.getAttributeValue((String) null, StringDecoder2.decodeString(new byte[]{}, 18)));
                        } else if (StringDecoder2.decodeString(new byte[]{}, 72).equals(currentName)) {
                            String attributeValue5 = xmlPullParser.getAttributeValue((String) null, StringDecoder.decode(new byte[]{}, 113));
                            if (!TextUtils.isEmpty(attributeValue5)) {
                                // The scheme gets the same package-name substitution as the
                                // component name above.
                                intentFilter.addDataScheme(attributeValue5.replace(StringDecoder2.decodeString(new byte[]{}, 105), context.getPackageName()));
                            }
                            String attributeValue6 = xmlPullParser.getAttributeValue((String) null, StringDecoder.decode(new byte[]{}, 191));
                            if (!TextUtils.isEmpty(attributeValue6)) {
                                // A null port adds the host without a port.
                                intentFilter.addDataAuthority(attributeValue6, (String) null);
                            }
                            String attributeValue7 = xmlPullParser.getAttributeValue((String) null, StringDecoder.decode(new byte[]{}, 20));
                            if (!TextUtils.isEmpty(attributeValue7)) {
                                // 0 is PatternMatcher.PATTERN_LITERAL, so the path must match
                                // exactly.
                                intentFilter.addDataPath(attributeValue7, 0);
                            }
                        } else if (StringDecoder2.decodeString(new byte[]{}, 147).equals(currentName)) {
                            String attributeValue9 = xmlPullParser.getAttributeValue((String) null, StringDecoder2.decodeString(new byte[]{}, 66));
                            ComponentInfo serviceInfo = new ComponentInfo(attributeValue9);
                            // Unlike the other component kinds, this one is stored with no flag
                            // check.
                            config.addSecondaryComponent(serviceInfo);
                            componentInfo = serviceInfo;
                        } else if (StringDecoder2.decodeString(new byte[]{}, 60).equals(currentName)) {
                            String attributeValue10 = xmlPullParser.getAttributeValue((String) null, StringDecoder.decode(new byte[]{}, 118));
                            String attributeValue11 = xmlPullParser.getAttributeValue((String) null, StringDecoder2.decodeString(new byte[]{}, 146));
                            // When the first attribute equals a fixed value, the second attribute
                            // is replaced by another fixed value before the entry is built.
                            if (StringDecoder.decode(new byte[]{}, 247).equals(attributeValue10)) {
                                attributeValue11 = StringDecoder.decode(new byte[]{}, 105);
                            }
                            ExtraRequirement extraRequirement = new ExtraRequirement(attributeValue10, attributeValue11);
                            // As the current component it is not an ActivityRecord, so a filter
                            // that follows it is not kept.
                            componentInfo = extraRequirement;
                            config.addComponent(extraRequirement);
                        } else if (StringDecoder.decode(new byte[]{}, 57).equals(currentName)) {
                            // The name is added only when the flag attribute reads as false.
                            if (!Helpers.stringToBoolean(xmlPullParser.getAttributeValue((String) null, StringDecoder.decode(new byte[]{}, 70)), true)) {
                                config.addName(xmlPullParser.getAttributeValue((String) null, StringDecoder2.decodeString(new byte[]{}, 51)));
                            }
                        } else if (StringDecoder2.decodeString(new byte[]{}, 249).equals(currentName)) {
                            if (!Helpers.stringToBoolean(xmlPullParser.getAttributeValue((String) null, StringDecoder.decode(new byte[]{}, 56)), true)) {
                                config.addSecondaryName(xmlPullParser.getAttributeValue((String) null, StringDecoder2.decodeString(new byte[]{}, 252)));
                            }
                        } else if (StringDecoder2.decodeString(new byte[]{}, 57).equals(currentName) && !Helpers.stringToBoolean(xmlPullParser.getAttributeValue((String) null, StringDecoder.decode(new byte[]{}, 246)), true)) {
                            config.addOtherName(xmlPullParser.getAttributeValue((String) null, StringDecoder2.decodeString(new byte[]{}, 144)));
                        }
                    }
                    // Advances to the next event for every event type, handled or not.
                    eventType = xmlPullParser.next();
                }
            } catch (Exception e) {
                // Any Exception, such as malformed XML or the NullPointerException from a stray
                // filter child, is passed to LOG.d and swallowed; control then falls through to
                // close the stream and return the partial config.
                LOG.d(StringDecoder2.decodeString(new byte[]{}, 140), StringDecoder.decode(new byte[]{}, 29), e);
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException unused) {
                    }
                }
                throw th;
            }


            if (inputStream == null) return config;
            // Reached after a normal end or a caught Exception; a failure to close is ignored and
            // the config is still returned.
            try {
                inputStream.close();
            } catch (IOException unused2) {
            }
            return config;

    }
}
