/*
 * Receives the Task that ended, from completion or cancellation.
 */
package com.calvezo.app.util.AsyncTaskManager;

/**
 * @brief interface OnTaskCompleteListener
 */
public interface OnTaskCompleteListener {
    void onTaskComplete(Task task);
}
