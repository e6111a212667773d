/*
 * Receives a result object through onResult; complete() returns the associated CallbackContext.
 */
package app.callback;

public interface Callback {
  void onResult(Object obj);

  CallbackContext complete();
}
