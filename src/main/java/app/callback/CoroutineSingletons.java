/*
 * The one shared CallbackContext that YieldAllIterator.complete() returns.
 */
package app.callback;

public final class CoroutineSingletons implements CallbackContext {
  public static final CoroutineSingletons INSTANCE = new CoroutineSingletons();
}
