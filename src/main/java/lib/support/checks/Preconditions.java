package lib.support.checks;

// The same checks as lib.support.internal.Preconditions under this package's name.
public final class Preconditions extends lib.support.internal.Preconditions {
    public static void checkValueNotNull(Object value, String expression) {
        checkExpressionNotNull(value, expression);
    }
}
