/*
 * What Callback.complete() hands back: the context a callback runs in.
 */
package app.callback;

public interface CallbackContext {
}
