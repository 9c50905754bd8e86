package lib.support.common.checks;

// The same checks as lib.support.internal.Preconditions under this package's name.
public final class Preconditions extends lib.support.internal.Preconditions {
    public static void require(Object value, String name) {
        checkParameterNotNull(value, name);
    }

    public static void requireMethod(Object value, String expression) {
        checkExpressionNotNull(value, expression);
    }
}
