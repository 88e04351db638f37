// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics kit: writes each uncaught
// exception to a report file in the app's files/crashlytics folder (no crash server here), then
// lets the previous handler run.
package com.crashlytics.android;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    @Override
    protected void onStart(Context context, final String appIdentifier) {
        final File folder = new File(context.getFilesDir(), "crashlytics");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                folder.mkdirs();
                try (PrintWriter writer = new PrintWriter(new File(folder, "crash-" + System.currentTimeMillis() + ".txt"))) {
                    writer.println(appIdentifier + " thread " + thread.getName());
                    error.printStackTrace(writer);
                } catch (Exception ignored) {
                    // the report is lost; the crash still goes to the previous handler
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
