/*
 * Tracks the largest accumulated value. It starts from -Double.MAX_VALUE, so any finite input
 * above that replaces it.
 */
package aggregate;

public final class MaxFunction extends AggregateFunction {
  public Double max = Double.valueOf(-Double.MAX_VALUE);

  public MaxFunction() {
  }

  @Override
  public final void accumulate(Number number) {
    // Only a strictly larger value replaces max.
    if (max.doubleValue() < number.doubleValue()) {
      this.max = Double.valueOf(number.doubleValue());
    }
  }

  @Override
  public final Double result() {
    return this.max;
  }
}
