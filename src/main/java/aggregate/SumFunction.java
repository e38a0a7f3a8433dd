/*
 * Adds every accumulated value to a running Double total that starts at 0.0 and returns that total
 * as the result.
 */
package aggregate;

public final class SumFunction extends AggregateFunction {
  public Double sum = Double.valueOf(0.0d);

  public SumFunction() {
  }

  @Override
  public final void accumulate(Number number) {
    this.sum = Double.valueOf(sum.doubleValue() + number.doubleValue());
  }

  @Override
  public final Double result() {
    return this.sum;
  }
}
