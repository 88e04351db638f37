/*
 * Shows the app's main preference screen and controls entry to the parental control settings
 * screen. onCreate loads the preference XML and attaches a click listener to the screen keyed
 * "appParentalControl". When parental control is off, a click opens
 * PreferencesParentalControlActivity at once; when it is on, the click first asks for the password
 * in a dialog. That dialog is built lazily, once, and kept in mPasswordDialog, and its buttons
 * read and clear the password field through getDialogPassword and resetDialogPassword.
 */
package com.calvezo.app.fragment.preferences;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.app.R;
import com.calvezo.app.Settings;
import com.calvezo.app.activity.preferences.PreferencesParentalControlActivity;
import com.calvezo.app.util.easytracking.EasyTracker;
import com.calvezo.util.Log;

@SuppressWarnings("deprecation")
public class MainPreferencesFragment extends PreferenceFragment {

    /**
     * Built on the first showPasswordDialog call and reused afterwards, so the same inflated view
     * and text field live across showings.
     */
    private AlertDialog mPasswordDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        // The listener is attached only if the XML resource declares a preference with this key
        // and that preference is a PreferenceScreen.
        PreferenceScreen parentalControlScreen = (PreferenceScreen) findPreference("appParentalControl");
        if (parentalControlScreen != null) {
            parentalControlScreen.setOnPreferenceClickListener(mOnParentalControlClickListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime simple class name, so a subclass would report its own name.
        EasyTracker.getTracker().trackPageView(getClass().getSimpleName());
    }

    private Preference.OnPreferenceClickListener mOnParentalControlClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Show password dialog on settings click if parental control is enabled
            if (!Settings.getInstance().getParentalControl().isEnabled()) {
                startActivity(new Intent(getActivity(), PreferencesParentalControlActivity.class));
            } else {
                showPasswordDialog();
            }
            // Returning true reports the click as handled.
            return true;
        }
    };

    /**
     * Creation is skipped when a dialog already exists; showing it happens on every call.
     */
    private void showPasswordDialog() {
        if (mPasswordDialog == null) {
            try {
                final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.parental_control_password_dialog, null);

                TextView passwordTitle = (TextView) dialogView.findViewById(R.id.parent_control_password_title);
                if (passwordTitle != null) {
                    passwordTitle.setText(R.string.parental_control_password_input);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.activity_preferences_parental_control);
                builder.setView(dialogView);
                builder.setPositiveButton(R.string.buttons_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String intputPassword = getDialogPassword(dialogView);
                        String validPassword = Settings.getInstance().getParentalControl().getPassword();

                        // A null or empty entry is silently ignored: no toast is shown and the
                        // activity is not opened.
                        if (intputPassword != null && intputPassword.length() > 0) {
                            // The field is cleared before comparing, so the reused dialog reopens
                            // blank whether the password matched or not.
                            resetDialogPassword(dialogView);
                            // The comparison is exact and case-sensitive against the stored
                            // password, so an entry of "abc" does not match "ABC".
                            if (intputPassword.equals(validPassword)) {
                                // Open Parental Control settings
                                startActivity(new Intent(getActivity(), PreferencesParentalControlActivity.class));
                            } else {
                                Toast.makeText(getActivity(), R.string.parental_control_password_wrong, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                builder.setNegativeButton(R.string.buttons_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        resetDialogPassword(dialogView);
                    }
                });

                // If inflating or building throws, this field stays null and the next click tries
                // to create the dialog again.
                mPasswordDialog = builder.create();
            } catch (Exception e) {
                Log.d("showPasswordDialog create: " + e.getMessage());
            }
        }
        try {
            // Any exception from show is logged instead of propagated, so a click never crashes
            // the screen.
            mPasswordDialog.show();
        } catch (Exception e) {
            Log.d("showPasswordDialog show: " + e.getMessage());
        }
    }

    /**
     * Does nothing when the view or the password field cannot be found.
     */
    private void resetDialogPassword(View dialogView) {
        if (dialogView != null) {
            EditText passwordEdit = (EditText) dialogView.findViewById(R.id.parent_control_password_text);
            if (passwordEdit != null) {
                passwordEdit.setText("");
            }
        }
    }

    /**
     * Returns the field's current text, or null when the view or field is missing; the OK handler
     * treats null the same as an empty entry.
     */
    private String getDialogPassword(View dialogView) {
        if (dialogView != null) {
            EditText passwordEdit = (EditText) dialogView.findViewById(R.id.parent_control_password_text);
            if (passwordEdit != null) {
                return passwordEdit.getText().toString();
            }
        }
        return null;
    }
}
