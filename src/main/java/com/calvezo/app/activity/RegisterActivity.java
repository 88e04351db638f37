/*
 * Drives the account sign-up form. The three text fields are re-validated on every edit and
 * whenever one loses focus, and the register button is enabled only while isRegisterValidated
 * passes. A button click, or the keyboard Done action on a valid form, hides the keyboard and
 * queues a RegisterCommand task through the activity's async task manager. When the task finishes,
 * onTaskComplete routes it to onRegister, which either shows an error dialog or stores the
 * credentials through AccountHelper and returns RESULT_OK to the caller. A separate global layout
 * listener narrows the form on large screens whenever the window width changes.
 */
package com.calvezo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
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
import com.calvezo.app.api.model.User;
import com.calvezo.app.util.AsyncTaskManager.Command.RegisterCommand;
import com.calvezo.app.util.AsyncTaskManager.Task;
import com.calvezo.util.Log;
import com.calvezo.view.ProgressDialog;

public class RegisterActivity extends BaseActivity {

    /**
     * Window root view whose width drives the form sizing; it stays null until initView sets it,
     * so the layout listener ignores any earlier layouts.
     */
    private View mRootView;
    /**
     * Width last applied to the form; it starts at 0, so the first non-zero measured width always
     * triggers a resize.
     */
    private int mCurrentScreenWidth;

    private LinearLayout mForm;

    private EditText mEmail;
    private EditText mPassword;
    private EditText mPasswordRepeat;
    private Button mRegisterButton;

    /**
     * Runs on every layout pass of the view tree. The comparison with the stored width matters
     * because setLayoutParams in updateLoginForm triggers another layout pass, and that pass must
     * not resize again unless the width really changed. A width of 0 is skipped because the view
     * has not been measured yet.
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
     * Shared by all three fields. The Done action submits only when the whole form validates.
     * Returning false leaves the event unconsumed, so the default editor action handling still
     * runs. The click listener is looked up only when this runs, so declaring it further down
     * causes no problem.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (isRegisterValidated()) {
                    mRegisterButtonClickListener.onClick(null);
                }
            }

            return false;
        }
    };

    private TextWatcher mTextChangeTextListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every character change, so the error messages and the button state follow
            // the text as it is typed.
            setStatus(isRegisterValidated());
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
            // Validation also runs when a field loses focus, but not when it gains focus.
            if (!hasFocus) {
                setStatus(isRegisterValidated());
            }
        }
    };

    private View.OnClickListener mRegisterButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the email and password are sent. The repeat field matters only to validation,
            // which must have passed for the button to be enabled or for the Done action to call
            // this.
            String email = mEmail.getText().toString();
            String password = mPassword.getText().toString();
            hideActiveKeyboard();
            sendRegisterRequest(email, password);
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

        setContentView(R.layout.activity_register);
        // Forces left-to-right layout on the form root, whatever direction the device locale uses.
        ViewCompat.setLayoutDirection(findViewById(R.id.register_root_view), ViewCompat.LAYOUT_DIRECTION_LTR);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupBackActionBar(R.string.activity_register);

        // initView must run after setContentView, because it finds every view by id in that
        // layout.
        initView();
    }

    /**
     * Initialize fields
     */
    private void initView() {
        // Takes the top of the window's view hierarchy rather than the content frame, so the
        // measured width is the full window width.
        mRootView = findViewById(android.R.id.content).getRootView();
        mForm = (LinearLayout) findViewById(R.id.registerform_container);
        if (mForm != null) {
            ViewTreeObserver observer = mForm.getViewTreeObserver();
            // Hooks the width listener onto the form's tree observer; the listener reads its width
            // from mRootView.
            observer.addOnGlobalLayoutListener(mLayoutListener);
        }

        mEmail = (EditText) findViewById(R.id.registerform_email_text);
        if (mEmail != null) {
            mEmail.addTextChangedListener(mTextChangeTextListener);
            mEmail.setOnFocusChangeListener(mTextChangeFocusListener);
            mEmail.setOnEditorActionListener(mEditorActionListener);
        }

        mPassword = (EditText) findViewById(R.id.registerform_password_text);
        if (mPassword != null) {
            mPassword.addTextChangedListener(mTextChangeTextListener);
            mPassword.setOnFocusChangeListener(mTextChangeFocusListener);
            mPassword.setOnEditorActionListener(mEditorActionListener);
        }

        mPasswordRepeat = (EditText) findViewById(R.id.registerform_password_repeat_text);
        if (mPasswordRepeat != null) {
            mPasswordRepeat.addTextChangedListener(mTextChangeTextListener);
            mPasswordRepeat.setOnFocusChangeListener(mTextChangeFocusListener);
            mPasswordRepeat.setOnEditorActionListener(mEditorActionListener);
        }

        mRegisterButton = (Button) findViewById(R.id.registerform_register_button);
        if (mRegisterButton != null) {
            // Starts disabled; only setStatus enables it, after a validation passes.
            mRegisterButton.setEnabled(false);
            mRegisterButton.setOnClickListener(mRegisterButtonClickListener);
        }

        Button loginButton = (Button) findViewById(R.id.registerform_login_button);
        if (loginButton != null) {
            loginButton.setOnClickListener(mLoginLinkClickListener);
        }
    }

