package lib.support;

/**
 * A ClassCastException subtype that only passes its message upward.
 */
public class TypeCastError extends ClassCastException {

    public TypeCastError(String paramString) {
        super(paramString);
    }
}
