/*
 * Runs a login screen that signs in with email and password or with Facebook, then hands a result
 * intent back to the caller. The text watcher and focus listener re-check both fields to enable
 * the login button, and the Done key reuses the same click path, which stores the credentials,
 * saves them on a worker thread and queues a LoginCommand. Facebook sign-in goes through
 * LoginManager and the callback registered on FacebookManager's callback manager, so
 * onActivityResult must forward every result there. A token carrying all required permissions
 * queues a FacebookLoginCommand. Both commands end in doLogin through onTaskComplete, and a global
 * layout listener narrows the form on large screens.
 */
package com.calvezo.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.calvezo.app.R;
import com.calvezo.app.ScreenHelper;
import com.calvezo.app.activity.helper.AccountHelper;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.User;
import com.calvezo.app.social.facebook.FacebookManager;
import com.calvezo.app.util.AsyncTaskManager.Command.FacebookLoginCommand;
import com.calvezo.app.util.AsyncTaskManager.Command.LoginCommand;
import com.calvezo.app.util.AsyncTaskManager.Task;
import com.calvezo.util.Log;
import com.calvezo.util.NetworkUtils;
import com.calvezo.view.ProgressDialog;

import java.util.Set;

public class LoginActivity extends BaseActivity {

    /**
     * Intent extra keys read in initData: a message for the hint view, and a channel id that is
     * passed back as "redirectToFreeChannel" only when it is positive.
     */
    public static final String LOGIN_MESSAGE = "login_message";
    public static final String CHANNEL_ID_TO_RETURN = "channel_id_to_return";

	/**
	 * Request codes that let onActivityResult tell the registration result apart from the location
	 * result.
	 */
	public static final int ACTIVITY_REQUEST_REGISTER = 1;
	public static final int ACTIVITY_REQUEST_LOCATION = 2;

	/**
	 * When false, initView hides the register button. The button's listener is still attached.
	 */
	private boolean isRegistrationEnabled = true;

    /**
     * Last non-zero root view width seen by the layout listener. It starts at 0, so the first
     * measured layout always triggers updateLoginForm.
     */
    private int mCurrentScreenWidth;
    private View mRootView;
    private LinearLayout mForm;
    private TextView mHint;
	private EditText mEmail;
	private EditText mPassword;

    private Button mLoginButton;

    /**
     * Channel id taken from the launch extras. 0 means none, and only values above 0 are added to
     * the result intent.
     */
    private int mReturnToFreeChannel;

    /**
     * Built lazily in getRegisterIntent and reused for every tap on the register button.
     */
    private Intent mRegisterIntent;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
        // Keeps the login layout left-to-right whatever the locale's direction is.
        ViewCompat.setLayoutDirection(findViewById(R.id.login_root_view), ViewCompat.LAYOUT_DIRECTION_LTR);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		setupBackActionBar(R.string.activity_login);
		init();
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result, before the request-code checks; without it the
        // CustomFacebookCallback registered in initView would never be called.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);

