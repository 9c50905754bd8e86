package app.util.core;

import java.util.concurrent.ScheduledFuture;

// The login heartbeat: counts a beat each run until stopped.
public class TopActivityWatcher implements Runnable {
    private volatile ScheduledFuture task;
    private volatile int beats;

    public void setTask(ScheduledFuture task) {
        this.task = task;
    }

    @Override
    public void run() {
        beats++;
    }

    public void stop(boolean mayInterrupt) {
        if (task != null) {
            task.cancel(mayInterrupt);
        }
    }
}
