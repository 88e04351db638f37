/*
 * Drives the password-reminder form. Its single email field is re-validated on each edit and when
 * it loses focus, and the remind button is enabled only while the address is non-empty and well
 * formed. Submitting, by the button or by the keyboard Done action on a valid address, hides the
 * keyboard and queues a RemindCommand through the async task manager. onTaskComplete hands the
 * finished task to onRemind, which shows either a success dialog that closes the screen or an
 * error dialog that keeps it open. On large screens the form is sized to half the window width in
 * landscape and two thirds in portrait.
 */
package com.calvezo.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvezo.app.R;
import com.calvezo.app.ScreenHelper;
import com.calvezo.app.activity.helper.AccountHelper;
import com.calvezo.app.util.AsyncTaskManager.Command.RemindCommand;
import com.calvezo.app.util.AsyncTaskManager.Task;
import com.calvezo.util.Log;
import com.calvezo.view.ProgressDialog;

public class RemindActivity extends BaseActivity {

    /**
     * Window root view measured by the layout listener; it stays null until initView runs.
     */
    private View mRootView;
    /**
     * Width last applied to the form; it is 0 until the first measured layout.
     */
    private int mCurrentScreenWidth;

    private LinearLayout mForm;

    private EditText mEmail;

    private Button mRemindButton;

    /**
     * Reacts only to a new non-zero width, so the layout pass triggered by setLayoutParams in
     * updateLoginForm does not resize the form again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mRootView != null) {
                int newWidth = mRootView.getWidth();
                if ((newWidth != 0) && (newWidth != mCurrentScreenWidth)) {
                    mCurrentScreenWidth = newWidth;
                    updateLoginForm();
                }
            }
        }
    };

    /**
     * Done submits only when the email validates. Returning false lets the default editor action
     * handling continue.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (isRemindValidated()) {
                    mRemindButtonClickListener.onClick(null);
                }
            }

            return false;
        }
    };

    private TextWatcher mTextChangeTextListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, so the error text and the button state track typing.
            setStatus(isRemindValidated());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnFocusChangeListener mTextChangeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Also validates when the field loses focus, but not when it gains focus.
            if (!hasFocus) {
                setStatus(isRemindValidated());
            }
        }
    };

    private View.OnClickListener mRemindButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The email text is passed on as entered, with no trimming.
            String email = mEmail.getText().toString();
            hideActiveKeyboard();
            sendRemindRequest(email);
        }
    };

    private View.OnClickListener mLoginLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remind);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupBackActionBar(R.string.remind_title);

        // initView must follow setContentView, because every lookup is by id in that layout.
        initView();
    }

    /**
     * Initialize fields
     */
    private void initView() {
        // Root of the window's view hierarchy, so its width is the full window width.
        mRootView = findViewById(android.R.id.content).getRootView();
        mForm = (LinearLayout) findViewById(R.id.remindform_container);
        if (mForm != null) {
            ViewTreeObserver observer = mForm.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(mLayoutListener);
        }

        mEmail = (EditText) findViewById(R.id.remindform_email_text);
        if (mEmail != null) {
            mEmail.addTextChangedListener(mTextChangeTextListener);
            mEmail.setOnFocusChangeListener(mTextChangeFocusListener);
            mEmail.setOnEditorActionListener(mEditorActionListener);
        }

        mRemindButton = (Button) findViewById(R.id.remindform_remind_button);
        if (mRemindButton != null) {
            // Stays disabled until a validation passes and setStatus enables it.
            mRemindButton.setEnabled(false);
            mRemindButton.setOnClickListener(mRemindButtonClickListener);
        }

        Button loginButton = (Button) findViewById(R.id.remindform_login_button);
        if (loginButton != null) {
            loginButton.setOnClickListener(mLoginLinkClickListener);
        }
    }

    /**
     * Applies on large screens only. Landscape uses half the width; portrait uses the width minus
     * a third, by integer division. For example, a 900-pixel portrait window gives 900 - 300 =
     * 600. Other screens keep the width set by the layout.
     */
    private void updateLoginForm() {
        if ((mForm != null) && (ScreenHelper.isLargeScreen())) {
            ViewGroup.LayoutParams params = mForm.getLayoutParams();
            if (ScreenHelper.isLandScape()) {
                params.width = mCurrentScreenWidth / 2;
            } else {
                params.width = mCurrentScreenWidth - (mCurrentScreenWidth / 3);
            }
            mForm.setLayoutParams(params);
        }
    }

    @Override
    public void onBackPressed() {
        String email = mEmail.getText().toString();

        // An empty field leaves at once; any typed text asks for confirmation first.
        if (email.length() == 0) {
            finish();
        } else {
            showCloseDialog();
        }
    }

