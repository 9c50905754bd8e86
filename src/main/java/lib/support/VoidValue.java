package lib.support;

/**
 * A marker carrying no data, with a shared INSTANCE whose toString gives kotlin.Unit.
 */
public final class VoidValue {
    
   public String toString() {
      return "kotlin.Unit";
   }

   public static final VoidValue INSTANCE = new VoidValue();
}
