package support.lang.internal;

// The same checks as lib.support.internal.Preconditions under this package's name.
public final class Preconditions extends lib.support.internal.Preconditions {
}
