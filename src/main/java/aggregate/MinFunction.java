/*
 * Tracks the smallest accumulated value. It starts from Double.MAX_VALUE, so any finite input
 * below that replaces it.
 */
package aggregate;

public final class MinFunction extends AggregateFunction {
  public Double min = Double.valueOf(Double.MAX_VALUE);

  public MinFunction() {
  }

  @Override
  public final void accumulate(Number number) {
    // Only a strictly smaller value replaces min.
    if (min.doubleValue() > number.doubleValue()) {
      this.min = Double.valueOf(number.doubleValue());
    }
  }

  @Override
  public final Double result() {
    return this.min;
  }
}
