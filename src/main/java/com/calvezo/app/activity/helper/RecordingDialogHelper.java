/*
 * Shows a dialog with title and description fields for saving a recording, and hands the typed
 * text to a listener when OK is pressed. show inflates the layout, and the OK handler reads both
 * fields through getInputText before calling the listener; Cancel only dismisses.
 */
package com.calvezo.app.activity.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.calvezo.app.R;

public class RecordingDialogHelper {

    /**
     * Receives the raw field text; either value is null if its field is missing from the layout.
     */
    public interface OnRecordApproveListener {
        public void onRecordApprove(String title, String description);
    }

    public static void show(Context context, OnRecordApproveListener listener) {
        // A null context or listener shows nothing and never calls back.
        if ((context == null) || (listener == null)) {
            return;
        }

        // Inflated without a parent because the builder places it; the OK handler captures this
        // same view to read the fields.
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.recordings_save_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.record_title);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.buttons_ok, (DialogInterface dialog, int whichButton) -> {
            String title = RecordingDialogHelper.getRecordingSaveDialogTitle(dialogView);
            String description = RecordingDialogHelper.getRecordingSaveDialogDescription(dialogView);
            listener.onRecordApprove(title, description);
        });
        builder.setNegativeButton(R.string.buttons_cancel, null);
        builder.show();
    }

    private static String getRecordingSaveDialogTitle(View dialogView) {
        return getInputText(dialogView, R.id.recordings_save_title_text);
    }

    private static String getRecordingSaveDialogDescription(View dialogView) {
        return getInputText(dialogView, R.id.recordings_save_description_text);
    }

    /**
     * Returns the field's text, which may be empty, or null when the view or the field is missing;
     * empty input is not turned into null.
     */
    private static String getInputText(View dialogView, int resId) {
        if ( dialogView != null ) {
            EditText descriptionEdit = (EditText) dialogView.findViewById(resId);
            if ( descriptionEdit != null ) {
                return descriptionEdit.getText().toString();
            }
        }
        return null;
    }
}
