package app.device;

import com.android.boot.LibUtil;

public final class LibStatusChecker {

  public static final LibStatusChecker INSTANCE = new LibStatusChecker();

  public final boolean isLibAvailable() {
    return LibUtil.INSTANCE.isEnabled();
  }
}