    /**
     * On large screens only, sets the form to half the window width in landscape and to the width
     * minus a third in portrait, using integer division. For example, a 1200-pixel landscape
     * window gives 600, and a 1000-pixel portrait window gives 1000 - 333 = 667. Smaller screens
     * keep the width set by the layout.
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
        String password = mPassword.getText().toString();
        String passwordRepeat = mPasswordRepeat.getText().toString();

        // Leaves at once only when all three fields are empty; any typed character brings up the
        // confirmation dialog instead.
        if ((email.length() == 0) && (password.length() == 0) && (passwordRepeat.length() == 0)) {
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
    private boolean isRegisterValidated() {
        // Has two branches. If any field is empty, each empty field gets an "empty" error, and a
        // non-empty email is still checked for format. Otherwise the first failing check wins, in
        // this order: email format, password match, minimum length. For example, with a valid
        // email, the passwords "abcde" and "abcdf" report "different" rather than "too short",
        // while two matching "abcde" entries report "too short" on both fields. Errors are cleared
        // only in the all-valid case.
        boolean validated = false;

        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();
        String passwordRepeat = mPasswordRepeat.getText().toString();

        if ((email.length() == 0) || (password.length() == 0) || (passwordRepeat.length() == 0)) {
            if (email.length() == 0) {
                mEmail.setError(getString(R.string.validate_login_email_empty));
            } else if (!AccountHelper.checkEmail(email)) {
                mEmail.setError(getString(R.string.validate_login_email_notvalid));
            }
            if (password.length() == 0) {
                mPassword.setError(getString(R.string.validate_login_password_empty));
            }
            if (passwordRepeat.length() == 0) {
                mPasswordRepeat.setError(getString(R.string.validate_login_password_empty));
            }
        } else {
            if (!AccountHelper.checkEmail(email)) {
                mEmail.setError(getString(R.string.validate_login_email_notvalid));
            } else if (!password.equals(passwordRepeat)) {
                mPassword.setError(getString(R.string.validate_register_password_different));
                mPasswordRepeat.setError(getString(R.string.validate_register_password_different));
            } else if (password.length() < 6) {
                mPassword.setError(getString(R.string.validate_register_password_small));
                mPasswordRepeat.setError(getString(R.string.validate_register_password_small));
            } else {
                mEmail.setError(null);
                mPassword.setError(null);
                mPasswordRepeat.setError(null);
                validated = true;
            }
        }

        return validated;
    }

    /**
     * Update state of enable and validate fields
     *
     * @param isValidated enable / disable register button
     */
    private void setStatus(boolean isValidated) {
        mRegisterButton.setEnabled(isValidated);
    }

