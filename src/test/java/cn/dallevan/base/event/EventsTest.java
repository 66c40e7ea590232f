/*
 * Checks two pieces of the event layer: a BaseReceiver subclass gets commands published through
 * the EventPublisher singleton until it calls detach, and EventDispatcher calls a reflected method
 * with its arguments converted to the parameter types. The second test uses this class itself as
 * the dispatch target, so onScore appends to the shared seen list that the final assertion reads.
 */
package cn.dallevan.base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private final List<String> seen = new ArrayList<>();

    /**
     * Dispatch target: each call that gets through leaves one entry such as "ann7", so the list
     * length counts successful dispatches.
     */
    public void onScore(int score, String who) {
        seen.add(who + score);
    }

    @Test
    public void publishedEventsReachAttachedReceiversUntilTheyDetach() {
        final List<Integer> codes = new ArrayList<>();
        // The receiver is never attached explicitly, so the expectation that command 3 arrives
        // only holds if creating it registers it with the publisher.
        BaseReceiver receiver = new BaseReceiver() {
            @Override
            protected boolean handle(int command, Object... args) {
                codes.add(command);
                return true;
            }
        };
        EventPublisher.instance().publish(3, "a");
        receiver.detach();
        EventPublisher.instance().publish(4);
        assertEquals(Arrays.asList(3), codes);
    }

    @Test
    public void dispatcherCoercesBoxedArgumentsAndRefusesMismatches() throws Exception {
        EventDispatcher dispatcher = new EventDispatcher(this,
                EventsTest.class.getMethod("onScore", int.class, String.class));
        // The Short 7 is widened to the int parameter and the surplus third argument is ignored,
        // which gives "ann7".
        assertTrue(dispatcher.dispatch(Short.valueOf((short) 7), "ann", "extra"));
        // A String where an int is expected, or too few arguments, makes dispatch return false
        // without calling onScore.
        assertFalse(dispatcher.dispatch("7", "bob"));
        assertFalse(dispatcher.dispatch(7));
        assertEquals(Arrays.asList("ann7"), seen);
    }
}
