/*
 * An immutable, serializable holder of two values with value equality. equals and hashCode compare
 * both slots null-safely through Preconditions.areEqual, and component1/component2 return the same
 * fields as getFirst/getSecond.
 */
package lib.support;

import java.io.Serializable;

import support.lang.internal.Preconditions;

public final class Pair<A, B> implements Serializable {
   
   public Pair(A first, B second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public String toString() {
      return "(" + this.first + ", " + this.second + ')';
   }

   public final A getFirst() {
      return this.first;
   }

   public final B getSecond() {
      return this.second;
   }

   @Override
   public boolean equals(Object obj) {
      // The same instance is equal at once; otherwise the other object must be a Pair whose slots
      // both compare equal.
      if (this != obj) {
         if (obj instanceof Pair) {
            Pair other = (Pair) obj;
            if (Preconditions.areEqual(this.first, other.first)
             && Preconditions.areEqual(this.second, other.second)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      Object first = this.first;
      int firstHash = first != null ? first.hashCode() : 0;
      // Each slot hashes to 0 when null, and the first is weighted by 31: hashes 2 and 3 give
      // 2*31+3 = 65, and (null, null) gives 0.
      return firstHash * 31 + (this.second != null ? this.second.hashCode() : 0);
   }

   public final A component1() {
      return this.first;
   }

   public final B component2() {
      return this.second;
   }

   public final A first;
   public final B second;
}
