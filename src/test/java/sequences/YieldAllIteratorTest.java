/*
 * YieldAllIterator driven by a producer callback: values, whole iterators, the end and its faults.
 */
package sequences;

import java.util.Arrays;
import java.util.NoSuchElementException;

import org.junit.Test;

import app.callback.Callback;
import app.callback.CallbackContext;
import app.callback.CoroutineSingletons;
import app.outcome.Failure;
import app.outcome.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Tests YieldAllIterator against a producer callback that registers itself as the iterator's
 * continuation. On its onResult calls, the producer hands over either one value or a whole
 * iterator, and afterwards it signals the end with Unit. The first test checks the order a, b, c
 * and then the end. The second test checks a producer that returns without yielding, and a Failure
 * result.
 */
public class YieldAllIteratorTest {

    /** Yields "a", then all of ["b", "c"], then ends; with steps 0 it returns without yielding. */
    static final class Producer implements Callback {
        final YieldAllIterator iterator;
        final int steps;
        int step;

        Producer(YieldAllIterator iterator, int steps) {
            this.iterator = iterator;
            this.steps = steps;
            // Registered up front so the iterator has a producer to resume before the first
            // hasNext or next.
            iterator.continuation = this;
        }

        @Override
        public void onResult(Object result) {
            // step counts the calls. With steps 2, calls one and two yield, and the third call
            // (step 2 >= 2) ends the run with Unit. With steps 0, the first call returns without
            // yielding or ending.
            if (step++ >= steps) {
                if (steps > 0) iterator.onResult(Unit.INSTANCE);
                return;
            }
            iterator.continuation = this;
            if (step == 1) {
                iterator.value = "a";
                iterator.state = 3;
            } else {
                iterator.iterator = Arrays.<Object>asList("b", "c").iterator();
                iterator.state = 1;
            }
        }

        @Override
        public CallbackContext complete() {
            return CoroutineSingletons.INSTANCE;
        }
    }

    @Test
    public void yieldsValuesAndWholeIteratorsThenEnds() {
        YieldAllIterator iterator = new YieldAllIterator();
        new Producer(iterator, 2);
        assertEquals("a", iterator.next());
        assertTrue(iterator.hasNext());
        assertEquals("b", iterator.next());
        assertEquals("c", iterator.next());
        assertFalse(iterator.hasNext());
        assertThrows(NoSuchElementException.class, iterator::next);
        assertThrows(UnsupportedOperationException.class, iterator::remove);
        assertSame(CoroutineSingletons.INSTANCE, iterator.complete());
    }

    @Test
    public void producerFaults() {
        YieldAllIterator silent = new YieldAllIterator();
        new Producer(silent, 0);
        // The steps-0 producer neither yields nor ends, and the test expects that to fail with
        // this message.
        assertEquals("Iterator has failed.", assertThrows(IllegalStateException.class, silent::hasNext).getMessage());
        IllegalArgumentException cause = new IllegalArgumentException("boom");
        // A Failure result is expected to rethrow its own cause, not a wrapper.
        assertSame(cause, assertThrows(IllegalArgumentException.class, () -> new YieldAllIterator().onResult(new Failure(cause))));
    }
}
