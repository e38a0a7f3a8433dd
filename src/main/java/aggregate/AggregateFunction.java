/*
 * Folds numbers reached by a JSON path function into one Double. invoke passes the model, context
 * and parameters to evaluate. evaluate feeds each Number element of a List model, then each
 * parameter converted to Number, into the subclass's accumulate, and then asks result for the
 * answer.
 */
package aggregate;

import com.jayway.jsonpath.JsonPathException;
import com.jayway.jsonpath.internal.PathRef;

import com.jayway.jsonpath.internal.path.EvaluationContextImpl;

import app.net.ByteWriter;

import com.jayway.jsonpath.internal.EvaluationContext;

import com.jayway.jsonpath.internal.function.Parameter;
import com.jayway.jsonpath.internal.function.PathFunction;
import com.jayway.jsonpath.spi.json.JsonProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AggregateFunction implements PathFunction {
  @Override
  public final Object invoke(String currentPath, PathRef parent, Object model, EvaluationContext ctx, List<Parameter> parameters) {
    return evaluate(model, ctx, parameters);
  }

  public final Object evaluate(Object obj, EvaluationContext evaluationContext, List list) {
    int count = 0;
    EvaluationContextImpl context = (EvaluationContextImpl) evaluationContext;
    JsonProvider byteWriter = context.configuration().jsonProvider();
    // Fails with NullPointerException here if the configuration has no JSON provider, before
    // anything is accumulated.
    byteWriter.getClass();
    if (obj instanceof List) {
      Iterator it = context.configuration().jsonProvider().toIterable(obj).iterator();
      while (it.hasNext()) {
        Object next = it.next();
        // Non-numeric elements are skipped and not counted: for [1, "a", 3] only 1 and 3 are
        // accumulated, giving count 2.
        if (next instanceof Number) {
          accumulate((Number) next);
          count++;
        }
      }
    }
    if (list != null) {
      for (Number number : (ArrayList<Number>) Parameter.toList(Number.class, evaluationContext, list)) {
        accumulate(number);
        count++;
      }
    }
    // When both sources give zero values, such as an empty array with no parameters, this throws
    // instead of returning the subclass's starting value.
    if (count != 0) {
      return result();
    }
    throw new JsonPathException("Aggregation function attempted to calculate value using empty array");
  }

  public abstract Double result();

  public abstract void accumulate(Number number);
}
