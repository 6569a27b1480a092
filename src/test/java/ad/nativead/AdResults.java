/*
 * Subscribes to the default EventBus and keeps every ItemRecord and TaggedArgs posted, in arrival
 * order, so ad tests can assert on what the game activity would hear. Every listen() must be
 * matched by stop(), or the instance stays registered and keeps collecting events from later
 * tests.
 */
package ad.nativead;

import app.cdkey.ui.ItemRecord;
import app.cdkey.ui.TaggedArgs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** Records the ad results the game is told (as the game activity hears them), for the ad tests. */
public class AdResults {

    public final List<ItemRecord> records = new ArrayList<>();
    public final List<TaggedArgs> tagged = new ArrayList<>();

    public static AdResults listen() {
        AdResults results = new AdResults();
        EventBus.getDefault().register(results);
        return results;
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRecord(ItemRecord record) {
        records.add(record);
    }

    @Subscribe
    public void onTagged(TaggedArgs args) {
        tagged.add(args);
    }

    /** The tags of the tagged results, in order. */
    public List<Integer> tags() {
        List<Integer> tags = new ArrayList<>();
        for (TaggedArgs args : tagged) {
            tags.add(args.getCode());
        }
        return tags;
    }
}
