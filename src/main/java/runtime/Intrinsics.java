/*
 * Checks the library parts call inline: a null check and the rethrow of a failed result.
 */
package runtime;

import app.outcome.Failure;

public abstract class Intrinsics {

  public static void checkNotNull(Object value) {
    if (value == null) throw new NullPointerException();
  }

  /** Throws the cause of a Failure; any other value passes. */
  public static void throwOnFailure(Object result) {
    if (result instanceof Failure) Intrinsics.<RuntimeException>rethrow(((Failure) result).cause);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void rethrow(Throwable cause) throws T {
    throw (T) cause;
  }
}
