package com.vivo.ad.provider;

import androidx.core.content.FileProvider;

/**
 * The ad SDK's file provider: gives the installer a content URI for a downloaded APK. Declared in the
 * manifest with the paths of res/xml/ad_file_paths.xml.
 */
public class FileUriProvider extends FileProvider {
}
