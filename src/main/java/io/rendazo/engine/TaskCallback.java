package io.rendazo.engine;

/**
 * Told of each result of a task.
 */
interface TaskCallback<T> {
    void onAuthResult(TaskResultListener<T> result);
}
