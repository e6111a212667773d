/*
 * One shared instance stands for a result with no value; toString returns fixed text.
 */
package app.outcome;

public final class Unit {
  public static final Unit INSTANCE = new Unit();

  @Override
  public final String toString() {
    return "kotlin.Unit";
  }
}
