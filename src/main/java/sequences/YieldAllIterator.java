/*
 * Turns a callback-driven producer into a plain Iterator, where the state field decides where the
 * next element comes from. In State_NotReady, hasNext() resumes the stored continuation once and
 * then reads state again. State_Ready hands out the single held value. State_ManyReady and
 * State_ManyNotReady drain a nested iterator until it runs dry and control goes back to the
 * producer. onResult() ends the sequence, after which hasNext() reports false.
 */
package sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.callback.Callback;
import app.callback.CoroutineSingletons;
import app.outcome.Unit;
import runtime.Intrinsics;

/**
 * Each element must be consumed before the producer is resumed again, because value and iterator
 * hold at most one pending source.
 */
public final class YieldAllIterator implements Iterator, Callback {
    // Value handed out by the next call to next() in State_Ready
    public Object value;
    public int state = State_NotReady;
    public Callback continuation;
    public Iterator<Object> iterator;

    private static final int State_NotReady = 0;
    private static final int State_Done = 4;
    private static final int State_ManyReady = 2;
    private static final int State_ManyNotReady = 1;
    private static final int State_Ready = 3;
    private static final int State_Failed = 5;

    @Override
    public final CoroutineSingletons complete() {
        return CoroutineSingletons.INSTANCE;
    }

    /**
     * State_Done gives NoSuchElementException and State_Failed gives the failure message; any
     * other state reaching here, such as 1 or 0 passed through next()'s default branch, is
     * reported with its number.
     */
    public final RuntimeException unexpectedState() {
        switch (state) {
            case State_Done:
                return new NoSuchElementException();
            case State_Failed:
                return new IllegalStateException("Iterator has failed.");
            default:
                return new IllegalStateException("Unexpected state of the iterator: " + state);
        }
    }

    @Override
    public final void onResult(Object result) {
        Intrinsics.throwOnFailure(result);
        // After this, hasNext() returns false, and next() reaches unexpectedState(), which throws
        // NoSuchElementException.
        state = State_Done;
    }

    @Override
    public final boolean hasNext() {
        while (true) {
            switch (state) {
                case State_NotReady:
                    {
                        // Resume the producer until it yields or finishes
                        state = State_Failed;
                        // The continuation is taken and cleared before it runs, so each stored
                        // callback is resumed at most once.
                        Callback c = continuation;
                        Intrinsics.checkNotNull(c);
                        continuation = null;
                        // If this call returns without moving state away from State_Failed, the
                        // next loop pass throws "Iterator has failed."
                        c.onResult(Unit.INSTANCE);
                        break;
                    }
                case State_ManyReady:
                case State_Ready:
                    return true;
                case State_ManyNotReady:
                    {
                        // The nested iterator is checked afresh on every hasNext() call, so an
                        // exhausted one is dropped and the loop goes on to resume the producer.
                        Iterator<Object> iter = iterator;
                        Intrinsics.checkNotNull(iter);
                        if (iter.hasNext()) {
                            state = State_ManyReady;
                            return true;
                        } else {
                            iterator = null;
                            state = State_NotReady;
                            break;
                        }
                    }
                case State_Done:
                    return false;
                default:
                    throw unexpectedState();
            }
        }
    }

    @Override
    public final Object next() {
        switch (state) {
            case State_ManyReady:
                // Going back to State_ManyNotReady makes the next hasNext() recheck the same
                // nested iterator.
                state = State_ManyNotReady;
                Iterator<Object> iter = iterator;
                Intrinsics.checkNotNull(iter);
                return iter.next();
            case State_Ready:
                // The held value is cleared once returned, and the next hasNext() resumes the
                // producer.
                state = State_NotReady;
                Object result = value;
                value = null;
                return result;
            case State_NotReady:
            case State_ManyNotReady:
                // When next() is called without hasNext(), this advances state first; the
                // recursive call then lands in State_ManyReady or State_Ready.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return next();
            default:
                throw unexpectedState();
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
