package aggregate;

import json.JsonException;

import pathcontext.PathContextImpl;

import app.net.ByteWriter;

import evaluation.PathContext;

import function.FunctionParameters;
import function.JsonFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for numeric aggregates: evaluate feeds every number to accumulate, then asks result once.
 * Fields are never reset here, so totals carry over if the same instance is evaluated again.
 */
public abstract class AggregateFunction implements JsonFunction {
  @Override
  public final Object evaluate(Object obj, PathContext evaluationContext, List list) {
    int count = 0;
    PathContextImpl context = (PathContextImpl) evaluationContext;
    ByteWriter byteWriter = (ByteWriter) context.configuration.provider;
    // Fails with NullPointerException when the provider is null, before any input is read.
    byteWriter.getClass();
    if (obj instanceof List) {
      // Only numeric elements are accumulated and counted; other elements are skipped.
      Iterator it = ((ByteWriter) context.configuration.provider).iterate(obj).iterator();
      while (it.hasNext()) {
        Object next = it.next();
        if (next instanceof Number) {
          accumulate((Number) next);
          count++;
        }
      }
    }
    if (list != null) {
      // Parameters are added on top of the list elements, so both sources form one aggregate.
      for (Number number : (ArrayList<Number>) FunctionParameters.toList(Number.class, evaluationContext, list)) {
        accumulate(number);
        count++;
      }
    }
    // Zero means no number came from either source; throwing keeps result from running on empty
    // state.
    if (count != 0) {
      return result();
    }
    throw new JsonException("Aggregation function attempted to calculate value using empty array", 0);
  }

  public abstract Double result();

  public abstract void accumulate(Number number);
}
