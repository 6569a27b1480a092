/*
 * Splits a comma-separated source text into trimmed, non-empty values and gives the first one.
 */
package ad.nativead;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad source the ad SDK is started with: its values in the order given, the media app id first. Read
 * from a comma-separated text by {@link #matches}.
 */
public class PendingTask {

    /**
     * Cleared on each matches call, so values from two parses never mix.
     */
    private final List<String> values = new ArrayList<>();

    /** Reads the values from {@code text}; false when it holds none. */
    public boolean matches(String text) {
        values.clear();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Blank pieces are dropped, so " a, ,b " gives a and b, and getFirstValue returns a.
        for (String value : text.split(",")) {
            if (!TextUtils.isEmpty(value.trim())) {
                values.add(value.trim());
            }
        }
        return !values.isEmpty();
    }

    /** The media app id, or "" when no value was read. */
    public String getFirstValue() {
        return values.isEmpty() ? "" : values.get(0);
    }
}
