package io.rendazo.engine;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue of tasks run one at a time, each through a {@link RequestTask}. A task stays queued until
 * its handleResult says it is done, so a failed one is tried again after its delay.
 */
public class Worker {
    /**
     * Queued tasks; the first is the one in flight.
     */
    final List<Task> pending = new ArrayList<>();

    /**
     * The request in flight, or null when the queue is idle.
     */
    RequestTask executor = null;

    /**
     * Queue a task at the end.
     */
    final void submit(Task task) {
        submit(task, false);
    }

    /**
     * Queue a task.
     * @param now true to put it at the front, so it runs next
     */
    final void submit(Task task, boolean now) {
        if (now) {
            pending.add(0, task);
        } else {
            pending.add(task);
        }
        if (executor == null) {
            processNext();
        }
    }

    /**
     * Start the first queued task, if any. Called when the queue is idle or the request in flight
     * has finished.
     */
    @SuppressWarnings("unchecked")
    final void processNext() {
        executor = null;
        if (!pending.isEmpty()) {
            executor = new RequestTask(this, pending.get(0));
            executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Task[0]);
        }
    }

    /**
     * Drop the queued tasks; the request in flight runs out, but its result is not handled.
     */
    public void shutdown() {
        pending.clear();
        if (executor != null) {
            executor.cancel(false);
        }
    }

    /**
     * Close the worker's connection, for workers that hold one.
     */
    public void disconnect() {
    }
}