    private void hideActiveKeyboard() {
        // Only an EditText holding focus has its keyboard hidden; that field's window token tells
        // the input method manager which window's soft input to close.
        View view = getCurrentFocus();
        if ((view != null) && (view instanceof EditText)) {
            EditText activeEditText = (EditText) view;
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activeEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onTaskComplete(Task task) {
        // The base class handling runs before this screen's own routing.
        super.onTaskComplete(task);

        if (task == null) {
            Log.d("Register onTaskComplete: null");
        } else if (!task.isCancelled()) {
            String commandName = task.getCommandName();
            if (commandName.equals("Register")) {
                onRegister(task);
            }
        }
    }

    private void onRegister(Task task) {
        Object result = null;
        try {
            // Any exception from get is only logged and leaves result null, which then shows the
            // internal error dialog.
            result = task.get();
        } catch (Exception e) {
            Log.d("onRegister: " + e.getMessage());
        }

        // A result that is not a User is treated the same as no result.
        if ((result == null) || !(result instanceof User)) {
            showRegisterErrorDialog(getContext().getString(R.string.error_internal));
        } else {
            User user = (User) result;
            if (user.isError()) {
                // When the returned User carries an error, the error text it supplies is shown as
                // is.
                showRegisterErrorDialog(user.getError());
            } else {
                // On success, the email and plain password from the response are stored and then
                // saved with the context, before the completion dialog appears.
                AccountHelper.setAuthSetting(user.getEmail(), user.getPlainPassword());
                AccountHelper.saveAuth(getContext());
                showRegisterCompleteDialog();
            }
        }
    }

    /**
     * Send asynchronous task for registering account on server
     */
    private void sendRegisterRequest(String email, String password) {
        // The task's message is the screen title followed by "...".
        Task task = new Task(new RegisterCommand(email, password));
        task.setMessage(getContext().getString(R.string.activity_register) + "...");
        // Made cancelable before setupTask, so the progress dialog for this request can be
        // dismissed.
        setAsyncDialogCancelable(true);
        getAsyncTaskManager().setupTask(task);
    }

    /**
     * Set whether the progress dialog can be cancelled
     */
    private void setAsyncDialogCancelable(boolean state) {
        // When the manager or its dialog is absent, nothing changes.
        if (getAsyncTaskManager() != null) {
            ProgressDialog dialog = getAsyncTaskManager().getDialog();
            if (dialog != null) {
                dialog.setCancelable(state);
            }
        }
    }

    /**
     * Ask for confirmation before leaving the registration form
     */
    private void showCloseDialog() {
        try {
            // The dialog cannot be cancelled, so the back key or an outside touch cannot dismiss
            // it. "No" only closes the dialog and keeps the entered data. Any exception while
            // building or showing it is only logged.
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
     * Show a confirmation dialog to the registration
     */
    private void showRegisterCompleteDialog() {
        try {
            // Its single OK button is the only way out. It returns RESULT_OK with a "registered"
            // extra set to true to the activity that started this one for a result, then finishes.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.api_register_complete_title)
                    .setMessage(R.string.api_register_complete_message)
                    .setPositiveButton(R.string.buttons_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("registered", true);
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } catch (Exception e) {
            Log.d("showRegisterCompleteDialog(): " + e.getMessage());
        }
    }

    /**
     * Show registration error dialog with server response
     */
    private void showRegisterErrorDialog(String error) {
        try {
            // The OK button has no listener, so dismissing the dialog leaves the form filled in
            // for another attempt.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error)
                    .setMessage(error)
                    .setPositiveButton(R.string.buttons_ok, null)
                    .setCancelable(false)
                    .show();
        } catch (Exception e) {
            Log.d("showRegisterErrorDialog(): " + e.getMessage());
        }
    }

}
