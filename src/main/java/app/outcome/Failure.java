/*
 * Serializable wrapper for the Throwable of a failed result. Two Failures are equal when their
 * causes are equal or both null, and toString prints the cause.
 */
package app.outcome;

import java.io.Serializable;

public final class Failure implements Serializable {
  public final Throwable cause;

  public Failure(Throwable cause) {
    this.cause = cause;
  }

  @Override
  public final boolean equals(Object obj) {
    return ((obj instanceof Failure)
        && (this.cause == null ? ((Failure) obj).cause == null : this.cause.equals(((Failure) obj).cause)));
  }

  @Override
  public final int hashCode() {
    return this.cause.hashCode();
  }

  @Override
  public final String toString() {
    return "Failure(" + this.cause + ')';
  }
}
