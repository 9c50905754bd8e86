package app.core.messaging.common.thread;

// A unit of background work for ThreadPool.
public abstract class Task implements Runnable {
}
