package app.update.dialog;

// Runs the update dialog again once the owner may have its version answer.
public class DelayedTask implements Runnable {
    public final UpdateDialogTask task;

    public DelayedTask(UpdateDialogTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        new UpdateDialogTask(task.owner, UpdateOwner.getInfo(task.owner) != null, task.activity, task.info).run();
    }
}
