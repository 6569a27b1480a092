package app.device;

import app.cache.util.AppLogger;
import app.sdk.crypto.StringDecoder2;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;

public final class BootCallback {

  public static final BootCallback INSTANCE = new BootCallback();

  public static final ArrayList<String> classNames = CollectionsKt.arrayListOf(new String[] {});

  public final boolean hasAvailableClass() {
    Iterator<String> it = classNames.iterator();
    while (it.hasNext()) {
      try {
        Class.forName(it.next());
        return true;
      } catch (ClassNotFoundException exception) {
        String message = exception.getMessage();
        if (message != null) {
          INSTANCE.logMessage(StringDecoder2.decodeString(new byte[]{}, 246) + message);
        }
      }
    }
    return false;
  }

  public final boolean isAvailable() {
    return hasAvailableClass();
  }

  public final void logMessage(String s2) {
    AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 111), s2);
  }
}
