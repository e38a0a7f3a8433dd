/*
 * Computes the population standard deviation from a running count, sum and sum of squares.
 */
package aggregate;

public final class StdDevFunction extends AggregateFunction {
  public Double count;
  public Double sum;
  public Double sumSquares;

  public StdDevFunction() {
    Double valueOf = Double.valueOf(0.0d);
    this.sumSquares = valueOf;
    this.sum = valueOf;
    this.count = valueOf;
  }

  @Override
  public final void accumulate(Number number) {
    this.sum = Double.valueOf(sum.doubleValue() + number.doubleValue());
    this.sumSquares = Double.valueOf((sumSquares.doubleValue() + (number.doubleValue() * number.doubleValue())));
    this.count = Double.valueOf(count.doubleValue() + 1.0d);
  }

  @Override
  public final Double result() {
    // Evaluates sqrt(sumSquares/count - (sum/count)^2). For inputs 2 and 4: 20/2 - 36/2/2 = 10 -
    // 9, giving 1.0.
    return Double.valueOf(Math.sqrt((sumSquares.doubleValue() / count.doubleValue()) - (((sum.doubleValue() * sum.doubleValue()) / count.doubleValue()) / count.doubleValue())));
  }
}
