package io.rendazo.engine;

import java.io.IOException;

/**
 * A unit of work for a {@link Worker}.
 * @param <T> the result type
 */
abstract class Task<T> {
    /**
     * Told of every result before handleResult runs; may be null.
     */
    final TaskCallback<T> callback;

    /**
     * Seconds to wait before the next attempt.
     */
    int delaySeconds = 0;

    /**
     * @param worker the worker that runs it
     * @param type what kind of task it is within its worker
     */
    Task(Worker worker, int type, TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * Do the work, on a background thread.
     */
    abstract T call() throws IOException;

    final int getDelaySeconds() {
        return delaySeconds;
    }

    /**
     * Judge a result, on the main thread.
     * @return true when the task is done and leaves the queue
     */
    boolean handleResult(TaskResultListener<T> result) {
        return result.getError() == null;
    }
}
