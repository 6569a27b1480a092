/*
 * Dex loader for the plugin that sends classes whose names start with one configured prefix
 * straight to a fallback loader. Other classes go through normal parent-first loading, and on
 * failure they are retried on the fallback. The redirect applies only once setFallbackLoader has
 * supplied a loader.
 */
package com.vivo.unionsdk.client2;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import dalvik.system.DexClassLoader;

public class PluginClassLoader extends DexClassLoader {

        private ClassLoader fallbackLoader;

        public PluginClassLoader(String apkPath, String odexPath, String libraryPath, ClassLoader parent) {
            super(apkPath, odexPath, libraryPath, parent);
        }

        public void setFallbackLoader(ClassLoader fallbackLoader) {
            this.fallbackLoader = fallbackLoader;
        }

        // Classes with the configured prefix always come from the fallback loader.
        @Override
        public Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
            // A null or empty name skips the prefix check and takes the normal path.
            if (fallbackLoader != null && !TextUtils.isEmpty(className)
                    && className.startsWith(StringDecoder2.decode(new byte[]{}, 137))) {
                return fallbackLoader.loadClass(className);
            }

            // Any Throwable from normal loading, not only ClassNotFoundException, is logged and
            // retried on the fallback; neither fallback path passes on the resolve flag.
            try {
                return super.loadClass(className, resolve);
            } catch (Throwable t) {
                String message = StringDecoder.decode(new byte[]{}, 203) + className;
                LOG.d(StringDecoder2.decode(new byte[]{}, 217), message);
                return fallbackLoader.loadClass(className);
            }
        }
    }
