package app.sdk.core.common.thread;

// The same executor as app.core.messaging.common.thread.ThreadPool under this package's name.
public final class ThreadPool extends app.core.messaging.common.thread.ThreadPool {
}
