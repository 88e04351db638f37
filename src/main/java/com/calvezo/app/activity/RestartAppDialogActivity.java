/*
 * Shows a bare, title-less screen with a black status bar, whose only content is a non-cancelable
 * dialog asking to restart the app. Confirming relaunches the app's launch activity in a fresh
 * task. The dialog is built in onResume, so it appears again each time the screen returns to the
 * foreground.
 */
package com.calvezo.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Window;

import com.calvezo.app.R;
import com.calvezo.app.activity.helper.ActivityUiController;

public class RestartAppDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        new ActivityUiController(this).applyStatusBarColor(Color.BLACK);
        setContentView(R.layout.restart_app_dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showRestartDialog();
    }

    private void showRestartDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_restart_title)
                .setMessage(R.string.app_restart_message)
                .setIcon(R.drawable.icon)
                .setPositiveButton(R.string.buttons_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The launch intent comes from the package manager for this app's own
                        // package. NEW_TASK together with CLEAR_TASK clears the existing task, so
                        // the launch activity starts as its root.
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
