package lib.support;

/**
 * A NullPointerException subtype that carries no message or cause.
 */
public class NullFailure extends NullPointerException {

   public NullFailure() {
       super();
   }
}
