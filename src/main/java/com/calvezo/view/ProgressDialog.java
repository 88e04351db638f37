/*
 * A dialog whose content comes from an inflated progress layout. setMessage writes into that
 * layout's message view instead of the dialog's built-in message area.
 */
package com.calvezo.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ProgressDialog extends AlertDialog {
  private final TextView mMessage;

  public ProgressDialog(Context context) {
    super(context);

    // Inflated without a parent, since setView attaches it to the dialog.
    final View root = LayoutInflater.from(context)
            .inflate(R.layout.progress_dialog, null);

    mMessage = (TextView) root.findViewById(R.id.message);
    setView(root);
  }

  public ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    // Chains to the first constructor so the custom view exists before the cancel settings are
    // applied.
    this(context);

    setCancelable(cancelable);
    setOnCancelListener(cancelListener);
  }

  @Override
  public void setMessage(CharSequence message) {
    mMessage.setText(message);
  }
}
