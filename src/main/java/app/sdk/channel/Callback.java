/*
 * Runnable meant to be scheduled repeatedly. Each run checks the finished flag, and the first run
 * after it is set cancels the stored future and calls the listener's onComplete exactly once.
 */
package app.sdk.channel;

import java.util.concurrent.ScheduledFuture;

// A polled task: once marked finished, it tells its listener once and stops polling.
public class Callback implements Runnable {
    /**
     * Volatile so that a flag set on another thread is seen by the scheduler's thread.
     */
    private volatile boolean finished;
    private volatile ScheduledFuture task;
    private StateCallback listener;
    private boolean done;

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setTask(ScheduledFuture task) {
        this.task = task;
    }

    public void setListener(StateCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Returns early until finished is set, and done stops the listener from firing twice.
        if (!finished || done) {
            return;
        }
        done = true;
        if (task != null) {
            // Passing false lets a run that is already in progress end normally.
            task.cancel(false);
        }
        if (listener != null) {
            listener.onComplete();
        }
    }
}
