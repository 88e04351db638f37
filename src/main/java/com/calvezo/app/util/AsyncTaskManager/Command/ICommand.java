package com.calvezo.app.util.AsyncTaskManager.Command;

/**
 * @brief Command interface
 */
public interface ICommand {
    /**
     * Runs on a background thread; the returned object is the task result.
     */
    Object run();
}