		// Registration counts as a login only when it returns RESULT_OK with the "registered"
		// extra set to true. A location result only needs RESULT_OK, because setLogged has already
		// set this activity's result.
		if (requestCode == ACTIVITY_REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
			Boolean registered = data.getBooleanExtra("registered", false);
			if (registered) {
				setLogged();
			}
		} else if (requestCode == ACTIVITY_REQUEST_LOCATION && resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * initView must run first, because initData writes into mHint.
	 */
	private void init() {
		initView();
		initData();
	}

	private void initView() {
        // The window's root view, whose width drives the form resizing in mLayoutListener.
        mRootView = findViewById(android.R.id.content).getRootView();
        mHint = (TextView) findViewById(R.id.hint);

        //watch form container size to decrease form width if necessary
        mForm = (LinearLayout) findViewById(R.id.loginform_container);
        if (mForm != null) {
            ViewTreeObserver observer = mForm.getViewTreeObserver();
            // The listener fires on every layout pass, but it acts only when the measured width
            // changes.
            observer.addOnGlobalLayoutListener(mLayoutListener);
        }

        mEmail = (EditText) findViewById(R.id.loginform_email_text);
		if (mEmail != null) {
			mEmail.addTextChangedListener(mTextChangeTextListener);
			mEmail.setOnFocusChangeListener(mTextChangeFocusListener);
			mEmail.setOnEditorActionListener(mEditorActionListener);
        }

		mPassword = (EditText) findViewById(R.id.loginform_password_text);
		if (mPassword != null) {
			mPassword.addTextChangedListener(mTextChangeTextListener);
			mPassword.setOnFocusChangeListener(mTextChangeFocusListener);
			mPassword.setOnEditorActionListener(mEditorActionListener);
        }

		mLoginButton = (Button) findViewById(R.id.loginform_login_button);
        if (mLoginButton != null) {
            // Stays disabled until isLoginValidated passes on a text change or on a focus loss.
            mLoginButton.setEnabled(false);
			mLoginButton.setOnClickListener(mLoginButtonClickListener);
        }

        Button facebookLoginButton = (Button)findViewById(R.id.loginform_login_facebook_button);
        // The Facebook button and its callback are set up only when the view exists and
        // FacebookManager reports Facebook as enabled.
        if(null != facebookLoginButton && FacebookManager.getInstance().isFacebookEnabled()) {
            final CustomFacebookCallback facebookCallback = new CustomFacebookCallback();
            LoginManager.getInstance().registerCallback(FacebookManager.getInstance().getCallbackManager(), facebookCallback);
            facebookLoginButton.setVisibility(View.VISIBLE);
            facebookLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountHelper.clearAuth(LoginActivity.this);
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    // A current token with any declined permission goes to the explanation dialog
                    // instead of a direct read-permission login.
                    if(accessToken != null && !accessToken.getDeclinedPermissions().isEmpty()) {
                        facebookCallback.requestLackingPermissions();
                    } else {
                        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, FacebookManager.getInstance().getLoginPermissions());
                    }
                }
            });
        }

		Button registerButton = (Button) findViewById(R.id.loginform_register_button);
        if (registerButton != null) {
            registerButton.setOnClickListener(mRegisterLinkClickListener);
            if (!isRegistrationEnabled) {
                registerButton.setVisibility(View.GONE);
            }
        }

		TextView remindButton = (TextView) findViewById(R.id.loginform_remind_button);
        if (remindButton != null) {
            remindButton.setOnClickListener(mRemindLinkClickListener);
        }
	}

    /**
     * Examples: a 1200-pixel landscape width gives 600; a 1000-pixel portrait width gives 1000 -
     * 333 = 667, because of integer division. Small screens keep their layout params unchanged.
     */
    private void updateLoginForm() {
        if (mForm == null) {
            return;
        }
        //on large screens decrease form width
        //make it less than container width
        if (!ScreenHelper.isLargeScreen()) {
            return;
        }
        ViewGroup.LayoutParams params = mForm.getLayoutParams();
        if (ScreenHelper.isLandScape()) {
            // form size is half of the screen width
            params.width = mCurrentScreenWidth / 2;
        } else {
            // form width is two third of the screen width
            params.width = mCurrentScreenWidth - (mCurrentScreenWidth / 3);
        }
        mForm.setLayoutParams(params);
    }

	/**
	 * The channel id is reset to 0 first, so a missing extra, or an intent without extras, leaves
	 * no redirect. The hint visibility is changed only when extras are present.
	 */
	private void initData() {
        mReturnToFreeChannel = 0;
		Intent loginIntent = this.getIntent();
		if (loginIntent != null) {
            if(loginIntent.getExtras() != null) {
                String loginMessage = loginIntent.getExtras().getString(LOGIN_MESSAGE);
                mReturnToFreeChannel = loginIntent.getExtras().getInt(CHANNEL_ID_TO_RETURN, 0);
                boolean hasMessageToShow = !TextUtils.isEmpty(loginMessage);
                mHint.setVisibility(hasMessageToShow ? View.VISIBLE : View.GONE);
                if (hasMessageToShow) {
                    mHint.setText(loginMessage);
                }
            }
		}
	}

    private Intent getRegisterIntent() {
        if (mRegisterIntent == null) {
            mRegisterIntent = new Intent(getContext(), RegisterActivity.class);
        }
        return mRegisterIntent;
    }

	/**
	 * Returns true only when both fields are non-empty. Each empty field gets its own error text,
	 * and both errors are cleared only once both fields have content.
	 */
	private boolean isLoginValidated(){
		String email = mEmail.getText().toString();
		String password = mPassword.getText().toString();

		boolean status = true;
		if (email.length() == 0 || password.length() == 0) {
			status = false;

			if(email.length() == 0)
			mEmail.setError(getString(R.string.validate_login_email_empty));

			if(password.length() == 0)
			mPassword.setError(getString(R.string.validate_login_password_empty));
		} else {
			mEmail.setError(null);
			mPassword.setError(null);
		}
		return status;
	}

	private void setStatus(boolean isValidated) {
        mLoginButton.setEnabled(isValidated);
	}

	/**
	 * Hides the soft keyboard only when the focused view is an EditText, using that view's window
	 * token.
	 */
	private void hideActiveKeyboard(){
		View v = getCurrentFocus();
		if (v != null && v instanceof EditText) {
			EditText editText = (EditText) v;
			InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Sets the OK result carrying "logged" before branching. A user who is not located is sent to
	 * LocationActivity first, and this activity finishes only when that screen returns RESULT_OK.
	 */
	private void setLogged() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("logged", true);
        if (mReturnToFreeChannel > 0) {
            resultIntent.putExtra("redirectToFreeChannel", mReturnToFreeChannel);
        }
		setResult(RESULT_OK, resultIntent);

		if (!API.getInstance().getUser().isLocated()) {
			startActivityForResult(new Intent(getContext(), LocationActivity.class), ACTIVITY_REQUEST_LOCATION);
 		} else {
			finish();
		}
	}

	@Override
	public void onTaskComplete(Task task) {
		super.onTaskComplete(task);
		if (task == null) {
			Log.d("Login onTaskComplete: null");
		} else {
			if (task.getCommandName().equals("Login")) {
                doLogin(task);
			}
            if (task.getCommandName().equals("FacebookLogin")) {
                doLogin(task);
            }
		}
	}

    /**
     * A cancelled or null task is ignored silently. An exception from task.get is logged and
     * leaves the result null, so it shows the error toast like any non-User result.
     */
    private void doLogin(Task task) {
        if (task != null && !task.isCancelled()) {
            Object result = null;
            try {

                result = task.get();
            } catch (Exception ex) {
                Log.d("onLogin: " + ex.getMessage());
            }

            if (result != null && result instanceof User) {
                setLogged();
            } else {
                showLoginErrorToast();
            }
        }
    }

	/**
	 * The progress dialog is made cancellable, so the user can abort; a cancelled task then
	 * reaches doLogin and does nothing.
	 */
	private void sendLoginRequest(String login, String password) {
		final Task task = new Task(new LoginCommand(this, login, password));
		task.setMessage(getContext().getString(R.string.activity_login) + "...");
		setAsyncDialogCancelable(true);
		getAsyncTaskManager().setupTask(task);
	}

    private void sendFacebookLoginRequest(String token) {
        final Task task = new Task(new FacebookLoginCommand(this, token));
        task.setMessage(getContext().getString(R.string.activity_login) + "...");
        setAsyncDialogCancelable(true);
        getAsyncTaskManager().setupTask(task);
    }

    private void setAsyncDialogCancelable(boolean isCancelable) {
		if (getAsyncTaskManager() != null) {
			ProgressDialog dialog = getAsyncTaskManager().getDialog();

			if (dialog != null) {
				dialog.setCancelable(isCancelable);
			}
		}
	}

	/**
	 * Keeps AccountHelper.saveAuth off the UI thread. Its exceptions are caught and logged inside
	 * mSaveAuthRunnable.
	 */
	private void saveAuthSettings() {
		new Thread(mSaveAuthRunnable).start();
	}

    private void showLoginErrorToast() {
        Toast.makeText(this, R.string.api_error_login_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A width of 0, from a view not measured yet, is skipped. Skipping an unchanged width stops
     * setLayoutParams from re-running on every layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mRootView == null) {
                return;
            }
            int newWidth = mRootView.getWidth();
            if(newWidth != 0 && newWidth != mCurrentScreenWidth) {
                mCurrentScreenWidth = newWidth;
                updateLoginForm();
            }
        }
    };

	/**
	 * Done submits only after validation passes, passing a null view that the click listener does
	 * not read. Returning false leaves the key event unconsumed.
	 */
	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				if (isLoginValidated()) {
					mLoginButtonClickListener.onClick(null);
				}
			}
			return false;
		}
	};

	/**
	 * Re-validates on every edit, so the button enables as soon as both fields are non-empty.
	 */
	private TextWatcher mTextChangeTextListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			setStatus(isLoginValidated());
		}

		@Override
		public void afterTextChanged(Editable s) { }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	};

	/**
	 * Also re-validates when a field loses focus, which shows the empty-field errors.
	 */
	private OnFocusChangeListener mTextChangeFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				setStatus(isLoginValidated());
			}
		}
	};

	/**
	 * The credentials go to AccountHelper before the save thread starts and before the request is
	 * queued. The keyboard is hidden so the progress dialog is not covered.
	 */
	private OnClickListener mLoginButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String login = mEmail.getText().toString();
			String password = mPassword.getText().toString();

			AccountHelper.setAuthSetting(login, password);

			saveAuthSettings();
			hideActiveKeyboard();
			sendLoginRequest(login, password);
		}
	};

	private OnClickListener mRegisterLinkClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivityForResult(getRegisterIntent(), ACTIVITY_REQUEST_REGISTER);
		}
	};

	private OnClickListener mRemindLinkClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(getContext(), RemindActivity.class));
		}
	};

	private Runnable mSaveAuthRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				AccountHelper.saveAuth(getContext());
			} catch (Exception ex) {
				Log.d("saveAuth: " + ex.getMessage());
			}
		}
	};

    /**
     * Handles LoginManager results. A complete token leads to the server-side Facebook login, and
     * missing permissions lead to the re-request dialog.
     */
    private class CustomFacebookCallback implements FacebookCallback<LoginResult> {

        private static final String TAG = "Facebook";

        @Override
        public void onSuccess(LoginResult loginResult) {
            AccessToken accessToken = loginResult.getAccessToken();
            // A null token is only logged; the user sees no toast in this case.
            if(accessToken == null) {
                Log.d(TAG, "Login failed! Access token is null");
            } else {
                Set<String> grantedPermissions = accessToken.getPermissions();
                // Example: if {email, public_profile} are required and only {public_profile} is
                // granted, containsAll fails and the dialog appears.
                if (!grantedPermissions.containsAll(FacebookManager.getInstance().getLoginPermissions())) {
                    Log.d(TAG, "Login successful but lacking required permissions!");
                    requestLackingPermissions();
                } else {
                    Log.d(TAG, "Login successful, we have all permissions!");
                    sendFacebookLoginRequest(accessToken.getToken());
                }
            }
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "Login cancelled!");
            // A cancel is reported to the user only when the current token has declined
            // permissions; a plain cancel is silent.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if(accessToken != null && !accessToken.getDeclinedPermissions().isEmpty()) {
                showLoginErrorToast();
            }
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d(TAG, "Login error. Exception: " + exception);
            // An authorization error with the network up logs out to drop the stale session and
            // retries the login at once. Any other error, or no network, shows the toast.
            if(NetworkUtils.isNetworkAvailable(getContext()) && exception instanceof FacebookAuthorizationException) {
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, FacebookManager.getInstance().getLoginPermissions());
            } else {
                showLoginErrorToast();
            }
        }

        private void requestLackingPermissions() {
            // The dialog cannot be dismissed, so the user must either retry the permission request
            // or cancel and see the error toast.
            new AlertDialog.Builder(LoginActivity.this)
                    .setTitle(R.string.facebook)
                    .setMessage(R.string.facebook_permission_required)
                    .setCancelable(false)
                    .setPositiveButton(R.string.vod_movie_preview_next_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, FacebookManager.getInstance().getLoginPermissions());
                        }
                    })
                    .setNegativeButton(R.string.buttons_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showLoginErrorToast();
                        }
                    })
                    .show();
        }
    }

}
