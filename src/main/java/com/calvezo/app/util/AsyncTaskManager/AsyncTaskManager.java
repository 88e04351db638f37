/*
 * Runs one background Task at a time behind a cancelable progress dialog and reports its end to a
 * single listener. setupTask makes the manager the task's progress tracker and starts it. The task
 * then calls back onProgress, which shows the dialog and sets its text, and onComplete, which
 * closes the dialog. The dialog stays hidden when the manager's flag or the task's own flag says
 * so. Completion and user cancellation both notify the listener, drop the task and reset the
 * manager's hide flag. retainTask and handleRetainedTask detach the running task and attach it to
 * a new manager, and setEnabled(false) cancels it.
 */
package com.calvezo.app.util.AsyncTaskManager;

import android.content.Context;
import android.content.DialogInterface;

import com.calvezo.util.Log;
import com.calvezo.view.ProgressDialog;

/**
 * @brief Task manager
 */
public final class AsyncTaskManager
    implements DialogInterface.OnCancelListener, IProgressTracker {

    private final ProgressDialog mProgressDialog;
    private boolean mCanDisplayDialog = true;
    
    private final OnTaskCompleteListener mTaskCompleteListener;
    
    private Task mAsyncTask;
    private boolean mEnabled = true;

    /**
     * The dialog can be closed with back but not by touching outside it, and closing it goes to
     * onCancel.
     */
    public AsyncTaskManager(Context context,
                            OnTaskCompleteListener taskCompleteListener) {
        mTaskCompleteListener = taskCompleteListener;
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Setting the tracker before execute makes the dialog show the task's message at once, before
     * the background work starts. An AsyncTask can run only once, so each call needs a new Task.
     * When disabled, nothing starts and the result is false.
     */
    public boolean setupTask(Task asyncTask) {
        boolean result = false;
        if (!mEnabled) {
            Log.d("AsyncTaskManager: Disabled, cant setup task");
        } else {
            mAsyncTask = asyncTask;
            mAsyncTask.setProgressTracker(this);
            mAsyncTask.execute();
            result = true;
        }
        return result;
    }
    
    public ProgressDialog getDialog() {
        return mProgressDialog;
    }
    
    public void setDialogHidden(boolean isHidden) {
        mCanDisplayDialog = !isHidden;
    }
    
    /**
     * The dialog is hidden if either the manager has hidden it or the current task asks to be
     * silent.
     */
    private boolean isDialogHidden() {
        return ! mCanDisplayDialog || 
        ( mAsyncTask != null && mAsyncTask.isDialogHidden() );
    }
    
    public Task getTask() {
        return mAsyncTask;
    }

    /**
     * While disabled, any progress report cancels the task instead of updating the dialog.
     * Exceptions from showing or updating the dialog are logged and dropped.
     */
    public void onProgress(String message) {
        if (!mEnabled) {
            Log.d("AsyncTaskManager: Disabled, cant progress task");
            if (mAsyncTask != null) {
                Log.d("AsyncTaskManager: Disabled, on progress cancel task");
                mAsyncTask.cancel(true);
            }
        } else if (!isDialogHidden()) {
            try {
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                mProgressDialog.setMessage(message);
            } catch (Exception e) {
                Log.d("AsyncTaskManager onProgress: " + e.getMessage());
            }
        }
    }

    /**
     * Unlike onComplete, this notifies the listener even when no task is set, so the listener may
     * receive null.
     */
    public void onCancel(DialogInterface dialog) {
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
        if(mTaskCompleteListener != null) {
            mTaskCompleteListener.onTaskComplete(mAsyncTask);
        }
        mAsyncTask = null;
        mCanDisplayDialog = true;
    }

    /**
     * The dialog is closed only when the manager has not hidden it, and the listener hears only of
     * a task that is still set.
     */
    public void onComplete() {
        if (mCanDisplayDialog && 
            mProgressDialog != null && 
            mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                Log.d(e.getMessage());
            }
        }
        if (mTaskCompleteListener != null && 
            mAsyncTask != null) {
            mTaskCompleteListener.onTaskComplete(mAsyncTask);
        }
        mAsyncTask = null;
        mCanDisplayDialog = true;
    }

    /**
     * Clearing the tracker stops the detached task from calling back into this manager and its old
     * dialog.
     */
    public Object retainTask() {
        if (mAsyncTask != null) {
            mAsyncTask.setProgressTracker(null);
        }
        return mAsyncTask;
    }
    
    /**
     * Reattaching shows the task's message again. If the task finished while detached, it
     * completes here and the listener is notified.
     */
    public void handleRetainedTask(Object instance) {
        if (instance instanceof Task) {
            mAsyncTask = (Task) instance;
            mAsyncTask.setProgressTracker(this);
        }
    }
 
    public boolean isWorking() {
        return mAsyncTask != null;
    }
    
    /**
     * Cancellation happens only on a change from enabled to disabled while a task is set. Enabling
     * again does not restart anything.
     */
    public void setEnabled(boolean enabled) {
        if(!enabled &&
           mAsyncTask != null &&
           mEnabled != enabled) {
            Log.d("AsyncTaskManager: Disabled, cancel task");
            mAsyncTask.cancel(true);
        }
        mEnabled = enabled;
    }
    
    public boolean isEnabled() {
        return mEnabled;
    }
}
