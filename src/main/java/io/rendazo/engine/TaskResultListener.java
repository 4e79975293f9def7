package io.rendazo.engine;

/**
 * The outcome of one run of a task.
 */
final class TaskResultListener<T> {
    private final Task<T> request;
    private final T response;
    private final String error;

    TaskResultListener(Task<T> request, T response, String error) {
        this.request = request;
        this.response = response;
        this.error = error;
    }

    Task<T> getRequest() {
        return request;
    }

    /**
     * The task's result, or null when it failed.
     */
    T getResponse() {
        return response;
    }

    /**
     * The message of the error that ended the run, or null.
     */
    String getError() {
        return error;
    }
}
