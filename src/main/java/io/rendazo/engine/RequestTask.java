package io.rendazo.engine;

import android.os.AsyncTask;

import io.rendazo.BytesUtil;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Runs a queued task on an AsyncTask and delivers its result in {@link #onPostExecute(Object)}.
 */
final class RequestTask<ResponseType> extends AsyncTask<Task, Void, ResponseType> {
  private final Task<ResponseType> request;
  final Worker owner;
  private String errorMessage = null;
  private Thread workerThread = null;
  private boolean waiting = false;

  public RequestTask(Worker owner, Task request)
      {
      this.owner = owner;
      this.request = request;
      }

  private synchronized void setWaiting(boolean waiting)
      {
      this.waiting = waiting;
      }

  /**
   * Performs the request on the background thread after the task's delay.
   *
   * Up to 3 attempts are made when the request fails with an EOF or a socket timeout;
   * other I/O errors stop at once and keep the error message.
   *
   * @return the response, or null if every attempt failed
   */
  private ResponseType performRequest()
      {
      ResponseType responseOk = null;

      // Recorded so cancel() can interrupt the delay sleep.
      workerThread = Thread.currentThread();

      long waitSeconds = request.getDelaySeconds();
      if (waitSeconds > 0) {
          try {
              new StringBuilder("Waiting ").append(waitSeconds).append(" seconds before attempting request...");
              BytesUtil.logFlush();
              // Set before sleeping; cancel() interrupts only while this is true, so the request
              // call itself is not interrupted.
              setWaiting(true);
              Thread.sleep(waitSeconds * 1000);
              }
          catch (InterruptedException ex) {
              // A cancel() call has woken us up early.
              BytesUtil.logFlush();
              }
          }

      // Clear out any pending interrupt, once cancel() can no longer send one.
      setWaiting(false);
      Thread.interrupted();

      // 3 attempts in total, with retries only for EOF and timeouts. If all 3 fail this way, the
      // response is null and errorMessage stays null.
      for (int retries = 0; retries < 3; retries++) {

          if (retries > 0)
              BytesUtil.logFlush();

          try {
              // A null response ends the loop like a normal one.
              responseOk = request.call();
              break;
              }
            // EOFException is a subclass of IOException; we retry for it as for timeouts.
          catch (EOFException |  SocketTimeoutException ex) {
              BytesUtil.logFlush();
              }
          catch (IOException ex) {
                  {
                  // errorMessage is non-null only when a non-retried IOException ended the loop.
                  errorMessage = ex.getMessage();
                  new StringBuilder("Error! ").append(errorMessage);
                  BytesUtil.logFlush();
                  }
              break;
              }
          }

      return responseOk;
      }

  /**
   * Wakes the worker thread if it is still waiting out the delay.
   * Synchronized with {@link #setWaiting(boolean)}.
   */
  public final synchronized void cancel()
      {
      if (waiting) {
          workerThread.interrupt();
          }
      }

  @Override
  protected final ResponseType doInBackground(Task... tasks)
      {
      return performRequest();
      }

  @Override
  protected final void onPostExecute(ResponseType response)
      {
      TaskResultListener<ResponseType> result = new TaskResultListener<ResponseType>(request, response, errorMessage);

      // Runs before handleResult, so state the callback stores, such as the auth token, is already
      // visible to handleResult.
      if (request.callback != null) {
          request.callback.onAuthResult(result);
          }

      // The task stays in owner.pending unless handleResult returns true.
      if (request.handleResult(result)) {
          owner.pending.remove(request);
          }
      // Start the next queued request.
      owner.processNext();
      }

}
