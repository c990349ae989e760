package com.valletro.android;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks. The parameter array given to execute reaches
 * doInBackground unchanged, so a task may cast it back to its own array type.
 */
public abstract class BackgroundTask extends AsyncTask<Object, Object, Object> {

    /**
     * Cancels the task, interrupting it if it is running.
     */
    public final void cancel() {
        cancel(true);
    }
}