    /**
     * Checking entered data before send data to the server
     *
     * @return true if all required information are entered
     */
    private boolean isRemindValidated() {
        // Each call ends in exactly one outcome: empty, rejected by AccountHelper.checkEmail, or
        // valid. Only the valid case clears the error and returns true.
        boolean validated = false;

        String email = mEmail.getText().toString();

        if (email.length() == 0) {
            mEmail.setError(getString(R.string.validate_login_email_empty));
        } else if (!AccountHelper.checkEmail(email)) {
            mEmail.setError(getString(R.string.validate_login_email_notvalid));
        } else {
            mEmail.setError(null);
            validated = true;
        }

        return validated;
    }

    /**
     * Update state of enable and validate fields
     *
     * @param isValidated enable / disable remind button
     */
    private void setStatus(boolean isValidated) {
        mRemindButton.setEnabled(isValidated);
    }

    private void hideActiveKeyboard() {
        // Hides the keyboard only when an EditText has focus, using that field's window token.
        View view = getCurrentFocus();
        if ((view != null) && (view instanceof EditText)) {
            EditText activeEditText = (EditText) view;
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activeEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onTaskComplete(Task task) {
        // The base handling runs first. A null task is only logged, and a cancelled task is
        // dropped without any dialog.
        super.onTaskComplete(task);

        if (task == null) {
            Log.d("Remind onTaskComplete: null");
        } else if (!task.isCancelled()) {
            String commandName = task.getCommandName();
            // Only the "Remind" command is handled by this screen.
            if (commandName.equals("Remind")) {
                onRemind(task);
            }
        }
    }

    private void onRemind(Task task) {
        Object result = null;
        try {
            // An exception from get is logged and leaves result null, which leads to the error
            // dialog.
            result = task.get();
        } catch (Exception e) {
            Log.d("onRemind: " + e.getMessage());
        }

        // Any non-null result counts as success; its content is not inspected.
        if (result == null) {
            showRemindErrorDialog();
        } else {
            showRemindCompleteDialog();
        }
    }

    /**
     * Send asynchronous task for remind account information from server
     */
    private void sendRemindRequest(String login) {
        // The parameter named login carries the email text. The task's message is the screen title
        // followed by "...".
        Task task = new Task(new RemindCommand(login));
        task.setMessage(getContext().getString(R.string.activity_remind) + "...");
        // Set before setupTask, so this request's progress dialog can be dismissed.
        setAsyncDialogCancelable(true);
        getAsyncTaskManager().setupTask(task);
    }

    /**
     * Set whether the progress dialog can be cancelled
     */
    private void setAsyncDialogCancelable(boolean state) {
        // Does nothing when the manager or its dialog is absent.
        if (getAsyncTaskManager() != null) {
            ProgressDialog dialog = getAsyncTaskManager().getDialog();
            if (dialog != null) {
                dialog.setCancelable(state);
            }
        }
    }

    /**
     * Ask for confirmation before leaving the remind form
     */
    private void showCloseDialog() {
        try {
            // The dialog cannot be cancelled: "Yes" finishes the screen, and "No" closes the
            // dialog and keeps the typed email. Failures while building or showing it are only
            // logged.
            new AlertDialog.Builder(getContext())
                    .setIcon(R.drawable.ic_highlight_remove_black_36dp)
                    .setTitle(R.string.dialog_exit_register_title)
                    .setMessage(R.string.dialog_exit_register_message)
                    .setPositiveButton(R.string.buttons_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.buttons_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setCancelable(false)
                    .show();
        } catch (Exception e) {
            Log.d("showCloseDialog(): " + e.getMessage());
        }
    }

    /**
     * Show a confirmation dialog that the remind request was sent
     */
    private void showRemindCompleteDialog() {
        try {
            // OK finishes the screen without setting an activity result.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.activity_remind)
                    .setMessage(R.string.api_remind_message)
                    .setPositiveButton(R.string.buttons_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } catch (Exception e) {
            Log.d("showRemindCompleteDialog(): " + e.getMessage());
        }
    }

    /**
     * Show remind error dialog
     */
    private void showRemindErrorDialog() {
        try {
            // OK has no listener, so the form stays open with the email still entered for a retry.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.activity_remind)
                    .setMessage(R.string.api_remind_error)
                    .setPositiveButton(R.string.buttons_ok, null)
                    .setCancelable(false)
                    .show();
        } catch (Exception e) {
            Log.d("showRemindErrorDialog(): " + e.getMessage());
        }
    }

}
