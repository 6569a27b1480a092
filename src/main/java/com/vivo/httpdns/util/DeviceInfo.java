/*
 * Reads device description values (ROM version, market name, product model, unique id) through
 * SystemPropertyReader. Each getter tries one or more property keys in a fixed order, then falls
 * back to Build fields or fixed strings. The getters are static and keep no state, so every call
 * reads the properties again. Property keys, defaults and markers are built at call time by
 * StringDecoder or StringDecoder2 from a byte array and a number.
 */
package com.vivo.httpdns.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.Build;
import android.text.TextUtils;

/**
 * 获取客户端环境信息
 */
public class DeviceInfo {

    private static final String TAG = null;

    public static class PropertyKeys {

        private static final String KEY_ROM_VERSION = null;

        private static final String KEY_ROM_VERSION_LEGACY = null;

        private static final String KEY_MARKET_NAME = null;

        private static final String KEY_MARKET_NAME_FALLBACK = null;

        private static final String KEY_PRODUCT_MODEL = null;

        private static final String KEY_PRODUCT_MODEL_FALLBACK = null;

        private static final String KEY_UNIQUE_ID = null;

        private static final String KEY_UNIQUE_ID_FALLBACK = null;
    }

    /**
     * 获取ROM版本
     */
    public static String getRomVersion() {
        // Android 8.0 (API 26) and later use a different key and default from older releases. The
        // result is whatever getPropertyOrDefault gives, which is the default when the reflective
        // read fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return SystemPropertyReader.getPropertyOrDefault(StringDecoder2.decode(new byte[] {
            }, 65), StringDecoder2.decode(new byte[] {
            }, 100));
        }
        return SystemPropertyReader.getPropertyOrDefault(StringDecoder.decode(new byte[] {
        }, 23), StringDecoder.decode(new byte[] {
        }, 66));
    }

    /**
     * 获取市场名称
     */
    public static String getMarketName() {
        // The default is "" so that an absent or blank property shows up as empty and moves the
        // lookup to the fallback key.
        String marketName = SystemPropertyReader.getPropertyOrDefault(StringDecoder2.decode(new byte[] {
        }, 140), "");
        if ("".equals(marketName)) {
            marketName = Build.MODEL;
            // Build.MODEL is passed as the default, so when the fallback property is also absent
            // the market name becomes the device model.
            marketName = SystemPropertyReader.getPropertyOrDefault(StringDecoder.decode(new byte[] {
            }, 158), marketName);
        }

        // This is still empty only if the fallback property was set to empty or Build.MODEL was
        // empty. In that case a fixed string is used. Otherwise String.replace strips every
        // occurrence of a decoded substring.
        if ("".equals(marketName)) {
            marketName = StringDecoder.decode(new byte[] {
            }, 126);
        } else {
            marketName = marketName.replace(StringDecoder2.decode(new byte[] {
            }, 62), "");
        }
        return marketName;
    }

    /**
     * 获取产品型号
     */
    public static String getProductModel() {
        String primaryModel = SystemPropertyReader.getPropertyOrDefault(StringDecoder.decode(new byte[] {
        }, 241), StringDecoder2.decode(new byte[] {
        }, 100));
        String model;
        // The fallback branch is taken when the primary value is empty or equals a decoded
        // sentinel.
        if (TextUtils.isEmpty(primaryModel) || StringDecoder2.decode(new byte[] {
        }, 229).equals(primaryModel)) {
            String fallbackModel = SystemPropertyReader.getPropertyOrDefault(StringDecoder.decode(new byte[] {
            }, 12), StringDecoder2.decode(new byte[] {
            }, 96));
            if (!StringDecoder.decode(new byte[] {
            }, 168).equals(fallbackModel) && !TextUtils.isEmpty(fallbackModel)) {
                // toLowerCase uses the default locale. A fallback value that already contains the
                // decoded marker is kept as it is, and any other value gets a decoded prefix.
                model = fallbackModel.toLowerCase().contains(StringDecoder2.decode(new byte[] {
                }, 36)) ? fallbackModel : StringDecoder.decode(new byte[] {
                }, 208) + fallbackModel;
            } else {
                // An empty fallback, or one equal to its own decoded sentinel, falls back to
                // Build.MODEL.
                model = Build.MODEL;
            }

            // A fixed decoded string is used if Build.MODEL is empty too.
            if (TextUtils.isEmpty(model)) {
                model = StringDecoder.decode(new byte[] {
                }, 44);
            }
        } else if (!primaryModel.toLowerCase().contains(StringDecoder.decode(new byte[] {
        }, 19))) {
            // A usable primary value that lacks the marker gets a prefix, so "abc" would become
            // the prefix followed by "abc".
            model = StringDecoder.decode(new byte[] {
            }, 217) + primaryModel;
        } else {
            model = primaryModel;
        }
        return model;
    }

    /**
     * 获取系统唯一标识符
     */
    public static String getUniqueId() {
        // Three keys are tried in order, each with "" as its default, and the first non-empty
        // value wins. If all three are empty, the constant assigned below is returned.
        String uniqueId = SystemPropertyReader.getPropertyOrDefault(StringDecoder2.decode(new byte[] {
        }, 242), "");
        if ("".equals(uniqueId)) {
            uniqueId = SystemPropertyReader.getPropertyOrDefault(StringDecoder.decode(new byte[] {
            }, 90), "");
        }

        if ("".equals(uniqueId)) {
            uniqueId = SystemPropertyReader.getPropertyOrDefault(StringDecoder.decode(new byte[] {
            }, 240), "");
        }

        if ("".equals(uniqueId)) {
            uniqueId = StringDecoder2.decode(new byte[] {
            }, 165);
        }

        return uniqueId;
    }

}
