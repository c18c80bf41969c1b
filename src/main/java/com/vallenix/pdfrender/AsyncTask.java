package com.vallenix.pdfrender;

/**
 * The PDF renderer's background task, run by the platform's {@link android.os.AsyncTask}:
 * {@link #doInBackground} on a worker thread, then {@link #onPostExecute} on the main thread
 * unless the task was cancelled. Unlike the platform's, {@link #execute} gives back this task.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private final android.os.AsyncTask<Params, Progress, Result> task = new android.os.AsyncTask<Params, Progress, Result>() {
        @SafeVarargs
        @Override
        protected final Result doInBackground(Params... params) {
            return AsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            AsyncTask.this.onPostExecute(result);
        }
    };

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        task.execute(params);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return task.cancel(mayInterruptIfRunning);
    }
}
