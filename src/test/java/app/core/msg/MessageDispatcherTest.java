/*
 * Sends messages through the shared default MessageDispatcher and idles the main looper so
 * delivery runs. With no listeners the send must not throw. With two listeners, the one added last
 * hears the message first. The listeners list belongs to the shared instance, so the test clears
 * it at the end.
 */
package app.core.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    @Test
    public void messagesGoToTheListenersLastFirstAndNoneIsNoFault() {
        MessageDispatcher dispatcher = MessageDispatcher.getDefault();
        dispatcher.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> heard = new ArrayList<>();
        dispatcher.listeners.add(msg -> heard.add("first " + msg.what));
        dispatcher.listeners.add(msg -> heard.add("second " + msg.what));
        dispatcher.sendEmptyMessage(7);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("second 7", "first 7"), heard);
        dispatcher.listeners.clear();
    }
}
