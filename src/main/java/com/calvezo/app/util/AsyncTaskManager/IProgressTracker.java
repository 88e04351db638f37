package com.calvezo.app.util.AsyncTaskManager;

/**
 * @brief Async task progress tracker
 */
public interface IProgressTracker {
    /**
     * Called once the task finishes or is cancelled.
     */
    void onComplete();

    void onProgress(String progress);
}
