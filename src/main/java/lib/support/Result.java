/*
 * Wraps one public value and derives toString, hashCode and equals from it through static helpers.
 * Results are equal only when the other object is a Result and both values match under
 * Preconditions.areEqual. A null value hashes to 0 and prints as Success(null).
 */
package lib.support;

import java.io.Serializable;

import support.lang.internal.Preconditions;

public final class Result<T> implements Serializable {

   public String toString() {
      return describeSuccess(value);
   }

   public static String describeSuccess(Object value) {
      return "Success(" + value + ')';
   }

   public int hashCode() {
      return hashOf(value);
   }

   public static int hashOf(Object value) {
      return (value != null ? value.hashCode() : 0);
   }

   public boolean equals(Object o) {
      return equalValues(value, o);
   }

   public static boolean equalValues(Object value, Object o) {
      return o instanceof Result && Preconditions.areEqual(value, ((Result<?>) o).getValue());
   }

   public final Object getValue() {
      return value;
   }

   public Object value;

}
