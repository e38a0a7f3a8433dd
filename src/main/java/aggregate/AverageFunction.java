/*
 * Computes the arithmetic mean by keeping a running count and sum, both held as Double.
 */
package aggregate;

public final class AverageFunction extends AggregateFunction {
  public Double count;
  public Double sum;

  @Override
  public final Double result() {
    double doubleValue = count.doubleValue();
    // Avoids division by zero by returning 0.0. For inputs 2 and 4, sum 6 over count 2 gives 3.0.
    if (doubleValue != 0.0d) {
      return Double.valueOf(sum.doubleValue() / doubleValue);
    }
    return Double.valueOf(0.0d);
  }

  public AverageFunction() {
    Double valueOf = Double.valueOf(0.0d);
    this.count = valueOf;
    this.sum = valueOf;
  }

  @Override
  public final void accumulate(Number number) {
    this.count = Double.valueOf(count.doubleValue() + 1.0d);
    this.sum = Double.valueOf(sum.doubleValue() + number.doubleValue());
  }
}
