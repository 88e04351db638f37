package com.calvezo.app.util.AsyncTaskManager;

import android.os.AsyncTask;

import com.calvezo.app.util.AsyncTaskManager.Command.ICommand;

/**
 * @brief Command wrapper with progress reports
 */
public final class Task extends AsyncTask<Void, String, Object> {

    private boolean mDialogHidden;
    private String mMessage = "Loading ...";
    private ICommand _command;
    private IProgressTracker mProgressTracker;
    private Object mResult;

    public Task(ICommand command) {
        super();
        _command = command;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * For example a class named LoginCommand gives "Login".
     */
    public String getCommandName() {
        return _command.getClass().getSimpleName()
            .replace("Command", "").trim();
    }

    public ICommand getCommand() {
        return _command;
    }

    /**
     * Setting a tracker immediately shows the current message, and completes at once if the task
     * already finished while detached.
     */
    public void setProgressTracker(IProgressTracker progressTracker) {
        mProgressTracker = progressTracker;
        if (mProgressTracker != null) {
            mProgressTracker.onProgress(mMessage);
            // A task that finished while detached completes on reattach, whatever its result.
            if (getStatus() == Status.FINISHED) {
                mProgressTracker.onComplete();
            }
        }
    }
    
    @Override
    protected void onCancelled(){
        if (mProgressTracker != null) {
            mProgressTracker.onComplete();
        }
        // Dropping the tracker keeps later callbacks from reaching a manager again.
        mProgressTracker = null;
    }
    
    @Override
    protected void onProgressUpdate(String... values) {
        if (mProgressTracker != null) {
            mProgressTracker.onProgress(mMessage);
        }
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // Kept with the task; a tracker attached later learns of completion from the task's status.
        mResult = result;
        if (mProgressTracker != null) {
            mProgressTracker.onComplete();
        }
        mProgressTracker = null;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return _command.run();
    }
    
    public boolean isDialogHidden() {
        return mDialogHidden;
    }
    
    public void setDialogHidden(boolean dialogHidden) {
        mDialogHidden = dialogHidden;
    }
}
